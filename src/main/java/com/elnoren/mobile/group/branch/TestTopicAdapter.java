/*
 * Maps two lists onto one RecyclerView, with the folders first and then the topics.
 * getItemViewType picks the row kind, and onCreateViewHolder inflates the folder layout or
 * item_topic for either topic kind. onBindViewHolder fills the texts and sets a fresh click
 * listener on each tappable view, each built with this adapter and the row's data. actionsShown
 * names the single topic whose action bar is open; toggleActions changes it and rebinds all rows.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.AttachmentViewLayout;
import com.elnoren.mobile.chat.util.TimeFormatUtils;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;

import java.util.List;

/**
 * The rows of a group's topic list: its folders first, then its topics (a topic with attachments
 * shows them too). What a row's views are tapped for goes to the TopicItemListener; a topic's
 * action bar (mark, remove) opens with showTopicActions.
 */
public class TestTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds: a folder, a topic without attachments, and a topic whose attachments are shown.
     */
    static final int TYPE_FOLDER = 0;
    static final int TYPE_TOPIC = 1;
    static final int TYPE_ATTACHMENT = 2;

    public interface TopicItemListener {
        void openTopic(Topic topic, boolean toNewReplies);

        void openUserHome(String uid);

        void showTopicActions(Topic topic);

        void markTopic(Topic topic);

        void removeTopic(Topic topic);

        /** attachmentLayout is null for a long press on the topic itself. */
        boolean onTopicLongClick(View view, AttachmentViewLayout attachmentLayout, Topic topic);

        void openAttachment(View view, AttachmentViewLayout attachmentLayout, Topic topic, Attachment attachment);

        void openFolder(TopicFolder folder);

        boolean onFolderLongClick(View view, TopicFolder folder);
    }

    final Context context;
    /**
     * Not final and not set by the constructor; setListener supplies it, and each click listener
     * built in onBindViewHolder is given this adapter.
     */
    TopicItemListener listener;
    private final List<TopicFolder> folders;
    private final List<Topic> topics;
    /**
     * The one topic whose action bar is open, compared by reference; null when none is open.
     */
    private Topic actionsShown;

    /**
     * Keeps the given lists themselves, not copies; after changing them, the owner must call a
     * notify method.
     */
    TestTopicAdapter(Context context, List<TopicFolder> folders, List<Topic> topics) {
        this.context = context;
        this.folders = folders;
        this.topics = topics;
    }

    void setListener(TopicItemListener listener) {
        this.listener = listener;
    }

    /** Opens the topic's action bar, closing any other; a second call closes it. */
    void toggleActions(Topic topic) {
        // For example, with A open, toggleActions(B) opens B, and calling toggleActions(B) again
        // gives null; notifyDataSetChanged rebinds every row, so A's bar closes too.
        actionsShown = actionsShown == topic ? null : topic;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 2 folders and 3 topics give 5 rows, with the folders at positions 0 and 1.
        return folders.size() + topics.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < folders.size()) {
            return TYPE_FOLDER;
        }
        // The topic index is the position minus the folder count: with 2 folders, position 3 is
        // topics[1].
        List<Attachment> attachments = topics.get(position - folders.size()).getAttachment();
        // A null list and an empty list both give a plain topic row.
        return attachments == null || attachments.isEmpty() ? TYPE_TOPIC : TYPE_ATTACHMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_FOLDER) {
            return new FolderViewHolder(inflater.inflate(R.layout.item_topic_folder, parent, false));
        }
        View view = inflater.inflate(R.layout.item_topic, parent, false);
        // Both topic kinds inflate item_topic; only the holder class differs, and that class is
        // what onBindViewHolder checks.
        return viewType == TYPE_ATTACHMENT ? new AttachmentViewHolder(view) : new TopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // AttachmentViewHolder extends TopicViewHolder, so attachment rows fall through to the
        // topic code below.
        if (viewHolder instanceof FolderViewHolder) {
            FolderViewHolder holder = (FolderViewHolder) viewHolder;
            // Folders come first, so a folder row's position equals its folder index.
            TopicFolder folder = folders.get(position);
            holder.nameView.setText(folder.getName());
            holder.countView.setText(context.getString(R.string.topic_folder_count, folder.getTopicCount()));
            holder.contentView.setOnClickListener(new TopicFolderClickListener(this, folder));
            holder.contentView.setOnLongClickListener(new TopicFolderLongClickListener(this, holder, folder));
            return;
        }
        TopicViewHolder holder = (TopicViewHolder) viewHolder;
        Topic topic = topics.get(position - folders.size());
        holder.nameView.setText(topic.getCreaterName());
        holder.timeView.setText(TimeFormatUtils.formatTime(topic.getInsertTime(), context));
        holder.titleView.setText(topic.getTitle());
        holder.contentTextView.setText(topic.getContent());
        holder.replyView.setText(context.getString(R.string.topic_reply_count, topic.getReplyCount()));
        // Only mark 1 counts as marked: it shows the flag and the unmark label, and any other
        // value shows the mark label.
        holder.markFlagView.setVisibility(topic.getMark() == 1 ? View.VISIBLE : View.GONE);
        holder.markButton.setText(topic.getMark() == 1 ? R.string.topic_unmark : R.string.topic_mark);
        // Every visibility is set on each bind, because a recycled holder keeps the previous
        // topic's state.
        holder.actionsView.setVisibility(actionsShown == topic ? View.VISIBLE : View.GONE);
        // The new-reply tip shows only for a positive count, such as 3.
        if (topic.getNewReplyCount() > 0) {
            holder.tipView.setText(context.getString(R.string.topic_new_replies, topic.getNewReplyCount()));
            holder.tipView.setVisibility(View.VISIBLE);
        } else {
            holder.tipView.setVisibility(View.GONE);
        }
        // A null last reply hides the line; otherwise a tap on it goes to TopicAuthorClickListener
        // with that reply.
        if (topic.getLastReply() != null) {
            holder.lastReplyView.setText(context.getString(R.string.topic_last_reply, topic.getLastReply().getName()));
            holder.lastReplyView.setVisibility(View.VISIBLE);
            holder.lastReplyView.setOnClickListener(new TopicAuthorClickListener(this, topic.getLastReply()));
        } else {
            holder.lastReplyView.setVisibility(View.GONE);
        }
        // New listener objects are made on every bind so that each captures the topic now in this
        // row, replacing those of the row's earlier topic.
        holder.contentView.setOnClickListener(new TopicDetailOpenListener(this, topic));
        holder.contentView.setOnLongClickListener(new TopicLongClickListener(this, holder, topic));
        holder.avatarView.setOnClickListener(new CreatorProfileClickListener(this, topic));
        holder.nameView.setOnClickListener(new CreatorNameClickListener(this, topic));
        holder.replyView.setOnClickListener(new TopicReplyClickListener(this, topic));
        holder.tipView.setOnClickListener(new TopicHideClickListener(this, holder, topic));
        holder.moreView.setOnClickListener(new TopicActionClickListener(this, topic));
        holder.markButton.setOnClickListener(new TopicMarkClickListener(this, topic));
        holder.removeButton.setOnClickListener(new TopicRemoveClickListener(this, topic));
        if (holder instanceof AttachmentViewHolder) {
            AttachmentViewHolder attachmentHolder = (AttachmentViewHolder) holder;
            attachmentHolder.attachmentLayout.setVisibility(View.VISIBLE);
            attachmentHolder.attachmentLayout.setAttachments(topic.getAttachment());
            attachmentHolder.attachmentLayout.setOnAttachmentClickListener(
                    new AttachmentItemCallback(this, attachmentHolder, topic));
            attachmentHolder.attachmentLayout.setOnLongClickListener(
                    new AttachmentLongClickListener(this, attachmentHolder, topic));
        } else {
            // Plain topic rows hide the attachment layout that item_topic also holds.
            holder.itemView.findViewById(R.id.attachment_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Its root view takes the folder's taps and long presses.
     */
    static class FolderViewHolder extends RecyclerView.ViewHolder {
        final View contentView;
        final TextView nameView;
        final TextView countView;

        FolderViewHolder(View view) {
            super(view);
            contentView = view;
            nameView = (TextView) view.findViewById(R.id.tv_folder_name);
            countView = (TextView) view.findViewById(R.id.tv_folder_count);
        }
    }

    /**
     * contentView is the row's root, so a tap on it outside the views with their own listeners
     * opens the topic through TopicDetailOpenListener.
     */
    static class TopicViewHolder extends RecyclerView.ViewHolder {
        final View contentView;
        final TextView tipView;
        final View avatarView;
        final TextView nameView;
        final TextView timeView;
        final TextView titleView;
        final TextView contentTextView;
        final TextView replyView;
        final TextView lastReplyView;
        final View markFlagView;
        final View moreView;
        final View actionsView;
        final TextView markButton;
        final View removeButton;

        TopicViewHolder(View view) {
            super(view);
            contentView = view;
            tipView = (TextView) view.findViewById(R.id.tv_tip);
            avatarView = view.findViewById(R.id.iv_avatar);
            nameView = (TextView) view.findViewById(R.id.tv_creator);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            contentTextView = (TextView) view.findViewById(R.id.tv_content);
            replyView = (TextView) view.findViewById(R.id.tv_reply);
            lastReplyView = (TextView) view.findViewById(R.id.tv_last_reply);
            markFlagView = view.findViewById(R.id.tv_mark_flag);
            moreView = view.findViewById(R.id.tv_more);
            actionsView = view.findViewById(R.id.ll_actions);
            markButton = (TextView) view.findViewById(R.id.btn_mark);
            removeButton = view.findViewById(R.id.btn_remove);
        }
    }

    /**
     * Uses the same item_topic layout and only adds the attachment layout that the plain holder
     * ignores.
     */
    static class AttachmentViewHolder extends TopicViewHolder {
        final AttachmentViewLayout attachmentLayout;

        AttachmentViewHolder(View view) {
            super(view);
            attachmentLayout = (AttachmentViewLayout) view.findViewById(R.id.attachment_layout);
        }
    }
}
