/*
 * Robolectric tests of the app's licensing. Each test writes dictionary files with fixture, calls
 * start, then drives menu ids and dialog buttons and reads dialog labels. Menu 1000 plus a group's
 * index opens that group, 5000 runs registration, and 1, 998 and 2 open the help,
 * more-dictionaries and about pages. Trial state lives in dicty.settings, so tests move the clock
 * by rewriting those settings. Online checks reach a local HTTP server, or a closed port, through
 * the JVM-wide proxy properties, which noProxy clears after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltaza.bd_IrrEnSpa_ZALTAZA.AppTest;
import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;
import com.zaltaza.bd_IrrEnSpa_ZALTAZA.R;

import licence.LicenceServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;

/** Trial, expiry and registration, with the licence server's stand-in; Help, Get more and About. */
public class RegistrationTest extends AppTest {
    /**
     * Builds a one-entry dictionary whose group is titled "Bundle " plus the key, which open
     * relies on. Extra name/value pairs are added as one attribute only when given, e.g.
     * fixture("Long", "Trial-Time", "Days", "60").
     */
    static DictionaryWriter fixture(String key, String... attribute) {
        DictionaryWriter writer = new DictionaryWriter(key, "Latin", "Greek").add("lux", "light")
            .attribute("BundleTitle", "value", "Bundle " + key);
        return attribute.length == 0 ? writer : writer.attribute(attribute);
    }

    /**
     * Returns null when no loaded dictionary has the key.
     */
    Dictionary dictionary(String key) {
        for (Dictionary d : dicty.dictionaries) if (d.key.equals(key)) return d;
        return null;
    }

    /**
     * Finds the group by its "Bundle <key>" title and selects menu id 1000 plus its index. If no
     * group matches, nothing is selected.
     */
    void open(String key) {
        for (int i = 0; i < dicty.groups.length; i++)
            if (dicty.groups[i].name.equals("Bundle " + key)) menu(1000 + i);
    }

    static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started activity, checks that it is a VIEW intent, and returns the URL it
     * opens.
     */
    String opened() {
        Intent intent = shadowOf(dicty).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /**
     * System properties are shared by the whole JVM, so a proxy left set here would reroute later
     * tests' connections.
     */
    @After
    public void noProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void dictionariesRunInTheirTrialUnlessFree() throws IOException {
        onSdCard("free.bdct", fixture("FREE"));
        onSdCard("nnr.bdct", fixture("Gift", "Needs-No-Registration", "value", "yes"));
        onSdCard("long.bdct", fixture("Long", "Trial-Time", "Days", "60"));
        start();
        assertEquals("IrrEnSpa.bdct", dicty.settings.selectedDictName);
        assertNotNull(dicty.settings.getSetting("$DictFirstBootEver$IrrVerbs EN-ES"));
        assertNotNull(menuItem(5000));
        // Null means no registration is needed, for the FREE key as for the Needs-No-Registration
        // attribute.
        assertNull(RegistrationHelper.checkRegistration(dicty, dictionary("FREE"), true));
        assertNull(RegistrationHelper.checkRegistration(dicty, dictionary("Gift"), true));
        assertEquals("Days left in trial: 40",
            RegistrationHelper.checkRegistration(dicty, dictionary("Long"), true).message);
        // Of the four dictionaries, the built-in one and the built-in 'Long' one, only FREE and
        // Gift are exempt, so two still need registering.
        assertEquals(2, RegistrationHelper.collectRegistrations(dicty, true).size());
    }

    @Test
    public void expiredDictionariesCloseAsTheyOpen() throws IOException {
        onSdCard("old.bdct", fixture("Old", "Expire-Date", "Year", "2000", "Month", "1"));
        onSdCard("short.bdct", fixture("Short", "Trial-Time", "Days", "3"));
        start();
        open("Old");
        assertNull(dicty.settings.selectedDictName);
        assertEquals("Dictionary has expired", text(latest(), R.id.regdlg_label1));
        assertEquals("Bundle Old", text(latest(), R.id.regdlg_label3));
        assertEquals("Cancel", text(latest(), R.id.RegDlgBtn2));
        // Moves the stored first-use time four days back in milliseconds, past the three-day
        // trial, so the next open reports expiry.
        dicty.settings.setSetting("$DictFirstBootEver$Short", "" + (System.currentTimeMillis() - 4 * 86400000L));
        open("Short");
        assertEquals("Trial period has expired", text(latest(), R.id.regdlg_label1));
        menu(1000);
        // After the expiry dialog, group 0 still opens the built-in dictionary.
        assertEquals("IrrEnSpa.bdct", dicty.settings.selectedDictName);
        // With this setting stored, the same menu item now leaves no dictionary selected.
        dicty.settings.setSetting("$LKCT@", "" + Long.MAX_VALUE / 2);
        menu(1000);
        assertNull(dicty.settings.selectedDictName);
    }

    @Test
    public void registerShowsADialogPerUnregisteredGroup() throws IOException {
        onSdCard("a.bdct", fixture("Alpha"));
        onSdCard("b.bdct", fixture("Beta"));
        start();
        menu(5000);
        AlertDialog first = latest();
        assertEquals("Days left in trial: 15", text(first, R.id.regdlg_label1));
        assertEquals("Irregular verbs English-Spanish", text(first, R.id.regdlg_label3));
        assertEquals("Already purchased...", text(first, R.id.RegDlgBtn0));
        assertEquals("Buy online", text(first, R.id.RegDlgBtn1));
        assertEquals("Continue", text(first, R.id.RegDlgBtn2));
        // Continue moves on to the next unregistered group. Cancelling, below, does the same once
        // the looper runs.
        first.findViewById(R.id.RegDlgBtn2).performClick();
        assertEquals(dicty.groups[1].name, text(latest(), R.id.regdlg_label3));
        latest().cancel();
        idle();
        assertEquals(dicty.groups[2].name, text(latest(), R.id.regdlg_label3));
    }

    @Test
    public void buyOnlineOpensTheShopWithTheUin() {
        start();
        menu(5000);
        latest().findViewById(R.id.RegDlgBtn1).performClick();
        assertEquals(DictionaryWriter.SHOP + Integer.toHexString(BDicty.deviceId), opened());
    }

    /** Already purchased..: waits for the online check's message, then takes its OK. */
    void checkOnline(String message) throws InterruptedException {
        start();
        menu(5000);
        latest().findViewById(R.id.RegDlgBtn0).performClick();
        assertEquals("Online verification", shadowOf(latest()).getTitle().toString());
        // Polls for at most 200 rounds of 25 ms, about five seconds. Each idle lets the background
        // check post its result dialog on the main looper.
        for (int i = 0; i < 200 && !message.equals(shadowOf(latest()).getMessage()); i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals(message, shadowOf(latest()).getMessage().toString());
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Taking OK leads to the manual-code dialog, which shows the device id in upper-case hex
        // and an all-zero code.
        assertTrue(text(latest(), R.id.regdlg_label1).endsWith("Your UIN is:"));
        assertEquals(Integer.toHexString(BDicty.deviceId).toUpperCase(), text(latest(), R.id.regdlg_label2));
        assertEquals("0000-0000-0000", text(latest(), R.id.regdlg_code));
    }

    @Test
    public void theLicenceServerRefusesAndTheCodeIsAskedFor() throws Exception {
        // Port 0 takes a free port. The proxy properties then send the app's HTTP request to this
        // server whatever host it names.
        HttpServer server = LicenceServer.start(0);
        try {
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
            checkOnline("- No purchase found for this UIN");
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void withNoServerTheCodeIsAskedForAndAWrongOneRefused() throws Exception {
        // Opening and closing a socket yields a free port with no listener, so the check fails to
        // connect and reports a server error.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + free.getLocalPort());
        }
        System.setProperty("http.proxyHost", "localhost");
        checkOnline("- Error contacting server");
        AlertDialog registration = latest();
        ((TextView) registration.findViewById(R.id.regdlg_code)).setText("1234-5678-9012");
        registration.findViewById(R.id.RegDlgBtn0).performClick();
        assertEquals("Wrong code", shadowOf(latest()).getMessage().toString());
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // A wrong code leaves the registration dialog open for another attempt.
        assertTrue(registration.isShowing());
    }

    @Test
    public void helpGetMoreAndAboutOpenTheirPages() {
        start();
        menu(1);
        assertEquals("http://www.dictapp.example/support", opened());
        menu(998);
        assertEquals("http://mobile.dictapp.example/android/", opened());
        menu(2);
        // The about box is a plain Dialog, not an AlertDialog, so it is read through ShadowDialog.
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("Version: 1.0", text(about, R.id.VersionText));
        about.findViewById(R.id.AboutWebBtn).performClick();
        assertEquals(BDicty.baseUrl(), opened());
    }
}
