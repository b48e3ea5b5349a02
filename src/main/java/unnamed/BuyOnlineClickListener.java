/*
 * Opens the dictionary's purchase page when the buy button is tapped. Any failure while building
 * or launching the intent is shown to the user as a message.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

final class BuyOnlineClickListener implements View.OnClickListener
{
        final RegistrationStatus registration;
        final BDicty dicty;

        BuyOnlineClickListener(RegistrationStatus p_registration, BDicty p_dicty)
        {
            registration=p_registration;
            dicty=p_dicty;
        }

		public void onClick(View v)
		{
			try {
				// The URL is the dictionary's website string with the device id appended in
				// lowercase hex.
				String anUrl = registration.dictInfo.website + Integer.toHexString(BDicty.deviceId);
				System.out.println("Going to url: " + anUrl);
				Intent anIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(anUrl));
				dicty.startActivity(anIntent);
			} catch (Exception e) {
				dicty.showMessage(e.getMessage());
			}
		}

}
