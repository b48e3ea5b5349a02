/*
 * Shows a single-choice list in an AlertDialog and reports the picked item to a ResultListener.
 * Each static show call builds a new instance. Its ChoiceClickListener dismisses the dialog and
 * then calls notifySelection with the clicked position.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class ChoiceDialog {
	private Dialog dialog;
	private ResultListener listener ;	
	private String[] items;

	private ChoiceDialog(Activity activity,String[] items, int checked,String prompt, ResultListener lsnr)
	{
		listener = lsnr;			
		this.items=items;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (prompt!=null) builder.setTitle(prompt);
		// checked is the index of the item marked as selected when the list opens.
		builder.setSingleChoiceItems(items,checked, new ChoiceClickListener(this));
		
		dialog = builder.create();
		
	}
	final void notifySelection(int btn) {
		// btn is the clicked list position, used directly as an index into items; 0 is always
		// passed as the second argument.
		if (listener != null)	listener.onResult(btn,0, items[btn]);
	}
	
	
	public static void show(Activity activity, String[] items, int checked,ResultListener listener) {
		ChoiceDialog dialog = new ChoiceDialog(activity,items, checked,null,listener);
		dialog.dialog.show();
	}
	
	public static void showWithTitle(Activity activity, String[] items, int checked, String title,ResultListener listener) {
		ChoiceDialog dialog = new ChoiceDialog(activity,items,checked, title,listener);
		dialog.dialog.show();
	}
}
