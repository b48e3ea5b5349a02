/*
 * Result callback that parses the chosen string as an int, stores it as listWordFontSize and then
 * calls BDicty.refreshKeyboard; a non-numeric string throws NumberFormatException.
 */
package unnamed;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

public class DisplayOptionListener implements ResultListener {
    final BDicty dictionary;

    public DisplayOptionListener(BDicty dictionary) {
        super();
        this.dictionary = dictionary;
    }

    @Override
    public void onResult(int requestId, int resultCode, Object data) {
        dictionary.settings.listWordFontSize = Integer.parseInt(((String) data));
        BDicty.refreshKeyboard(dictionary);
    }
}
