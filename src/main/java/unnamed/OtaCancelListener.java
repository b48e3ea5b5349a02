/*
 * Runs when the online-check result alert is cancelled. It closes the registration dialog that
 * started the check and continues with the next queued status.
 */
package unnamed;

import android.content.DialogInterface;

class OtaCancelListener implements DialogInterface.OnCancelListener
{
    final OtaCheckCallback parent;
    OtaCancelListener(OtaCheckCallback p_parent)
    {
        parent=p_parent;
    }
    public void onCancel(DialogInterface arg0)
    {
        parent.clickState.dialog.dismiss();
        RegistrationHelper.showNextRegDialog(parent.clickState.dicty, parent.clickState.pending);
    }
}
