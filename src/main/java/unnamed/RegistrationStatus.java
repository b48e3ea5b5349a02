/*
 * Holds one pending registration reminder: the dictionary, its group, the text to show and whether
 * it has expired. appendCodePrompt switches the status to code-entry mode and extends the message
 * only once; later calls change nothing.
 */
package unnamed;

public final class RegistrationStatus
{
	Dictionary dictInfo;
	EntryGroup dictEntry;
	String message;
	boolean needsCode;
	public boolean expired;

	RegistrationStatus(Dictionary p_dictInfo, String p_message, boolean p_expired)
	{
		dictInfo = p_dictInfo;
		message = p_message;
		expired = p_expired;
		needsCode = false;
		if (p_expired) {
			System.out.println("**** EXPI RED **");
		}
	}

	void appendCodePrompt()
	{
		if (needsCode)
			return;
		message += "\nPlease enter the registration-code for this dictionary. Your UIN is:";
		needsCode = true;
	}

}
