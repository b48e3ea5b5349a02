/*
 * Builds a title-less dialog from the about layout, shows the installed app version in it and
 * wires its web button to AboutWebClickListener. The constructor does all of the setup, and show
 * creates a fresh instance on each call and displays it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;
import com.zaltaza.bd_IrrEnSpa_ZALTAZA.R;

public class AboutDialog {
	Activity activity;
	private Dialog dialog;
	private View view;
	private TextView versionText;

	AboutDialog(Activity act) {
		activity=act;
		dialog = new Dialog(activity);
		view = LayoutInflater.from(activity).inflate(R.layout.about, null);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		versionText=(TextView)view.findViewById(R.id.VersionText);
		// This fallback text stays if the package lookup below throws.
		String versionName="Version: Unknown, check in Applications";
		PackageManager pm = activity.getPackageManager();
		try {
			// The version is looked up for the package that holds BDicty; any exception is only
			// printed and leaves the fallback text.
			versionName = "Version: " + pm.getPackageInfo(BDicty.class.getPackage().getName(), 0).versionName;
		} catch (Exception ex) {
			System.out.println("blah: "+ex);			
		}
		
		versionText.setText(versionName);
		
		ImageButton webButton=(ImageButton)view.findViewById(R.id.AboutWebBtn);
		// The listener receives this whole AboutDialog instance.
		webButton.setOnClickListener(new AboutWebClickListener(this));
	}


	public static void show(Activity activity) {
		AboutDialog dlg=new AboutDialog(activity);
		dlg.dialog.show();
	}	
}
