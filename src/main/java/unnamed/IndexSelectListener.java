/*
 * Result callback that passes only the request id to BDicty.requestReverseLookup; the result code
 * and data are ignored.
 */
package unnamed;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

public class IndexSelectListener implements ResultListener {
    final BDicty dictionary;

    public IndexSelectListener(BDicty dictionary) {
        super();
        this.dictionary = dictionary;
    }

    @Override
    public void onResult(int requestId, int resultCode, Object data) {
        BDicty.requestReverseLookup(dictionary, requestId);
    }
}
