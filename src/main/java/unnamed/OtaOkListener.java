/*
 * Acknowledges the online-check result alert. It dismisses the registration dialog that launched
 * the check and continues with the next queued registration status.
 */
package unnamed;

import android.content.DialogInterface;

class OtaOkListener implements DialogInterface.OnClickListener
{
    final OtaCheckCallback parent;
    OtaOkListener(OtaCheckCallback p_parent)
    {
        parent=p_parent;
    }
    public void onClick(DialogInterface dialog, int id)
    {
        parent.clickState.dialog.dismiss();
        RegistrationHelper.showNextRegDialog(parent.clickState.dicty, parent.clickState.pending);
    }
}
