/*
 * Stacks a "load more" text, a hidden "no more" text and the exit button. The two texts are public
 * for the owning screen to toggle and wire; the button does nothing until bind gives it a label
 * and a click that reports the group and whether the user is the course's teacher.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.chat.ChatCourseInfo;
import com.hyphenate.chat.EMGroup;

/**
 * The foot of a course's group chat detail: "load more" or "no more" under the members, and the
 * exit button: a teacher dissolves the class, a student quits the course.
 */
public class CourseDetailFooter extends LinearLayout {

    public interface CourseDetailFooterListener {
        /**
         * dismiss is true for the teacher dissolving the class, false for a student quitting.
         */
        void onExitGroup(EMGroup group, boolean dismiss);
    }

    public final TextView loadMoreView;
    public final TextView noMoreView;
    private final Button exitButton;
    private CourseDetailFooterListener listener;

    public CourseDetailFooter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        loadMoreView = text(context, "加载更多");
        noMoreView = text(context, "没有更多了");
        noMoreView.setVisibility(GONE);
        exitButton = new Button(context);
        exitButton.setTextColor(Color.rgb(0xFF, 0x3B, 0x30));
        addView(loadMoreView);
        addView(noMoreView);
        addView(exitButton);
    }

    private TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // 12dp in pixels, e.g. 24 at density 2, on all four sides.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(Color.GRAY);
        return view;
    }

    public void setCourseDetailFooterListener(CourseDetailFooterListener listener) {
        this.listener = listener;
    }

    public void bind(final EMGroup group, final ChatCourseInfo courseInfo) {
        // Both the label and the dismiss flag come from isTeacher, so a teacher's button reads
        // "解散班级" and reports dismiss true.
        exitButton.setText(courseInfo.isTeacher() ? "解散班级" : "退课");
        // A later bind replaces this click, so the report uses the latest group and course.
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExitGroup(group, courseInfo.isTeacher());
                }
            }
        });
    }
}
