/*
 * Base class for the BDicty tests. start() builds the activity and runs it through setup, then
 * caches the activity, its search field and its word list; later calls replace all three. The
 * helpers read back the list rows, the last page loaded into the web view, the options menu as
 * prepared now and the latest alert dialog. onSdCard writes fixture dictionaries that the next
 * start() finds, and removeFixtures deletes them after each test.
 */
package com.zaltaza.bd_IrrEnSpa_ZALTAZA;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.DictionaryWriter;
import unnamed.SearchResult;

/** Starts BDicty as the launcher does and reads what it shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final File SD_CARD = new File("/sdcard/Dictionaries/");
    protected ActivityController<BDicty> app;
    protected BDicty dicty;
    protected EditText field;
    protected ListView list;
    private final List<File> written = new ArrayList<>();

    protected BDicty start() {
        app = Robolectric.buildActivity(BDicty.class).setup();
        dicty = app.get();
        field = dicty.findViewById(R.id.EditText01);
        list = dicty.findViewById(R.id.ListView01);
        return dicty;
    }

    /** Writes a fixture dictionary to the SD-card folder; it is removed after the test. */
    protected void onSdCard(String fileName, DictionaryWriter writer) throws IOException {
        // Walks up from SD_CARD and inserts each missing folder at the front, outermost first, so
        // the reverse deletion removes them innermost last.
        for (File f = SD_CARD; !f.exists(); f = f.getParentFile()) written.add(0, f);
        SD_CARD.mkdirs();
        File file = new File(SD_CARD, fileName);
        written.add(file);
        // Passing the running BDicty.deviceId makes a device-bound ('X' type) fixture open on this
        // run.
        writer.write(file, BDicty.deviceId);
    }

    @After
    public void removeFixtures() {
        // Newest first, so files go before the folders holding them; File.delete does not remove a
        // non-empty folder.
        for (int i = written.size() - 1; i >= 0; i--) written.get(i).delete();
    }

    protected List<String> rows() {
        List<String> words = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) words.add(((SearchResult) adapter.getItem(i)).word);
        return words;
    }

    protected String page() {
        return shadowOf(BDicty.getWebView(dicty)).getLastLoadDataWithBaseURL().data;
    }

    protected void menu(int id) {
        shadowOf(dicty).clickMenuItem(id);
    }

    /** The item with this id in the options menu as BDicty prepares it now, or null. */
    protected MenuItem menuItem(int id) {
        RoboMenu menu = new RoboMenu(dicty);
        // A fresh menu passed through onPrepareOptionsMenu shows the current checked and enabled
        // states without opening the real menu.
        dicty.onPrepareOptionsMenu(menu);
        return find(menu, id);
    }

    private static MenuItem find(Menu menu, int id) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Submenus are searched depth first, but the item's own id is checked before a match
            // inside its submenu is returned.
            MenuItem found = item.hasSubMenu() ? find(item.getSubMenu(), id) : null;
            if (item.getItemId() == id) return item;
            if (found != null) return found;
        }
        return null;
    }

    protected String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    protected void idle() {
        // Runs the tasks queued on the main looper, for work the activity posts rather than does
        // at once.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
