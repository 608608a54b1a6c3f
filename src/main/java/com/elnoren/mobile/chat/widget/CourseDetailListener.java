package com.elnoren.mobile.chat.widget;

/**
 * What a course's group chat detail screen hears from its header and footer.
 */
public class CourseDetailListener {

    public interface Callback extends CourseDetailHeader.CourseDetailHeaderListener,
            CourseDetailFooter.CourseDetailFooterListener {
    }
}
