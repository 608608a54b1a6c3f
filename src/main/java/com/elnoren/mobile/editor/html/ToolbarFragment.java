/*
 * Builds its whole view in code, with no layout file: a vertical root holding the bar (the switch
 * button, then a horizontally scrolling tool row) and, below it, the panel, which starts hidden.
 * The three listeners are set from outside and each may be null; a click skips a missing one. The
 * recording flag is package-visible and is read by KeyboardShowTask to keep the panel open while
 * recording; nothing in this class sets it.
 */
package com.elnoren.mobile.editor.html;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.ChatMessageListener;

import java.util.ArrayList;

/**
 * The web editor's footer: a switch between the tools (tab 0) and the keyboard (tab 1), a row with
 * one button for each tool named in the argument "list_tools" (by its label), and the panel
 * (fl_footer_panel) where a tool such as the voice recorder shows. A tool tapped goes to the
 * listener as its label's string id.
 */
public class ToolbarFragment extends Fragment implements View.OnClickListener {
    /**
     * The labels a tool button may carry; a name in list_tools that matches none of these strings
     * gets no button.
     */
    private static final int[] TOOLS = {R.string.attach_test, R.string.attach_yun_pan, R.string.attach_dy,
            R.string.attach_note, R.string.attach_picture, R.string.attach_take_pic, R.string.attach_select_chapter,
            R.string.attach_qa, R.string.attach_voice, R.string.attach_topic, R.string.attach_video,
            R.string.attach_resoure_ku};

    boolean recording;
    boolean recordPaused;
    /**
     * 0 shows the tool row and 1 hides it; it starts at 0, matching the switch's first label set
     * in onCreateView.
     */
    int currentTab;

    private ChatMessageListener listener;
    private ToolbarListener toolbarListener;
    private FooterCallback footerCallback;
    private Button switchButton;
    private View toolRow;
    private View panel;

    public void setListener(ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setToolbarListener(ToolbarListener toolbarListener) {
        this.toolbarListener = toolbarListener;
    }

    public void setFooterCallback(FooterCallback footerCallback) {
        this.footerCallback = footerCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(getActivity());
        root.addView(bar);
        switchButton = new Button(getActivity());
        switchButton.setText("键盘");
        switchButton.setOnClickListener(this);
        bar.addView(switchButton);
        HorizontalScrollView scroll = new HorizontalScrollView(getActivity());
        LinearLayout row = new LinearLayout(getActivity());
        scroll.addView(row);
        bar.addView(scroll);
        toolRow = scroll;
        // With no arguments, or no list_tools among them, the row stays empty; buttons follow the
        // order of list_tools, and a label repeated there gets a button each time.
        ArrayList<String> labels = getArguments() == null ? null : getArguments().getStringArrayList("list_tools");
        if (labels != null) {
            for (String label : labels) {
                for (int id : TOOLS) {
                    if (getString(id).equals(label)) {
                        Button tool = new Button(getActivity());
                        tool.setText(label);
                        // The tag holds the string id that onClick hands to the listener; for
                        // example the button labelled with attach_voice's text sends
                        // R.string.attach_voice.
                        tool.setTag(id);
                        tool.setOnClickListener(this);
                        row.addView(tool);
                    }
                }
            }
        }
        panel = new FrameLayout(getActivity());
        panel.setId(R.id.fl_footer_panel);
        // Stays hidden until showPanel is called.
        panel.setVisibility(View.GONE);
        root.addView(panel);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v == switchButton) {
            // Flips between 0 and 1; for example from 0 it becomes 1, the tool row hides, the
            // panel closes and the tab listener is told 1.
            currentTab = 1 - currentTab;
            switchButton.setText(currentTab == 0 ? "键盘" : "工具");
            toolRow.setVisibility(currentTab == 0 ? View.VISIBLE : View.GONE);
            if (currentTab == 1) {
                hidePanel();
            }
            if (toolbarListener != null) {
                toolbarListener.onTabChanged(currentTab);
            }
        } else if (listener != null) {
            listener.onAttachSelected((Integer) v.getTag());
        }
    }

    /**
     * Must run only after onCreateView, since panel is used here without the null check that
     * hidePanel has; the footer callback runs after the panel is shown.
     */
    public void showPanel() {
        panel.setVisibility(View.VISIBLE);
        if (footerCallback != null) {
            footerCallback.onPanelShown();
        }
    }

    /**
     * Does nothing before onCreateView has created the panel.
     */
    public void hidePanel() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }
}
