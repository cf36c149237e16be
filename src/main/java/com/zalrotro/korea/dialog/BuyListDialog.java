/*
 * Lists purchasable items in a dimmed dialog and lets the user pick one unlocked row. loadItemData
 * reads the item names and a lock flag for each slot, where 1 means locked. onCreate turns these
 * into BuyItem rows, one row for premium users and seven otherwise, and hands them to
 * BuyListAdapter. A click on an unlocked row makes it the only checked item, passes its position
 * to the owning Start_Activity and redraws the list.
 */
package com.zalrotro.korea.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotro.korea.activity.Start_Activity;
import com.zalrotro.korea.braineng.ia.R;
import com.zalrotro.korea.prefs.AppSettings;
import com.zalrotro.korea.utils.AppUtils;

import java.util.ArrayList;

public class BuyListDialog extends Dialog{
	private android.view.View.OnClickListener cancelListener;
	private android.view.View.OnClickListener buyListener;
	private Context context;
	private ImageButton cancelButton;
	private ImageButton buyButton;
	private ListView listView;
	private ArrayList<BuyItem> items;
	private BuyListAdapter adapter;
	private String[] itemNames = new String[7];
	private int[] itemLocked = new int[7];
	
	public BuyListDialog(Context context, android.view.View.OnClickListener cancel, android.view.View.OnClickListener buy) {
		super(context, android.R.style.Theme_Translucent);
		this.context = context;
		this.cancelListener = cancel;
		this.buyListener = buy;
	}
	
	/**
	 * Slot 0 is always unlocked. For premium users slots 1 to 6 are set to 1, though their list
	 * only shows slot 0.
	 */
	private void loadItemData() {
		itemNames = getContext().getResources().getStringArray(R.array.item_list);
		itemLocked[0] = 0;
		if (AppSettings.isPremiumUser()) {
			for (int i = 1; i < 7; i++) {
				itemLocked[i] = 1;
			}
		} else {
			String itemCode = AppUtils.readWriteImageCode(0, "");
			int k = 0;
			// The code needs at least seven digit characters, or substring or Integer.valueOf
			// throws. For example, "0101100" gives flags 0,1,0,1,1,0,0, and slot 0 is then forced
			// back to 0.
			for (int i = 0; i < 7; i++) {
				int j = i + 1;
				String number = itemCode.substring(k, j);
				itemLocked[i] = Integer.valueOf(number);
				k = j;
			}
			itemLocked[0] = 0;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();		
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;										// 배경을 어둡게. 0(밝음) ~ 1.0(어두움)
		getWindow().setAttributes(lpWindow);
		super.onCreate(savedInstanceState);
		// This has to run before the rows are built, because the rows read both itemNames and
		// itemLocked.
		loadItemData();
		setContentView(R.layout.buy_list_dialog); 

		listView = (ListView)findViewById(R.id.lv_buy_listview);
		
		cancelButton = (ImageButton)findViewById(R.id.ib_cancel);
		buyButton = (ImageButton)findViewById(R.id.ib_buy);

		cancelButton.setOnClickListener(cancelListener);
		buyButton.setOnClickListener(buyListener);
		
		// For non-premium users, item_list must have at least seven entries.
		items = new ArrayList<BuyItem>();
		items.add(new BuyItem(itemNames[0], false, 0));
		if (!AppSettings.isPremiumUser()) {
			for (int i = 1; i < 7; i++) {
				BuyItem item = new BuyItem(itemNames[i], false, i);
				items.add(item);
			}		
		}
		adapter = new BuyListAdapter(context, items);
		listView.setAdapter(adapter);		
	}
	
	class BuyListAdapter extends ArrayAdapter<BuyItem> {
		private Context context;
		private ArrayList<BuyItem> items;
		
		public BuyListAdapter(Context mContext, ArrayList<BuyItem> items) {
			super(mContext, R.layout.inapp_item, items);
			this.context = mContext;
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
		
		View.OnClickListener itemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This runs before the lock check, so a click on a locked row still enables the
				// buy button but changes no selection.
				buyButton.setEnabled(true);
				
				TextView text = (TextView)v.findViewById(R.id.list_position);
				int position = Integer.valueOf(text.getText().toString());
				if (itemLocked[position] == 1) return;
				
				((Start_Activity)BuyListDialog.this.context).setPendingLevel(position);
				// Leaves exactly one checked item, the clicked one, and notifyDataSetChanged then
				// redraws every row with its new color.
				for (int i = 0; i < items.size(); i++) {
					if (i != position) items.get(i).setChecked(false);
					else items.get(i).setChecked(true);
				}
				BuyListAdapter.this.notifyDataSetChanged();

			}
		};
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ItemViewHolder viewHolder = new ItemViewHolder();
			
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.inapp_item, parent, false);
				viewHolder.nameView = (TextView)view.findViewById(R.id.bt_name);
				viewHolder.checkBox = (CheckBox)view.findViewById(R.id.bt_check);
				viewHolder.positionView = (TextView)view.findViewById(R.id.list_position);
				view.setOnClickListener(itemClickListener);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder)view.getTag();
			}
			
			viewHolder.nameView.setText(items.get(position).getName());
			viewHolder.checkBox.setChecked(items.get(position).isChecked());
			// Writing the item's position into the row is how the shared click listener finds out
			// which item was tapped.
			viewHolder.positionView.setText(String.valueOf(items.get(position).getPosition()));
			// Locked rows are never checked, so they take the unchecked color before returning.
			if (itemLocked[position] == 1) {
				viewHolder.nameView.setTextColor(Color.parseColor("#ffffff"));
				return view;
			}
			// Checked rows turn yellow and unchecked rows white. A view recycled from a checked
			// row needs the white branch to reset its color.
			if (items.get(position).isChecked()) {
				viewHolder.nameView.setTextColor(Color.parseColor("#ffff00"));
			} else {
				viewHolder.nameView.setTextColor(Color.parseColor("#ffffff"));
			}
			
	        return view;
		}
		
		class ItemViewHolder {
			private TextView nameView;
			private CheckBox checkBox;
			private TextView positionView;
		}		
	}
}
