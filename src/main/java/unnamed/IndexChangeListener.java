/*
 * Result callback that passes only the request id to BDicty.applyReverseDictionary; the result
 * code and data are ignored.
 */
package unnamed;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

public class IndexChangeListener implements ResultListener {
    final BDicty dictionary;

    public IndexChangeListener(BDicty dictionary) {
        super();
        this.dictionary = dictionary;
    }

    @Override
    public void onResult(int requestId, int resultCode, Object data) {
        BDicty.applyReverseDictionary(dictionary, requestId);
    }
}
