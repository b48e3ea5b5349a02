/*
 * Cancelling the verification dialog acts like its Cancel button.
 */
package unnamed;

import android.content.DialogInterface;

class ValidatorDismissListener implements DialogInterface.OnCancelListener
{
	final OnlineValidator owner;

	ValidatorDismissListener(OnlineValidator owner)
	{
		this.owner=owner;
	}

	public void onCancel(DialogInterface dialog)
	{
		owner.cancel();
	}
}
