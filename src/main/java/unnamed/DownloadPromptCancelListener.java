/*
 * Cancel button of the download question; it does nothing, so no download starts.
 */
package unnamed;

import android.content.DialogInterface;

class DownloadPromptCancelListener implements DialogInterface.OnClickListener
{
	final DictionaryDownloader owner;

	DownloadPromptCancelListener(DictionaryDownloader owner)
	{
		this.owner=owner;
	}

	public void onClick(DialogInterface dialog,int which)
	{
	}
}
