/*
 * Appends the clicked button's letter, lower-cased, to the input field and copies the whole input
 * into the display field.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

//code executed when a button is clicked
class LetterClickListener implements android.view.View.OnClickListener
{
	final LetterButtonAdapter owner;

	LetterClickListener(LetterButtonAdapter owner)
	{
		this.owner=owner;
	}

	public void onClick(View arg0)
	{
		Button btn;
		String text;

		btn=(Button)arg0;
		text=btn.getText().toString().toLowerCase();
		owner.inputField.append(text);
		owner.displayField.setText(owner.inputField.getText().toString());
	}
}
