/*
 * Cancelling the progress dialog stops the download, the same as its Cancel button.
 */
package unnamed;

import android.content.DialogInterface;

class DownloadDismissListener implements DialogInterface.OnCancelListener
{
	final DictionaryDownloader owner;

	DownloadDismissListener(DictionaryDownloader owner)
	{
		this.owner=owner;
	}

	public void onCancel(DialogInterface dialog)
	{
		owner.cancel();
	}
}
