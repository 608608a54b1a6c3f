/*
 * Shows a person's flower statistics as labelled lines in one padded TextView. The data comes from
 * the "userFlowerData" parcelable argument when the view is made, or later through
 * setUserFlowerData, and bind() writes the text once both the view and the data exist, so the two
 * may arrive in either order. With no data at all, the text is the "no flower" string resource.
 */
package com.elnoren.mobile.login.personalInfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.flower.UserFlowerData;

/**
 * The flowers tab of a person's profile: their flower and usage counts (argument
 * "userFlowerData", or set once they are loaded).
 */
public class FlowerInfoFragment extends Fragment {
    private TextView textView;
    private UserFlowerData data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(getActivity());
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLineSpacing(0, 1.5f);
        // Data given through setUserFlowerData before the view existed wins; the argument is read
        // only when nothing was set.
        if (data == null && getArguments() != null) {
            data = getArguments().getParcelable("userFlowerData");
        }
        bind();
        return textView;
    }

    public void setUserFlowerData(UserFlowerData data) {
        this.data = data;
        bind();
    }

    private void bind() {
        // Before onCreateView the data is only kept; onCreateView calls bind again once the view
        // exists.
        if (textView == null) {
            return;
        }
        if (data == null) {
            textView.setText(R.string.persioninfo_no_flower);
        } else {
            textView.setText("鲜花：" + data.getFlower() + "\n浏览：" + data.getPv() + "\n阅读时长：" + data.getReadDuration()
                    + " 分钟\n收藏：" + data.getSubCount() + "\n被收藏：" + data.getMySpecialsSubCount()
                    + "\n笔记和话题：" + data.getNote_topic_count());
        }
    }
}
