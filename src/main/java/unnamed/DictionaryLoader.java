/*
 * Finds and opens every ".bdct" file at the asset root and in /sdcard/Dictionaries/, and groups
 * the opened dictionaries into bundles by title. A file that fails to open is reported through
 * showMessage and skipped. A failure to list a location adds nothing from it and is not reported.
 * buildBundles relies on each dictionary's attributes, key and languages.
 */
package unnamed;

import android.content.res.AssetManager;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

import java.io.File;
import java.util.Vector;

// The dictionary loader is composed of static functions
public final class DictionaryLoader 
{
    /**
     * All members are static, so no instance is needed.
     */
    DictionaryLoader() {
    }

    // Lookup a dictionary by name. Returns null if not found.
    public static final Dictionary findDictionaryByName(String key, Dictionary[] list) {
        if (key == null) return null;
        for (int i = 0; i < list.length; ++i) {
            if (key.equals(list[i].path)) {
                return list[i];
            }
        }
        return null;
    }

    private static void loadAssetDictionaries(BDicty dicty, Vector dictionaries) {
        try {
            AssetManager mgr = dicty.getAssets();
            String[] list = mgr.list("");
            for (int i = 0; i < list.length; ++i) {
                if (list[i] == null) continue;
                log("found asset " + list[i]);
                if (list[i].endsWith(".bdct")) {
                    try {
                        // A dictionary is added only after open succeeds.
                        Dictionary dict = new Dictionary(list[i], mgr);
                        dict.open();
                        dictionaries.add(dict);
                    } catch (Exception ex) {
                        dicty.showMessage("Error loading asset dictionary file " + list[i] + ":\n" + ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            // ignored
        }
    }

    private static void log(String msg) {
        System.out.println(msg);
    }

    /**
     * Asset dictionaries come first in the result, then SD card ones, each in listing order.
     */
    public static final Dictionary[] loadDictionaries(BDicty bd) {
        Vector list = new Vector();

        // read dictionary list from assets
        loadAssetDictionaries(bd, list);

        // read dictionary list from SD card
        loadSdCardDictionaries(bd, list);

        // list is ready: convert to array
        Dictionary[] result = new Dictionary[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            result[i] = (Dictionary) list.elementAt(i);
        }
        log("NUM_DICTS:" + result.length);
        for (int i = 0; i < result.length; ++i) {
            log("DICT:" + result[i].path);
        }
        return result;
    }

    // Group dictionaries into bundles
    public static final EntryGroup[] buildBundles(Dictionary[] dictList) {
        Vector groups = new Vector();

        EntryGroup bpa, g;
        Dictionary dict;
        Attribute attr;
        int i, k, numF, n;
        // 1st pass: create groups
        numF = dictList.length;
        log("NUMF_XXX:" + numF);
        for (i = 0; i < numF; ++i) {
            dict = dictList[i];
            // Uses the title attribute's value, or the dictionary key when the attribute or value
            // is missing.
            attr = dict.findAttribute("BundleTitle");
            if (attr != null) {
                dict.note = attr.findValue("value");
            }
            if (dict.note == null) dict.note = dict.key;
            log("TITLE: " + dict.note);
            bpa = null;

            // find a group with this title
            for (k = 0; k < groups.size(); ++k) {
                g = (EntryGroup) groups.elementAt(k);
                if (g.name.equals(dict.note)) {
                    bpa = g;
                    break;
                }
            }

            if (bpa == null) { // not found, create
                bpa = new EntryGroup();
                bpa.name = dict.note;
                groups.add(bpa);
            } else {
                // Set here only when a second or later dictionary joins an existing group.
                bpa.enabled = true;
            }
            // add dictionary to group
            bpa.items.add(dict);
        }

        // 2nd pass: check visibility
        for (i = 0; i < groups.size(); ++i) {
            g = (EntryGroup) groups.elementAt(i);
            if (g.enabled == false) continue;
            n = g.items.size();
            // Only a group of exactly two can become visible.
            if (n != 2) continue; // cannot be visible

            // check if two items have matching source/dest languages
            Dictionary dictA = (Dictionary) g.items.elementAt(0);
            Dictionary dictB = (Dictionary) g.items.elementAt(1);
            // The pair must mirror each other, e.g. en to es and es to en.
            if (
                    dictA.sourceLanguage.equals(dictB.targetLanguage)
                    &&
                    dictB.sourceLanguage.equals(dictA.targetLanguage)
                    ) {
                g.visible = true;
            }
        }

        // copy to array
        EntryGroup[] resultA = new EntryGroup[groups.size()];
        for (i = 0; i < resultA.length; ++i) {
            resultA[i] = (EntryGroup) groups.elementAt(i);
        }

        // debug
        log("NUM_BUNDLES:" + resultA.length);
        return resultA;
    }

    private static void loadSdCardDictionaries(BDicty bd, Vector dictionaries) {
        String basePath = "/sdcard/Dictionaries/";
        try {
            File dir = new File(basePath);

            // If the folder is missing, list() returns null, and the resulting exception is caught
            // below, so no SD card dictionaries are added.
            String[] list = dir.list();
            for (int i = 0; i < list.length; ++i) {
                if (list[i] == null) continue;
                if (list[i].endsWith(".bdct")) {
                    try {
                        Dictionary dict = new Dictionary(basePath + list[i]);
                        dict.open();
                        dictionaries.add(dict);
                    } catch (Exception ex) {
                        bd.showMessage("Error loading SDCard dictionary file " + list[i] + ":\n" + ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            // ignored
        }
    }
}
