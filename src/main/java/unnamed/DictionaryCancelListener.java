/*
 * Dialog cancel listener that holds a BDicty reference but does nothing on cancel, so cancelling a
 * dialog runs no extra code.
 */
package unnamed;

import android.content.DialogInterface;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

public class DictionaryCancelListener implements DialogInterface.OnCancelListener {
    final BDicty dictionary;

    public DictionaryCancelListener(BDicty dictionary) {
        super();
        this.dictionary = dictionary;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
