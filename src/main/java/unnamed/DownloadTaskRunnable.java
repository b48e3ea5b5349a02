/*
 * Worker thread body: runs the queued downloads off the UI thread.
 */
package unnamed;

class DownloadTaskRunnable implements Runnable
{
	final DictionaryDownloader owner;

	DownloadTaskRunnable(DictionaryDownloader owner)
	{
		this.owner=owner;
	}

	public void run()
	{
		owner.downloadAll();
	}
}
