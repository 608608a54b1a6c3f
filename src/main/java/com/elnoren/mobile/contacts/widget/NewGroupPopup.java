/*
 * Builds a two-row dropdown menu whose taps are dispatched by MenuItemClickListener through the
 * package-visible listener field. createPopupWindow rebuilds the row labels from string resources
 * each time it is called, and both the adapter and the click positions follow the order of
 * menuItems.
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

public class NewGroupPopup {
	OnMenuActionListener listener;
	/**
	 * Replaced in createPopupWindow before any adapter reads it.
	 */
	private String[] menuItems = {"新建分组", "添加个人"};
	public PopupWindow createPopupWindow(Context context) {
		// Row 0 and row 1 must stay in this order, since MenuItemClickListener dispatches by
		// position.
		menuItems = new String[]{context.getString(R.string.pcenter_contents_NewDepartment), context.getString(R.string.myfriend_addmember)} ;
		View view = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);
		// 112 dp wide; the height wraps the two rows.
		PopupWindow window = new PopupWindow(view, DisplayUtils.dp2px(context, 112.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
		
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new MenuAdapter());
		listView.setOnItemClickListener(new MenuItemClickListener(this, window));
		
		// A background plus outside-touchable lets a touch outside close the popup; focusable lets
		// it receive key events.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		
		return window;
	}
	
	public void setListener(OnMenuActionListener listener) {
		this.listener = listener;
	}
	
	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menuItems.length;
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
			tv.setText(menuItems[position]);
			return convertView;
		}
		
	}
	
	public interface OnMenuActionListener {
		public void onNewGroup();
		public void onAddMember();
	}
}
