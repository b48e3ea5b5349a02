package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

public class DictWebView extends WebView {
    final BDicty dictionary;

    public DictWebView(BDicty dictionary, Context context) {
        super(context);
        this.dictionary = dictionary;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = super.onKeyDown(keyCode, event);
        // After normal key handling, arrow keys (19-22) check the focused link when link preview
        // is on.
        if ((keyCode == 21 || keyCode == 22 || keyCode == 19 || keyCode == 20) && this.dictionary.settings.quickLookup) {
            WebView.HitTestResult hr = BDicty.getWebView(dictionary).getHitTestResult();
            // Type 7 is SRC_ANCHOR_TYPE; its URL is stored even when null.
            if (hr != null && hr.getType() == 7) {
                String extra = hr.getExtra();
                BDicty.setPendingLink(this.dictionary, extra);
                if (extra != null) {
                    // Showing the link is handed to a helper thread.
                    new DelayedUiThread(this).start();
                }
            }
        }
        return result;
    }
}
