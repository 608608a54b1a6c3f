/*
 * Builds a narrow dropdown that lists friend groups, highlights the selected one and offers an
 * edit button in a footer. createPopupWindow stores the list and the selected id in fields that
 * the inner adapter reads each time it draws a row. Row and footer clicks go to separate listener
 * classes that receive this popup and the window, and setListener stores its listener in a
 * package-visible field for them.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.util.ViewFinder;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.FriendGroup;
import com.fanzhou.util.DisplayUtils;

import java.util.List;

public class FriendGroupPopup {
	List<FriendGroup> groups;
	private String selectedGroupId;
	OnGroupMenuListener listener;
	
	public PopupWindow createPopupWindow(Context context, List<FriendGroup> groups, String groupId) {
		// A null id becomes empty, so the equals check in getView has a value to match, and the
		// row whose id is empty is highlighted.
		this.selectedGroupId = groupId;
		if(this.selectedGroupId == null) {
		    this.selectedGroupId = "";
		}
		this.groups = groups;
		View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_list, null);
		// 150 dp wide, converted to pixels; the height wraps the list.
		PopupWindow window = new PopupWindow(view, DisplayUtils.dp2px(context, 150.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
		
		ListView listView = (ListView) view.findViewById(R.id.listView);
		View footerView = LayoutInflater.from(context).inflate(R.layout.popupwindow_friend_group_footer, null);
		// Added before setAdapter, since list views before API 19 reject a footer added after an
		// adapter is set.
		listView.addFooterView(footerView);
		((Button) ViewFinder.findView(footerView, R.id.btn_edit_friend_group)).setOnClickListener(new EditGroupClickListener(this, window));
		listView.setAdapter(new GroupAdapter());
		listView.setOnItemClickListener(new GroupItemClickListener(this, window));
		
		// A background drawable together with outside-touchable lets a touch outside close the
		// popup; focusable lets it receive key events such as back.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		
		return window;
	}
	
	public void setListener(OnGroupMenuListener l) {
		listener = l;
	}
	
	private class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return groups.size();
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
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_popupwindow_item, null);
			}
				
			TextView tv = (TextView) convertView.findViewById(R.id.tv_item);
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			FriendGroup group = groups.get(position);
			// A group with an empty id shows a fixed label instead of its name.
			if (TextUtils.isEmpty(group.getId())) {
				tv.setText("全部");
			} else {
				tv.setText(group.getName());
			}
			
			// Both branches set a color because a recycled row may still carry the highlight from
			// another position.
			if (group.getId().equals(selectedGroupId)) {
				tv.setTextColor(0xff0099ff);
			} else {
				tv.setTextColor(0xff333333);
			}
			return convertView;
		}
		
	}
	
	public interface OnGroupMenuListener {
		public void onGroupSelected(FriendGroup friendGroup);
		public void onEditGroups();
	}
}
