/*
 * On a list click, closes the dialog and passes the clicked position to its ChoiceDialog.
 */
package unnamed;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {
	
	final ChoiceDialog owner;
	
	ChoiceClickListener(ChoiceDialog aowner) {
		owner=aowner;
	}

	@Override
	public void onClick(DialogInterface di, int button) {
		di.dismiss();
		owner.notifySelection(button);
	}	
}
