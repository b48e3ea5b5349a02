/*
 * Builds one button for each distinct letter in cs.toChars, upper-cased and in first-seen order,
 * with spaces and control characters skipped. Every button shares one click listener, which types
 * its letter into the input field and mirrors that field into the display field. Items are
 * addressed only by position.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;
import com.zaltaza.bd_IrrEnSpa_ZALTAZA.R;

public class LetterButtonAdapter extends BaseAdapter
{
	private char[] letters;
	private BDicty dicty;
	private View.OnClickListener clickListener;

	EditText displayField;
	EditText inputField;

	public LetterButtonAdapter(BDicty bd,CaseFilter cs,EditText displayField,EditText inputField)
	{
		this.dicty=bd;
		this.displayField=displayField;
		this.inputField=inputField;

		//build list of letters
		int i, n;
		char c;

		//collect distinct uppercase letters
		boolean dup;
		// Sized for the case of no duplicates; n counts the letters kept so far.
		char[] temp = new char[cs.toChars.length];
		n = 0;
		for (i = 0; i < temp.length; ++i) {
			c = cs.toChars[i];

			//ignored chars
			if (c <= ' ') continue;

			//convert to uppercase
			c = Character.toUpperCase(c);

			dup = false;
			// A linear scan keeps the first occurrence; for example "aAb " yields 'A' and 'B'.
			for (int k = 0; k < n; ++k) {
				if (temp[k] == c) {
					dup = true;
					break;
				}
			}
			if (!dup) {
				temp[n] = c;
				++n;
			}
		}

		//letter info
		letters = new char[n];
		for (i = 0; i < letters.length; ++i) {
			letters[i] = temp[i];
		}

		//click listener
		clickListener = new LetterClickListener(this);
	}

	public int getCount()
	{
		return letters.length;
	}

	public Object getItem(int arg0)
	{
		return null;
	}

	public long getItemId(int arg0)
	{
		return 0;
	}

	public View getView(int position,View convertView,ViewGroup parent)
	{
		Button btn;

		//get view from cache
		btn=(Button)convertView;

		//create new one
		if (btn==null)
		{
			// Every recycled view is a button from the same layout, so only new rows need
			// inflating.
			btn=(Button)View.inflate(dicty,R.layout.langbtn,null);
		}

		//set content
		btn.setText(""+letters[position]);
		btn.setOnClickListener(clickListener);

		return btn;
	}
}
