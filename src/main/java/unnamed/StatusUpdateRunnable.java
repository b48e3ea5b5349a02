/*
 * Sets the download dialog's status text on the UI thread; it is skipped once the download has
 * ended.
 */
package unnamed;

class StatusUpdateRunnable implements Runnable
{
	final DictionaryDownloader owner;
	final String text;
	StatusUpdateRunnable(DictionaryDownloader owner,String text)
	{
		this.owner=owner;
		this.text=text;
	}

	public void run()
	{
		if (owner.running) owner.statusView.setText(text);
	}
}
