/*
 * A WebView that adds a quick-lookup step to key handling: after normal handling, a D-pad move
 * onto a link records that link's URL as the pending link and starts a DelayedUiThread, whose
 * UiRefreshTask then asks BDicty to show the meaning as a toast.
 */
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
        // The default handling runs first, so the hit test below sees the element reached by this
        // key press.
        boolean result = super.onKeyDown(keyCode, event);
        // After normal key handling, arrow keys check the focused link when quick lookup is on.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
            || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && this.dictionary.settings.quickLookup) {
            WebView.HitTestResult hr = BDicty.getWebView(dictionary).getHitTestResult();
            // A link's URL is stored even when null.
            if (hr != null && hr.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                String extra = hr.getExtra();
                BDicty.setPendingLink(this.dictionary, extra);
                if (extra != null) {
                    new DelayedUiThread(this).start();
                }
            }
        }
        return result;
    }
}
