package com.elnoren.mobile.editor.bean;

import java.util.ArrayList;

/**
 * The posts stored for a chapter of a course, as the editor loads them (the first gives the title).
 */
public class EditorDataInfoList extends ArrayList<EditorDataInfoList.EditorDataInfo> {

    public static class EditorDataInfo {
        private String name;

        public String getName() {
            return name;
        }
    }
}
