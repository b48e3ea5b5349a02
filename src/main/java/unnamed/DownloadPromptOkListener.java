/*
 * OK button of the download question; it opens the progress dialog, which starts the worker
 * thread.
 */
package unnamed;

import android.content.DialogInterface;

class DownloadPromptOkListener implements DialogInterface.OnClickListener
{
	final DictionaryDownloader owner;

	DownloadPromptOkListener(DictionaryDownloader owner)
	{
		this.owner=owner;
	}

	public void onClick(DialogInterface dialog,int which)
	{
		owner.showDownloadDialog();
	}
}
