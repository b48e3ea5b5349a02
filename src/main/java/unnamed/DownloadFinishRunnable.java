/*
 * Posted to the UI thread after the downloads end; it closes the dialog.
 */
package unnamed;

class DownloadFinishRunnable implements Runnable
{
	final DictionaryDownloader owner;

	DownloadFinishRunnable(DictionaryDownloader owner)
	{
		this.owner=owner;
	}

	public void run()
	{
		owner.finish();
	}
}
