/*
 * Fills one feed row from a DynamicDataInfo and turns taps on its parts into ContentItemListener
 * calls. The setters only store values. refreshView reads those values and the data to set the
 * texts and choose which actions show, so it must run after they are set and again whenever they
 * change. onClick routes each tappable view to one listener method and passes the row's data.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactDao;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.Topic4Newest;
import com.elnoren.mobile.note.ContentItemListener;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.resource.flower.FriendFlowerData;

/**
 * A row of the dynamics feed: a topic or note with its author, flowers, source (group or
 * notebook), text, last reply, and its actions. The user's own rows can be deleted; others' can
 * be followed, their author added as a friend, or hidden. Taps go to the ContentItemListener.
 */
public class DynamicItemView extends LinearLayout implements View.OnClickListener {
    /**
     * tvName, tvFlower, tvTitle and tvContent only show text; the views from tvSource on are
     * tappable.
     */
    private final TextView tvName;
    private final TextView tvFlower;
    private final TextView tvSource;
    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvLastReply;
    private final TextView tvPraise;
    private final TextView tvReply;
    private final TextView tvForward;
    private final TextView tvAttention;
    private final TextView tvAddFriend;
    private final TextView tvHide;
    private final TextView tvDelete;
    private final TextView tvMore;
    /**
     * When on, a tap on a note's source opens its notebook.
     */
    private boolean fromNoteBook;
    /**
     * Defaults to true, so unless it is turned off, a source tap goes to onSourceClick.
     */
    private boolean fromHomeDynamic = true;
    /**
     * Empty unless a list sets it. A non-empty tag hides the follow, add-friend and hide actions.
     */
    private String tag = "";
    private DynamicDataInfo data;
    private ContentItemListener listener;

    public DynamicItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 12 dp turned into pixels: at density 2.0 that is 24 px on top and at the sides, and 12
        // px at the bottom.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding / 2);
        LayoutInflater.from(context).inflate(R.layout.item_dynamic, this, true);
        tvName = (TextView) findViewById(R.id.tvName);
        tvFlower = (TextView) findViewById(R.id.tvFlower);
        tvSource = (TextView) findViewById(R.id.tvSource);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvLastReply = (TextView) findViewById(R.id.tvLastReply);
        tvPraise = (TextView) findViewById(R.id.tvPraise);
        tvReply = (TextView) findViewById(R.id.tvReply);
        tvForward = (TextView) findViewById(R.id.tvForward);
        tvAttention = (TextView) findViewById(R.id.tvAttention);
        tvAddFriend = (TextView) findViewById(R.id.tvAddFriend);
        tvHide = (TextView) findViewById(R.id.tvHide);
        tvDelete = (TextView) findViewById(R.id.tvDelete);
        tvMore = (TextView) findViewById(R.id.tvMore);
        // Only these views forward taps to onClick.
        for (View v : new View[]{tvSource, tvLastReply, tvPraise, tvReply, tvForward, tvAttention, tvAddFriend,
                tvHide, tvDelete, tvMore}) {
            v.setOnClickListener(this);
        }
    }

    public void setFromNoteBook(boolean fromNoteBook) {
        this.fromNoteBook = fromNoteBook;
    }

    public void setFromHomeDynamic(boolean fromHomeDynamic) {
        this.fromHomeDynamic = fromHomeDynamic;
    }

    /** The list's tag: a person's list ("note", "topic", "note_topic") offers no actions on its author. */
    public void setTag(String tag) {
        // An overload of View.setTag for String arguments. The value goes to this field, not to
        // the view's own tag. Null becomes empty so refreshView can call isEmpty on it.
        this.tag = tag == null ? "" : tag;
    }

    /** The feed kind the row shows in; rows look the same in every kind. */
    public void setTitle_type(String titleType) {
    }

    public void setDynamicDataInfo(DynamicDataInfo data) {
        this.data = data;
    }

    public void setContentItemListener(ContentItemListener listener) {
        this.listener = listener;
    }

    /**
     * Requires data to be set. Type 1 is read as a topic, and every other type as a note.
     */
    public void refreshView() {
        String creatorId;
        String name;
        String source;
        String title;
        String content;
        LastReply lastReply;
        int praised;
        int praises;
        int replies;
        FriendFlowerData flowers;
        boolean followed;
        if (data.getType() == 1) {
            Topic4Newest topic = data.getTopic();
            creatorId = topic.getCreaterId() + "";
            name = topic.getCreaterName();
            source = "小组：" + topic.getCircleName();
            title = topic.getTitle();
            content = topic.getContent();
            lastReply = topic.getLastReply();
            praised = topic.getIsPraise();
            praises = topic.getPraise_count();
            replies = topic.getReplyCount();
            flowers = topic.getFlowerData();
            // A topic counts as followed when its group's attention flag is 1; a missing group
            // means not followed.
            followed = data.getCircle() != null && data.getCircle().getAttention() == 1;
        } else {
            NoteInfo note = data.getNote();
            creatorId = note.getCreaterId();
            name = note.getCreaterName();
            // A note without a notebook name shows an empty source.
            source = TextUtils.isEmpty(note.getNotebookName()) ? "" : "笔记本：" + note.getNotebookName();
            title = note.getTitle();
            // The note content is stored with markup; ContentItems turns it into plain text for
            // the row.
            ContentItems items = new ContentItems(getContext());
            items.setContentText(note.getContent());
            content = items.getTxtContentText().trim();
            lastReply = note.getLastReply();
            praised = note.getIsPraise();
            praises = note.getPraise_count();
            replies = note.getReply_count();
            flowers = note.getFlowerData();
            // For notes, following is ContactDao's special-attention flag for the author.
            followed = ContactDao.getInstance(getContext()).isSpecialAttention(creatorId);
        }
        // own means the author's id equals the logged-in user's id. others means someone else's
        // row in a list without a tag. For example, another user's note in the home feed (tag "")
        // gives others true, so hide shows, and follow and add-friend show unless already followed
        // or a friend. The same note in a person's list with tag "note" gives others false, and
        // only the more action stays.
        boolean own = TextUtils.equals(creatorId, ApiUrls.getUid(getContext()));
        boolean others = !own && tag.isEmpty();
        tvName.setText(name);
        // The flower count shows only when it is present and above 0; a count of 5 shows the
        // flower sign followed by 5.
        tvFlower.setText(flowers != null && flowers.getCount() != null && flowers.getCount().getFlower() > 0
                ? "❀" + flowers.getCount().getFlower() : "");
        tvSource.setText(source);
        tvTitle.setText(title);
        tvContent.setText(content);
        tvLastReply.setText(lastReply == null ? "" : "最新回复：" + lastReply.getName());
        // The last-reply line is removed from the layout when there is no reply.
        tvLastReply.setVisibility(lastReply == null ? GONE : VISIBLE);
        // praised equal to 1 picks the praised label, and the count follows it, e.g. 7.
        tvPraise.setText((praised == 1 ? "已赞 " : "赞 ") + praises);
        tvReply.setText("评论 " + replies);
        tvAttention.setVisibility(others && !followed ? VISIBLE : GONE);
        tvAddFriend.setVisibility(others && !ContactDao.getInstance(getContext()).isFriend(creatorId) ? VISIBLE : GONE);
        tvHide.setVisibility(others ? VISIBLE : GONE);
        // More and delete exclude each other: own rows get delete, all others get more.
        // tvForward's visibility is not touched here.
        tvMore.setVisibility(own ? GONE : VISIBLE);
        tvDelete.setVisibility(own ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, every tap is ignored.
        if (listener == null) {
            return;
        }
        if (v == tvSource) {
            // A source tap goes to the notebook only for a note (type 2) in a notebook list.
            // Otherwise it goes to the source if fromHomeDynamic is on, else to the row itself.
            if (fromNoteBook && data.getType() == 2) {
                listener.onNotebookClick(data);
            } else if (fromHomeDynamic) {
                listener.onSourceClick(data);
            } else {
                listener.onDynamicClick(data);
            }
        } else if (v == tvLastReply || v == tvReply) {
            listener.onReplyClick(data);
        } else if (v == tvPraise) {
            listener.onPraiseClick(data);
        } else if (v == tvForward) {
            listener.onForwardClick(data);
        } else if (v == tvAttention) {
            listener.onAttentionClick(data);
        } else if (v == tvAddFriend) {
            listener.onAddFriendClick(data);
        } else if (v == tvHide) {
            listener.onHideClick(data);
        } else if (v == tvDelete) {
            listener.onDeleteClick(data);
        } else if (v == tvMore) {
            // More also passes this view along with the data.
            listener.onMoreClick(data, this);
        }
    }
}
