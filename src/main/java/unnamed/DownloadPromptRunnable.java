/*
 * Posted by DownloadPromptThread to show the download question on the UI thread.
 */
package unnamed;

class DownloadPromptRunnable implements Runnable
{
	final DownloadPromptThread thread;

	DownloadPromptRunnable(DownloadPromptThread thread)
	{
		this.thread=thread;
	}

	public void run()
	{
		thread.owner.askToDownload();
	}
}
