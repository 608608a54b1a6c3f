package com.elnoren.mobile.editor.html;

import com.elnoren.mobile.editor.bean.MenuInfoList;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The type of the page's menu JSON.
 */
class MenuTypeToken extends TypeToken<List<MenuInfoList>> {

    MenuTypeToken(HtmlEditorFragment fragment) {
    }
}
