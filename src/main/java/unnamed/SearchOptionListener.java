/*
 * Result callback that stores the parsed int as settings.maxResults and tells the user by toast
 * that it applies from the next search, since the current results are left as they are.
 */
package unnamed;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

public class SearchOptionListener implements ResultListener {
    final BDicty dictionary;

    public SearchOptionListener(BDicty dictionary) {
        super();
        this.dictionary = dictionary;
    }

    @Override
    public void onResult(int requestId, int resultCode, Object data) {
        dictionary.settings.maxResults = Integer.parseInt(((String) data));
        BDicty.getToast(dictionary).setText("Change will reflect on next search");
        BDicty.getToast(dictionary).show();
    }
}
