package unnamed;

import android.content.DialogInterface;

/**
 * OK on the "Wrong code" message closes only the message; the registration dialog stays open.
 */
class WrongCodeClickListener implements DialogInterface.OnClickListener
{
    final RegCodeClickListener parent;
    WrongCodeClickListener(RegCodeClickListener p_parent)
    {
        parent=p_parent;
    }
    public void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
    }
}
