/*
 * Handles the Continue button, which reads Cancel for expired dictionaries. It closes the current
 * registration dialog and shows the next status waiting in the shared pending queue.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

import java.util.Vector;

final class ContinueClickListener implements View.OnClickListener
{
        final AlertDialog dialog;
        final BDicty dicty;
        final Vector pending;

        ContinueClickListener(AlertDialog p_dialog, BDicty p_dicty, Vector p_pending)
        {
            dialog=p_dialog;
            dicty=p_dicty;
            pending=p_pending;
        }

		public void onClick(View arg0)
		{
			dialog.dismiss();
			RegistrationHelper.showNextRegDialog(dicty, pending);
		}

}
