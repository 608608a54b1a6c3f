/*
 * Turns a list of NoticeInfo records into rows of a swipeable notice list. getView inflates
 * item_notice only when no recycled row is given, caches the row's sub-views in a ViewHolder kept
 * as the view tag, and calls bind, which fills the row from one notice. bind chooses between a
 * reward layout, filled from JSON in the notice content, and the normal body with title, time,
 * sender and read counts. It then sets the avatar, the row's right margin, the pin marker and
 * fresh click listeners for the recall, delete and stick buttons. The adapter reads the list it
 * was given directly, so its owner changes that list and then calls notifyDataSetChanged.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.util.DensityUtils;
import com.elnoren.core.util.ViewFinder;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.util.TimeFormatUtils;
import com.elnoren.mobile.contacts.ContactDao;
import com.elnoren.mobile.text.ViewTextUtils;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.notify.NoticeInfo;
import com.fanzhou.image.loader.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListAdapter extends BaseAdapter {

	private static final int DEFAULT_VIEW_TYPE = 0;

	/**
	 * Null until setOperListener is called.
	 */
	OnNoticeOperListener operListener;
	Context context;
	/**
	 * The caller's list, held by reference: getCount and getNotice read it on every call, so
	 * changes show after notifyDataSetChanged, and a null list fails in getCount.
	 */
	private List<NoticeInfo> notices;
	private static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Looked up once per adapter; bind resolves the sender's display name through it and uses the
	 * raw creator name when it is null.
	 */
	private ContactDao contactManager;

	@Override
	public Object getItem(int position) {
		return getNotice(position);
	}

	/**
	 * Actions offered by a swiped row, each taking the row's notice; NoticeListFragment implements
	 * it and is attached through setOperListener.
	 */
	public interface OnNoticeOperListener {
		void onRecall(NoticeInfo notice);

		void onDelete(NoticeInfo notice);
		
		void onStick(NoticeInfo notice);
		
		void onUnstick(NoticeInfo notice);
	}

	public NoticeListAdapter(Context context, List<NoticeInfo> notices) {
		this.context = context;
		this.notices = notices;
		contactManager = ContactDao.getInstance(context);
	}

	public void setOperListener(OnNoticeOperListener operListener) {
		this.operListener = operListener;
	}

	public int getCount() {
		return notices.size();
	}

	public NoticeInfo getNotice(int position) {
		return notices.get(position);
	}

	/**
	 * The id is the position, so it follows the row, not the notice: when a notice is moved to
	 * index 0, every row that was before its old place gets a new id.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means no row is available for reuse; otherwise the row was built here
		// earlier and its tag already holds its ViewHolder.
		if (view == null) {
			// Inflated with a null root, so layout attributes on the item layout's root element
			// are not applied against a parent.
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		NoticeInfo notice = getNotice(position);
		holder.bind(notice);

		return view;
	}

	/**
	 * Holds one row's sub-views so findView runs once per inflated row, not on every bind. Because
	 * rows are reused for other notices, bind must set every text, visibility and listener it
	 * touches in each branch, or values from the previous notice stay on screen.
	 */
	public class ViewHolder {
		public GroupAvatar avatar;
		public TextView nameView;
		public TextView topView;
		public TextView timeView;
		public TextView contentView;

		public TextView deleteView;
		public TextView recallView;
		public TextView stickView;

		public TextView unreadCountView;

		public View bodyView;
		
		public LinearLayout rewardLayout;
		public TextView rewardUserNameView;
		public TextView subjectNameView;
		public TextView rewardMoneyView;
		public TextView rewardTimeView;

		public LinearLayout itemContainer;

		/**
		 * Gives code that holds only the holder access to the enclosing adapter.
		 */
		NoticeListAdapter adapter() {
			return NoticeListAdapter.this;
		}

		public ViewHolder(View view) {
			avatar = (GroupAvatar) ViewFinder.findView(view, R.id.iv_icon);
			itemContainer = (LinearLayout) ViewFinder.findView(view, R.id.itemContainer);
			nameView = (TextView) ViewFinder.findView(view, R.id.tvName);
			topView = (TextView) ViewFinder.findView(view, R.id.tv_top);
			timeView = (TextView) ViewFinder.findView(view, R.id.tvTime);
			contentView = (TextView) ViewFinder.findView(view, R.id.tvContent);
			deleteView = (TextView) ViewFinder.findView(view, R.id.tvDelete);
			recallView = (TextView) ViewFinder.findView(view, R.id.tvRecall);
			stickView = (TextView) ViewFinder.findView(view, R.id.tvStick);

			unreadCountView = (TextView) ViewFinder.findView(view, R.id.tv_unread_count);
			bodyView = ViewFinder.findView(view, R.id.vNoticeBody);
			
			// The reward fields are searched inside rewardLayout, so the item layout must contain
			// vReward or the lookups below fail with a NullPointerException.
			rewardLayout = (LinearLayout) view.findViewById(R.id.vReward);
			rewardUserNameView = (TextView) rewardLayout.findViewById(R.id.tvRewardUserName);
			subjectNameView = (TextView) rewardLayout.findViewById(R.id.tvSubjectName);
			rewardMoneyView = (TextView) rewardLayout.findViewById(R.id.tvRewardMoney);
			rewardTimeView = (TextView) rewardLayout.findViewById(R.id.tvRewardTime);

			avatar.setStyle(1);
		}

		public void bind(NoticeInfo notice) {
			// The badge shows only for received notices (send_sign 0) that are unread, always with
			// the fixed text 1; sent notices never show it.
			if (notice.getSend_sign() == 0 && notice.getIsread() == 0) {
				unreadCountView.setVisibility(View.VISIBLE);
				unreadCountView.setText("1");
			} else {
				unreadCountView.setVisibility(View.GONE);
			}
			
			// Source type 3 is drawn by bindReward with the body hidden; every other type uses the
			// body branch below.
			if(notice.getSourceType() == 3){
				bindReward(notice);
			}else{
				rewardLayout.setVisibility(View.GONE);
				bodyView.setVisibility(View.VISIBLE);
				
				timeView.setText(TimeFormatUtils.formatTime(notice.getInsertTime(), context));
				
				// Title falls back in order: title, content, a fixed image label when imgs is
				// non-empty, a fixed attachment label, then a default label. A notice with an
				// empty title and content "Exam moved" shows "Exam moved".
				String title;
				if (!TextUtils.isEmpty(notice.getTitle())) {
					title = notice.getTitle();
				} else if (!TextUtils.isEmpty(notice.getContent())) {
					title = notice.getContent();
				} else if (notice.getImgs() != null && !notice.getImgs().isEmpty()) {
					title = "【图片】";
				} else if (!TextUtils.isEmpty(notice.getAttachment())) {
					title = "【附件】";
				} else {
					title = "通知";
				}
	
				ViewTextUtils.setText(nameView, title);
	
				// Received notices (send_sign 0) name the sender in the second line; any other
				// send_sign shows only read counts.
				if (notice.getSend_sign() == 0) {
					
					String userName = "";
					if(contactManager != null){
						userName = contactManager.getDisplayName(notice.getCreaterId()+"",notice.getCreaterName());
					} else{
						userName = notice.getCreaterName();
					}
					// Names longer than six characters keep five and add dots: "ABCDEFG" becomes
					// "ABCDE...", while a six-character name stays whole.
					if(null != userName && userName.length() > 6){
						userName = userName.substring(0, 5) + "...";
					}
					
					// Status -1 and 0 differ only in the read part: with 3 read of 10, status -1
					// shows the sender label, name and read 3, while status 0 appends /10. Source
					// type 10000 drops the sender and hides the line while nobody has read. Any
					// other status hides the line.
					if (notice.getStatus() == -1) {
						if(notice.getSourceType() == 10000){
							if(notice.getCount_read() == 0){
								contentView.setVisibility(View.GONE);
							}else{
								contentView.setVisibility(View.VISIBLE);
								contentView.setText(context.getString(R.string.pcenter_contents_Read)+notice.getCount_read());
							}
						}else{
							if (notice.getCount_read() == 0) {
								contentView.setVisibility(View.VISIBLE);
								contentView.setText(context.getString(R.string.something_xuexitong_sender)+ userName);
							} else {
								contentView.setVisibility(View.VISIBLE);
								contentView.setText(context.getString(R.string.something_xuexitong_sender)+ userName+"    "+context.getString(R.string.pcenter_contents_Read)+ notice.getCount_read());
							}
						}
					} else if (notice.getStatus() == 0) {
						if(notice.getSourceType() == 10000){
							if(notice.getCount_read() == 0){
								contentView.setVisibility(View.GONE);
							}else{
								contentView.setVisibility(View.VISIBLE);
								contentView.setText(context.getString(R.string.pcenter_contents_Read)+notice.getCount_read());
							}
						}else{
							if (notice.getCount_read() == 0) {
								contentView.setVisibility(View.VISIBLE);
								contentView.setText(context.getString(R.string.something_xuexitong_sender)+ userName);
							} else {
								contentView.setVisibility(View.VISIBLE);
								contentView.setText(context.getString(R.string.something_xuexitong_sender)+ userName+"    "+context.getString(R.string.pcenter_contents_Read)+ notice.getCount_read()+"/"+notice.getCount_all());
							}
						}
					} else {
						contentView.setVisibility(View.GONE);
					}
				} else {
					// Sent notices show only the read count, hidden while it is zero; status -1
					// gives the bare count, any other status count/total, for example 3/10.
					if (notice.getStatus() == -1) {
						if(notice.getCount_read() == 0){
							contentView.setVisibility(View.GONE);
						}else{
							contentView.setVisibility(View.VISIBLE);
							contentView.setText(context.getString(R.string.pcenter_contents_Read)+notice.getCount_read());
						}
					} else {
						if(notice.getCount_read() == 0){
							contentView.setVisibility(View.GONE);
						}else{
							contentView.setVisibility(View.VISIBLE);
							contentView.setText(context.getString(R.string.pcenter_contents_Read) + notice.getCount_read()+"/"+notice.getCount_all());
						}
					}
				}
				
			}
			
			// Runs for both layouts, so reward rows also get the notice logo.
			avatar.setImage(notice.getLogo());

			// The cast requires itemContainer's parent in item_notice to be a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemContainer.getLayoutParams();
			// Sent notices not in status 1 show the recall button, and the right margin goes from
			// -161dp to -241dp, 80dp more, to go with it; every other case hides recall. Status 1
			// is what ConfirmCallback in NoticeListFragment sets after a successful confirm.
			if (notice.getSend_sign() == 1 && !(notice.getStatus() == 1)) {
				params.rightMargin = DensityUtils.dpToPx(context, -241.0F);
				itemContainer.setLayoutParams(params);
				recallView.setVisibility(View.VISIBLE);
			} else {
				params.rightMargin = DensityUtils.dpToPx(context, -161.0F);
				itemContainer.setLayoutParams(params);
				recallView.setVisibility(View.GONE);
			}
			
			// A top value of 1 shows the pin marker and switches the stick button to its unpin
			// label; any other value counts as not pinned.
			if (notice.getTop() == 1) {
				topView.setVisibility(View.VISIBLE);
				stickView.setText("取消置顶");
			} else {
				topView.setVisibility(View.GONE);
				stickView.setText("置顶");
			}

			// Listeners are rebuilt on every bind so a reused row acts on the notice it now shows,
			// not the one it was built for.
			recallView.setOnClickListener(new RecallClickListener(this, notice));

			deleteView.setOnClickListener(new DeleteClickListener(this, notice));
			
			stickView.setOnClickListener(new StickClickListener(this, notice));
		}
		
		/**
		 * Expects content to be a JSON object; a parse failure is logged and the reward fields are
		 * cleared. Missing keys give "" through optString.
		 */
		public void bindReward(NoticeInfo notice){
			// Shows the reward layout in place of the body; the other branch of bind does the
			// reverse.
			bodyView.setVisibility(View.GONE);
			rewardLayout.setVisibility(View.VISIBLE);
			JSONObject object;
			try {
				object = new JSONObject(notice.getContent());
				rewardUserNameView.setText(object.optString("name"));
				subjectNameView.setText(object.optString("sepcialName"));
				rewardMoneyView.setText(object.optString("money"));
				rewardTimeView.setText(TimeFormatUtils.formatTime(notice.getInsertTime(), context));
				// The uid is captured per bind, so tapping the name on a reused row uses this
				// notice's uid.
				final String uid = object.optString("uid");
				rewardUserNameView.setOnClickListener(new UserClickListener(this, uid));
			} catch (JSONException e) {
				rewardUserNameView.setText("");
				subjectNameView.setText("");
				rewardMoneyView.setText("");
				rewardTimeView.setText(TimeFormatUtils.formatTime(notice.getInsertTime(), context));
				// Clearing the listener keeps a reused row from opening the user of a previously
				// bound reward notice.
				rewardUserNameView.setOnClickListener(null);
				e.printStackTrace();
			}
		}

	}
}
