/*
 * In onCreate, fills the title bar and three text views from the parcelled notice: title, then
 * sender with formatted time, then content. The back button simply finishes. The result is set up
 * front, so every way of leaving reports the notice.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.util.TimeFormatUtils;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.notify.NoticeInfo;

/**
 * Shows one notice ("notice" extra) and answers it back as read, so the list updates its row.
 */
public class NoticeDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        // The caller must put a NoticeInfo under "notice", because the following lines read it
        // with no fallback.
        NoticeInfo notice = getIntent().getParcelableExtra("notice");
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        // The title bar views are set directly through its public fields.
        titleBar.titleView.setText(R.string.message_notice);
        titleBar.leftButton.setVisibility(View.VISIBLE);
        titleBar.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing keeps the result set in onCreate, so the list still receives the
                // notice.
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_notice_title)).setText(notice.getTitle());
        ((TextView) findViewById(R.id.tv_notice_sender)).setText(getString(R.string.something_xuexitong_sender)
                + notice.getCreaterName() + "  " + TimeFormatUtils.formatTime(notice.getInsertTime(), this));
        ((TextView) findViewById(R.id.tv_notice_content)).setText(notice.getContent());
        // This runs at creation, not on exit, so both the title-bar back button and system back
        // return RESULT_OK with this same notice.
        setResult(RESULT_OK, new Intent().putExtra("notice", notice));
    }
}
