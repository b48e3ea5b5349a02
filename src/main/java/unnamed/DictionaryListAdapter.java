/*
 * Fills list rows from a SearchResult array. Each row shows the word, and when
 * settings.showMeaningInList is on it also shows a one-line meaning with tags stripped. Rows
 * alternate two background colors. Recycled views are reused only when they were built for the
 * current layout mode.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;
import com.zaltaza.bd_IrrEnSpa_ZALTAZA.R;

public class DictionaryListAdapter extends ArrayAdapter
{
	SearchResult[] items;

	private BDicty dicty;
	/**
	 * Layout mode of the most recently built row; a convertView is reused only while the setting
	 * still matches it.
	 */
	private boolean cachedWideLayout;

	//row background colors
	private static final int[] oddColors=
	{
		0xcccccccc,
		0xaaaaaaaa,
		0xeeeeeeee
	};
	private static final int[] evenColors=
	{
		0xccddddee,
		0xbbccccdd,
		0xeeeeeeff
	};

	public DictionaryListAdapter(BDicty bd,SearchResult[] items)
	{
		super(bd,R.layout.row1,items);
		this.items=items;
		dicty=bd;
	}

	public View getView(int position,View convertView,ViewGroup parent)
	{
		View w;
		TextView lbl1,lbl2;
		String tempStr;

		if ((convertView!=null)&&
			(cachedWideLayout==dicty.settings.showMeaningInList) )
		{
			w=convertView;
			ViewHolder vh=(ViewHolder)w.getTag();
			lbl1=vh.label;
			lbl2=vh.label2;
		}
		else
		{
			if (dicty.settings.showMeaningInList) //wide
			{
				w=View.inflate(dicty,R.layout.row2,null);
				lbl1=(TextView)w.findViewById(R.id.row_label);
				lbl2=(TextView)w.findViewById(R.id.row_label2);
			}
			else
			{
				w=View.inflate(dicty,R.layout.row1,null);
				lbl1=(TextView)w.findViewById(R.id.row_label);
				lbl2=null;
			}
			if (BDicty.typeface!=null)
			{
				lbl1.setTypeface(BDicty.typeface);
				if (lbl2!=null) lbl2.setTypeface(BDicty.typeface);
			}

			ViewHolder vh=new ViewHolder();
			vh.label=lbl1;
			vh.label2=lbl2;
			w.setTag(vh);
			cachedWideLayout=dicty.settings.showMeaningInList;
		}

		//update label sizes
		lbl1.setTextSize(dicty.settings.listWordFontSize);
		if (lbl2!=null) lbl2.setTextSize(dicty.settings.listMeaningFontSize);

		//get line colors 
		int i;
		// Alternating stripes: position 3 gets oddColors[0] and position 4 gets evenColors[0].
		if ((position&1)==1) i=oddColors[0];
		else i=evenColors[0];

		w.setBackgroundColor(i);
		lbl1.setText(items[position].word);
		if (lbl2!=null)
		{
			// If an exception occurs while getting the meaning, the second label keeps whatever
			// text it had.
			try {
				tempStr=items[position].dictionary.getMeaningHtml(items[position].index);
				// The meaning HTML is reduced to plain text, and line breaks become spaces, so it
				// fits a single row.
				tempStr=dicty.stripTags(tempStr);
				tempStr=tempStr.replace('\n',' ');
				lbl2.setText(tempStr);
			} catch (Exception ex) {}
		}
		return w;
	}
}
