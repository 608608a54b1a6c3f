package com.elnoren.mobile.editor.html;

import com.elnoren.mobile.editor.bean.EditorDataInfoList;
import com.fanzhou.to.TData;

/**
 * Puts the cursor at the end of the stored post's title again, once the page has taken its focus.
 */
class TitleSelectTask implements Runnable {
    private final HtmlEditorFragment fragment;
    private final TData<EditorDataInfoList> data;

    TitleSelectTask(HtmlEditorFragment fragment, TData<EditorDataInfoList> data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void run() {
        EditorDataInfoList.EditorDataInfo first = data.getData().get(0);
        if (first != null && first.getName() != null && fragment.isAdded()) {
            fragment.titleEdit.setSelection(fragment.titleEdit.getText().length());
        }
    }
}
