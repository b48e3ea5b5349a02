/*
 * Shows a status line in the verification dialog; it is ignored after cancel or dismiss.
 */
package unnamed;

class ValidatorStatusRunnable implements Runnable
{
	final OnlineValidator owner;
	final String text;
	ValidatorStatusRunnable(OnlineValidator owner,String text)
	{
		this.owner=owner;
		this.text=text;
	}

	public void run()
	{
		if (owner.running) owner.statusView.setText(text);
	}
}
