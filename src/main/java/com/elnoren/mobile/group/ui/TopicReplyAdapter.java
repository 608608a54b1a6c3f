/*
 * Binds topic replies to rows, using a view holder kept in each row's tag, and fills in the author
 * name, the content parsed as HTML, a formatted insert time and the top mark. A tap on the
 * operation view or a long press on the row both call showReplyToolbar, which is empty here and
 * can be overridden by a subclass, as bindTopMark can. When a LiveRefresher is given, the adapter
 * registers itself and redraws its rows on each tick.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.util.TimeFormatUtils;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.live.LiveRefresher;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;

import java.util.List;

/**
 * The replies of a topic: each row shows its author, content, time and top mark. A long press on
 * the row or a tap on its operation view asks showReplyToolbar for the reply's actions; the times
 * are redrawn whenever the LiveRefresher ticks.
 */
public class TopicReplyAdapter extends BaseAdapter implements LiveRefresher.LiveRefreshListener {
    protected final Context context;
    protected final LayoutInflater inflater;
    /**
     * Holds the user signed in when the adapter was built, or null if nobody was; the field is
     * final, so it is never updated.
     */
    protected final UserInfo currentUser;
    protected OperationAuth operationAuth;
    private final List<TopicReply> list;

    public TopicReplyAdapter(Context context, List<TopicReply> list, OperationAuth operationAuth,
                             LiveRefresher refresher) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.currentUser = LoginManager.getInstance(context).getUser();
        this.list = list;
        this.operationAuth = operationAuth;
        // Without a refresher, the times are redrawn only when the list itself is notified of a
        // change.
        if (refresher != null) {
            refresher.addListener(this);
        }
    }

    @Override
    public void onLiveRefresh() {
        // Redraws the visible rows, so getView formats each reply's time again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TopicReply getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReplyViewHolder vh;
        // A new row gets a holder stored in its tag, and a recycled row takes its holder back from
        // the tag; this works because every row comes from the same layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_topic_reply, parent, false);
            vh = new ReplyViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ReplyViewHolder) convertView.getTag();
        }
        final TopicReply reply = getItem(position);
        vh.nameView.setText(reply.getCreater_name());
        vh.contentView.setText(Html.fromHtml(reply.getContent() == null ? "" : reply.getContent()));
        vh.timeView.setText(TimeFormatUtils.formatTime(reply.getInsertTime(), context));
        bindTopMark(vh, reply);
        // The listener captures this position's reply and holder and is rebuilt on every bind, so
        // a recycled row never acts on the reply it showed before.
        View.OnClickListener showToolbar = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReplyToolbar(reply, null, vh.operationView, vh.nameView, vh.selectedView);
            }
        };
        vh.operationView.setOnClickListener(showToolbar);
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showToolbar.onClick(v);
                // Returning true consumes the long press, so no further long-click handling runs.
                return true;
            }
        });
        return convertView;
    }

    protected void bindTopMark(ReplyViewHolder vh, TopicReply reply) {
        // Any top value above 0 shows the mark, while 0 or below hides it and frees its space.
        vh.topMarkView.setVisibility(reply.getTop() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the actions on reply (parentReply is the reply it answers, or null) above
     * operationView; statusView marks the row while they show. This list has no actions of its own.
     */
    protected void showReplyToolbar(TopicReply reply, TopicReply parentReply, View operationView,
                                    TextView userNameView, View statusView) {
    }

    /**
     * Looks up a row's views once, when the row is inflated, so rebinding a recycled row needs no
     * findViewById calls.
     */
    public static class ReplyViewHolder {
        public final TextView nameView;
        public final TextView contentView;
        public final TextView timeView;
        public final View topMarkView;
        public final View operationView;
        public final View selectedView;

        ReplyViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_reply_name);
            contentView = (TextView) view.findViewById(R.id.tv_reply_content);
            timeView = (TextView) view.findViewById(R.id.tv_reply_time);
            topMarkView = view.findViewById(R.id.tv_reply_top);
            operationView = view.findViewById(R.id.tv_reply_operation);
            selectedView = view.findViewById(R.id.v_reply_selected);
        }
    }
}
