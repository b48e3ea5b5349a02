/*
 * Tests the list options in the main menu and how they are kept. choose() opens an option's
 * single-choice dialog, checks which entry is current and picks another. The tests then read back
 * the settings fields, the row views, toasts and the options menu. The last test saves and
 * restarts, then damages BDictyPrefs.bin and finally deletes it, to check what a restart loads in
 * each case.
 */
package com.zaltaza.bd_IrrEnSpa_ZALTAZA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import unnamed.KeyValue;

/** The list options of the main menu and the settings file they are kept in. */
public class SettingsTest extends AppTest {
    /** Opens the option's choice dialog, checks the current choice, and picks another. */
    void choose(int item, int checked, int choice) {
        menu(item);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(checked, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(choice);
    }

    float rowSize(int label) {
        // Builds row 0 afresh from the adapter, so the size shows the list as it was rebuilt after
        // the change.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(label)).getTextSize();
    }

    @Test
    public void listFontSizesRebuildTheList() {
        start();
        // Option 601 is the word size: entry 5 is checked, and entry 6 gives 24, which the rebuilt
        // row label shows.
        choose(601, 5, 6);
        assertEquals(24, dicty.settings.listWordFontSize);
        assertEquals(24f, rowSize(R.id.row_label), 0f);
        // Option 602 is the meaning size: entry 1 is checked, and entry 8 gives 30 on the second
        // label.
        choose(602, 1, 8);
        assertEquals(30f, rowSize(R.id.row_label2), 0f);
        assertTrue(menuItem(602).isEnabled());
        // Option 603 turns off the meaning in the list, which disables the meaning-size option.
        menu(603);
        assertFalse(menuItem(602).isEnabled());
    }

    @Test
    public void listAndHistorySizesApplyFromNowOn() {
        start();
        // Option 607, entry 0: the current list keeps its 13 rows and a toast says the change
        // waits. The next search, caused by typing "b" and then clearing it, shows 10 rows.
        choose(607, 5, 0);
        assertEquals("Change will reflect on next search", ShadowToast.getTextOfLatestToast());
        assertEquals(13, rows().size());
        field.setText("b");
        field.setText("");
        assertEquals(10, rows().size());
        // Option 608 is the history size, and entry 0 gives 10.
        choose(608, 4, 0);
        assertEquals(10, dicty.settings.historySize);
    }

    void select(int position) {
        list.getOnItemSelectedListener().onItemSelected(list, null, position, 0);
    }

    @Test
    public void selectingARowToastsItsMeaning() {
        start();
        field.setText("kn");
        ShadowToast.reset();
        // The first select of row 0 shows no toast, and selecting it again toasts its meaning.
        select(0);
        assertEquals(0, ShadowToast.shownToastCount());
        select(0);
        assertEquals("saber, conocer (knew, known)", ShadowToast.getTextOfLatestToast());
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Gravity.TOP | Gravity.RIGHT, toast.getGravity());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
        // Options 605 and 606 move the toast to the bottom and make it long. The same Toast object
        // is checked, so the activity reuses it.
        menu(605);
        menu(606);
        select(1);
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, toast.getGravity());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        // Option 604 turns the toast off, so selecting a row shows nothing.
        menu(604);
        ShadowToast.reset();
        select(2);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void settingsComeBackAtTheNextStartWithinBounds() throws Exception {
        start();
        field.setText("go");
        list.performItemClick(null, 0, 0);
        dicty.onWordLinkClick("__add_fav_");
        // Values outside their range are saved as they are, and the next start pulls them in:
        // maxResults 0 becomes 1, historySize 1000 becomes 300 and fontSize 100 becomes 72, while
        // 26 is kept.
        dicty.settings.listWordFontSize = 26;
        dicty.settings.maxResults = 0;
        dicty.settings.historySize = 1000;
        dicty.settings.fontSize = 100;
        app.pause();
        start();
        assertEquals(26, dicty.settings.listWordFontSize);
        assertEquals(1, dicty.settings.maxResults);
        assertEquals(300, dicty.settings.historySize);
        assertEquals(72, dicty.settings.fontSize);
        assertEquals("go", ((KeyValue) dicty.settings.favorites.elementAt(0)).key);
        assertEquals("go", ((KeyValue) dicty.settings.history.elementAt(0)).key);
        app.pause();

        File file = dicty.getFileStreamPath("BDictyPrefs.bin");
        try (RandomAccessFile raw = new RandomAccessFile(file, "rw")) {
            // read() advances the file pointer, so this overwrites the second byte with the first
            // byte with its low bit flipped. The next start then shows the defaults 20 and 100.
            raw.write(raw.read() ^ 1);
        }
        start();
        assertEquals(20, dicty.settings.listWordFontSize);
        assertEquals(100, dicty.settings.maxResults);
        // With no file at all, the next start begins with no favourites.
        file.delete();
        start();
        assertEquals(0, dicty.settings.favorites.size());
    }
}
