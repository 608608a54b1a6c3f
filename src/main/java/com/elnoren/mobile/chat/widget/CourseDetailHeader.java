/*
 * Builds the header in code as a vertical stack: the name line, a column of seven tappable action
 * texts, and the member count line. Each action carries its ACTIONS index as its tag, and onClick
 * maps that index to one listener method, so the ACTIONS order and the switch must agree. bind
 * fills the name and shows class management only to the teacher.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.chat.ChatCourseInfo;
import com.hyphenate.chat.EMGroup;

import java.util.concurrent.ExecutorService;

/**
 * The head of a course's group chat detail: the course and group names, the course's pages
 * (notices, materials, exams, activity history, statistics, and for its teacher class management),
 * member search, and the member count.
 */
public class CourseDetailHeader extends LinearLayout implements View.OnClickListener {
    /**
     * Index 5 is the teacher-only class management that bind toggles; 6 and above reach member
     * search through the switch's default.
     */
    private static final String[] ACTIONS = {"通知", "资料", "考试", "课堂活动", "统计", "班级管理", "搜索成员"};

    public interface CourseDetailHeaderListener {
        void onNoticeClick();

        void onMaterialClick();

        void onExamClick();

        void onActivityHistoryClick();

        void onStatisticsClick();

        void onClassManageClick();

        void onSearchMemberClick();
    }

    /**
     * Public so the owning screen writes the member count into it.
     */
    public final TextView memberCountView;
    private final TextView nameView;
    private final LinearLayout actions;
    private CourseDetailHeaderListener listener;

    public CourseDetailHeader(Context context, ExecutorService executor) {
        super(context);
        setOrientation(VERTICAL);
        // 10dp in pixels, e.g. 30 at density 3, shared by every row.
        int padding = Math.round(10 * getResources().getDisplayMetrics().density);
        nameView = text(context, padding);
        nameView.setTextSize(17);
        addView(nameView);
        actions = new LinearLayout(context);
        actions.setOrientation(VERTICAL);
        addView(actions);
        for (int i = 0; i < ACTIONS.length; i++) {
            TextView action = text(context, padding);
            action.setText(ACTIONS[i]);
            action.setTextColor(Color.rgb(0x00, 0x99, 0xFF));
            // Boxed as an Integer, read back in onClick.
            action.setTag(i);
            action.setOnClickListener(this);
            actions.addView(action);
        }
        memberCountView = text(context, padding);
        memberCountView.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
        addView(memberCountView);
    }

    private static TextView text(Context context, int padding) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        return view;
    }

    public void setCourseDetailHeaderListener(CourseDetailHeaderListener listener) {
        this.listener = listener;
    }

    public void bind(EMGroup group, ChatCourseInfo courseInfo) {
        // E.g. "Math · Class 2": the course name, a middle dot, then the chat group's name.
        nameView.setText(courseInfo.getCourseName() + " · " + group.getGroupName());
        // Child 5 is "班级管理"; it is set on each bind, so a rebind for another role shows or hides
        // it again.
        actions.getChildAt(5).setVisibility(courseInfo.isTeacher() ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Taps before a listener is set are ignored.
        if (listener == null) {
            return;
        }
        // The default branch covers index 6, the last action.
        switch ((Integer) v.getTag()) {
            case 0: listener.onNoticeClick(); break;
            case 1: listener.onMaterialClick(); break;
            case 2: listener.onExamClick(); break;
            case 3: listener.onActivityHistoryClick(); break;
            case 4: listener.onStatisticsClick(); break;
            case 5: listener.onClassManageClick(); break;
            default: listener.onSearchMemberClick();
        }
    }
}
