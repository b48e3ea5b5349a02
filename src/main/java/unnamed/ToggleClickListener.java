package unnamed;

import android.view.View;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

/**
 * Click handler that forwards every click to BDicty.requestVoiceRecognition for its dictionary.
 */
public class ToggleClickListener implements View.OnClickListener {
    final BDicty dictionary;

    public ToggleClickListener(BDicty dictionary) {
        super();
        this.dictionary = dictionary;
    }

    @Override
    public void onClick(View v) {
        BDicty.requestVoiceRecognition(dictionary);
    }
}
