/*
 * Waits 1.3 seconds off the UI thread, then posts the download question to the UI thread.
 */
package unnamed;

class DownloadPromptThread extends Thread
{
	final DictionaryDownloader owner;
	DownloadPromptThread(DictionaryDownloader owner)
	{
		this.owner=owner;
	}

	public void run()
	{
		//delay
		try
		{
			Thread.sleep(1300);
		}
		catch (Exception ex) {}
		owner.dicty.runOnUiThread(new DownloadPromptRunnable(this));
	}
}
