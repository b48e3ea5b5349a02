package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

/**
 * Hands the word page's links, relative to the base that showWord loads with, to BDicty.
 */
public class MeaningWebViewClient extends WebViewClient {
    final BDicty dictionary;

    public MeaningWebViewClient(BDicty dictionary) {
        super();
        this.dictionary = dictionary;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String prefix = "x-data://base/";
        if (url.startsWith(prefix)) {
            url = url.substring(prefix.length());
        }
        dictionary.onWordLinkClick(url);
        return true;
    }
}
