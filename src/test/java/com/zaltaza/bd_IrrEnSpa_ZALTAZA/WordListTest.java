/*
 * Tests the word list of the bundled English-Spanish pair, with a fresh activity started before
 * each test. It covers the first rows, how typing moves the list, the Spanish key filter, wildcard
 * and meaning searches, opening a word page, and the plain meaning shown under each row.
 */
package com.zaltaza.bd_IrrEnSpa_ZALTAZA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

/** The bundled pair: the word list, typing, wildcard and meaning search, opening a word. */
public class WordListTest extends AppTest {
    @Before
    public void startApp() {
        start();
    }

    @Test
    public void startOpensTheBundledPair() {
        assertEquals("IrrVerbs EN-ES", ((TextView) dicty.findViewById(R.id.left_text)).getText().toString());
        assertEquals("IrrEnSpa.bdct", dicty.settings.selectedDictName);
        assertEquals("IrrSpaEn.bdct", dicty.settings.secondDictName);
        // 13 rows: every English entry, listed from the first word in sort order.
        assertEquals(13, rows().size());
        assertEquals("be", rows().get(0));
        assertEquals("begin", rows().get(1));
    }

    @Test
    public void typingJumpsToTheNearestEntry() {
        field.setText("kno");
        // A prefix makes the nearest entry the first row, even when nothing starts with it.
        assertEquals("know", rows().get(0));
        // "c" sorts between the last two entries of the first block, buy and come.
        field.setText("c");
        assertEquals("come", rows().get(0));
        field.setText("");
        assertEquals("be", rows().get(0));
    }

    @Test
    public void theSpanishCaseFilterMapsTypedKeys() {
        dicty.findViewById(R.id.cust_title_btn1).performClick();
        // On the Spanish side the case filter rewrites typed keys as they arrive: ";" becomes ñ
        // and "2" becomes é.
        field.setText("espa;a2");
        assertEquals("españaé", field.getText().toString());
    }

    @Test
    public void wildcardsListMatchesOfBothDictionaries() {
        // "?" matches one char and "*" any run. Both dictionaries are searched, so English go and
        // Spanish tomar both match, and no row is selected (-1).
        field.setText("?o*");
        assertTrue(rows().contains("go"));
        assertTrue(rows().contains("tomar"));
        assertEquals(-1, BDicty.getSelectedResult(dicty));
        ListAdapter before = list.getAdapter();
        // With no match, a dialog is shown and the previous adapter stays in place.
        field.setText("zz*");
        assertEquals("No matches found", dialogMessage());
        assertSame(before, list.getAdapter());
    }

    @Test
    public void searchMeaningsSearchesBothDictionariesAndTogglesBack() {
        // Item 650 switches to searching meanings. "mad" finds make through "hacer (made, made)"
        // and hacer through "make (made, made)".
        menu(650);
        field.setText("mad");
        assertEquals(2, rows().size());
        assertEquals("make", rows().get(0));
        assertEquals("hacer", rows().get(1));
        // A second 650 switches back to word search.
        menu(650);
        field.setText("se");
        assertEquals("see", rows().get(0));
    }

    @Test
    public void enterOrATapOpensTheWordPage() {
        field.setText("go");
        // Enter in the field opens the first row's page in the web view.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertSame(BDicty.getWebView(dicty), shadowOf(dicty).getContentView());
        assertTrue(page().contains("<h2>go</h2>"));
        assertTrue(page().contains("went"));
        // Back returns to the list, which still holds the "go" results; row 2 there is make, after
        // go and know.
        dicty.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        list.performItemClick(null, 2, 0);
        assertTrue(page().contains("<h2>make</h2>"));
        // "r*" matches the Spanish romper, and its page shows the English meaning.
        field.setText("r*");
        list.performItemClick(null, 0, 0);
        assertTrue(page().contains("<h2>romper</h2>"));
        assertTrue(page().contains("broke"));
    }

    @Test
    public void showMeaningInListAddsThePlainMeaningToEachRow() {
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("ser, estar (was/were, been)",
            ((TextView) row.findViewById(R.id.row_label2)).getText().toString());
        // With option 603 off, rows are built without the second label at all.
        menu(603);
        assertFalse(dicty.settings.showMeaningInList);
        assertNull(list.getAdapter().getView(0, null, list).findViewById(R.id.row_label2));
    }
}
