package unnamed;

import android.view.View;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

/**
 * Click handler that forwards every click to BDicty.requestKeyboardMap, ignoring the view.
 */
public class ActionClickListener implements View.OnClickListener {
    final BDicty dictionary;

    public ActionClickListener(BDicty dictionary) {
        super();
        this.dictionary = dictionary;
    }

    @Override
    public void onClick(View v) {
        BDicty.requestKeyboardMap(dictionary);
    }
}
