/*
 * Runs a chat room screen. onCreateView joins the room through ChatManager, registers as message
 * delegate, registers a receiver that rejoins on a "success" broadcast, builds the input bar and
 * list, and starts the first history load. Loading, sending and quitting run on a five-thread
 * pool, and their results come back through MessageHandler, which alone changes lastMessageId and
 * prepends or appends to the shared messages list behind the adapter. History is paged backwards
 * from the oldest shown message, and the id of the newest message seen is stored per room in
 * MessageIdStore so the first load can tell whether something newer arrived. onDestroy queues the
 * quit and then shuts the pool down.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.bean.ExpressionInfo;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.chat.ui.ChatAttachFragment;
import com.elnoren.mobile.chat.ui.ChatMessageListener;
import com.elnoren.mobile.chat.ui.ExpressionFragment;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.chat.widget.ChatFooterEditText;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.ui.MessageAdapter;
import com.elnoren.mobile.prefs.MessageIdStore;
import com.fanzhou.common.ImageItem;
import com.fanzhou.refresh.PullToRefreshBase;
import com.fanzhou.refresh.PullToRefreshListView;
import com.fanzhou.storage.StoragePaths;
import com.fanzhou.util.ToastUtils;
import com.ndk.cxim.CXIMDefines;
import com.ndk.cxim.CXIMMessage;
import com.ndk.cxim.delegate.MessageDelegate;
import com.ndk.cxim.messageBody.CXIMImageMessageBody;
import com.ndk.cxim.messageBody.CXIMTextMessageBody;
import com.ndk.cxim.room.CXIMChatRoom;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GroupChatRoomFragment extends Fragment implements View.OnClickListener,
        ChatMessageListener, MessageDelegate {
    /**
     * Room id as an int; its string form is the join key, the recipient of sent messages and the
     * MessageIdStore key, so it must be set before onCreateView.
     */
    int chatRoomId;
    private View rootView;
    private ListView listView;
    /**
     * Backing list of the adapter, oldest first: history batches are inserted at index 0, while
     * received and sent messages are appended at the end.
     */
    private List<CXIMMessage> messages = new ArrayList<>();
    private MessageAdapter messageAdapter;
    private MessageReceiver receiver;
    private PullToRefreshListView refreshListView;
    /**
     * Anchor for paging: "0" means no history has been loaded yet, which also turns on the
     * new-message check in handler case 2; after each batch it becomes the id of the oldest
     * message in the list.
     */
    String lastMessageId = "0";

    // 底部Views
    // 输入框
    ChatFooterEditText inputEditText;
    // 键盘图标
    private ImageView keyboardButton;
    // 表情按钮
    private ImageView smileButton;
    // 图片按钮
    private ImageView imageButton;
    // 发送按钮
    TextView sendButton;
    // 表情面板
    private ExpressionFragment smileFragment;
    // 图片面板
    private ChatAttachFragment imageFragment;

    /**
     * Room returned by the last join; the send methods treat null as not joined and send nothing.
     * A "success" broadcast replaces it through joinChatRoom.
     */
    private CXIMChatRoom chatRoom;

    private static final String TAG = "GroupChatRoomFragment";

    public static GroupChatRoomFragment newInstance(int chatRoomId) {
        GroupChatRoomFragment fragment = new GroupChatRoomFragment();
        fragment.setChatRoomId(chatRoomId);
        return fragment;
    }

    public void setChatRoomId(int chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    /**
     * Set only by the first non-empty history batch: true when that batch's newest id is
     * numerically greater than the id stored for this room.
     */
    private boolean hasNewMessage;

    public boolean isHasNewMessage() {
        return hasNewMessage;
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Sends and loads may run at the same time on different threads, so their order is not fixed;
     * once shutdown() has run in onDestroy, loadHistory stops queueing work.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(5);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before any history result is handled, because handler case 2 uses the
        // list view, adapter and refresh view it sets up.
        rootView = inflater.inflate(R.layout.fragment_group_chatroom, container, false);
        joinChatRoom();
        registerDelegate();
        registerRejoinReceiver();
        initViews();
        loadHistory();
        return rootView;
    }

    public void joinChatRoom() {
        chatRoom = ChatManager.getInstance(getActivity()).getChatRoomManager().JoinChatRoom(String.valueOf(chatRoomId));
    }

    public void registerDelegate() {
        ChatManager.getInstance(getActivity()).getMessageManager().addDelegate(this);
    }

    public void initViews() {
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_group_chatroom);
        // 输入框
        inputEditText = (ChatFooterEditText) rootView.findViewById(R.id.et_group_chatroom_msg);
        // 表情按钮
        smileButton = (ImageView) rootView.findViewById(R.id.smile_msg);
        // 图片按钮
        imageButton = (ImageView) rootView.findViewById(R.id.img_msg);
        // 键盘图标
        keyboardButton = (ImageView) rootView.findViewById(R.id.iv_keyboard);
        // 发送按钮
        sendButton = (TextView) rootView.findViewById(R.id.tv_group_chatroom_send);
        sendButton.setOnClickListener(this);
        smileButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing hides the smile and keyboard buttons and shows Send; clearing the text
                // shows the smile button again and hides Send, but leaves the keyboard button
                // hidden.
                if (!TextUtils.isEmpty(s)) {
                    smileButton.setVisibility(View.GONE);
                    keyboardButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    smileButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 输入框焦点事件
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the text box closes the expression and attachment panels.
                if (hasFocus) {
                    switchPanel(false);
                }
            }
        });

        // Only a pull from the top is allowed; each pull loads the next older page.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadHistory();
                // Ends the refresh spinner after 2 s even if the load has not returned yet.
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        });
        listView = refreshListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.setDividerHeight(20);
        listView.setPadding(20, 0, 20, 0);
        messageAdapter = new MessageAdapter(getActivity(), messages);
        listView.setAdapter(messageAdapter);
    }

    final void loadHistory() {
        if (!executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Asks for 60 messages anchored at lastMessageId; the cast requires the
                    // returned list to be an ArrayList, or it throws ClassCastException.
                    ArrayList<CXIMMessage> messages = (ArrayList<CXIMMessage>) ChatManager.getInstance(getActivity()).getChatRoomManager().loadChatRoomMessage(String.valueOf(chatRoomId), 60, lastMessageId);
                    // A batch that is still waiting in the queue is dropped, so only this one is
                    // handled.
                    handler.removeMessages(2);
                    handler.obtainMessage(2, messages).sendToTarget();
                    handler.sendEmptyMessageDelayed(1, 2000);
                }
            });
        }
    }

    /**
     * Both "success" and "failure" are registered, but MessageReceiver acts only on "success",
     * where it rejoins the room.
     */
    private void registerRejoinReceiver() {
        receiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("success");
        intentFilter.addAction("failure");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    private void unregisterRejoinReceiver(){
        if(receiver != null){
            // Clearing the field makes the second call from onDestroy skip the unregister, since
            // onDestroyView has already done it.
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("success".equals(action)) {
                joinChatRoom();
            }
        }
    }

    @Override
    public void onMessagesReceived(ArrayList<CXIMMessage> arrayList) {

    }

    @Override
    public void onMessageReceived(CXIMMessage cximMessage) {
        // Hands the message to the handler as what 4, so the list and adapter are changed on the
        // handler's thread rather than the caller's.
        Log.i(TAG, "接收到消息    msgid: " + cximMessage.getMessageId());
        Message message = handler.obtainMessage();
        if (message != null) {
            message.what = 4;
            message.obj = cximMessage;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onSendStateChanged(CXIMMessage cximMessage, int state) {
        Log.i(TAG, "=====sendMessage | state:" + state + "   msgid: " + cximMessage.getMessageId());
    }

    @Override
    public void onSendResult(CXIMMessage cximMessage, boolean b) {

    }

    @Override
    public void onProgress(CXIMMessage cximMessage, float progress) {

    }

    @Override
    public void onDownloadResult(CXIMMessage cximMessage, boolean b) {

    }

    @Override
    public void onMessageUpdated(CXIMMessage cximMessage) {

    }

    @Override
    public void onMessageRemoved(CXIMMessage cximMessage) {

    }

    @Override
    public void onStateChanged() {

    }

    @Override
    public void onEmoticonSelected(SmileUtils.Emoticon emoticon) {
        try {
            // The "[del]" emoticon becomes a Delete key press; any other one is inserted as a
            // smiley span at the cursor. Example: with "ab" and the cursor at 2, 2 is not below
            // the length 2, so the span is appended; with the cursor at 0, it is inserted in
            // front.
            if (!"[del]".equals(emoticon.text)) {
                int cursor = inputEditText.getSelectionStart();
                Spannable spannable = SmileUtils.getSmiledText(getActivity(), emoticon);
                Editable edittable = inputEditText.getEditableText();
                if (cursor >= 0 && cursor < edittable.length()) {
                    edittable.insert(cursor, spannable);
                } else {
                    edittable.append(spannable);
                }
            } else {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                inputEditText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
            }
        } catch (Exception e) {
            // Any failure while editing is only logged, so a bad emoticon leaves the text as it
            // was.
            Log.i(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onExpressionSelected(ExpressionInfo expressionInfo) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.smile_msg:
                showInput(false);
                // The expression panel is created once and then reused until the attachment panel
                // replaces it. The attachment panel below is created anew on every click.
                if (smileFragment == null) {
                    smileFragment = new ExpressionFragment();
                    smileFragment.setListener(this);
                    getChildFragmentManager().beginTransaction().replace(
                            R.id.fl_group_chatroom_container, smileFragment).commitAllowingStateLoss();
                }
                switchPanel(true);
                break;
            // The attachment panel replaces whatever is in the container, and smileFragment is
            // cleared so the next smile click builds a new expression panel; switchPanel is not
            // called here.
            case R.id.img_msg:
                showInput(false);
                imageFragment = new ChatAttachFragment();
                smileFragment = null;
                getChildFragmentManager().beginTransaction().replace(
                        R.id.fl_group_chatroom_container, imageFragment).commitAllowingStateLoss();
                break;
            case R.id.iv_keyboard:
                showInput(true);
                inputEditText.requestFocus();
                break;
            case R.id.tv_group_chatroom_send:

                // The whole text is sent unchanged, including leading or trailing spaces.
                String content = inputEditText.getText().toString();
                sendTextMessage(content);
                break;
        }
    }

    // 选择附件
    @Override
    public void onAttachSelected(int id) {
        // Both attachment choices only show a toast.
        if (id == R.string.attach_take_pic) {
            ToastUtils.showText(getActivity(), "拍照");
        } else if (id == R.string.attach_picture) {
            ToastUtils.showText(getActivity(), "相册");
        }
    }

    @Override
    public boolean onInputTextChanged(CharSequence text) {
        return false;
    }

    @Override
    public void onPanelClosed() {

    }

    /**
     * Request codes that tell camera and album results apart in onActivityResult.
     */
    public static final int REQUEST_TAKE_PHOTO = 0xff21;
    public static final int REQUEST_PICK_IMAGE = 0xff22;

    private void takePhoto() {
        // An empty path means external storage is not mounted, so a toast is shown and the camera
        // is not started.
        String path = getImageDir();
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showText(getActivity(), R.string.no_sdcard);
            return;
        }
        // Photo file named by the current time in milliseconds, e.g. 1500000000000.jpg; the camera
        // writes into that file through EXTRA_OUTPUT.
        File f = new File(path, System.currentTimeMillis() + ".jpg");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        startActivityForResult(cameraIntent, REQUEST_TAKE_PHOTO);
    }

    private String getImageDir() {
        // Returns "" when external storage is not mounted; otherwise returns the path of the
        // "images" directory, creating it first if it is missing.
        String path = "";
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return path;
        }
        File imgDir = StoragePaths.getInstance().getDir("images");
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }
        path = imgDir.toString();

        return path;
    }

    /**
     * 使用Album，选择图片发送
     */
    protected void pickImages() {
        // Opens the album with an empty prior selection, a limit of 10 images and the
        // original-image choice turned on.
        Intent intent = new Intent(getActivity(), AlbumActivity.class);
        intent.putExtra("selectedBmp", new ArrayList<ImageItem>());
        intent.putExtra("imgMaxSize", 10);
        intent.putExtra("canChooseOriginalImg", 1);//是否可以选择原图
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                break;
            case REQUEST_PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Only the path of the first selected image is logged; nothing is sent from
                    // here.
                    List<ImageItem> entityList = (List<ImageItem>) data.getSerializableExtra("selectedBmp");
                    Log.i(TAG, "path: " + entityList.get(0).getImagePath());
                }
                break;
            default:
                break;

        }
    }

    private void sendTextMessage(String content) {
        // Empty text shows a toast; if the room was not joined, a second toast is shown and
        // nothing is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showText(getActivity(), R.string.topic_not_empty);
        } else {
            if (chatRoom == null) {
                Toast.makeText(getActivity(), R.string.tip_join_chat_room_error, Toast.LENGTH_SHORT).show();
                return;
            }
            final CXIMMessage message = new CXIMMessage();
            message.setRecvUid(String.valueOf(chatRoomId));
            message.setConversationType(CXIMDefines.CXIMConversationType.CT_CHATROOM);
            message.setMessageType(CXIMDefines.CXMessagetype.MT_Chat);
            CXIMTextMessageBody body2 = new CXIMTextMessageBody();
            body2.setTextContent(content);
            message.addBody(body2);
            // The send runs on the pool, while the message is added to the list at once, before
            // the send has finished.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ChatManager.getInstance(getActivity()).getChatRoomManager().sendMessage(message, true);
                }
            });
            messages.add(message);
            messageAdapter.notifyDataSetChanged();
            // Clearing the box fires the TextWatcher, which hides Send again.
            inputEditText.setText("");
        }
    }

    private void sendImageMessage(String path) {
        if (chatRoom != null) {
            final CXIMMessage message = new CXIMMessage();
            message.setRecvUid(String.valueOf(chatRoomId));
            message.setConversationType(CXIMDefines.CXIMConversationType.CT_CHATROOM);
            message.setMessageType(CXIMDefines.CXMessagetype.MT_Chat);
            CXIMImageMessageBody body2 = new CXIMImageMessageBody();
            body2.setPicLocalPath(path);
            message.addBody(body2);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ChatManager.getInstance(getActivity()).getChatRoomManager().sendMessage(message, true);
                }
            });
            // The success toast is shown as soon as the send has been queued, not after a result
            // arrives.
            Toast.makeText(getActivity(), "图片发送成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示/隐藏输入法
     */
    public void showInput(boolean show) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            sendButton.setVisibility(View.VISIBLE);
            imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            if (getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            inputEditText.clearFocus();
        }
    }

    /**
     * 显示、隐藏表情面板
     */
    public void switchPanel(boolean show) {
        // Showing needs a non-null smileFragment; the smile click path creates it before calling
        // this. Hiding covers both panels and skips any that does not exist.
        smileButton.setVisibility(show ? View.GONE : View.VISIBLE);
        if (show) {
            getChildFragmentManager().beginTransaction().show(smileFragment).commitAllowingStateLoss();
        } else {
            if (smileFragment != null) {
                getChildFragmentManager().beginTransaction().hide(smileFragment).commitAllowingStateLoss();
            }
            if (imageFragment != null) {
                getChildFragmentManager().beginTransaction().hide(imageFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the soft keyboard when the fragment pauses, but only while the input method is
        // active.
        InputMethodManager imm = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(inputEditText.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed here and again in onDestroy; the receiver's null check makes the
        // second unregister a no-op.
        super.onDestroyView();
        unregisterRejoinReceiver();
        ChatManager.getInstance(getActivity()).getMessageManager().removeDelegate(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterRejoinReceiver();
        ChatManager.getInstance(getActivity()).getMessageManager().removeDelegate(this);
        if (!executor.isShutdown()) {
            // The quit is queued before shutdown(), and shutdown still lets queued tasks run, so
            // the room is left after the screen closes.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ChatManager.getInstance(getActivity()).getChatRoomManager().quitChatRoom(String.valueOf(chatRoomId));
                }
            });
            executor.shutdown();
        }
    }

    /**
     * Handler with the no-argument constructor, bound to the looper of the thread that constructs
     * the fragment.
     */
    final MessageHandler handler = new MessageHandler(this);

    /**
     * Message codes: 1 ends the pull-to-refresh, 2 prepends a history batch, 3 shows the
     * join-error toast, and 4 appends one received message.
     */
    class MessageHandler extends Handler {
        private final WeakReference<GroupChatRoomFragment> fragmentRef;

        MessageHandler(GroupChatRoomFragment srv) {
            this.fragmentRef = new WeakReference<>(srv);
        }

        @Override
        public void handleMessage(Message msg) {
            final GroupChatRoomFragment srv = this.fragmentRef.get();
            // Messages are dropped once the fragment has been collected or detached from its
            // activity.
            if (srv == null) {
                return;
            }
            FragmentActivity activity = srv.getActivity();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    refreshListView.onRefreshComplete();
                    break;
                case 2:
                    ArrayList<CXIMMessage> list = (ArrayList<CXIMMessage>) msg.obj;
                    Log.i(TAG, "拉取消息:success   消息条数:" + list.size());
                    // Runs only for the first non-empty batch. The newest id (the last item) is
                    // compared numerically with the stored id, which defaults to "0"; with stored
                    // 120 and newest 125 the flag is true and the callback fires. The newest id is
                    // then stored.
                    if (lastMessageId.equals("0") && !list.isEmpty()) {
                        String msgId = (String) MessageIdStore.get(getActivity(), chatRoomId + "", "0");
                        Log.i(TAG, "保存的MessageId: " + msgId);
                        Log.i(TAG, "最新的MessageId: " + list.get(list.size()-1).getMessageId());
                        hasNewMessage = Long.parseLong(list.get(list.size()-1).getMessageId()) > Long.parseLong(msgId);
                        Log.i(TAG, "有新消息么: " + hasNewMessage);
                        if (hasNewMessage & (callback != null)) {
                            callback.onNewMessage();
                        }
                        MessageIdStore.put(getActivity(), chatRoomId + "", list != null && list.size() > 0 ? list.get(list.size() - 1).getMessageId() : 0);
                    }
                    // The batch goes in front of the list. Selecting index list.size() keeps the
                    // message that was on top before in view; after 60 are loaded, index 60 is
                    // that earlier top message.
                    messages.addAll(0, list);
                    messageAdapter.notifyDataSetInvalidated();
                    listView.setSelection(list.size());
                    if (messages != null && messages.size() > 0) {
                        // The oldest message now shown becomes the anchor for the next older page.
                        lastMessageId = messages.get(0).getMessageId();
                    }
                    refreshListView.onRefreshComplete();
                    break;
                case 3:
                    ToastUtils.showText(activity, R.string.tip_join_chat_room_error);
                    break;
                case 4:
                    final CXIMMessage message = (CXIMMessage) msg.obj;
                    messages.add(message);
                    messageAdapter.notifyDataSetChanged();
                    // Each received message's id is stored as the newest seen, so the next first
                    // load compares against it.
                    MessageIdStore.put(getActivity(), chatRoomId + "", message.getMessageId());
                    if (callback != null) {
                        callback.onNewMessage();
                    }
                    break;
            }
        }
    }

    /**
     * Host hooks. onNewMessage is called from handler cases 2 and 4; onMessagesRead is not called
     * in this class.
     */
    public interface Callback {
        void onNewMessage();

        void onMessagesRead();
    }
}
