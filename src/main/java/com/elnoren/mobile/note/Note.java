package com.elnoren.mobile.note;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.JsonParcelable;
import com.elnoren.mobile.group.Attachment;
import com.fanzhou.common.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A note: its id (cid), title and rich content (HTML, read with ContentItems), its notebook, who
 * may read it (openedState), its attachments, its place in a list (sort) and its edit status
 * (0 synced, 1 finished on the device, 2 discarded, 5 the unfinished new note).
 */
public class Note extends JsonParcelable {
    private String cid;
    private String title;
    private String content;
    private int editStatus;
    private String notebookCid;
    private int openedState;
    private double sort;
    private ArrayList<Attachment> attachment;

    public int getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public String getNotebookCid() {
        return notebookCid;
    }

    public void setNotebookCid(String notebookCid) {
        this.notebookCid = notebookCid;
    }

    public int getOpenedState() {
        return openedState;
    }

    public void setOpenedState(int openedState) {
        this.openedState = openedState;
    }

    public double getSort() {
        return sort;
    }

    public void setSort(double sort) {
        this.sort = sort;
    }

    public ArrayList<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment == null ? null : new ArrayList<Attachment>(attachment);
    }

    /** The attachments as JSON, null when there are none. */
    public String getAttachments() {
        return attachment == null ? null : JsonHelper.getInstance().toJson(attachment);
    }

    /** The title, else the start of the text, else the word for a note. */
    public String getNoteTitle(Context context) {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        ContentItems items = new ContentItems(context);
        items.setContentText(content);
        String text = items.getTxtContentText().trim();
        return text.isEmpty() ? context.getString(R.string.tab_note) : text.substring(0, Math.min(20, text.length()));
    }

    /** A copy with every field, made through JSON. */
    @Override
    public Object clone() {
        return JsonHelper.getInstance().fromJson(JsonHelper.getInstance().toJson(this), getClass());
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static final Creator<Note> CREATOR = new Creator<Note>(Note.class);
}
