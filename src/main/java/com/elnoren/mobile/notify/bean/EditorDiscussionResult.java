package com.elnoren.mobile.notify.bean;

import com.elnoren.mobile.common.JsonParcelable;

/**
 * The topic discussion picked to insert in the web editor, as its picker answers it.
 */
public class EditorDiscussionResult extends JsonParcelable {
    public static final Creator<EditorDiscussionResult> CREATOR =
            new Creator<EditorDiscussionResult>(EditorDiscussionResult.class);
}
