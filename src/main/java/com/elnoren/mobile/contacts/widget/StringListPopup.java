/*
 * Builds a dropdown menu from an array of labels supplied by the caller. The same array goes to
 * the adapter and to StringMenuClickListener, so the rows and the tap handling stay aligned.
 * setListener stores its listener in a package-visible field for that click class.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.fanzhou.util.DisplayUtils;

public class StringListPopup {
	/**
	 * Set by createPopupWindow; null until then.
	 */
	Context context;
	OnStringMenuListener listener;
	
	public PopupWindow createPopupWindow(Context context, String[] menuItems) {
		this.context = context;
		
		View view = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);
		// 112 dp wide; the height wraps the rows.
		PopupWindow window = new PopupWindow(view, DisplayUtils.dp2px(context, 112.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
		
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new StringAdapter(menuItems));
		listView.setOnItemClickListener(new StringMenuClickListener(this, menuItems, window));
		// A background plus outside-touchable lets a touch outside close the popup; focusable lets
		// it receive key events.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		
		return window;
	}
	
	public void setListener(OnStringMenuListener l) {
		listener = l;
	}
	
	private class StringAdapter extends BaseAdapter {
		private String[] items;
		
		public StringAdapter(String[] menuItems) {
			items = menuItems;
		}


		@Override
		public int getCount() {
			// A null array gives an empty list instead of an error; getView is called only for
			// positions below this count, so it needs no null check.
			return items == null ? 0 : items.length;
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_popupwindow_item, null);
			}
				
			TextView tv = (TextView) convertView.findViewById(R.id.tv_item);
			tv.setText(items[position]);
			return convertView;
		}
	}
	
	public static interface OnStringMenuListener {		
		public void onOptionOne();
		public void onOptionTwo();
		public void onOptionThree();
		public void onOptionFour();
		public void onOptionFive();
	}
}
