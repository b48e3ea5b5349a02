/*
 * Runnable posted by DelayedUiThread that, on the UI thread, asks BDicty to show the meaning toast
 * for its dictionary.
 */
package unnamed;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

class UiRefreshTask implements Runnable {
    final DelayedUiThread thread;

    UiRefreshTask(DelayedUiThread thread) {
        super();
        this.thread = thread;
    }

    @Override
    public void run() {
        BDicty.requestToastMeaning(thread.view.dictionary);
    }
}
