/*
 * Runs on the UI thread after the reply is stored; it closes the dialog.
 */
package unnamed;

class ValidatorResultRunnable implements Runnable
{
	final ValidatorRequestRunnable owner;

	ValidatorResultRunnable(ValidatorRequestRunnable owner)
	{
		this.owner=owner;
	}

	public void run()
	{
		owner.owner.dismiss();
	}
}
