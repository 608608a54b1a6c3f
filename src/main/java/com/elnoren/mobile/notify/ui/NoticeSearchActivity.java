package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elnoren.mobile.R;

import roboguice.activity.RoboFragmentActivity;

/**
 * Searches notices: each search shows a NoticeListFragment for the keyword, with the extras of
 * the list that opened it as its arguments. After a search the list that opened it refreshes.
 */
public class NoticeSearchActivity extends RoboFragmentActivity implements View.OnClickListener {
    private EditText keywordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_search);
        keywordEdit = (EditText) findViewById(R.id.et_keyword);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            finish();
            return;
        }
        String keyword = keywordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        args.putString("kw", keyword);
        NoticeListFragment fragment = new NoticeListFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_result, fragment).commitNow();
        fragment.resetAndRefresh();
        setResult(RESULT_OK);
    }
}
