/*
 * Cancel button of the download progress dialog; it stops the download through the owner's cancel.
 */
package unnamed;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener
{
	final DictionaryDownloader owner;

	DownloadCancelListener(DictionaryDownloader owner)
	{
		this.owner=owner;
	}

	public void onClick(DialogInterface dialog,int which)
	{
		owner.cancel();
	}
}
