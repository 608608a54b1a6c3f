/*
 * Builds a dropdown menu of one item or three, chosen once in the constructor by simpleMode. Row
 * taps go to RankMenuClickListener, which dispatches by position through the package-visible
 * listener, so the row order here must match its 0, 1, 2 mapping. In simple mode only row 0
 * exists, so only the rank-sort action can be chosen.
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

public class RankPopup {
	OnRankMenuListener listener;
	private Context context;
	private boolean simpleMode = false;
	private String[] menuItems;
	/**
	 * Both arrays are rebuilt in the constructor, where the first label comes from a string
	 * resource.
	 */
	private String[] fullMenu = {"使用排序", "一键群聊", "一键成组"};
	private String[] shortMenu = {"使用排序"};
	public RankPopup(boolean simpleMode, Context context) {
		this.simpleMode = simpleMode;
		this.context = context;
		fullMenu = new String[]{context.getString(R.string.pcenter_contents_ApplicationRanks), "一键群聊", "一键成组"} ;
		shortMenu = new String[]{context.getString(R.string.pcenter_contents_ApplicationRanks)};
		// menuItems points at one of the two arrays and stays fixed for this instance; nothing
		// switches the mode later.
		if(simpleMode==true){
			menuItems = shortMenu;
		}else{
			menuItems = fullMenu;
		}			
	}
	
	public PopupWindow createPopupWindow(Context context) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);
		// 112 dp wide; the height wraps the rows.
		PopupWindow window = new PopupWindow(view, DisplayUtils.dp2px(context, 112.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
		
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new MenuAdapter());
		listView.setOnItemClickListener(new RankMenuClickListener(this, window));
		
		// A background plus outside-touchable lets a touch outside close the popup; focusable lets
		// it receive key events.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		
		return window;
	}
	
	public void setListener(OnRankMenuListener l) {
		listener = l;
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
	
	public interface OnRankMenuListener {
		public void onSortByRank();
		public void onGroupChat();
		public void onCreateGroup();
	}
}
