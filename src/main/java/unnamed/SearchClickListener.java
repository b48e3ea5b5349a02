package unnamed;

import android.view.View;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

/**
 * Click handler that swaps the primary and secondary dictionaries, ignoring the view.
 */
public class SearchClickListener implements View.OnClickListener {
    final BDicty dictionary;

    public SearchClickListener(BDicty dictionary) {
        super();
        this.dictionary = dictionary;
    }

    @Override
    public void onClick(View v) {
        dictionary.swapDictionaries();
    }
}
