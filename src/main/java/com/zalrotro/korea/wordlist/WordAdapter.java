/*
 * Renders WordItem rows for a list, reusing each inflated row through a holder kept in its tag.
 * The item's type sets the word color, grey for 1 and white for 2, along with the number, word and
 * check state. Any other type returns the view unchanged.
 */
package com.zalrotro.korea.wordlist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrotro.korea.braineng.ia.R;

import java.util.ArrayList;

public class WordAdapter extends ArrayAdapter<WordItem>{
	private Context context;
	private int layoutResId;
	private ArrayList<WordItem> items;
	
	public WordAdapter(Context context, int res, ArrayList<WordItem> items) {
		// The list goes only to this adapter's own field, not to ArrayAdapter, which is why
		// getCount is overridden to read its size.
		super(context, res);
		this.context = context;
		this.layoutResId = res;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		WordViewHolder viewHolder = new WordViewHolder();
		
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The row is inflated with a null parent, so the layout_ attributes on the root of the
			// layout file are not applied.
			view = inflater.inflate(layoutResId, null);
			viewHolder.numberView = (TextView)view.findViewById(R.id.word_number);
			viewHolder.wordView = (TextView)view.findViewById(R.id.word);
			viewHolder.korView = (TextView)view.findViewById(R.id.kor);
			viewHolder.checkBox = (CheckBox)view.findViewById(R.id.word_check);
			
			view.setTag(viewHolder);
		} else {
			viewHolder = (WordViewHolder)view.getTag();
		}
		
		switch (items.get(position).getType()) {
		case 1:
			viewHolder.wordView.setTextColor(Color.parseColor("#acacac"));
			viewHolder.numberView.setText("" + (items.get(position).getNumber()));
			break;
		case 2:
			viewHolder.wordView.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.numberView.setText("" + (items.get(position).getNumber()));
			break;
		// Returns without setting any text, so a recycled view keeps whatever the previous row
		// showed.
		default:
			return view;
		}
		viewHolder.wordView.setText(items.get(position).getWord());
		viewHolder.checkBox.setChecked(items.get(position).isChecked());

        return view;
	}
	
	class WordViewHolder {
		TextView numberView;
		TextView wordView;
		TextView korView;
		CheckBox checkBox;
	}
}
