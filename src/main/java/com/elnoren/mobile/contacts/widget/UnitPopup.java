/*
 * Builds a full-screen chooser that lists titles from string resource ids and marks the row at
 * selectedIndex. The adapter reads units and selectedIndex on every draw. Row taps go to
 * UnitItemClickListener, and a touch on the surrounding click area goes to DismissClickListener.
 * The listener field is package-visible so the item click class can notify it.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsTitles;

public class UnitPopup {
	/**
	 * Defaults to ContactsTitles.TITLES, and the two-argument constructor replaces it; each entry
	 * must be a string resource id, since rows pass it to setText(int).
	 */
	protected int[] units = ContactsTitles.TITLES;
	/**
	 * Index of the highlighted row; an index outside 0 to units.length - 1 highlights nothing.
	 */
	int selectedIndex = 0;
	OnUnitSelectListener listener;
	
	public UnitPopup(int index) {
		selectedIndex = index;
	}

	/** A chooser of these titles (string resource ids). */
	public UnitPopup(int index, int[] units) {
		selectedIndex = index;
		this.units = units;
	}
	
	public PopupWindow createPopupWindow(Context context) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.unit_sub_listview, null);
		// -1 is MATCH_PARENT for both width and height, so the popup covers the screen.
		PopupWindow window = new PopupWindow(view, -1, -1);
		
		ListView listView = (ListView) view.findViewById(R.id.lvUnit);
		// The wait indicator is hidden because the titles are already in memory.
		view.findViewById(R.id.pbWait).setVisibility(View.GONE);
		view.findViewById(R.id.viewClick).setOnClickListener(new DismissClickListener(this, window));
		
		listView.setAdapter(new UnitAdapter());
		listView.setOnItemClickListener(new UnitItemClickListener(this, window));
		
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		
		return window;
	}
	
	public void setListener(OnUnitSelectListener listener) {
		this.listener = listener;
	}
	
	protected class UnitAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return units.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A holder is made with each new row and stored as its tag, so a recycled row skips
			// the findViewById lookups.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_sub_list_item, null);
				holder = new  ViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.tvUnitName);
				holder.selectIcon = (ImageView) convertView.findViewById(R.id.ivSelect);
				holder.deleteIcon = (ImageView)convertView.findViewById(R.id.ivUnitDel);
				holder.rootView = convertView.findViewById(R.id.itemView);
				convertView.setTag(holder);
			} else {
				holder =  (ViewHolder) convertView.getTag();
			}
			
			holder.nameText.setText(units[position]);
			// Both branches set the color and the icon visibility, since a recycled row may carry
			// the other state.
			if (position == selectedIndex) {
			    holder.nameText.setTextColor(0xff0099ff);
			    holder.selectIcon.setVisibility(View.VISIBLE);
			} else {
			    holder.nameText.setTextColor(0xff333333);
			    holder.selectIcon.setVisibility(View.GONE);
			}
			return convertView;
		}
		
	}
	
	public interface OnUnitSelectListener {
		public void onUnitSelected(int index);
	}
	
	class ViewHolder {
	    public View rootView;
		public TextView nameText;
		public ImageView selectIcon;
		public ImageView deleteIcon;
		
	}
}
