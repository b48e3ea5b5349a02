/*
 * Tests the word page in the web view. Before each test the bundled pair is started and "go" is
 * opened. link() hands an href to the web view client as a click would, and key() gives a key to
 * the web view's OnKeyListener and, if that does not handle it, to onKeyDown. focus() sets the
 * hit-test result to a link, presses DPAD_DOWN and polls until a toast appears. The tests cover
 * word links, toolbar links, history, favourites, page keys, copy mode, text size and quick
 * lookup.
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
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import unnamed.DictionaryWriter;
import unnamed.KeyValue;

/** The word page: its links, toolbar, history, favourites, keys, copy, text size and quick lookup. */
public class WordPageTest extends AppTest {
    WebView web;

    @Before
    public void openGo() {
        start();
        web = BDicty.getWebView(dicty);
        field.setText("go");
        list.performItemClick(null, 0, 0);
    }

    void link(String href) {
        // MeaningWebViewClient strips this base prefix before passing the rest to
        // BDicty.onWordLinkClick.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "x-data://base/" + href);
    }

    /** As View.dispatchKeyEvent does, which the web view's stand-in here does not reach. */
    void key(int code) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, code);
        View.OnKeyListener listener = ReflectionHelpers.getField(
            ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        // The key reaches the listener first, and onKeyDown only when the listener returns false,
        // the same order View.dispatchKeyEvent uses.
        if (!listener.onKey(web, code, event)) web.onKeyDown(code, event);
    }

    @Test
    public void aWordLinkShowsTheSideWhoseEntryMatchesBetter() {
        // "%63" is the percent-encoded "c", so the link opens comer, and that shows the reverse
        // side.
        link("%63omer");
        assertTrue(page().contains("<h2>comer</h2>"));
        assertTrue(BDicty.isReverseSide(dicty));
        link("eat");
        assertTrue(page().contains("<h2>eat</h2>"));
        assertFalse(BDicty.isReverseSide(dicty));
    }

    @Test
    public void toolbarStepsAndTogglesFavourites() {
        // go is entry 8 of the 13 sorted English words, counting from 0, so the left arrow links
        // to index 7 (give) and the right one to index 9 (know).
        assertTrue(page().contains("<a href='__windex_7'><img src='file:///android_asset/web/arrL.png'>give</a>"));
        assertTrue(page().contains("<a href='__windex_9'>know<img"));
        link("__windex_9");
        assertTrue(page().contains("<h2>know</h2>"));
        // The same link adds the open word and then, the second time, removes it again.
        link("__add_fav_");
        assertEquals("know", ((KeyValue) dicty.settings.favorites.elementAt(0)).key);
        link("__add_fav_");
        assertEquals(0, dicty.settings.favorites.size());
        assertTrue(page().indexOf("<table") < page().indexOf("<h2>"));
        // By default the toolbar table comes before the heading; item 204 puts the heading first.
        menu(204);
        assertTrue(page().indexOf("<h2>") < page().indexOf("<table"));
        // Item 203 lists the history with __history_N links. Newest first, so know is 0 and go is
        // 1.
        menu(203);
        assertTrue(page().contains("<a href='__history_1'>go</a>"));
        link("__history_1");
        assertTrue(page().contains("<h2>go</h2>"));
    }

    @Test
    public void historyKeepsTheNewestFirstWithinItsSize() {
        // A trace with size 3, starting from [go]: eat, be and eat again give [eat, be, go],
        // because the repeat moves to the front without a duplicate. Then see drops go, giving
        // [see, eat, be].
        dicty.settings.historySize = 3;
        link("eat");
        link("be");
        link("eat");
        assertEquals("eat", ((KeyValue) dicty.settings.history.elementAt(0)).key);
        assertEquals("be", ((KeyValue) dicty.settings.history.elementAt(1)).key);
        link("see");
        assertEquals(3, dicty.settings.history.size());
        assertEquals("be", ((KeyValue) dicty.settings.history.elementAt(2)).key);
        // Item 2003 is titled with the third entry, be, and opens it. Item 2000 empties the
        // history.
        assertEquals("be", menuItem(2003).getTitle().toString());
        menu(2003);
        assertTrue(page().contains("<h2>be</h2>"));
        menu(2000);
        assertEquals(0, dicty.settings.history.size());
    }

    @Test
    public void favouritesMenuListsThoseOfTheOpenDictionaries() {
        KeyValue elsewhere = new KeyValue();
        elsewhere.key = "other";
        elsewhere.value = "other.bdct";
        // This favourite belongs to a file that is not open, so the menu lists only go as 4000 and
        // has no 4001.
        dicty.settings.favorites.add(elsewhere);
        link("__add_fav_");
        assertEquals("go", menuItem(4000).getTitle().toString());
        assertNull(menuItem(4001));
        link("eat");
        menu(4000);
        assertTrue(page().contains("<h2>go</h2>"));
    }

    @Test
    public void pageKeysStepZoomAndReturnToTheList() {
        // Space moves forward one word, to know, and DEL given to the activity returns to go.
        key(KeyEvent.KEYCODE_SPACE);
        assertTrue(page().contains("<h2>know</h2>"));
        dicty.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(page().contains("<h2>go</h2>"));
        link("take");
        // From take, the last entry, space and then DEL end on see.
        key(KeyEvent.KEYCODE_SPACE);
        key(KeyEvent.KEYCODE_DEL);
        assertTrue(page().contains("<h2>see</h2>"));
        ShadowWebView shadow = shadowOf(web);
        shadow.setCanGoBack(true);
        // While the web view can go back, both BACK and J call goBack and the page stays; once it
        // can't, BACK returns to the list.
        key(KeyEvent.KEYCODE_BACK);
        key(KeyEvent.KEYCODE_J);
        assertEquals(2, shadow.getGoBackInvocations());
        assertSame(web, shadowOf(dicty).getContentView());
        shadow.setCanGoBack(false);
        key(KeyEvent.KEYCODE_BACK);
        assertSame(BDicty.getMainView(dicty), shadowOf(dicty).getContentView());
    }

    @Test
    public void copyMeaningShowsPlainTextUntilBack() {
        menu(300);
        android.widget.EditText copy = (android.widget.EditText) shadowOf(dicty).getContentView();
        // Copy mode replaces the page with an EditText holding the word, a blank line and the
        // meaning.
        assertEquals("go\n\nir (went, gone)", copy.getText().toString());
        dicty.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertSame(web, shadowOf(dicty).getContentView());
    }

    @Test
    public void textSizeRendersThePageAgain() {
        // Item 3024 renders the page at 24px and checks that menu item.
        menu(3024);
        assertTrue(page().contains("font-size: 24px"));
        assertTrue(menuItem(3024).isChecked());
    }

    @Test
    public void quickLookupToastsTheFocusedLinksMeaning() throws Exception {
        StringBuilder meaning = new StringBuilder();
        while (meaning.length() < 150) meaning.append("lengthy ");
        onSdCard("long.bdct", new DictionaryWriter("Long", "English", "English")
            .add("long", meaning.toString()).add("longer", "more long"));
        start();
        web = BDicty.getWebView(dicty);
        // Opening groups[1] makes the Long fixture primary, so row 0 is long.
        dicty.openGroup(dicty.groups[1]);
        list.performItemClick(null, 0, 0);
        focus("long");
        String toast = ShadowToast.getTextOfLatestToast();
        assertEquals("long\n\n" + meaning.substring(0, 94) + "[...]", toast);
        int shown = ShadowToast.shownToastCount();
        // "lon" is not an entry and __windex_1 is a toolbar link, so neither adds a toast.
        focus("lon");
        focus("__windex_1");
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    void focus(String href) throws InterruptedException {
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(
            WebView.HitTestResult.SRC_ANCHOR_TYPE, "x-data://base/" + href));
        int shown = ShadowToast.shownToastCount();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // Polls up to 100 times, 20 ms apart, running the queued main-looper tasks each round,
        // until the toast count changes. For a link that shows no toast it waits out all 100
        // rounds.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(20);
            idle();
        }
    }
}
