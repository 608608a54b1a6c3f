package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.manager.ChatGroupManager;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

/**
 * A group chat's detail ("imGroupName"): its name and member count, fetched again from the chat
 * server, and the exit: its owner dissolves the group, a member leaves it (result 2).
 */
public class ConversationPersonDetailActivity extends Activity implements View.OnClickListener {
    View loadingView;
    TextView loadingTextView;
    private TextView infoView;
    private Button exitButton;
    private EMGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        ((TitleBarView) findViewById(R.id.title_bar)).leftButton.setVisibility(View.VISIBLE);
        loadingView = findViewById(R.id.loading_view);
        loadingTextView = (TextView) loadingView;
        infoView = (TextView) findViewById(R.id.tv_content);
        exitButton = (Button) findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(this);
        refreshGroupDetail(true);
    }

    /** Shows the group as the client keeps it; first fetched from the chat server when asked. */
    void refreshGroupDetail(boolean fromServer) {
        final String groupId = getIntent().getStringExtra("imGroupName");
        if (fromServer) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        ChatGroupManager.fetchGroup(groupId);
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    new GroupFetchedCallback(ConversationPersonDetailActivity.this).onPostExecute(result);
                }
            }.execute();
            return;
        }
        group = ChatGroupManager.getGroup(groupId);
        if (group != null) {
            infoView.setText(group.getGroupName() + "（" + group.getMemberCount() + "人）");
            exitButton.setText(ApiUrls.getUid(this).equals(group.getOwner()) ? "解散群聊" : "退出群聊");
            exitButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        new GroupExitTask(this, ApiUrls.getUid(this).equals(group.getOwner()), group).execute();
    }
}
