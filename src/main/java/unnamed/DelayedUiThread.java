/*
 * Yields once on a background thread, then posts a UiRefreshTask to the activity's UI thread
 * through runOnUiThread.
 */
package unnamed;

class DelayedUiThread extends Thread {
    final DictWebView view;

    DelayedUiThread(DictWebView view) {
        super();
        this.view = view;
    }

    @Override
    public void run() {
        try {
            yield();
        } catch (Exception e) {
        }
        view.dictionary.runOnUiThread(new UiRefreshTask(this));
    }
}
