/*
 * When a registration dialog is cancelled, for example with the back key, the next status in the
 * shared pending queue is shown, so the sequence goes on.
 */
package unnamed;

import android.content.DialogInterface;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

import java.util.Vector;

final class RegDialogCancelListener implements DialogInterface.OnCancelListener
{
		final BDicty dicty;
		final Vector pending;

		RegDialogCancelListener(BDicty p_dicty, Vector p_pending)
		{
			dicty = p_dicty;
			pending = p_pending;
		}

		public void onCancel(DialogInterface arg0)
		{
			RegistrationHelper.showNextRegDialog(dicty, pending);
		}
}
