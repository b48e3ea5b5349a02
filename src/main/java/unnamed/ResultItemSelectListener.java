/*
 * When meaning toasts are on, selecting a result-list item shows that entry's meaning with tags
 * stripped as a toast, placed at the bottom right or top right and shown long or short as the
 * settings say.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

public class ResultItemSelectListener implements AdapterView.OnItemSelectedListener {
    final BDicty dictionary;

    public ResultItemSelectListener(BDicty dictionary) {
        super();
        this.dictionary = dictionary;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.dictionary.settings.toastMeaning) {
            // The first selection after the pending-search flag is set only clears the flag, so
            // exactly one selection passes without a toast.
            if (BDicty.isSearchPending(dictionary)) {
                BDicty.setSearchPending(dictionary, false);
            } else {
                try {
                    // Any failure here, such as a position outside the adapter's items or an
                    // adapter of another type, is swallowed, and then no toast is shown.
                    DictionaryListAdapter adapter = (DictionaryListAdapter) BDicty.getResultList(this.dictionary).getAdapter();
                    String text = this.dictionary.stripTags(adapter.items[position].dictionary.getMeaningHtml(adapter.items[position].index));
                    BDicty.getToast(this.dictionary).setText(text);
                    if (this.dictionary.settings.toastAtBottom) {
                        BDicty.getToast(this.dictionary).setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
                    } else {
                        BDicty.getToast(this.dictionary).setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
                    }
                    BDicty.getToast(this.dictionary).setDuration(this.dictionary.settings.longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    BDicty.getToast(this.dictionary).show();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
