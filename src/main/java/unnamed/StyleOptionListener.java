/*
 * Result callback that parses the chosen string as an int, stores it as listMeaningFontSize and
 * then calls BDicty.refreshKeyboard; non-numeric input throws NumberFormatException.
 */
package unnamed;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

public class StyleOptionListener implements ResultListener {
    final BDicty dictionary;

    public StyleOptionListener(BDicty dictionary) {
        super();
        this.dictionary = dictionary;
    }

    @Override
    public void onResult(int requestId, int resultCode, Object data) {
        dictionary.settings.listMeaningFontSize = Integer.parseInt(((String) data));
        BDicty.refreshKeyboard(dictionary);
    }
}
