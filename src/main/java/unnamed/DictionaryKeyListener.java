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
        // Only key-down (action 0) is handled, so a press acts once, not again on release.
        if (event.getAction() == 0) {
            // Back key (4) steps back in page history; with none left it clears history and
            // returns to the main screen.
            if (keyCode == 4) {
                if (BDicty.getWebView(dictionary).canGoBack()) {
                    BDicty.getWebView(dictionary).goBack();
                    result = true;
                } else {
                    BDicty.getWebView(dictionary).clearHistory();
                    BDicty.switchView(dictionary, BDicty.getMainView(dictionary));
                    result = true;
                }
            } else if (keyCode == 37) {
                BDicty.getWebView(dictionary).zoomIn();
                result = true;
            } else if (keyCode == 43) {
                BDicty.getWebView(dictionary).zoomOut();
                result = true;
            } else if (keyCode == 38) {
                // J key (38) goes back, K key (39) goes forward.
                BDicty.getWebView(dictionary).goBack();
                result = true;
            } else if (keyCode == 39) {
                BDicty.getWebView(dictionary).goForward();
                result = true;
            } else if (keyCode == 62) {
                // Space (62) and Del (67) step to the next and previous entry.
                dictionary.showWord(BDicty.getCurrentIndex(dictionary) + 1, BDicty.isReverseSide(dictionary));
                result = true;
            } else if (keyCode == 67) {
                dictionary.showWord(BDicty.getCurrentIndex(dictionary) - 1, BDicty.isReverseSide(dictionary));
                result = true;
            }
        }
        // Unhandled keys return false so default handling still runs.
        return result;
    }
}
