/*
 * Runs a dictionary lookup screen that searches one or two open dictionaries and shows entries as
 * HTML. onCreate loads the dictionaries, builds the search field and result list, a web view for
 * entries and a copy field, and then opens the saved or default dictionary pair through setPrimary
 * and setSecondary. Typing drives onTextChanged, which either lists a range of the primary
 * dictionary, runs a wildcard search or runs a containing search over both dictionaries. Picking
 * an entry calls showWord, which renders the page, records history and emits "__" toolbar links
 * that onWordLinkClick handles. The public static helpers let listener objects reach private
 * state, and settings are written back in onPause.
 */
package com.zaltaza.bd_IrrEnSpa_ZALTAZA;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.AboutDialog;
import unnamed.SearchResult;
import unnamed.Dictionary;
import unnamed.ChoiceDialog;
import unnamed.DictionaryDownloader;
import unnamed.DictionaryLoader;
import unnamed.KeyValue;
import unnamed.LetterButtonAdapter;
import unnamed.DictionaryListAdapter;
import unnamed.PreferenceStore;
import unnamed.RegistrationStatus;
import unnamed.RegistrationHelper;
import unnamed.ToggleClickListener;
import unnamed.DictionaryKeyListener;
import unnamed.DictionaryTask;
import unnamed.ActionClickListener;
import unnamed.DictionaryCancelListener;
import unnamed.DisplayOptionListener;
import unnamed.StyleOptionListener;
import unnamed.SearchOptionListener;
import unnamed.LookupOptionListener;
import unnamed.ResetClickListener;
import unnamed.SearchClickListener;
import unnamed.IndexSelectListener;
import unnamed.IndexChangeListener;
import unnamed.ResultItemClickListener;
import unnamed.ResultItemSelectListener;
import unnamed.DictWebView;
import unnamed.MeaningWebViewClient;
import unnamed.EntryGroup;
import unnamed.CaseFilter;

/**
 * The activity is itself the search field's text watcher, click listener and key listener.
 * currentView records which of the three content views (main list, web view, copy field) is on
 * screen, and onKeyDown and the options menu branch on it.
 */
public class BDicty extends Activity
  implements TextWatcher, View.OnClickListener, View.OnKeyListener
{
  /**
   * Returns the constant site address that menu item 996 opens; the caller skips the launch when
   * the string is empty.
   */
  public static String baseUrl()
  {
    return "http://mobile.dictapp.example/android";
  }

  /**
   * Set in each onCreate from readDeviceId: a non-negative hash of a device identifier, or 0 when
   * none could be read.
   */
  public static int deviceId = 0;

  public static Typeface typeface = null;

  /**
   * Persistent options, history, favorites and the saved dictionary paths; written in onPause.
   */
  public PreferenceStore settings;
  /**
   * Every loaded dictionary; indices into this array are what showReverseLookup and
   * selectReverseDictionary count over.
   */
  public Dictionary[] dictionaries;
  /**
   * Dictionary bundles from DictionaryLoader; menu item 1000 + i opens groups[i].
   */
  public EntryGroup[] groups;
  /**
   * Dictionary that list ranges, the keyboard filter and the title come from; most handlers return
   * early while it is null.
   */
  private Dictionary primaryDict;
  /**
   * Optional second dictionary searched alongside the primary; setSecondary never lets it be the
   * same object as the primary.
   */
  private Dictionary secondaryDict;
  /**
   * Entries currently shown in the result list, replaced by showResultsFrom, searchWords and
   * searchContaining.
   */
  private SearchResult[] results;
  /**
   * Start index of the listed range of the primary dictionary, or -1 when the list holds search
   * results; onClick and onKey read it.
   */
  private int selectedResult;
  private String currentWord;
  private String currentMeaning;
  private String currentHtml;
  /**
   * True when the shown entry came from the secondary dictionary; prev/next links, SPACE/DEL and
   * menu re-renders keep the same side.
   */
  private boolean reverseSide;
  private View currentView;
  private View mainView;
  private EditText searchField;
  private ListView resultList;
  private WebView webView;
  /**
   * Editable plain-text copy of the current entry, shown by menu item 300 so the text can be
   * selected.
   */
  private EditText copyField;
  /**
   * One toast reused for every quick-lookup popup; showView and onPrepareOptionsMenu cancel it so
   * it does not linger.
   */
  private Toast toast;
  /**
   * Set on every text change and cleared only when the top listed word equals the typed text,
   * ignoring case.
   */
  private boolean searchPending;
  /**
   * Index of the shown entry within whichever dictionary reverseSide selects.
   */
  private int currentIndex;
  /**
   * Written by showReverseLookup and read back by selectReverseDictionary, so the dialog's answer
   * is matched against the same excluded dictionary.
   */
  private int excludedIndex;
  /**
   * Link stored by a listener via setPendingLink and consumed by showToastMeaning.
   */
  private String pendingLink;
  /**
   * Static downloader created in onCreate; initDictionaries and the "Retry download" menu depend
   * on it existing.
   */
  static DictionaryDownloader downloader;
  /**
   * When true, plain search text is matched with searchContaining instead of jumping to the
   * alphabetical position; toggled by menu item 650.
   */
  boolean containsSearch;

  /**
   * Only the display state starts non-default here; views, settings and dictionaries are set up in
   * onCreate.
   */
  public BDicty()
  {
    this.currentIndex = 0;

    this.currentWord = "";

    this.currentMeaning = "";

    this.currentHtml = "";

    this.reverseSide = false;

    this.containsSearch = false;
  }

  // Accessors used by the listener classes.
  public static String setPendingLink(BDicty dicty, String link)
  {
    // Returns its argument, like an assignment expression, so a caller can store and use the link
    // in one step.
    dicty.pendingLink = link;
    return link;
  }

  public static void requestVoiceRecognition(BDicty dicty)
  {
    dicty.startVoiceRecognition();
  }

  /**
   * Sets excludedIndex and opens the reverse-lookup chooser; applyReverseDictionary later resolves
   * the chosen position against that same index.
   */
  public static void requestReverseLookup(BDicty dicty, int index)
  {
    dicty.showReverseLookup(index);
  }

  public static void switchView(BDicty dicty, View view)
  {
    dicty.showView(view);
  }

  public static boolean setSearchPending(BDicty dicty, boolean pending)
  {
    dicty.searchPending = pending;
    return pending;
  }

  public static void requestLetterInput(BDicty dicty)
  {
    dicty.showLetterInput();
  }

  public static void applyReverseDictionary(BDicty dicty, int index)
  {
    dicty.selectReverseDictionary(index);
  }

  public static ListView getResultList(BDicty dicty)
  {
    return dicty.resultList;
  }

  public static int getSelectedResult(BDicty dicty)
  {
    return dicty.selectedResult;
  }

  public static SearchResult[] getResults(BDicty dicty)
  {
    return dicty.results;
  }

  public static boolean isSearchPending(BDicty dicty)
  {
    return dicty.searchPending;
  }

  public static Toast getToast(BDicty dicty)
  {
    return dicty.toast;
  }

  public static WebView getWebView(BDicty dicty)
  {
    return dicty.webView;
  }

  public static void requestToastMeaning(BDicty dicty)
  {
    dicty.showToastMeaning();
  }

  public static View getMainView(BDicty dicty)
  {
    return dicty.mainView;
  }

  public static int getCurrentIndex(BDicty dicty)
  {
    return dicty.currentIndex;
  }

  public static boolean isReverseSide(BDicty dicty)
  {
    return dicty.reverseSide;
  }

  /**
   * Reloads the dictionary list and reports any download error; the static downloader must already
   * exist.
   */
  public static void reloadDictionaries(BDicty dicty)
  {
    dicty.initDictionaries();
  }

  public static void requestKeyboardMap(BDicty dicty)
  {
    dicty.showKeyboardMap();
  }

  public static void refreshKeyboard(BDicty dicty)
  {
    dicty.updateKeyboard();
  }

  /**
   * Returns "word", two newlines and the tag-free meaning for key, or null when key is null or
   * empty, no primary is open, or the match is inexact and allowFuzzy is false. With two
   * dictionaries it picks, as onWordLinkClick does, the one whose found word shares more
   * characters with the key. An inexact match with allowFuzzy uses the entry just before the found
   * index: found index 5 gives entry 4, found index 0 stays 0.
   */
  private String buildMeaning(String key, boolean allowFuzzy)
  {
    String str = null;
    if ((key != null) && (key.length() >= 1) && (this.primaryDict != null)) {
      str = key;
      // Only keys that look URL-encoded are decoded, so a plain key containing '+' keeps it.
      if (str.indexOf('%') != -1) {
        str = URLDecoder.decode(str);
      }
      boolean secondMatched = false;
      int index = -1;
      Dictionary dict = null;
      if (this.secondaryDict == null)
        index = this.primaryDict.findIndex(str);
      else {
        int index1 = this.primaryDict.findIndex(str);
        int index2 = this.secondaryDict.findIndex(str);

        String word1 = this.primaryDict.getWord(index1);
        String word2 = this.secondaryDict.getWord(index2);
        int c1 = this.primaryDict.countMatchingChars(str, word1);
        int c2 = this.secondaryDict.countMatchingChars(str, word2);
        // Ties go to the primary dictionary.
        if (c1 >= c2) {
          index = index1;
        } else {
          index = index2;
          secondMatched = true;
        }

      }

      // A negative findIndex result is clamped to the first entry.
      if (index < 0) {
        index = 0;
      }

      if (!secondMatched)
        dict = this.primaryDict;
      else
        dict = this.secondaryDict;

      if (dict != null) {
        String word = dict.getWord(index);
        String htmlMeaning = dict.getMeaningHtml(index);

        String oword = word.toLowerCase();
        String kword = str.toLowerCase();

        // Both sides are lowercased first, so "Cat" against "cat" counts as exact.
        if (!oword.equals(kword)) {
          if (!allowFuzzy)
          {
            return null;
          }int previous = index - 1;
          if (previous < 0) {
            previous = 0;
          }
          word = dict.getWord(previous);
          htmlMeaning = dict.getMeaningHtml(previous);
        }

        str = word + "\n\n" + stripTags(htmlMeaning);

      }

    }

    return str;
  }

  /**
   * Does nothing when the view is already shown, so focus and the toast are left alone; on the
   * main view focus goes to the result list rather than the search field.
   */
  private void showView(View view)
  {
    if (this.currentView != view) {
      this.currentView = view;
      setContentView(view);

      this.toast.cancel();

      if (view != this.mainView)
        view.requestFocus();
      else
        this.resultList.requestFocus();
    }
  }

  /**
   * Both branches look up entry.key through onWordLinkClick, so the stored dictionary path in
   * entry.value does not change which dictionaries are open; the word is resolved against the
   * current pair.
   */
  private void openHistoryEntry(KeyValue entry)
  {
    boolean done = false;
    if ((this.primaryDict != null) && (this.primaryDict.path.equals(entry.value)))
      done = true;
    if ((this.secondaryDict != null) && (this.secondaryDict.path.equals(entry.value)))
      done = true;
    if (!done)
      onWordLinkClick(entry.key);
    else
      onWordLinkClick(entry.key);
  }

  /**
   * Lists every dictionary but the excluded one as reverse-lookup candidates. The array has one
   * slot per dictionary, and skipping the excluded one leaves exactly one slot free, which becomes
   * "<None>". Example: with 4 dictionaries and index 1 excluded, the list is [d0, d2, d3,
   * "<None>"]. The current secondary is preselected, or "<None>" when there is none.
   */
  private void showReverseLookup(int excluded)
  {
    this.excludedIndex = excluded;

    String[] names = new String[this.dictionaries.length];

    int checked = -1;
    int slot = 0;

    for (int i = 0; i < this.dictionaries.length; i++)
    {
      if (i == this.excludedIndex)
      {
        continue;
      }
      Dictionary dict = this.dictionaries[i];
      // checked records the position in the dialog list, not the dictionary's index in the array.
      if (dict == this.secondaryDict) {
        checked = slot;
      }
      names[(slot++)] = dict.key;
    }

    // The slot left over by skipping the excluded dictionary takes "<None>".
    names[(names.length - 1)] = "<None>";

    if (this.secondaryDict == null) {
      checked = names.length - 1;
    }

    ChoiceDialog.showWithTitle(this,
      names, checked, "Reverse lookup:",
      new IndexChangeListener(this));
  }

  /**
   * position counts entries of the list built by showReverseLookup, not of dictionaries.
   * Positions are counted over the non-excluded dictionaries only, so choosing "<None>" (the last
   * position) matches none and clears the secondary. The excluded dictionary becomes the primary.
   */
  private void selectReverseDictionary(int position)
  {
    Dictionary primary = this.dictionaries[this.excludedIndex];
    Dictionary secondary = null;

    int slot = 0;

    for (int i = 0; i < this.dictionaries.length; i++)
    {
      if (i == this.excludedIndex)
      {
        continue;
      }
      // slot is compared before it is incremented. Example: 4 dictionaries, excluded 1, position
      // 2: i=0 is slot 0, i=2 is slot 1, i=3 is slot 2 and matches, so d3 becomes the secondary.
      if (slot++ == position) {
        secondary = this.dictionaries[i];
      }
    }

    // The primary is set first so setSecondary's check against the primary sees the new one.
    setPrimary(primary);
    setSecondary(secondary);
  }

  /**
   * Collects containing-search matches from the primary, then the secondary, in that order. Unlike
   * searchWords, an empty result still replaces the list with an empty one and shows no alert.
   */
  private void searchContaining(String text)
  {
    // 200 is only the starting capacity; the Vector grows past it.
    Vector found = new Vector(200);

    Vector open = new Vector();
    if (this.primaryDict != null) {
      open.add(this.primaryDict);
    }

    if (this.secondaryDict != null)
    {
      open.add(this.secondaryDict);
    }

    for (int i = 0; i < open.size(); i++) {
      Dictionary dict = (Dictionary)open.elementAt(i);
      dict.searchContaining(text, found);
    }

    int count = found.size();

    // -1 marks the list as search results, so a later click on the search field reruns the search.
    this.selectedResult = -1;
    this.results = new SearchResult[count];

    for (int i = 0; i < count; i++) {
      this.results[i] = (SearchResult)found.elementAt(i);
    }
    DictionaryListAdapter adapter = new DictionaryListAdapter(this,
        this.results);

    this.resultList.setAdapter(adapter);

    showView(this.mainView);
  }

  /**
   * Request code 1234 is the value onActivityResult checks for the recognizer's answer.
   */
  private void startVoiceRecognition()
  {
    Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");

    intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
    intent.putExtra("android.speech.extra.PROMPT", "Speech recognition demo");

    startActivityForResult(intent, 1234);
  }

  /**
   * Runs the wildcard search (text holding '?' or '*') over the primary, then the secondary. On
   * zero matches it only shows an alert, leaving the previous list and selectedResult unchanged.
   */
  private void searchWords(String text)
  {
    Vector found = new Vector(200);

    Vector open = new Vector();
    if (this.primaryDict != null) {
      open.add(this.primaryDict);
    }

    if (this.secondaryDict != null) {
      open.add(this.secondaryDict);
    }

    for (int i = 0; i < open.size(); i++) {
      Dictionary dict = (Dictionary)open.elementAt(i);
      dict.search(text, found);
    }

    int count = found.size();

    if (count == 0) {
      new AlertDialog.Builder(this).setMessage("No matches found")
        .setPositiveButton("OK", null).show();
    }
    else
    {
      this.selectedResult = -1;
      this.results = new SearchResult[count];

      for (int i = 0; i < count; i++) {
        this.results[i] = (SearchResult)found.elementAt(i);
      }
      DictionaryListAdapter adapter = new DictionaryListAdapter(this,
          this.results);

      this.resultList.setAdapter(adapter);

      showView(this.mainView);
    }
  }

  /**
   * Reapplies everything that depends on the primary dictionary: the search field's input filter,
   * the list from index 0, the title texts and the mic and keyboard buttons. Menu items that
   * change list font sizes call it as well, because it rebuilds the list adapter.
   */
  private void updateKeyboard()
  {
    if (this.primaryDict != null)
    {
      CaseFilter fc = this.primaryDict.getCaseFilter();

      // setFilters replaces every filter on the field, so the primary's CaseFilter becomes the
      // only one.
      InputFilter[] filters = new InputFilter[1];
      filters[0] = fc;
      this.searchField.setFilters(filters);

      showResultsFrom(0);

      String mode = "";
      if ((fc != null) && (fc.mode != null)) {
        mode = fc.mode;
      }

      // The right title text receives the filter's mode but is then hidden.
      TextView t = (TextView)findViewById(R.id.right_text);
      if (t != null) {
        t.setText(mode);
      }
      t.setVisibility(View.GONE);
      t = (TextView)findViewById(R.id.left_text);
      if (t != null) {
        t.setText(this.primaryDict.key);
      }

      ImageButton MicBtn = (ImageButton)findViewById(R.id.MicButton1);
      MicBtn.setVisibility(View.GONE);

      // A substring test, so any source language name containing "English" counts.
      boolean englishSource = this.primaryDict.sourceLanguage.indexOf("English") != -1;

      if (englishSource)
      {
        // The mic button is shown only when at least one activity answers the speech-recognition
        // action, so startVoiceRecognition always has a target.
        PackageManager pm = getPackageManager();
        List activities = pm
          .queryIntentActivities(
          new Intent(
          "android.speech.action.RECOGNIZE_SPEECH"), 0);

        if (activities.size() != 0)
        {
          MicBtn.setVisibility(View.VISIBLE);
          MicBtn.setOnClickListener(new ToggleClickListener(this));
        }
      }
      // The letter-input button appears exactly when the mic does not apply, that is for
      // non-English source dictionaries.
      ImageButton KeyBtn = (ImageButton)findViewById(R.id.KbdBtn1);

      if (englishSource)
      {
        KeyBtn.setVisibility(View.GONE);
      }
      else {
        KeyBtn.setVisibility(View.VISIBLE);
        KeyBtn.setOnClickListener(new ResetClickListener(this));
      }
    }
  }

  /**
   * Lists every dictionary by key with the current primary preselected, or nothing preselected
   * (-1) when no primary is open; IndexSelectListener receives the choice.
   */
  private void showDictionaryChooser()
  {
    if ((this.dictionaries == null) || (this.dictionaries.length == 0)) {
      return;
    }

    String[] names = new String[this.dictionaries.length];
    int itemIndex = -1;

    for (int i2 = 0; i2 < this.dictionaries.length; i2++) {
      names[i2] = this.dictionaries[i2].key;
      if (this.dictionaries[i2] == this.primaryDict) {
        itemIndex = i2;
      }

    }

    ChoiceDialog.showWithTitle(this,
      names, itemIndex, "Dictionary:",
      new IndexSelectListener(this));
  }

  private void showToastMeaning()
  {
    String key = this.pendingLink;
    if (key == null) {
      return;
    }
    try
    {
      String prefix = "x-data://base/";

      if (key.startsWith(prefix)) {
        key = key.substring(prefix.length());
        if (key.startsWith("__")) {
          return;
        }

        // quickLookupAlways decides whether an inexact match still shows its nearest earlier
        // entry.
        key = buildMeaning(key, this.settings.quickLookupAlways);
        if (key != null)
        {
          final int size = 100;

          // Long text is cut to 100 characters plus "[...]"; a 250-character text becomes 105
          // characters.
          if (key.length() > size) {
            key = key.substring(0, size) + "[...]";
          }

          this.toast.setText(key);
          this.toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
          this.toast.setDuration(Toast.LENGTH_SHORT);
          this.toast.show();
        }
      }

    }
    catch (Exception e)
    {
    }
  }

  /**
   * Replaces the dictionary and group arrays. On a first run with no saved selection it picks the
   * first group's first dictionary and, when that group is visible and has two or more, its second
   * as the secondary. primaryDict and secondaryDict are not touched here.
   */
  private void loadDictionaries() {
    this.dictionaries = DictionaryLoader.loadDictionaries(this);
    this.groups = DictionaryLoader.buildBundles(this.dictionaries);

    if ((this.groups.length != 0) && 
      (this.settings.selectedDictName == null) && 
      (this.groups[0].items.size() >= 1)) {
      this.settings.selectedDictName = ((Dictionary)this.groups[0].items.elementAt(0)).path;
      if ((this.groups[0].visible) && (this.groups[0].items.size() >= 2)) {
        this.settings.secondDictName = ((Dictionary)this.groups[0].items.elementAt(1)).path;
      }
    }
  }

  /**
   * Reports the downloader's error unless the download was cancelled, reloads the lists, then
   * opens the first group if no primary is open. downloader is created in onCreate, so this must
   * not run before it.
   */
  private void initDictionaries()
  {
    String error;

      if ((!downloader.cancelled) && (downloader.errorMessage != null)) {
      error = downloader.errorMessage;

      new AlertDialog.Builder(this).setMessage(error).show();
    }

    loadDictionaries();

    if ((this.primaryDict == null) && (this.groups.length != 0))
      openGroup(this.groups[0]);
  }

  private void showKeyboardMap()
  {
    if (this.primaryDict == null) {
      return;
    }

    // fromChars and toChars are read pairwise by position, one dialog line per mapping in the form
    // "to <- from".
    CaseFilter filter = this.primaryDict.getCaseFilter();

    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < filter.fromChars.length; i++) {
      sb.append(filter.toChars[i] + " <- " + filter.fromChars[i] + "\n");
    }

    String message = sb.toString();

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Keyboard map");
    builder.setMessage(message);
    builder.show();
  }

  /**
   * Opens a dialog with a grid of letter buttons built from the primary's case filter. Its edit
   * field starts with the current search text, and the adapter gets both fields.
   */
  private void showLetterInput()
  {
    if (this.primaryDict == null) {
      return;
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    View view = View.inflate(this, R.layout.langinput, null);
    GridView gridView = (GridView)view
      .findViewById(R.id.LIN_Gridview);
    EditText editText = (EditText)view
      .findViewById(R.id.LIN_Edit1);
    Button button = (Button)view.findViewById(R.id.LIN_BtnMenu);

    CaseFilter cf = this.primaryDict.getCaseFilter();

    gridView.setAdapter(new LetterButtonAdapter(this, cf, this.searchField, editText));

    editText.setText(this.searchField.getText().toString());
    button.setOnClickListener(new ActionClickListener(this));
    builder.setOnCancelListener(new DictionaryCancelListener(this));
    builder.setView(view);
    builder.show();
  }

  /**
   * Tries four identifiers in order (subscriber id, device id, line number, Android id) and keeps
   * the first non-null one; each failure is logged and the next is tried. Masking the hash with
   * Integer.MAX_VALUE clears the sign bit: a hash of -5 (0xFFFFFFFB) becomes 0x7FFFFFFB =
   * 2147483643. With no identifier the result is 0.
   */
  private int readDeviceId() {
    String s = null;

    // "phone" is the telephony service name.
    TelephonyManager t = (TelephonyManager)getSystemService("phone");

    try
    {
      s = t.getSubscriberId();
    } catch (Exception localException1) {
      System.out.println("BDICTY WARNING: error1 in GetDeviceID" + localException1);
    }

    try {
      if (s == null) {
        s = t.getDeviceId();
      }
    } catch (Exception localException2) {
      System.out.println("BDICTY WARNING: error2 in GetDeviceID" + localException2);
    }

    try {
      if (s == null) {
        s = t.getLine1Number();
      }
    } catch (Exception localException3) {
      System.out.println("BDICTY WARNING: error3 in GetDeviceID" + localException3);
    }

    try {
      if (s == null) {
        s = Settings.Secure.getString(
          getContentResolver(), "android_id");
      }
    } catch (Exception localException4) {
      System.out.println("BDICTY WARNING: error4 in GetDeviceID" + localException4);
    }

    if (s == null) {
      return 0;
    }

    return s.hashCode() & Integer.MAX_VALUE;
  }

  /**
   * Shows up to settings.maxResults entries starting at index. A non-negative selectedResult
   * marks the list as a range of the primary dictionary; the search methods set it to -1.
   */
  void showResultsFrom(int index) {
    if (this.primaryDict != null) {
      this.selectedResult = index;

      // Range length comes from the "List max size" setting, menu item 607.
      int size = this.settings.maxResults;

      this.results = this.primaryDict.getRange(index, size);
      
      DictionaryListAdapter adapter = new DictionaryListAdapter(this,
          this.results);

      this.resultList.setAdapter(adapter);

      showView(this.mainView);
    }
  }

  /**
   * Renders entry index of the primary dictionary (of the secondary when reversed) into the web
   * view and records it in history. Indices are clamped to the dictionary's entries. Toolbar
   * links use "__" commands that onWordLinkClick handles.
   */
  public void showWord(int index, boolean reversed) {
    if (this.primaryDict == null) {
      return;
    }

    // Indices are clamped to the dictionary: with wordCount 8, a request for 10 shows entry 7, and
    // -1 shows entry 0.
    if (index < 0) {
      index = 0;
    }

    Dictionary dict = this.primaryDict;

    // A reversed request with no secondary dictionary returns without changing anything.
    if (reversed) {
      dict = this.secondaryDict;
    }

    if (dict == null) {
      return;
    }

    if (index >= dict.wordCount) {
      index = dict.wordCount - 1;
    }

    String word = dict.getWord(index);
    String meaning = dict.getMeaningHtml(index);

    // The current word and side are set before addToHistory, which reads currentWord and
    // reverseSide to build the history entry.
    this.reverseSide = reversed;

    this.currentWord = word;
    this.currentMeaning = meaning;
    this.currentIndex = index;

    addToHistory();

    StringBuffer sb = new StringBuffer();

    sb.append("<html><head>");
    sb.append("<style>\n");
    sb.append("a {text-decoration:none;color:black; }\n");
    if (typeface != null) {
      sb.append("@font-face { font-family:hebrew; src:url('file:///android_asset/web/hebrew.ttf'); }\n");
      sb.append("body {\tfont-family: 'hebrew';\t}\n");
    }
    sb.append("</style>");
    sb.append("</head>\n");
    // The page font size is the "Text size" setting in pixels, menu items 3001-3072.
    sb.append("<body style='font-size: " + this.settings.fontSize + "px'>");

    // Without toolbarUnderWord, the word and meaning come after the toolbar table instead.
    if (this.settings.toolbarUnderWord) {
      sb.append("<h2>");
      sb.append(word);
      sb.append("</h2>");
      sb.append(meaning);
    }

    sb.append("<table width='100%'><tr>");

    // The previous-word link exists only when index > 0; its "__windex_N" target makes
    // onWordLinkClick show entry N on the same side.
    if ((index > 0) && (this.settings.prevNextWords)) {
      sb.append("<td align='left'><a href='__windex_");
      sb.append(index - 1);
      sb.append("'><img src='file:///android_asset/web/arrL.png'>");
      sb.append(dict.getWord(index - 1));
      sb.append("</a></td>");
    }

    if (this.settings.addFavorite)
      sb.append("<td><a href='__add_fav_'><img src='file:///android_asset/web/fav.png'></a> </td>");
    // hasAudio always returns false, so this link is never added.
    if ((this.settings.speakWord) && (hasAudio()))
      sb.append("<td><a href='__play_snd_'><img src='file:///android_assets/web/play.png'></a> </td>");
    // The next-word link exists only before the last entry.
    if ((index < dict.wordCount - 1) && (this.settings.prevNextWords)) {
      sb.append("<td align='right'><a href='__windex_");
      sb.append(index + 1);
      sb.append("'>");
      sb.append(dict.getWord(index + 1));
      sb.append("<img src='file:///android_asset/web/arrR.png'></a></td>");
    }

    sb.append("</tr></table>");

    if (!this.settings.toolbarUnderWord) {
      sb.append("<h2>");
      sb.append(word);
      sb.append("</h2>");
      sb.append(meaning);
    }

    if (this.settings.quickHistory)
    {
      sb.append("<hr><b>History:</b><br>");

      // Starts at 1 because entry 0 is the word addToHistory just put at the front; shows at most
      // 10. Example: a history of 4 gives links for positions 1, 2 and 3, each "__history_i"
      // indexing settings.history.
      for (int i = 1; (i <= 10) && 
        (i < this.settings.history.size()); i++) {
        sb.append("<a href='__history_" + i + "'>" + ((KeyValue)this.settings.history.elementAt(i)).key + "</a><br>");
      }

    }

	sb.append("</body>");
    sb.append("</html>");

    this.currentHtml = sb.toString();

    // false clears only the in-memory cache, not files on disk.
    this.webView.clearCache(false);

    this.webView.loadDataWithBaseURL("x-data://base", this.currentHtml,
      "text/html", "utf-8", null);

    showView(this.webView);
  }

  /**
   * A null argument closes the current primary and clears its saved name. The same dictionary is
   * kept without closing, and a different one closes the old one. The new dictionary's path is
   * saved. When registration reports the dictionary expired, both dictionaries are cleared and the
   * registration dialog is queued. The nested setPrimary(null) finds primaryDict null and skips
   * both checks below, so it goes no further.
   */
  void setPrimary(Dictionary newDict)
  {
    if (newDict == null) {
      if (this.primaryDict != null) {
        this.primaryDict.close();
        this.primaryDict = null;
      }

      this.settings.selectedDictName = null;
    }
    else
    {
      if (this.primaryDict == null) {
        this.primaryDict = newDict;
        // The range returned for a newly adopted dictionary is discarded.
        newDict.getRange(0, 7);
      }
      else if (this.primaryDict != newDict)
      {
        this.primaryDict.close();
        this.primaryDict = newDict;
        newDict.getRange(0, 7);
      }

      this.settings.selectedDictName = newDict.path;
    }

    if (this.primaryDict != null)
    {
      updateKeyboard();
    }

    if (this.primaryDict != null) {
      RegistrationStatus regStatus = RegistrationHelper.checkRegistration(this, this.primaryDict, true);

      if ((regStatus != null) && (regStatus.expired)) {
        setSecondary(null);
        setPrimary(null);

        Vector temp = new Vector(1);

        temp.add(regStatus);
        RegistrationHelper.showNextRegDialog(this, temp);
      }
    }
  }

  /**
   * Handles the toolbar commands "__windex_N", "__add_fav_", "__play_snd_" and "__history_N"; any
   * other link is looked up as a word. With two dictionaries, the one whose match shares more
   * characters wins, ties going to the primary, and the page shows the reversed side when the
   * secondary wins. N must be a decimal integer; for history it indexes settings.history.
   */
  public void onWordLinkClick(String link)
  {
    log("OnWordLinkClick: " + link);

    if (this.primaryDict == null) {
      return;
    }
    if (link.startsWith("__windex_")) {
      String value = link.substring("__windex_".length());

      int index = Integer.parseInt(value);
      showWord(index, this.reverseSide);
      return;
    }

    if (link.equals("__add_fav_")) {
      log("yeah, add fav");
      toggleFavorite();
      return;
    }
    if (link.equals("__play_snd_"))
    {
      return;
    }if (link.startsWith("__history_")) {
      String value = link.substring("__history_".length());

      int index = Integer.parseInt(value);

      // elementAt throws when the number is outside history; showWord only emits links for
      // existing positions 1-10.
      Object item = this.settings.history.elementAt(index);
      KeyValue kv = (KeyValue)item;

      openHistoryEntry(kv);

      return;
    }

    String word = link;
    if (word.indexOf('%') != -1) {
      word = URLDecoder.decode(word);
    }
    int index1 = -1;
    int index2 = -1;

    // findIndex's result goes straight to showWord, which clamps negatives to 0.
    if (this.secondaryDict == null) {
      index1 = this.primaryDict.findIndex(word);
      showWord(index1, false);
    } else {
      index1 = this.primaryDict.findIndex(word);
      index2 = this.secondaryDict.findIndex(word);

      String word1 = this.primaryDict.getWord(index1);
      String word2 = this.secondaryDict.getWord(index2);
      int c1 = this.primaryDict.countMatchingChars(word, word1);
      int c2 = this.secondaryDict.countMatchingChars(word, word2);

      if (c1 >= c2)
        showWord(index1, false);
      else
        showWord(index2, true);
    }
  }

  /**
   * The group must have at least one item. Its first item becomes the primary and its second, if
   * any, the secondary; further items stay unused.
   */
  void openGroup(EntryGroup group)
  {
    setPrimary((Dictionary)group.items.elementAt(0));

    if (group.items.size() == 1)
      setSecondary(null);
    else
      setSecondary((Dictionary)group.items.elementAt(1));
  }

  /**
   * Unused; lookups run from onTextChanged.
   */
  public void afterTextChanged(Editable s)
  {
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  /**
   * Drops every tag and turns four-character tags beginning "<b" "r" into newlines; entities are
   * left as they are. Example: "a<br>b<i>c</i>" becomes "a\nbc", while "<br/>" (five characters)
   * yields no newline. A '<' with no later '>' is dropped and the text after it kept. null gives
   * an empty string.
   */
  public String stripTags(String html)
  {
    if (html == null) {
      return "";
    }

    StringBuffer sb = new StringBuffer();

    char[] chars = html.toCharArray();

    int next = 0;

    for (int pos = 0; pos < chars.length; pos++) {
      char c = chars[pos];

      if (c == '<') {
        for (int close = pos; close < chars.length; close++) {
          if (chars[close] == '>') {
            next = close + 1;
            // next is one past the '>', so pos + 4 == next means the tag spans exactly four
            // characters, as "<br>" does.
            if (pos + 4 == next) {
              if ((chars[(pos + 1)] == 'b') && (chars[(pos + 2)] == 'r')) {
                sb.append('\n');
              }

            }

            // Resume just after the '>'; the loop's own increment moves past next - 1.
            pos = next - 1;
            break;
          }
        }
      } else {
        sb.append(c);
      }
    }

    return sb.toString();
  }

  /**
   * Needs both dictionaries. Swapping keeps the same pair, so the registration, typeface and
   * reverse-lookup checks are not rerun; the mirror-language test in setSecondary gives the same
   * answer for either order.
   */
  public void swapDictionaries()
  {
    if ((this.primaryDict == null) || (this.secondaryDict == null)) {
      return;
    }

    Dictionary d = this.secondaryDict;
    this.secondaryDict = this.primaryDict;
    this.primaryDict = d;

    this.settings.selectedDictName = this.primaryDict.path;
    this.settings.secondDictName = this.secondaryDict.path;

    updateKeyboard();
  }

  /**
   * Passing the current primary counts as clearing the secondary. With no primary open, the
   * dictionary is made primary instead and the secondary stays empty. A replaced secondary is
   * closed only when it is not also the primary, because setPrimary may already have adopted it as
   * primary (openGroup, selectReverseDictionary). Registration expiry clears the secondary again,
   * and the shared typeface is switched when the Hebrew state of the pair changes.
   */
  void setSecondary(Dictionary newDict)
  {
    if ((newDict != null) && (this.primaryDict != null) && 
      (this.primaryDict == newDict)) {
      newDict = null;
    }

    // The first call closes any old secondary; the last one runs this method's later steps
    // (button, typeface) with the new primary in place.
    if ((this.primaryDict == null) && (newDict != null)) {
      setSecondary(null);
      setPrimary(newDict);
      setSecondary(null);
      return;
    }

    if (newDict == null) {
      if (this.secondaryDict != null) {
        if (this.secondaryDict != this.primaryDict) this.secondaryDict.close();
        this.secondaryDict = null;
      }
      this.settings.secondDictName = null;
    }
    else {
      if (this.secondaryDict == null) {
        this.secondaryDict = newDict;
        newDict.getRange(0, 7);
      }
      else if (this.secondaryDict != newDict)
      {
        if (this.secondaryDict != this.primaryDict) this.secondaryDict.close();
        this.secondaryDict = newDict;
        newDict.getRange(0, 7);
      }

      this.settings.secondDictName = newDict.path;
    }

    View RevLookBtn = findViewById(R.id.cust_title_btn1);

    if (RevLookBtn != null)
    {
      RevLookBtn.setVisibility(View.GONE);

      if ((this.secondaryDict != null) && (this.primaryDict != null)) {
        String src1 = this.primaryDict.sourceLanguage;
        String tar1 = this.primaryDict.targetLanguage;

        String src2 = this.secondaryDict.sourceLanguage;
        String tar2 = this.secondaryDict.targetLanguage;

        // Shown only for mirror pairs, for example an English-Spanish primary with a
        // Spanish-English secondary.
        if ((src1.equals(tar2)) && (src2.equals(tar1)))
        {
          RevLookBtn.setVisibility(View.VISIBLE);
          RevLookBtn.setOnClickListener(new SearchClickListener(this));
        }
      }

    }

    if (this.secondaryDict != null) {
      // The nested setSecondary(null) skips this check because the secondary is then null.
      RegistrationStatus regStatus2 = RegistrationHelper.checkRegistration(this, this.secondaryDict, true);

      if ((regStatus2 != null) && (regStatus2.expired)) {
        setSecondary(null);

        Vector vector = new Vector(1);

        vector.add(regStatus2);
        RegistrationHelper.showNextRegDialog(this, vector);
      }
    }

    boolean currentHebrew = typeface != null;
    boolean newHebrew = false;

    if (this.primaryDict != null) {
      newHebrew = this.primaryDict.sourceLanguage.equalsIgnoreCase("Hebrew");
      newHebrew |= this.primaryDict.targetLanguage.equalsIgnoreCase("Hebrew");
    }

    if (this.secondaryDict != null) {
      newHebrew |= this.secondaryDict.sourceLanguage.equalsIgnoreCase("Hebrew");

      newHebrew |= this.secondaryDict.targetLanguage.equalsIgnoreCase("Hebrew");
    }

    // Nothing to change when the Hebrew state is unchanged, which also spares reloading the font
    // asset.
    if (newHebrew == currentHebrew) {
      return;
    }

    if (newHebrew)
      typeface = Typeface.createFromAsset(getAssets(), 
        "web/hebrew.ttf");
    else {
      typeface = null;
    }

    this.searchField.setTypeface(typeface);
    this.copyField.setTypeface(typeface);

    if (this.toast == null) return;

    // Applies the typeface to the toast's text, which is only reached when the toast view is a
    // LinearLayout, checking at most its first 10 children.
    View tv = this.toast.getView();
    if ((tv == null) || (!(tv instanceof LinearLayout))) {
      return;
    }

    LinearLayout layout = (LinearLayout)tv;

    for (int i = 0; i < 10; i++) {
      View child = layout.getChildAt(i);

      if (child == null) break;
      if ((child instanceof TextView))
        ((TextView)child).setTypeface(typeface);
    }
  }

  /**
   * Favorites are keyed by word alone: an existing entry with the same word is removed, whatever
   * dictionary it names. Otherwise the word is inserted at the front with the saved path of the
   * dictionary on the shown side.
   */
  void toggleFavorite()
  {
    String word = this.currentWord;
    String dict = this.reverseSide ? this.settings.secondDictName : this.settings.selectedDictName;

    KeyValue entry = null;

    int size = this.settings.favorites.size();
    for (int i = 0; i < size; i++) {
      entry = (KeyValue)this.settings.favorites.elementAt(i);

      if (entry.key.equals(word)) {
        this.settings.favorites.remove(i);
        size--;
        return; } 
    }
    entry = new KeyValue();
    entry.key = word;
    entry.value = dict;

    this.settings.favorites.add(0, entry);
  }

  public void showMessage(String message)
  {
    new AlertDialog.Builder(this).setMessage(message)
      .setPositiveButton("OK", null).show();
  }

  /**
   * Moves a word already in history to the front rather than duplicating it, and drops the oldest
   * entry when full. Example with historySize 3: [a,b,c] plus d gives [d,a,b]; [a,b,c] plus b
   * removes b first, leaving 2 < 3, and gives [b,a,c].
   */
  void addToHistory()
  {
    KeyValue temp = new KeyValue();
    temp.key = this.currentWord;
    temp.value = (this.reverseSide ? this.settings.secondDictName : this.settings.selectedDictName);

    int size = this.settings.history.size();

    int i = 0;
    for (i = 0; i < size; i++) {
      KeyValue entry = (KeyValue)this.settings.history.elementAt(i);

      if (entry.key.equals(temp.key)) {
        this.settings.history.remove(i);
        size--;
        break;
      }
    }

    if (size >= this.settings.historySize) {
      this.settings.history.remove(this.settings.history.size() - 1);
    }
    this.settings.history.add(0, temp);
  }

  boolean hasAudio()
  {
    return false;
  }

  /**
   * Setting the search text fires onTextChanged, which runs the lookup.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if ((requestCode == 1234) && (resultCode == RESULT_OK))
    {
      ArrayList matches = data.getStringArrayListExtra("android.speech.extra.RESULTS");

      // Only the recognizer's first candidate is used.
      if (matches.size() > 0) {
        String word = (String)matches.get(0);

        System.out.println("*****VOICE: " + word);

        this.searchField.setText(word);
      }
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Rebuilds the list from the search text only when it currently shows search results
   * (selectedResult < 0), using the same branching as onTextChanged. An empty field lists from the
   * start. While a range is shown, a click changes nothing.
   */
  public void onClick(View v)
  {
    if (this.primaryDict == null) {
      return;
    }
    if (this.selectedResult < 0) {
      String pattern = this.searchField.getText().toString();

      if (pattern.length() > 0)
      {
        if ((pattern.indexOf('?') != -1) || (pattern.indexOf('*') != -1)) {
          searchWords(pattern);
        }
        else {
          if (this.containsSearch) {
            searchContaining(pattern);
          } else {
            int index = this.primaryDict.findIndex(pattern);
            showResultsFrom(index);
          }

        }

      }
      else
      {
        showResultsFrom(0);
      }
    }
  }

  /**
   * Only logs; the current views and dictionaries stay as they are.
   */
  public void onConfigurationChanged(Configuration cfg)
  {
    super.onConfigurationChanged(cfg);

    log("onConfigurationChanged");
  }

  public void onCreate(Bundle icicle)
  {
    super.onCreate(icicle);

    log("Activity::OnCreate :)");

    // The device id is read before anything else in setup.
    deviceId = readDeviceId();

    this.dictionaries = new Dictionary[0];
    this.groups = new EntryGroup[0];
    // Settings must exist before loadDictionaries, which writes default dictionary paths into
    // them, and validate runs after those defaults are set.
    this.settings = new PreferenceStore(this);

    loadDictionaries();

    this.settings.validate();

    // Window features must be requested before the first setContentView, which happens in showView
    // below.
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

    // The toast is created before showView, which cancels it, and before setSecondary, which may
    // restyle its text.
    this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    this.searchPending = true;
    this.mainView = View.inflate(this, R.layout.main, null);
    this.searchField = ((EditText)this.mainView.findViewById(R.id.EditText01));

    this.searchField.addTextChangedListener(this);
    this.searchField.setOnClickListener(this);
    this.searchField.requestFocus();
    this.searchField.setOnKeyListener(this);

    this.resultList = ((ListView)this.mainView.findViewById(R.id.ListView01));
    this.resultList.setOnItemClickListener(new ResultItemClickListener(this));
    this.resultList.setOnItemSelectedListener(new ResultItemSelectListener(this));
    // The entry view is created without JavaScript and without caching, so each
    // loadDataWithBaseURL renders fresh HTML.
    this.webView = new DictWebView(this, this);
    this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    this.webView.getSettings().setDefaultFontSize(this.settings.fontSize);
    this.webView.getSettings().setJavaScriptEnabled(false);
    this.webView.setWebViewClient(new MeaningWebViewClient(this));
    this.webView.setFocusable(true);
    this.webView.setFocusableInTouchMode(true);
    this.webView.setOnKeyListener(new DictionaryKeyListener(this));

    // Created here so setSecondary can set its typeface before it is ever shown.
    this.copyField = new EditText(this);
    this.copyField.setFocusable(true);

    showView(this.mainView);

    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
      R.layout.custom_title_1);

    // setPrimary and setSecondary run only after the views exist, because they update the search
    // field, title texts and buttons. The static typeface may be left from an earlier instance, so
    // it is cleared first and setSecondary puts it on these new views.
    typeface = null;
    setPrimary(DictionaryLoader.findDictionaryByName(this.settings.selectedDictName, this.dictionaries));
    setSecondary(DictionaryLoader.findDictionaryByName(this.settings.secondDictName, this.dictionaries));

    if ((this.primaryDict == null) && (this.groups.length != 0)) {
      openGroup(this.groups[0]);
    }

    // No download prompt is scheduled when preparation or directory creation fails.
    downloader = new DictionaryDownloader(this, "");

    if (!downloader.prepareDownload())
      return;
    if (!downloader.ensureDirectory()) return;

    downloader.setOnFinished(new DictionaryTask(this));
    downloader.scheduleDownloadPrompt();
  }

  /**
   * Items are rebuilt each time in onPrepareOptionsMenu, so nothing is added here.
   */
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    return true;
  }

  /**
   * Enter opens the entry at selectedResult, and a negative value opens entry 0. Returning false
   * lets the field handle the key too.
   */
  public boolean onKey(View v, int keyCode, KeyEvent event)
  {
    if ((v == this.searchField) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
      log("ON ENTER");

      // A negative selectedResult is clamped to entry 0 by showWord.
      showWord(this.selectedResult, false);
    }
    return false;
  }

  /**
   * In the web view: BACK goes back in web history and returns to the list when there is none; I/O
   * zoom; J/K move through web history; SPACE and DEL step to the next or previous entry on the
   * same side, clamped by showWord. In the copy field, BACK returns to the web view. Other keys
   * get default handling.
   */
  public boolean onKeyDown(int keyCode, KeyEvent msg)
  {
    if (msg.getAction() != KeyEvent.ACTION_DOWN) {
      return false;
    }

    if (this.currentView == this.webView) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        if (this.webView.canGoBack())
          this.webView.goBack();
        else {
          this.webView.clearHistory();
          showView(this.mainView);
        }
        return true;
      }if (keyCode == KeyEvent.KEYCODE_I) {
        this.webView.zoomIn();
        return true;
      }if (keyCode == KeyEvent.KEYCODE_O) {
        this.webView.zoomOut();
        return true;
      }if (keyCode == KeyEvent.KEYCODE_J) {
        this.webView.goBack();
        return true;
      }if (keyCode == KeyEvent.KEYCODE_K) {
        this.webView.goForward();
        return true;
      }if (keyCode == KeyEvent.KEYCODE_SPACE) {
        showWord(this.currentIndex + 1, this.reverseSide);
        return true;
      }if (keyCode == KeyEvent.KEYCODE_DEL) {
        showWord(this.currentIndex - 1, this.reverseSide);
        return true;
      }

    }
    else if ((this.currentView == this.copyField) && (keyCode == KeyEvent.KEYCODE_BACK)) {
      showView(this.webView);

      return true;
    }

    return super.onKeyDown(keyCode, msg);
  }

  /**
   * Item ids encode their targets as ranges: 1000+i opens group i, 400+n and 500+n set list font
   * sizes to n, 2001+i opens history item i, 3000+n sets the page size to n (3018 gives 18), and
   * 4000+i opens favorite i. Always returns true, as handled.
   */
  public boolean onOptionsItemSelected(MenuItem menuItem)
  {
    int itemId = menuItem.getItemId();

    // Up to 50 groups are reachable, matching the 1000 + i ids made in onPrepareOptionsMenu.
    if ((itemId >= 1000) && (itemId < 1000 + 50))
      openGroup(this.groups[(itemId - 1000)]);
    else if (itemId == 997) {
      downloader.showDownloadDialog();
    } else if (itemId == 996) {
      String url = baseUrl();
      if (url.length() != 0) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
      }

    }
    else if (itemId == 998) {
      startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://mobile.dictapp.example/android/")));
    }
    else if (itemId == 999)
      showDictionaryChooser();
    else if ((itemId >= 200) && (itemId < 200 + 20)) {
      switch (itemId) { case 200:
        this.settings.prevNextWords = (!this.settings.prevNextWords); break;
      case 201:
        this.settings.addFavorite = (!this.settings.addFavorite); break;
      case 202:
        this.settings.speakWord = (!this.settings.speakWord); break;
      case 203:
        this.settings.quickHistory = (!this.settings.quickHistory); break;
      case 204:
        this.settings.toolbarUnderWord = (!this.settings.toolbarUnderWord); break;
      case 205:
        this.settings.quickLookup = (!this.settings.quickLookup); break;
      case 206:
        this.settings.quickLookupAlways = (!this.settings.quickLookupAlways); break;
      }
      // Re-renders the current entry so a toolbar change shows at once.
      showWord(this.currentIndex, this.reverseSide);
    } else if (itemId == 300) {
      this.copyField.setText(stripTags(this.currentWord + "\n\n" + this.currentMeaning));

      showView(this.copyField);
    } else if (itemId == 301) {
      searchWords(this.searchField.getText().toString());

    } else if ((itemId >= 400) && (itemId < 400 + 100)) {
      // updateKeyboard rebuilds the list so the new size applies.
      this.settings.listWordFontSize = (itemId - 400);

      updateKeyboard();
    } else if ((itemId >= 500) && (itemId < 500 + 100)) {
      this.settings.listMeaningFontSize = (itemId - 500);

      updateKeyboard();
    } else if (itemId == 601) {
      String[] items = { "9", "12", "14", "16", "18",
        "20", "24", "26", "30" };

      // Stays -1 when the current size is not one of the offered values, so the dialog preselects
      // nothing.
      int itemIndex = -1;

      for (int i = 0; i < items.length; i++) {
        int size = Integer.parseInt(items[i]);

        if (size == this.settings.listWordFontSize) {
          itemIndex = i;
        }
      }

      ChoiceDialog.show(this, items, itemIndex, 
        new DisplayOptionListener(this));
    } else if (itemId == 602) {
      String[] items = { "9", "12", "14", "16", "18",
        "20", "24", "26", "30" };

      int itemIndex = -1;

      for (int i = 0; i < items.length; i++) {
        int size = Integer.parseInt(items[i]);

        if (size == this.settings.listMeaningFontSize) {
          itemIndex = i;
        }
      }

      ChoiceDialog.show(this, items, itemIndex,
        new StyleOptionListener(this));
    } else if (itemId == 603) {
      this.settings.showMeaningInList = (!this.settings.showMeaningInList);
      updateKeyboard();
    }
    else if (itemId == 604) {
      this.settings.toastMeaning = (!this.settings.toastMeaning);
    }
    else if (itemId == 605) {
      this.settings.toastAtBottom = (!this.settings.toastAtBottom);
    }
    else if (itemId == 606) {
      this.settings.longToast = (!this.settings.longToast);
    }
    else if (itemId == 607) {
      String[] items = { "10", "20", "30", "40", "50",
        "100", "300", "500", "1000", "2000" };

      int itemIndex = -1;

      for (int i = 0; i < items.length; i++) {
        int size = Integer.parseInt(items[i]);

        if (size == this.settings.maxResults) {
          itemIndex = i;
        }
      }

      ChoiceDialog.show(this, items, itemIndex, 
        new SearchOptionListener(this));
    } else if (itemId == 608) {
      String[] items = { "10", "20", "30", "40", "50",
        "100", "300" };

      int itemIndex = -1;

      for (int i = 0; i < items.length; i++) {
        int size = Integer.parseInt(items[i]);

        if (size == this.settings.historySize) {
          itemIndex = i;
        }
      }

      ChoiceDialog.show(this, items, itemIndex, 
        new LookupOptionListener(this));
    } else if (itemId == 650) {
      this.containsSearch = (!this.containsSearch);
    } else if (itemId == 2000) {
      this.settings.history.clear();
    } else if ((itemId >= 2001) && (itemId < 3000)) {
      // Converts the id back to a history position, so 2003 opens history element 2.
      itemId -= 2001;

      Object item = this.settings.history.elementAt(itemId);
      KeyValue kv = (KeyValue)item;

      openHistoryEntry(kv);
    }
    else if ((itemId > 3000) && (itemId <= 3072)) {
      this.settings.fontSize = (itemId - 3000);

      showWord(this.currentIndex, this.reverseSide);
    } else if ((itemId >= 4000) && (itemId < 5000)) {
      itemId -= 4000;

      Object item = this.settings.favorites.elementAt(itemId);
      KeyValue kv = (KeyValue)item;

      openHistoryEntry(kv);
    } else if (itemId == 5000) {
      Vector vector = RegistrationHelper.collectRegistrations(this, true);

      RegistrationHelper.showNextRegDialog(this, vector);
    }
    else if (itemId == 1) {
      startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.dictapp.example/support")));
    }
    else if (itemId == 2) {
      AboutDialog.show(this);
    }

    return true;
  }

  protected void onPause() {
    super.onPause();

    // Settings are saved on every pause, so toggles made in menus persist.
    this.settings.saveSettings();
  }

  /**
   * Rebuilds the whole menu on every opening. Main-view and web-view sections differ, while
   * History, Favorites, Help and About always appear.
   */
  public boolean onPrepareOptionsMenu(Menu paramMenu)
  {
    paramMenu.clear();

    this.toast.cancel();

    if (this.currentView == this.mainView) {
      if ((downloader != null) && (downloader.prepareDownload())) {
        paramMenu.add(0, 997, 0, "Retry download");
      }

      if (this.groups.length > 0) {
        SubMenu subMenu = paramMenu.addSubMenu("Load Dictionary");

        for (int i = 0; i < this.groups.length; i++)
        {
          MenuItem item = subMenu.add(0, 1000 + i, 0, this.groups[i].name);

          item.setCheckable(true);

          int selectedCount = 0;

          if (this.primaryDict != null) {
            selectedCount++;
          }
          if (this.secondaryDict != null) {
            selectedCount++;
          }
          int matchedCount = 0;

          for (int k = 0; k < this.groups[i].items.size(); k++) {
            if ((this.primaryDict != null) && 
              (this.groups[i].items.elementAt(k) == this.primaryDict)) {
              matchedCount++;
            }
            if ((this.secondaryDict != null) && 
              (this.groups[i].items.elementAt(k) == this.secondaryDict)) {
              matchedCount++;
            }
          }

          // A group is checked when each open dictionary belongs to it; with primary and secondary
          // both open, a group holding only the primary counts 1 against 2 and stays unchecked.
          // With no dictionary open, both counts are 0 and the group is checked.
          if (matchedCount != selectedCount)
          {
            continue;
          }
          item.setChecked(true);
        }

        subMenu.add(0, 999, 0, "Advanced..");
        subMenu.add(0, 998, 0, "Get more..");
      }

      SubMenu subMenu = paramMenu.addSubMenu("Options");

      subMenu.add(0, 601, 0, "List word font size: " + this.settings.listWordFontSize);

      subMenu.add(0, 603, 0, "Show meaning in list").setCheckable(true).setChecked(this.settings.showMeaningInList);

      subMenu.add(0, 602, 0, "List meaning font size: " + this.settings.listMeaningFontSize)
        .setEnabled(this.settings.showMeaningInList);

      subMenu.add(0, 604, 0, "Show toast-meaning").setCheckable(true).setChecked(this.settings.toastMeaning);

      subMenu.add(0, 605, 0, "Toast align to bottom").setCheckable(true).setChecked(this.settings.toastAtBottom)
        .setEnabled(this.settings.toastMeaning);

      subMenu.add(0, 606, 0, "Toast hides quicly").setCheckable(true).setChecked(!this.settings.longToast)
        .setEnabled(this.settings.toastMeaning);

      subMenu.add(0, 607, 0, "List max size: " + this.settings.maxResults);

      subMenu.add(0, 608, 0, "History size: " + this.settings.historySize);

      paramMenu.add(0, 650, 0, this.containsSearch ? "Search words" : "Search meanings")
        .setCheckable(true).setChecked(this.containsSearch);

      if (RegistrationHelper.collectRegistrations(this, true).size() != 0) {
        paramMenu.add(0, 5000, 0, "Register");
      }
    }
    if (this.currentView == this.webView) {
      SubMenu subMenu = paramMenu.addSubMenu("Toolbar");
      subMenu.add(0, 200, 0, "Prev/next words").setCheckable(true)
        .setChecked(this.settings.prevNextWords);
      subMenu.add(0, 201, 0, "Add-favourite").setCheckable(true)
        .setChecked(this.settings.addFavorite);
      subMenu.add(0, 202, 0, "Speak-word").setCheckable(true)
        .setChecked(this.settings.speakWord);
      subMenu.add(0, 203, 0, "Quick History").setCheckable(true)
        .setChecked(this.settings.quickHistory);
      subMenu.add(0, 204, 0, "Toolbar under word").setCheckable(true)
        .setChecked(this.settings.toolbarUnderWord);
      subMenu.add(0, 205, 0, "Quick lookup").setCheckable(true)
        .setChecked(this.settings.quickLookup);
      subMenu.add(0, 206, 0, "Quick lookup always").setCheckable(true)
        .setChecked(this.settings.quickLookupAlways)
        .setEnabled(this.settings.quickLookup);

      subMenu = paramMenu.addSubMenu("Text size: " + this.settings.fontSize);
      subMenu.add(0, 3009, 0, "Tiny (9pt)").setCheckable(true)
        .setChecked(this.settings.fontSize == 9);
      subMenu.add(0, 3012, 0, "Small (12pt)").setCheckable(true)
        .setChecked(this.settings.fontSize == 12);
      subMenu.add(0, 3014, 0, "Normal (14pt)").setCheckable(true)
        .setChecked(this.settings.fontSize == 14);
      subMenu.add(0, 3018, 0, "Large (18pt)").setCheckable(true)
        .setChecked(this.settings.fontSize == 18);
      subMenu.add(0, 3024, 0, "Largest (24pt)").setCheckable(true)
        .setChecked(this.settings.fontSize == 24);

      paramMenu.add(0, 300, 0, "Copy meaning");
    }
    if (this.settings.history.size() > 0) {
      SubMenu subMenu = paramMenu.addSubMenu("History");
      subMenu.add(0, 2000, 0, "<Clear history>").setCheckable(true);

      int size = this.settings.history.size();

      // At most 300 history items; each is checked when its saved path is one of the open
      // dictionaries.
      for (int i = 0; (i < size) && (i < 300); i++) {
        Object item = this.settings.history.elementAt(i);

        KeyValue kv = (KeyValue)item;

        boolean checked = (this.primaryDict != null) && 
          (this.primaryDict.path.equals(kv.value));

        if ((this.secondaryDict != null) && 
          (this.secondaryDict.path.equals(kv.value))) {
          checked = true;
        }

        subMenu.add(0, 2001 + i, 0, kv.key).setCheckable(true).setChecked(
          checked);
      }

    }

    if (this.settings.favorites.size() > 0) {
      SubMenu subMenu = paramMenu.addSubMenu("Favorites");

      int size = this.settings.favorites.size();

      for (int i = 0; (i < size) && (i < 1000); i++) {
        Object item = this.settings.favorites.elementAt(i);

        KeyValue kv = (KeyValue)item;

        boolean checked = (this.primaryDict != null) && 
          (this.primaryDict.path.equals(kv.value));

        if ((this.secondaryDict != null) && 
          (this.secondaryDict.path.equals(kv.value))) {
          checked = true;
        }

        // Favorites from other dictionaries are skipped, but ids keep the favorite's real position
        // (4000 + i), so onOptionsItemSelected indexes settings.favorites directly.
        if (!checked) {
          continue;
        }
        subMenu.add(0, 4000 + i, 0, kv.key);
      }

    }

    paramMenu.add(0, 1, 0, "Help");
    paramMenu.add(0, 2, 0, "About");

    return true;
  }

  protected void onRestoreInstanceState(Bundle bundle) {
    super.onRestoreInstanceState(bundle);
  }

  protected void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
  }

  /**
   * Runs on every edit, including setText from voice input, so each change refreshes the list.
   * Wildcards go to searchWords, containing mode goes to searchContaining, and otherwise the list
   * jumps to the alphabetical position.
   */
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    log("ON TEXT CHANGED:" + s);

    if (this.primaryDict == null) {
      return;
    }
    String pattern = s.toString();

    this.searchPending = true;

    if (pattern.length() == 0)
      showResultsFrom(0);
    else {
      int index = -1;

      if ((pattern.indexOf('?') != -1) || (pattern.indexOf('*') != -1)) {
        searchWords(pattern);
      }
      else if (this.containsSearch) {
        searchContaining(pattern);
      } else {
        index = this.primaryDict.findIndex(pattern);
        showResultsFrom(index);

        // An exact match at the top of the range, ignoring case, clears the pending flag.
        if ((this.results.length > 0) && 
          (this.results[0].word.equalsIgnoreCase(pattern)))
          this.searchPending = false;
      }
    }
  }

  /**
   * Writes to standard output.
   */
  static void log(String message)
  {
    System.out.println(message);
  }
}
