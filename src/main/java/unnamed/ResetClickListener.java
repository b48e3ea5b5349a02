package unnamed;

import android.view.View;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

/**
 * Click handler that forwards every click to BDicty.requestLetterInput for its dictionary.
 */
public class ResetClickListener implements View.OnClickListener {
    final BDicty dictionary;

    public ResetClickListener(BDicty dictionary) {
        super();
        this.dictionary = dictionary;
    }

    @Override
    public void onClick(View v) {
        BDicty.requestLetterInput(dictionary);
    }
}
