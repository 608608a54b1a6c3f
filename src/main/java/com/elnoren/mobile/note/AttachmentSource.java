/*
 * Gathers a note's attachments as entries that pair each attachment with the source object it came
 * from. Every add method goes through the private add, which asks the given AttachmentProvider to
 * expand each source and skips any attachment whose JSON matches one already held. refresh and
 * onAttachmentClick push the current list into the attachment view, so setAttachmentView must be
 * called before either. Entries keep the order they were added in, and getSelectedItems reads
 * their sources back out.
 */
package com.elnoren.mobile.note;

import android.content.Context;

import com.elnoren.mobile.attachment.AttachmentView;
import com.elnoren.mobile.attachment.AttachmentViewLayout;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.forward.ForwardCloudFile;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.Resource;
import com.fanzhou.common.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments of a note being written, each with what it was made from (a note, a group, a
 * file...): an AttachmentProvider turns each source into attachments. An attachment equal to one
 * there (same JSON) is not added twice; notes, notebooks and conversations come from pickers that
 * answer the whole choice, so a new choice of them replaces the old. Shown in the attachment view,
 * where, in edit mode, a tap removes one.
 */
public class AttachmentSource implements AttachmentViewLayout.OnAttachmentClickListener {

    /**
     * Turns one source of type T into its attachments. getSourceClass lets a replacing add find
     * and drop the earlier entries of that source type.
     */
    public interface AttachmentProvider<T> {
        Class<T> getSourceClass();

        List<Attachment> getAttachments(T source);
    }

    /**
     * A source that yields several attachments gets one entry per attachment, and those entries
     * all share the same source object.
     */
    private static class Entry {
        final Object source;
        final Attachment attachment;

        Entry(Object source, Attachment attachment) {
            this.source = source;
            this.attachment = attachment;
        }
    }

    private final List<Entry> entries = new ArrayList<Entry>();
    private AttachmentViewLayout attachmentView;

    public AttachmentSource(Context context) {
    }

    /**
     * Registering this object as the view's click listener is what routes taps to
     * onAttachmentClick.
     */
    public void setAttachmentView(AttachmentViewLayout attachmentView) {
        this.attachmentView = attachmentView;
        attachmentView.setOnAttachmentClickListener(this);
    }

    /** Shows the attachments, then runs done. */
    public void refresh(Runnable done) {
        attachmentView.setAttachments(getAttachments());
        done.run();
    }

    public void addGroups(List<Group> groups, AttachmentProvider<Group> provider) {
        add(groups, provider, false);
    }

    public void addConversations(List<ConversationInfo> conversations, AttachmentProvider<ConversationInfo> provider) {
        add(conversations, provider, true);
    }

    public void addNoteBooks(List<NoteBook> books, AttachmentProvider<NoteBook> provider) {
        add(books, provider, true);
    }

    public void addNotes(List<Note> notes, AttachmentProvider<Note> provider) {
        add(notes, provider, true);
    }

    /**
     * The single attachment is wrapped in a one-item list so it follows the same add path and
     * duplicate check as the list methods.
     */
    public void addAttachment(Attachment attachment, AttachmentProvider<Attachment> provider) {
        List<Attachment> one = new ArrayList<Attachment>();
        one.add(attachment);
        add(one, provider, false);
    }

    public void addAttachments(List<Attachment> attachments, AttachmentProvider<Attachment> provider) {
        add(attachments, provider, false);
    }

    public void addCloudFiles(List<ForwardCloudFile> files, AttachmentProvider<ForwardCloudFile> provider) {
        add(files, provider, false);
    }

    public void addResources(List<Resource> resources, AttachmentProvider<Resource> provider) {
        add(resources, provider, false);
    }

    /**
     * With replace set, every entry whose source is an instance of the provider's source class is
     * dropped first, and walking backwards keeps the indices valid while removing. Example: with
     * entries [note A, group G, note B], replacing notes leaves [G], and then the new notes are
     * appended.
     */
    private <T> void add(List<T> sources, AttachmentProvider<T> provider, boolean replace) {
        if (replace) {
            for (int i = entries.size() - 1; i >= 0; i--) {
                if (provider.getSourceClass().isInstance(entries.get(i).source)) {
                    entries.remove(i);
                }
            }
        }
        for (T source : sources) {
            List<Attachment> attachments = provider.getAttachments(source);
            // A null answer from the provider counts as no attachments, so that source adds
            // nothing.
            for (Attachment attachment : attachments == null ? new ArrayList<Attachment>() : attachments) {
                if (!contains(attachment)) {
                    entries.add(new Entry(source, attachment));
                }
            }
        }
    }

    /**
     * Both sides are serialised to JSON, so two separately built attachments with equal fields
     * count as the same. Each check serialises every stored entry, so its cost grows with the
     * list.
     */
    private boolean contains(Attachment attachment) {
        String json = JsonHelper.getInstance().toJson(attachment);
        for (Entry entry : entries) {
            if (json.equals(JsonHelper.getInstance().toJson(entry.attachment))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new list is built on each call, so callers may change it without touching the entries.
     */
    public List<Attachment> getAttachments() {
        List<Attachment> attachments = new ArrayList<Attachment>();
        for (Entry entry : entries) {
            attachments.add(entry.attachment);
        }
        return attachments;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /** The sources of class type whose attachments are of that attachment type. */
    public <T> ArrayList<T> getSelectedItems(Class<T> type, int attachmentType) {
        ArrayList<T> items = new ArrayList<T>();
        for (Entry entry : entries) {
            if (type.isInstance(entry.source) && entry.attachment.getAttachmentType() == attachmentType) {
                items.add(type.cast(entry.source));
            }
        }
        return items;
    }

    @Override
    public boolean onAttachmentClick(boolean longClick, AttachmentView view) {
        // Outside edit mode the tap is reported as not handled.
        if (!attachmentView.isEditMode()) {
            return false;
        }
        // Entries are matched by identity with the view's attachment, which is the same object
        // getAttachments handed to the view. Only the first match is removed before the view is
        // redrawn.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).attachment == view.getAttachment()) {
                entries.remove(i);
                attachmentView.setAttachments(getAttachments());
                return true;
            }
        }
        return false;
    }
}
