package com.elnoren.mobile.chat.bean;

import com.elnoren.mobile.common.JsonParcelable;

/**
 * A folder of the message list that holds conversations moved into it.
 */
public class ConversationFolder extends JsonParcelable {
    private String id;
    private String name;

    public ConversationFolder(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static final Creator<ConversationFolder> CREATOR = new Creator<ConversationFolder>(ConversationFolder.class);
}
