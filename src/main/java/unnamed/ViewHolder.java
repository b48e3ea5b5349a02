/*
 * Label views kept in a row's tag; label2 is null in one-label rows.
 */
package unnamed;

import android.widget.TextView;

class ViewHolder
{
	TextView label;
	TextView label2;
}
