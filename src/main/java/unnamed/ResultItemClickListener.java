/*
 * Handles taps in the result list. When a selected result index is set (zero or more), the tap
 * shows the entry at that index plus the tapped position; otherwise it opens the tapped result's
 * word through onWordLinkClick.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

public class ResultItemClickListener implements AdapterView.OnItemClickListener {
    final BDicty dictionary;

    public ResultItemClickListener(BDicty dictionary) {
        super();
        this.dictionary = dictionary;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        if (adapterView == BDicty.getResultList(dictionary)) {
            if (BDicty.getSelectedResult(dictionary) >= 0) {
                // With selected result 40, tapping position 3 shows entry 43 on the forward side.
                dictionary.showWord((BDicty.getSelectedResult(dictionary) + position), false);
            } else {
                dictionary.onWordLinkClick(BDicty.getResults(dictionary)[position].word);
            }
        }
    }
}
