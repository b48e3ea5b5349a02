/*
 * Cancel button of the verification dialog; it cancels, so result stays as it was.
 */
package unnamed;

import android.content.DialogInterface;

class ValidatorCancelListener implements DialogInterface.OnClickListener
{
	final OnlineValidator owner;

	ValidatorCancelListener(OnlineValidator owner)
	{
		this.owner=owner;
	}

	public void onClick(DialogInterface dialog,int which)
	{
		owner.cancel();
	}
}
