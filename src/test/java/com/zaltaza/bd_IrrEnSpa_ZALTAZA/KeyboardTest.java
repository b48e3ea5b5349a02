/*
 * Tests the two input aids beside the search field. On the Spanish side, a letter keyboard dialog
 * types into the field from a grid, and its menu button shows the key map. On the English side, a
 * mic button shows only when some activity answers the speech-recognition intent, and it searches
 * the first result that comes back.
 */
package com.zaltaza.bd_IrrEnSpa_ZALTAZA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The letter keyboard and its map for other languages, voice search for English. */
public class KeyboardTest extends AppTest {
    /**
     * The action string of RecognizerIntent.ACTION_RECOGNIZE_SPEECH, written out so it can be
     * matched against the started intent.
     */
    static final String RECOGNIZE = "android.speech.action.RECOGNIZE_SPEECH";

    @Test
    public void theLetterKeyboardTypesIntoTheSearchField() {
        start();
        // On the ES-EN side the mic is hidden and the keyboard is shown.
        dicty.findViewById(R.id.cust_title_btn1).performClick();
        assertEquals(View.GONE, dicty.findViewById(R.id.MicButton1).getVisibility());
        View keyboard = dicty.findViewById(R.id.KbdBtn1);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        keyboard.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = dialog.findViewById(R.id.LIN_Gridview);
        ListAdapter letters = grid.getAdapter();
        // There are 32 keys, one for each char of the Spanish filter's output
        // "abcdefghijklmnñopqrstuvwxyzáéíóú". Key 14 is ñ, shown in upper case.
        assertEquals(32, letters.getCount());
        assertEquals("Ñ", ((Button) letters.getView(14, null, grid)).getText().toString());
        // In that string, key 2 is c and key 15 is o, so the field reads "co" and the list jumps
        // to comer.
        letters.getView(2, null, grid).performClick();
        letters.getView(15, null, grid).performClick();
        assertEquals("co", field.getText().toString());
        assertEquals("comer", rows().get(0));

        dialog.findViewById(R.id.LIN_BtnMenu).performClick();
        AlertDialog map = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Keyboard map", shadowOf(map).getTitle().toString());
        String message = shadowOf(map).getMessage().toString();
        // Each map line reads "output <- typed" and comes from the same position in the filter's
        // two strings, for example ñ <- ; and ú <- 5.
        assertTrue(message.startsWith("a <- a\n"));
        assertTrue(message.contains("\nñ <- ;\n"));
        assertTrue(message.endsWith("\nú <- 5\n"));
    }

    @Test
    public void theMicAsksARecognizerAndSearchesItsFirstMatch() {
        start();
        // No recognizer is registered at the first launch, so the mic stays hidden.
        assertEquals(View.GONE, dicty.findViewById(R.id.MicButton1).getVisibility());
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "recognizer";
        recognizer.activityInfo.name = "Recognizer";
        shadowOf(dicty.getPackageManager()).addResolveInfoForIntent(new Intent(RECOGNIZE), recognizer);
        // A second start makes the new activity look for a recognizer again, and now one resolves.
        start();
        assertEquals(View.GONE, dicty.findViewById(R.id.KbdBtn1).getVisibility());
        View mic = dicty.findViewById(R.id.MicButton1);
        assertEquals(View.VISIBLE, mic.getVisibility());
        mic.performClick();
        ShadowActivity.IntentForResult request = shadowOf(dicty).getNextStartedActivityForResult();
        // The activity asks for the result under request code 1234, and the replies below are
        // routed back by that request.
        assertEquals(1234, request.requestCode);
        assertEquals(RECOGNIZE, request.intent.getAction());
        // A cancelled result leaves the field empty.
        shadowOf(dicty).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", field.getText().toString());
        Intent result = new Intent().putStringArrayListExtra("android.speech.extra.RESULTS",
            new ArrayList<>(Arrays.asList("know", "no")));
        // Only the first match, "know", is put into the field and searched.
        shadowOf(dicty).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals("know", field.getText().toString());
        assertEquals("know", rows().get(0));
    }
}
