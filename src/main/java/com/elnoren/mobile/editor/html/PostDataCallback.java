package com.elnoren.mobile.editor.html;

/**
 * A stored post's data, kept as a new post's is (LocalPostCallback).
 */
class PostDataCallback extends LocalPostCallback {

    PostDataCallback(HtmlEditorFragment fragment) {
        super(fragment);
    }
}
