/*
 * Worker body: fetches the URL, then, only if the check is still running, stores the reply and
 * posts dismissal.
 */
package unnamed;

class ValidatorRequestRunnable implements Runnable
{
	final OnlineValidator owner;

	ValidatorRequestRunnable(OnlineValidator owner)
	{
		this.owner=owner;
	}

	public void run()
	{
		String result = owner.fetchResponse(owner.url);
		if (owner.running)
		{
			owner.result=result;
			owner.dicty.runOnUiThread(new ValidatorResultRunnable(this));
		}
	}
}
