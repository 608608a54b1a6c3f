/*
 * Builds a small dropdown menu whose rows are labels taken from string resource ids. The adapter
 * reads itemTextIds each time it counts or draws rows, so setItemTextIds must come before
 * createPopupWindow, or the list must be refreshed afterwards. Row clicks go to a separate
 * listener class that receives this popup; setListener stores its listener in a package-visible
 * field for it.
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

public class GroupMenuPopup {
	/**
	 * Two entries by default; the row position indexes this array.
	 */
	int[] itemTextIds = {R.string.myfriend_createGroup, R.string.myfriend_multipartEdit};
	OnSelectListener listener;
	
	public void setItemTextIds(int[] itemTextIds) {
		this.itemTextIds = itemTextIds;
	}
	
	public PopupWindow createPopupWindow(Context context) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);
		// 112 dp wide; the height wraps the rows.
		PopupWindow window = new PopupWindow(view, DisplayUtils.dp2px(context, 112.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
		
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new ItemAdapter());
		listView.setOnItemClickListener(new GroupMenuItemClickListener(this));
		
		// A background plus outside-touchable lets a touch outside close the popup; focusable lets
		// it receive key events.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		
		return window;
	}
	
	public void setListener(OnSelectListener l) {
		listener = l;
	}
	
	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemTextIds.length;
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
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_popupwindow_item, null);
			}
				
			TextView tv = (TextView) convertView.findViewById(R.id.tv_item);
			// An int selects the resource overload of setText, so each entry must be a string
			// resource id.
			tv.setText(itemTextIds[position]);
			return convertView;
		}
		
	}
	
	public interface OnSelectListener {
		public void onSelect(int position);
	}
}
