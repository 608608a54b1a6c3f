package com.elnoren.mobile.forward;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Topic;

/**
 * Forwarding: opens the screen where the user picks where the source goes, with the source in
 * the extra "sourceData"; and makes the attachment that shares a topic.
 */
public class ForwardHelper {

    public static void forward(Activity activity, SourceData sourceData) {
        Intent intent = new Intent(activity, ForwardActivity.class);
        intent.putExtra("sourceData", sourceData);
        activity.startActivity(intent);
    }

    public static Attachment createTopicAttachment(Topic topic) {
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(Attachment.TYPE_TOPIC);
        attachment.setAtt_topic(topic);
        return attachment;
    }
}
