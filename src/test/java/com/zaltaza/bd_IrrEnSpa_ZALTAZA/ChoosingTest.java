/*
 * Tests how dictionaries are chosen: opening a bundle group from the options menu, the Advanced
 * dialog that picks a primary and then a reverse dictionary, the title-bar reverse button,
 * dictionaries read from the SD-card folder, and the Hebrew typeface. Fixtures are written with
 * DictionaryWriter before start() so the activity finds them at launch. title() and choice() read
 * back what the activity shows, and pick() clicks an item in the open dialog.
 */
package com.zaltaza.bd_IrrEnSpa_ZALTAZA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.Dictionary;
import unnamed.DictionaryWriter;

/** Load Dictionary, Advanced.., the reverse button, the SD-card folder and the Hebrew typeface. */
public class ChoosingTest extends AppTest {
    /**
     * Two entries plus a BundleTitle built from the first letters of the two languages. French and
     * German give "Bundle FG", so two fixtures with the same languages share one title and show as
     * a single menu item.
     */
    static DictionaryWriter fixture(String key, String source, String target) {
        return new DictionaryWriter(key, source, target).add("shalom", "peace").add("toda", "thanks")
            .attribute("BundleTitle", "value", "Bundle " + source.charAt(0) + target.charAt(0));
    }

    String title() {
        return ((TextView) dicty.findViewById(R.id.left_text)).getText().toString();
    }

    /** The open choice dialog's title and items, the checked one marked with a star. */
    String choice() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // For example "Dictionary: IrrVerbs EN-ES* IrrVerbs ES-EN ": the title, then each item
        // followed by a star if it is checked or by a space if it is not.
        StringBuilder text = new StringBuilder(shadowOf(dialog).getTitle() + " ");
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            text.append(dialog.getListView().getItemAtPosition(i));
            text.append(dialog.getListView().getCheckedItemPosition() == i ? "* " : " ");
        }
        return text.toString();
    }

    void pick(int position) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
    }

    @Test
    public void loadDictionaryOpensAGroup() throws IOException {
        onSdCard("fr.bdct", fixture("French-German", "French", "German"));
        onSdCard("de.bdct", fixture("German-French", "French", "German"));
        start();
        // Item 1000 is the group that is open at launch. Item 1001 is the fixture group, titled by
        // its BundleTitle.
        assertTrue(menuItem(1000).isChecked());
        assertEquals("Bundle FG", menuItem(1001).getTitle().toString());
        assertFalse(menuItem(1001).isChecked());
        menu(1001);
        // groups[1] is the group behind item 1001. Its first dictionary becomes the primary, whose
        // key is the title, and its second becomes the reverse one, kept by path.
        Dictionary first = (Dictionary) dicty.groups[1].items.elementAt(0);
        Dictionary second = (Dictionary) dicty.groups[1].items.elementAt(1);
        assertEquals(first.key, title());
        assertEquals(second.path, dicty.settings.secondDictName);
        assertTrue(menuItem(1001).isChecked());
        assertFalse(menuItem(1000).isChecked());
    }

    @Test
    public void advancedPicksThePrimaryThenTheReverseLookup() {
        start();
        dicty.onWordLinkClick("comer");
        View reverse = dicty.findViewById(R.id.cust_title_btn1);
        // Item 999 first offers the primary dictionaries with the current one starred. Picking one
        // opens a reverse-lookup choice of the remaining dictionaries plus <None>.
        menu(999);
        assertEquals("Dictionary: IrrVerbs EN-ES* IrrVerbs ES-EN ", choice());
        // Choosing ES-EN as primary leaves EN-ES and <None> as reverse options. Picking <None> (1)
        // clears secondDictName and hides the reverse button.
        pick(1);
        assertEquals("Reverse lookup: IrrVerbs EN-ES <None> ", choice());
        pick(1);
        assertEquals("IrrVerbs ES-EN", title());
        assertNull(dicty.settings.secondDictName);
        assertEquals(View.GONE, reverse.getVisibility());
        // The private currentBlock is read by reflection, to show that the new primary has a
        // loaded block after the switch.
        assertNotNull("the new primary keeps its meanings",
            ReflectionHelpers.getField(dicty.dictionaries[1], "currentBlock"));
        menu(999);
        pick(0);
        // Now that no reverse is set, <None> comes up checked. Picking EN-ES (0) makes
        // IrrSpaEn.bdct the reverse again, and the button shows again.
        assertEquals("Reverse lookup: IrrVerbs ES-EN <None>* ", choice());
        pick(0);
        assertEquals("IrrVerbs EN-ES", title());
        assertEquals("IrrSpaEn.bdct", dicty.settings.secondDictName);
        assertEquals(View.VISIBLE, reverse.getVisibility());
    }

    @Test
    public void theReverseButtonSwapsAMirrorPair() {
        start();
        // One click swaps primary and reverse: the title, the first row (comer) and both saved
        // names all flip.
        dicty.findViewById(R.id.cust_title_btn1).performClick();
        assertEquals("IrrVerbs ES-EN", title());
        assertEquals("comer", rows().get(0));
        assertEquals("IrrSpaEn.bdct", dicty.settings.selectedDictName);
        assertEquals("IrrEnSpa.bdct", dicty.settings.secondDictName);
    }

    @Test
    public void sdCardDictionariesLoadBesideTheBundledOnes() throws IOException {
        start();
        DictionaryWriter x = fixture("Device-bound", "English", "Latin");
        // For type 'X', build mixes deviceId into the index key, so the file only opens with the
        // id it was written with.
        x.type = "XVer1.0d";
        onSdCard("x.bdct", x);
        onSdCard("d.bdct", fixture("Plain", "English", "Greek"));
        // other-device.bdct gets an id one higher than x.bdct's, and the assertions below expect
        // only that file to fail.
        BDicty.deviceId++;
        onSdCard("other-device.bdct", x);
        start();
        assertTrue(dialogMessage().startsWith("Error loading SDCard dictionary file other-device.bdct:\n"));
        List<String> keys = new ArrayList<>();
        for (Dictionary d : dicty.dictionaries) keys.add(d.key);
        // Four: the two bundled dictionaries plus Device-bound and Plain. The file that failed
        // adds none.
        assertEquals(4, keys.size());
        assertTrue(keys.contains("Device-bound"));
        assertTrue(keys.contains("Plain"));
    }

    @Test
    public void hebrewSwitchesTheTypefaceOnAndOff() throws IOException {
        // typeface is static, so it is cleared first to keep earlier tests from deciding this one.
        BDicty.typeface = null;
        onSdCard("he.bdct", fixture("Hebrew-English", "Hebrew", "English"));
        start();
        menu(1001);
        assertNotNull(BDicty.typeface);
        assertSame(BDicty.typeface, field.getTypeface());
        // Pausing and starting a new activity checks that the Hebrew typeface is applied again to
        // the field and to each list row.
        app.pause();
        start();
        assertSame(BDicty.typeface, field.getTypeface());
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.row_label);
        assertSame(BDicty.typeface, row.getTypeface());
        list.performItemClick(null, 0, 0);
        // A Hebrew page embeds the bundled hebrew.ttf font through a CSS src:url.
        assertTrue(page().contains("src:url('file:///android_asset/web/hebrew.ttf')"));
        BDicty.switchView(dicty, BDicty.getMainView(dicty));
        // After going back to the main view, opening group 1000 clears the typeface, and later
        // pages no longer mention the Hebrew font.
        menu(1000);
        assertNull(BDicty.typeface);
        list.performItemClick(null, 0, 0);
        assertFalse(page().contains("hebrew"));
    }
}
