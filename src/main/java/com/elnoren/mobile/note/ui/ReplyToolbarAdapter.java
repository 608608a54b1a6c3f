/*
 * Topic-reply adapter that shows a top mark on replies whose top value is 1 and opens a popup
 * toolbar for a reply. The toolbar always offers copy and report, and it adds edit and delete when
 * the current user wrote the reply or the reply permissions allow them. It sits above the tapped
 * view while topStatusView is visible. Edit opens EditReplyActivity for a result; delete and
 * report go to the ReplyActionListener.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.util.DialogManager;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.ReplyAuth;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.ui.TopicReplyAdapter;
import com.elnoren.mobile.live.LiveRefresher;
import com.fanzhou.util.ActivityUtils;
import com.fanzhou.util.DisplayUtils;

import java.util.List;

public class ReplyToolbarAdapter extends TopicReplyAdapter {

    /**
     * Only assigned from userAuth, so without userAuth it stays null and only the reply's author
     * gets edit and delete.
     */
    private UserAuth userAuth;
    private ReplyAuth replyAuth;

    /**
     * Receives delete and report taps; when it is null those buttons just close the popup.
     */
    private ReplyActionListener listener;

    public ReplyActionListener getListener() {
        return listener;
    }

    public void setListener(ReplyActionListener listener) {
        this.listener = listener;
    }

    public ReplyToolbarAdapter(Context context, List<TopicReply> list, OperationAuth operationAuth,
                               UserAuth userAuth, LiveRefresher refresher) {
        super(context, list, operationAuth, refresher);
        this.userAuth = userAuth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cv = super.getView(position, convertView, parent);
        return cv;
    }

    @Override
    protected void bindTopMark(ReplyViewHolder vh, TopicReply reply) {
        int top = reply.getTop();
        vh.topMarkView.setVisibility(top == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showReplyToolbar(final TopicReply reply, final TopicReply parentReply,
                                    View operationAuthView,
                                    TextView userNameView,
                                    final View topStatusView) {


        // The popup is focusable, with a transparent background and outside touches enabled, so a
        // touch outside closes it; its dismiss listener hides topStatusView, which is shown at the
        // end of this method.
        final View view0 = inflater.inflate(R.layout.pw_toolbar_1, null);
        LinearLayout llItems = (LinearLayout) view0.findViewById(R.id.llItems);
        final PopupWindow window =
                new PopupWindow(view0, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(
                android.R.color.transparent)));
        window.setOutsideTouchable(true);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                topStatusView.setVisibility(View.GONE);
            }
        });
        // The layout's own button serves as copy; edit, delete and report are each inflated from
        // pw_toolbar_item and appended to llItems in that order.
        Button btn = (Button) view0.findViewById(R.id.btn);
        btn.setText("复制");
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps after the host activity started finishing are ignored.
                if (ActivityUtils.isFinishing((Activity) context)) {
                    return;
                }
                window.dismiss();

                // Html.fromHtml turns the reply's markup into text, so only plain text reaches the
                // clipboard.
                ClipboardManager cmb =
                        (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(Html.fromHtml(reply.getContent()).toString()); // 复制文本到剪切板
            }
        });

        // Re-read each time a toolbar opens, so userAuth's current permissions replace replyAuth
        // and the inherited operationAuth.
        if (userAuth != null) {
            replyAuth = userAuth.getReplyAuth();
            operationAuth = userAuth.getOperationAuth();
        }

        // 是否拥有修改权限，是否拥有删除权限
        boolean hasDelete = ("" + reply.getCreater_id()).equals(currentUser.getId())
                || (replyAuth != null && replyAuth.getDelete() == 1);
        // The creator id is turned into a string to compare with the current user's id: the author
        // always gets edit and delete, and anyone else needs replyAuth's update or delete flag to
        // be 1.
        boolean hasEdit = ("" + reply.getCreater_id()).equals(currentUser.getId())
                || (replyAuth != null && replyAuth.getUpdate() == 1);

        if (hasEdit) {
            View view = inflater.inflate(R.layout.pw_toolbar_item, null);
            Button btn2 = (Button) view.findViewById(R.id.btn1);
            llItems.addView(view);
            btn2.setText("编辑");
            btn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ActivityUtils.isFinishing((Activity) context)) {
                        return;
                    }
                    window.dismiss();
                    // A reply under a parent also sends the parent; both go in the extras as
                    // Serializable under "parent" and "reply".
                    if (parentReply == null) {
                        Intent it = new Intent(context, EditReplyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("reply", reply);
                        it.putExtras(bundle);

                        ((Activity) context).startActivityForResult(it, 1122);
                    } else {
                        Intent it = new Intent(context, EditReplyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("parent", parentReply);
                        bundle.putSerializable("reply", reply);
                        it.putExtras(bundle);
                        ((Activity) context).startActivityForResult(it, 1122);
                    }
                }
            });
        }
        if (hasDelete) {
            View view = inflater.inflate(R.layout.pw_toolbar_item, null);
            Button btn2 = (Button) view.findViewById(R.id.btn1);
            llItems.addView(view);
            btn2.setText("删除");
            btn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ActivityUtils.isFinishing((Activity) context)) {
                        return;
                    }
                    window.dismiss();
                    if (listener != null) {
                        listener.onReplySelected(reply);
                    }
                }
            });

        }
        View view = inflater.inflate(R.layout.pw_toolbar_item, null);

        Button btn3 = (Button) view.findViewById(R.id.btn1);
        btn3.setText(context.getString(R.string.topic_Report));
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                if (listener != null) {
                    listener.onReplyReported(reply);
                }
            }
        });
        llItems.addView(view);

        // The popup isn't shown yet, so it is measured with unconstrained specs to learn its
        // natural size for positioning.
        int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view0.measure(wSpec, hSpec);
        int popViewWidth = view0.getMeasuredWidth();
        int popViewHeight = view0.getMeasuredHeight();

        // showAsDropDown places the popup below the anchor, so a y offset of minus the anchor
        // height and popup height lifts it to sit just above. The x offset is taken from the
        // anchor's left edge: with a 1080px screen, a 400px popup and 42dp at 126px, it is (1080 -
        // 400) / 2 - 126 = 214px.
        window.showAsDropDown(operationAuthView,
                (DisplayUtils.getScreenWidth(context) - popViewWidth) / 2
                        - DisplayUtils.dp2px(context, 42.0F),
                -operationAuthView.getHeight() - popViewHeight);
        DialogManager.getInstance().addPopupWindow(window);
        topStatusView.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks for the popup's delete and report buttons; copy and edit are handled inside the
     * adapter.
     */
    public interface ReplyActionListener {
        /** Delete was tapped. */
        void onReplySelected(TopicReply reply);

        /** Report was tapped. */
        void onReplyReported(TopicReply reply);
    }
}
