/*
 * Click handler that asks the owning dialog's activity to view the address from BDicty.baseUrl()
 * with an ACTION_VIEW intent.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

/**
 * The About dialog's web button opens BDicty.baseUrl() when it is non-empty.
 */
class AboutWebClickListener implements View.OnClickListener {
    final AboutDialog owner;

    AboutWebClickListener(AboutDialog owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        String url = BDicty.baseUrl();
        // An empty address starts nothing, so the system is never asked to open an empty URI.
        if (url.length() != 0) {
            owner.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
