package com.elnoren.mobile.attachment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elnoren.mobile.group.Attachment;

import java.util.List;

/**
 * A column of AttachmentViews; a tap on one goes to the OnAttachmentClickListener.
 */
public class AttachmentViewLayout extends LinearLayout implements View.OnClickListener {

    public interface OnAttachmentClickListener {
        /** longClick is false for a tap; answers whether the tap was handled. */
        boolean onAttachmentClick(boolean longClick, AttachmentView view);
    }

    private OnAttachmentClickListener listener;
    private boolean editMode;

    public AttachmentViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnAttachmentClickListener(OnAttachmentClickListener listener) {
        this.listener = listener;
    }

    /** In edit mode (a note being written) a tap on an attachment removes it. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** This column has no tail view (the line that ends a topic's attachments elsewhere). */
    public void setShowTailView(boolean showTailView) {
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setAttachments(List<Attachment> attachments) {
        removeAllViews();
        for (Attachment attachment : attachments) {
            AttachmentView view = new AttachmentView(getContext());
            view.setAttachment(attachment);
            view.setOnClickListener(this);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onAttachmentClick(false, (AttachmentView) v);
        }
    }
}
