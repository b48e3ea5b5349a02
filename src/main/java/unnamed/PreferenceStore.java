/*
 * Keeps the app's preferences in memory and stores them in the private file BDictyPrefs.bin. The
 * file holds a fixed sequence of ints, booleans and nullable strings, scrambled by DataCodec with
 * a key derived from the device id. The constructor loads the file, falls back to defaults on any
 * failure, and then counts the launch. Free-form string settings are kept as a list of
 * word/definition pairs. Every setSetting call rewrites the whole file through saveSettings, which
 * clamps values with validate before writing. load and save must read and write the fields in
 * exactly the same order.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class PreferenceStore
{
	private BDicty dicty;

	/**
	 * This value is written first and checked first on load; a file with any other value is
	 * rejected and defaults are used. Changing the field layout of load and save therefore needs
	 * this number changed too.
	 */
	private static int formatVersion = 108;

	public boolean showMeaningInList = true;
	public boolean toastMeaning = true;
	public boolean toastAtBottom = false;
	public boolean longToast = false;

	public int maxResults;

	public int historySize;

	public int fontSize;
	public int listWordFontSize;
	public int listMeaningFontSize;

	public String selectedDictName;
	public String secondDictName;

	public Vector favorites;
	/**
	 * Key/value store used by getSetting and setSetting. Each WordPair's word is the key and its
	 * definition is the value; setSetting replaces an existing key rather than adding a duplicate.
	 */
	Vector settings;
	public Vector history;

	public boolean prevNextWords;
	public boolean addFavorite;
	public boolean speakWord;
	public boolean quickHistory;
	public boolean toolbarUnderWord;
	public boolean quickLookup;
	public boolean quickLookupAlways;

	int launchCount;
	boolean migrated;

	public PreferenceStore(BDicty p_dicty)
	{
		dicty = p_dicty;
try
{
		load();
} catch (Exception e) 
{
		// Any failure lands here: no file yet, a wrong version, a missing end marker or short
		// data. Every field is reset, so values that were partly loaded before the failure are
		// overwritten.
		launchCount = 0;

		maxResults = 100;
		historySize = 50;
		fontSize = 14;
		listWordFontSize = 20;
		listMeaningFontSize = 12;

		selectedDictName = null;
		secondDictName = null;

		favorites = new Vector();
		settings = new Vector();
		history = new Vector();

		// This overrides the 14 assigned above, so a fresh start uses 15.
		fontSize = 15;
		prevNextWords = true;
		addFavorite = true;
		speakWord = true;
		quickHistory = false;
		toolbarUnderWord = false;
		quickLookup = true;
		quickLookupAlways = false;

		migrated = false;

}
		// The count is raised in memory only; it reaches the file the next time saveSettings runs.
		launchCount++;
	}

	private void load() throws Exception {
		FileInputStream fin = dicty
				.openFileInput("BDictyPrefs.bin");
		// available() is taken as the whole file size, and the buffer is then decoded in place
		// before parsing.
		byte data[] = new byte[fin.available()];
		fin.read(data);
		fin.close();
		// This must be the same key that save uses, so the file decodes only with the device id it
		// was written under.
		DataCodec.decodeBytes(data,
                BDicty.deviceId + 3452);
		ByteReader r = new ByteReader(data);
		if (r.readInt() != formatVersion)
			throw new Exception();

		launchCount = r.readInt();

		maxResults = r.readInt();
		historySize = r.readInt();

		fontSize = r.readInt();
		listWordFontSize = r.readInt();
		listMeaningFontSize = r.readInt();

		showMeaningInList = r.readBoolean();
		toastMeaning = r.readBoolean();
		toastAtBottom = r.readBoolean();
		longToast = r.readBoolean();

		selectedDictName = r.readNullableString();
		secondDictName = r.readNullableString();

		// Each list is stored as a count followed by that many pairs of nullable strings.
		// favorites and history hold KeyValue items, while settings holds WordPair items.
		int l = r.readInt();
		favorites = new Vector(l);
		for (int i = 0; i < l; i++) {
			KeyValue f = new KeyValue();
			f.key = r.readNullableString();
			f.value = r.readNullableString();
			favorites.add(f);
		}

		l = r.readInt();
		settings = new Vector(l);
		for (int i = 0; i < l; i++) {
			WordPair d = new WordPair();
			d.word = r.readNullableString();
			d.definition = r.readNullableString();
			settings.add(d);
		}

		l = r.readInt();
		history = new Vector(l);
		for (int i = 0; i < l; i++) {
			KeyValue b = new KeyValue();
			b.key = r.readNullableString();
			b.value = r.readNullableString();
			history.add(b);
		}

		prevNextWords = r.readBoolean();
		addFavorite = r.readBoolean();
		speakWord = r.readBoolean();
		quickHistory = r.readBoolean();
		toolbarUnderWord = r.readBoolean();
		quickLookup = r.readBoolean();
		quickLookupAlways = r.readBoolean();
		migrated = r.readBoolean();

		// End-of-data marker
		if (r.readInt() != 0x12345678)
			throw new Exception();
	}

	private void save() throws IOException
	{
		ByteWriter w = new ByteWriter();

		w.writeInt(formatVersion);
		w.writeInt(launchCount);

		w.writeInt(maxResults);
		w.writeInt(historySize);

		w.writeInt(fontSize);
		w.writeInt(listWordFontSize);
		w.writeInt(listMeaningFontSize);

		w.writeBoolean(showMeaningInList);
		w.writeBoolean(toastMeaning);
		w.writeBoolean(toastAtBottom);
		w.writeBoolean(longToast);

		w.writeString(selectedDictName);
		w.writeString(secondDictName);

		w.writeInt(favorites.size());
		for (int i = 0; i < favorites.size(); i++) {
			KeyValue f = (KeyValue) favorites.elementAt(i);
			w.writeString(f.key);
			w.writeString(f.value);
		}

		w.writeInt(settings.size());
		for (int i = 0; i < settings.size(); i++) {
			WordPair d = (WordPair) settings.elementAt(i);
			w.writeString(d.word);
			w.writeString(d.definition);
		}

		w.writeInt(history.size());
		for (int i = 0; i < history.size(); i++) {
			KeyValue b = (KeyValue) history.elementAt(i);
			w.writeString(b.key);
			w.writeString(b.value);
		}

		w.writeBoolean(prevNextWords);
		w.writeBoolean(addFavorite);
		w.writeBoolean(speakWord);
		w.writeBoolean(quickHistory);
		w.writeBoolean(toolbarUnderWord);
		w.writeBoolean(quickLookup);
		w.writeBoolean(quickLookupAlways);

		w.writeBoolean(migrated);
		// This is the same marker that load checks last, so a file cut short is rejected.
		w.writeInt(0x12345678);

		// The file is opened only after all data has been serialized into the writer, so an error
		// while serializing leaves the old file as it was.
		FileOutputStream fout = dicty.openFileOutput(
				"BDictyPrefs.bin", Context.MODE_PRIVATE);
		try {
			w.writeToFile(fout,
                BDicty.deviceId + 3452);
		} finally {
			fout.close();
		}
	}

	/**
	 * Linear search that returns the first matching value, or null when the key is absent.
	 */
	String getSetting(String word)
	{
		int l = settings.size();
		for (int i = 0; i < l; i++) {
			WordPair d = (WordPair) settings.elementAt(i);
			if (d.word.equals(word))
				return d.definition;
		}
		return null;
	}

	/**
	 * Clamps numeric preferences to fixed ranges; for example, a maxResults of 0 becomes 1 and
	 * 9000 becomes 5000. It also drops dictionary names that match no loaded dictionary path. If
	 * the first choice is missing, both names are reset and the first available dictionary is
	 * chosen, or none when there are no dictionaries.
	 */
	public void validate()
	{
		if (launchCount < 0)
			launchCount = 0;

		if (maxResults < 1)
			maxResults = 1;
		if (maxResults > 5000)
			maxResults = 5000;

		if (fontSize < 2)
			fontSize = 2;
		if (fontSize > 72)
			fontSize = 72;

		if (historySize < 1)
			historySize = 1;
		if (historySize > 300)
			historySize = 300;

		boolean selDictOK = false;
		if (selectedDictName != null) {
			for (int i = 0; i < dicty.dictionaries.length; i++) {
				if (selectedDictName
						.equals(dicty.dictionaries[i].path))
					selDictOK = true;
			}
		}
		if (!selDictOK) {
			selectedDictName = null;
			secondDictName = null;
			if (dicty.dictionaries.length != 0)
				selectedDictName = dicty.dictionaries[0].path;
		}

		if (secondDictName != null) {
			boolean okSecond = false;
			for (int i = 0; i < dicty.dictionaries.length; i++) {
				if (secondDictName
						.equals(dicty.dictionaries[i].path))
					okSecond = true;
			}
			if (!okSecond)
				secondDictName = null;
		}

	}

	/**
	 * The value is stored as decimal text, so 42 becomes "42".
	 */
	void setIntSetting(String key, int value)
	{
		setSetting(key, "" + value);
	}

	/**
	 * Every call validates and rewrites the whole preferences file, even when the value has not
	 * changed.
	 */
	void setSetting(String key, String value)
	{
		int l = settings.size();
		for (int i = 0; i < l; i++) {
			WordPair s = (WordPair) settings.elementAt(i);
			if (s.word.equals(key)) {
				s.definition = value;
				saveSettings();
				return;
			}
		}
		WordPair news = new WordPair();
		news.word = key;
		news.definition = value;
		settings.add(news);
		saveSettings();
	}

	/**
	 * Returns 0 both for a missing key and for text that is not a decimal int, so those cases look
	 * the same as a stored 0.
	 */
	int getIntSetting(String key) {
		String s = getSetting(key);
		if (s == null)
			return 0;
		int i = 0;
		try {
			i = Integer.parseInt(s);
		} catch (NumberFormatException e) {
		}
		return i;
	}

	/**
	 * A save failure is reported in an alert instead of being thrown, so callers carry on with the
	 * in-memory values.
	 */
	public void saveSettings() {

		validate();
		try {
			save();
		} catch (Exception e) {
			System.out.println("ERROR ON SAVESTATE: " + e);
			e.printStackTrace();
			new AlertDialog.Builder(dicty).setMessage(
					"Could not save preferences: " + e.getMessage())
					.setPositiveButton("OK", null).show();
		}
	}
}
