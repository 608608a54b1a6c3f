/*
 * Binds each conversation of a caller-owned list to an inflated row. When a listener is set and
 * search mode is off, the row is widened by a hidden strip of action buttons whose taps go to the
 * listener. getView reuses convertView, rebinds content through the static bind, and rewires click
 * handlers on every call, so no per-row state survives recycling.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.mobile.chat.util.TimeFormatUtils;
import com.elnoren.mobile.group.ui.GroupAvatar;

import java.util.List;

/**
 * The message list's rows: avatar with the unread count, title, time, last message, the pinned
 * mark, and the actions a swipe shows (hide, mark read, move, delete), which reach the listener.
 * In search mode rows have no actions.
 */
public class ConversationSortAdapter extends BaseAdapter {

    /**
     * Receiver of row actions; getView wires the four action buttons and the avatar to the
     * matching callbacks.
     */
    public interface ConversationSelectListener {
        void onDeleteClick(ConversationInfo conversation);

        void onAvatarClick(ConversationInfo conversation);

        void onMoveClick(ConversationInfo conversation);

        void onHideClick(ConversationInfo conversation);

        void onFriendValidateClick(ConversationInfo conversation, boolean agreed);

        void onMarkReadClick(ConversationInfo conversation);

        void onStickClick(ConversationInfo conversation);

        void onFolderClick(ConversationFolder folder);
    }

    protected final Context context;
    /**
     * The caller's list itself is kept, so changes to it show after notifyDataSetChanged.
     */
    protected final List<ConversationInfo> conversations;
    private ConversationSelectListener listener;
    /**
     * When true, the action buttons are hidden and the row gets no extra margin, though avatar
     * taps still reach a set listener.
     */
    private boolean searchMode;

    public ConversationSortAdapter(Context context, List<ConversationInfo> conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    public void setConversationSelectListener(ConversationSelectListener listener) {
        this.listener = listener;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_conversation, parent, false);
        }
        final ConversationInfo conversation = conversations.get(position);
        bind(view, conversation);
        // Resets any horizontal scroll a recycled view kept from another row, so each row starts
        // with its actions hidden.
        view.scrollTo(0, 0);
        boolean actions = !searchMode && listener != null;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.findViewById(R.id.itemContainer).getLayoutParams();
        // A negative right margin of 280dp lets the container extend past the row's right edge,
        // where the action buttons sit; at density 3.0 that is -840 px, at 1.5 it is -420 px.
        params.rightMargin = actions ? -Math.round(280 * context.getResources().getDisplayMetrics().density) : 0;
        int[] ids = {R.id.tvHide, R.id.tvMarkRead, R.id.tvMove, R.id.tvDelete, R.id.iv_icon};
        for (final int id : ids) {
            View action = view.findViewById(id);
            // The avatar stays visible in every mode; only the four action buttons follow the
            // actions flag.
            action.setVisibility(actions || id == R.id.iv_icon ? View.VISIBLE : View.GONE);
            // Handlers are set or cleared on every bind, so a recycled view never calls back with
            // a previous row's conversation.
            action.setOnClickListener(listener == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (id == R.id.tvHide) {
                        listener.onHideClick(conversation);
                    } else if (id == R.id.tvMarkRead) {
                        listener.onMarkReadClick(conversation);
                    } else if (id == R.id.tvMove) {
                        listener.onMoveClick(conversation);
                    } else if (id == R.id.tvDelete) {
                        listener.onDeleteClick(conversation);
                    } else {
                        // Only the avatar reaches this branch, since it is the one id besides the
                        // four action ids.
                        listener.onAvatarClick(conversation);
                    }
                }
            });
        }
        return view;
    }

    /** Shows the conversation in the row. */
    static void bind(View view, ConversationInfo conversation) {
        Context context = view.getContext();
        GroupAvatar avatar = (GroupAvatar) view.findViewById(R.id.iv_icon);
        // Clears the previous row's image first; an image resource of 0 means none, leaving the
        // avatar empty.
        avatar.setImage((String) null);
        if (conversation.getImageResource() != 0) {
            avatar.setImageResource(conversation.getImageResource());
        }
        ((TextView) view.findViewById(R.id.tvName)).setText(conversation.getTitle());
        ((TextView) view.findViewById(R.id.tvContent)).setText(conversation.getContent());
        ((TextView) view.findViewById(R.id.tvTime)).setText(conversation.getTime() > 0
                ? TimeFormatUtils.formatTime(conversation.getTime(), context) : "");
        TextView unread = (TextView) view.findViewById(R.id.tv_unread_count);
        unread.setVisibility(conversation.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 are capped in the text, so 150 shows 99+ and 7 shows 7; at 0 the badge
        // is hidden by the line above.
        unread.setText(conversation.getUnReadCount() > 99 ? "99+" : String.valueOf(conversation.getUnReadCount()));
        // A top value of 0 or more marks the row pinned; a negative value hides the mark.
        view.findViewById(R.id.tv_top).setVisibility(conversation.getTop() >= 0 ? View.VISIBLE : View.GONE);
        // The selection checkbox of the shared row layout never shows on this list.
        view.findViewById(R.id.cb_select).setVisibility(View.GONE);
    }
}
