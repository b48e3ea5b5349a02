package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

public class DictionaryKeyListener implements View.OnKeyListener {
    final BDicty dictionary;

    public DictionaryKeyListener(BDicty dictionary) {
        super();
        this.dictionary = dictionary;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        // Only key-down is handled, so a press acts once, not again on release.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back steps back in page history; with none left it clears history and returns to
            // the main screen.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (BDicty.getWebView(dictionary).canGoBack()) {
                    BDicty.getWebView(dictionary).goBack();
                    result = true;
                } else {
                    BDicty.getWebView(dictionary).clearHistory();
                    // History is cleared first, so the next visit to the web view starts with no
                    // pages to go back to.
                    BDicty.switchView(dictionary, BDicty.getMainView(dictionary));
                    result = true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_I) {
                BDicty.getWebView(dictionary).zoomIn();
                result = true;
            } else if (keyCode == KeyEvent.KEYCODE_O) {
                BDicty.getWebView(dictionary).zoomOut();
                result = true;
            } else if (keyCode == KeyEvent.KEYCODE_J) {
                // Unlike Back, J only calls goBack and never leaves the web view, even when there
                // is no history.
                BDicty.getWebView(dictionary).goBack();
                result = true;
            } else if (keyCode == KeyEvent.KEYCODE_K) {
                BDicty.getWebView(dictionary).goForward();
                result = true;
            } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
                dictionary.showWord(BDicty.getCurrentIndex(dictionary) + 1, BDicty.isReverseSide(dictionary));
                result = true;
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                dictionary.showWord(BDicty.getCurrentIndex(dictionary) - 1, BDicty.isReverseSide(dictionary));
                result = true;
            }
        }
        return result;
    }
}
