/*
 * Handles the registration button of a registration dialog. In code-entry mode it checks the typed
 * code against the dictionary key and the device id. A valid code is stored and the dialog is
 * closed; an invalid one brings up a "Wrong code" alert. In the other mode it starts an online
 * check, and OtaCheckCallback handles the result using the dialog, status and pending queue kept
 * here.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;
import com.zaltaza.bd_IrrEnSpa_ZALTAZA.R;

import java.util.Vector;

final class RegCodeClickListener implements View.OnClickListener
{
		final RegistrationStatus registration;
		final View dialogView;
        final BDicty dicty;
        final Vector pending;
        final AlertDialog dialog;

		RegCodeClickListener(RegistrationStatus p_registration, View p_dialogView, BDicty p_dicty,AlertDialog p_dialog, Vector p_pending)
		{
			registration = p_registration;
			dialogView = p_dialogView;
			dicty = p_dicty;
            dialog=p_dialog;
            pending=p_pending;
		}

		public void onClick(View arg0)
		{
			if (registration.needsCode) {
				EditText aText = (EditText) dialogView.findViewById(R.id.regdlg_code);
				String aCode = aText.getText().toString();
				if (!RegistrationHelper.isValidRegCode(registration.dictInfo.key, aCode)) {
					new AlertDialog.Builder(dicty).setMessage("Wrong code").setPositiveButton("OK",
                            new WrongCodeClickListener(this)
                    ).create().show();
				}
                else
                {
					dicty.settings.setSetting("$DictRegCode$" + registration.dictInfo.key, aCode);
					// Dismissing the dialog does not invoke its cancel listener, so the pending
					// queue is not advanced from this path.
					dialog.dismiss();
				}
            }
            else
            {
                // The query carries the dictionary key and the device id in hex.
                String anUrl ="http://www.dictionary-vendor.example/MyStuff/UtlOTARegCheck.asp"+
                    "?tid=" + registration.dictInfo.key +
                    "&did=" + Integer.toHexString(BDicty.deviceId);
				final OnlineValidator anOnlineValidator = new OnlineValidator(dicty, anUrl);
				anOnlineValidator.setOnFinished(new OtaCheckCallback(RegCodeClickListener.this,anOnlineValidator));
				anOnlineValidator.show();
			}
		}

}
