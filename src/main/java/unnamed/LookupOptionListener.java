/*
 * Result callback that parses the chosen string as an int into settings.historySize with no
 * refresh; non-numeric input throws NumberFormatException.
 */
package unnamed;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

public class LookupOptionListener implements ResultListener {
    final BDicty dictionary;

    public LookupOptionListener(BDicty dictionary) {
        super();
        this.dictionary = dictionary;
    }

    @Override
    public void onResult(int requestId, int resultCode, Object data) {
        dictionary.settings.historySize = Integer.parseInt(((String) data));
    }
}
