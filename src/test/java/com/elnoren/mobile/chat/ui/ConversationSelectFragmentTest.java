/*
 * Robolectric tests for the conversation picker, used both to choose group chats and to forward
 * messages. open() signs in, hosts the fragment through ServerRule.open, hands the host activity
 * back in a one-element array and waits for a given row id to load. tap() clicks a row by id, and
 * sent() counts the server messages with a given target and text, which is how forwarding is
 * checked. Tests then confirm dialogs, feed activity results back to the host, and read toasts,
 * started intents and the server's imMessages table.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.search.ui.SearchActivity;
import com.fanzhou.common.ImageItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationSelectFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The caller's one-element array receives the host activity. Tests need it for results,
     * started intents and views outside the fragment.
     */
    private ConversationSelectFragment open(Activity[] host, Intent args, String account, String rowId) throws Exception {
        server.signIn(account);
        ConversationSelectFragment fragment = ServerRule.open(ConversationSelectFragment.class, args);
        host[0] = fragment.getActivity();
        ServerRule.waitUntil(() -> indexOf(fragment, rowId) >= 0);
        return fragment;
    }

    /**
     * Linear search over the loaded conversations. It returns -1 when the id is absent, which
     * tests assert for rows that must be left out.
     */
    static int indexOf(ConversationSelectFragment fragment, String id) {
        for (int i = 0; i < fragment.conversations.size(); i++) {
            if (id.equals(fragment.conversations.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    static void tap(ConversationSelectFragment fragment, String id) {
        // The fragment's listView wraps the real ListView, which is where headers and children are
        // counted.
        ListView list = fragment.listView.getListView();
        // Header views come before the data rows. After selecting and idling, the visible child is
        // found by subtracting the first visible position.
        int position = indexOf(fragment, id) + list.getHeaderViewsCount();
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    /**
     * Forward-mode arguments carrying one text body in a list, with choiceModel false as the
     * forwarding tests expect.
     */
    private static Intent forward(String text) {
        ChatMessageBody body = new ChatMessageBody();
        body.setType(EMMessage.Type.TXT);
        body.setMessageBody(new EMTextMessageBody(text));
        ArrayList<ChatMessageBody> bodies = new ArrayList<>();
        bodies.add(body);
        return new Intent().putExtra(ContactsModes.KEY_SOURCE, ContactsModes.FORWARD).putExtra("choiceModel", false)
                .putParcelableArrayListExtra("chatMessageBodyList", bodies);
    }

    /**
     * Counts matches rather than testing for presence, so a double send shows as 2. Rows without a
     * text field never match.
     */
    private int sent(String to, String text) {
        int count = 0;
        for (JsonElement e : server.server.data.getAsJsonArray("imMessages")) {
            JsonObject row = e.getAsJsonObject();
            count += row.get("to").getAsString().equals(to) && row.has("text") && text.equals(row.get("text").getAsString()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void picksGroupChatsAndReturnsThem() throws Exception {
        Activity[] host = new Activity[1];
        ConversationSelectFragment fragment = open(host, new Intent(), "student", "g101");
        // Person chat 1001 is not among the rows when no extras are passed.
        assertEquals(-1, indexOf(fragment, "1001"));
        tap(fragment, "g100");
        tap(fragment, "g101");
        // The confirm button sits in the host activity, not the fragment, so it is found through
        // host[0]. Its label counts the two picks.
        Button confirm = (Button) host[0].findViewById(R.id.btnRight);
        assertEquals("确定(2)", confirm.getText().toString());
        confirm.performClick();
        assertTrue(host[0].isFinishing());
        ArrayList<ConversationInfo> picked = shadowOf(host[0]).getResultIntent().getParcelableArrayListExtra("selectedItems");
        assertEquals(2, picked.size());
    }

    @Test
    public void forwardsTheMessagesToTheChatTappedOnceConfirmed() throws Exception {
        Activity[] host = new Activity[1];
        ConversationSelectFragment fragment = open(host, forward("周五交作业"), "student", "1001");
        // The row id can load before its title, so this also waits for the name that the confirm
        // question quotes.
        ServerRule.waitUntil(() -> "王老师".equals(fragment.conversations.get(indexOf(fragment, "1001")).getTitle()));
        tap(fragment, "1001");
        // Tapping a row in forward mode asks for confirmation and names the target. OK then sends
        // the message and finishes the host.
        TextView question = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals("确定转发给：\n\n王老师", question.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ServerRule.waitUntil(host[0]::isFinishing);
        // Success shows as a toast and exactly one server message to 1001 with the forwarded text.
        assertEquals("已转发", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent("1001", "周五交作业"));
    }

    @Test
    public void chatsInTheFolderShowAsItsRowWhichOpensThem() throws Exception {
        ConversationInfo moved = new ConversationInfo();
        moved.setId("1003");
        // Moving 1003 into the folder before the picker opens means it is listed only through the
        // folder row. Tapping that row opens the folder picker with the folder's cached contents.
        ConversationFolderManager.getInstance(RuntimeEnvironment.getApplication()).moveIntoFolder(moved);
        Activity[] host = new Activity[1];
        ConversationSelectFragment fragment = open(host, forward("你好"), "student", ConversationFolderManager.SYSTEM_FOLDER_ID);
        assertEquals(-1, indexOf(fragment, "1003"));
        tap(fragment, ConversationFolderManager.SYSTEM_FOLDER_ID);
        Intent folder = shadowOf(host[0]).getNextStartedActivityForResult().intent;
        assertEquals(FolderConversationSelectFragment.class.getName(), folder.getStringExtra("fragment"));
        ConversationFolderManager.FolderCache cache = folder.getParcelableExtra("folderCache");
        assertEquals("1003", cache.conversionInfoList.get(0).getId());
    }

    @Test
    public void picturesPickedInTheSendDialogGoAlongWithTheMessage() throws Exception {
        ChatMessageBody body = new ChatMessageBody();
        body.setType(EMMessage.Type.TXT);
        body.setMessageBody(new EMTextMessageBody("看这张"));
        Activity[] host = new Activity[1];
        // Passing a single body as EMMessageBody instead of the list makes a tap open the
        // attachment dialog.
        ConversationSelectFragment fragment = open(host, new Intent().putExtra(ContactsModes.KEY_SOURCE, ContactsModes.FORWARD)
                .putExtra("choiceModel", false).putExtra("EMMessageBody", body), "student", "1001");
        tap(fragment, "1001");
        fragment.attachmentDialog.findViewById(R.id.btn_add_image).performClick();
        Intent album = shadowOf(host[0]).getNextStartedActivityForResult().intent;
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        ImageItem picture = new ImageItem();
        picture.setImagePath(File.createTempFile("picked", ".png").getPath());
        shadowOf(host[0]).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra("selectedBmp", new ArrayList<>(Collections.singletonList(picture))));
        // The album result adds the picked picture, after which the images row holds two children.
        assertEquals(2, ((ViewGroup) fragment.attachmentDialog.findViewById(R.id.ll_images)).getChildCount());
        fragment.attachmentDialog.findViewById(R.id.btn_ok).performClick();
        ServerRule.waitUntil(host[0]::isFinishing);
        assertEquals(1, sent("1001", "看这张"));
        // The picture's path must appear somewhere in the stored messages.
        assertTrue(server.server.data.getAsJsonArray("imMessages").toString().contains(picture.getImagePath()));
    }

    @Test
    public void picturesPickedAgainInTheSendDialogAreShownAndSentOnce() throws Exception {
        ChatMessageBody body = new ChatMessageBody();
        body.setType(EMMessage.Type.TXT);
        body.setMessageBody(new EMTextMessageBody("看这张"));
        Activity[] host = new Activity[1];
        ConversationSelectFragment fragment = open(host, new Intent().putExtra(ContactsModes.KEY_SOURCE, ContactsModes.FORWARD)
                .putExtra("choiceModel", false).putExtra("EMMessageBody", body), "student", "1001");
        tap(fragment, "1001");
        ImageItem picture = new ImageItem();
        picture.setImagePath(File.createTempFile("picked", ".png").getPath());
        Intent picked = new Intent().putExtra("selectedBmp", new ArrayList<>(Collections.singletonList(picture)));
        View addImage = fragment.attachmentDialog.findViewById(R.id.btn_add_image);
        addImage.performClick();
        // The first pick goes straight back to the dialog as an album result.
        shadowOf(host[0]).receiveResult(shadowOf(host[0]).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        addImage.performClick();
        // The second album launch carries the current pick in selectedBmp. Getting the same
        // picture back leaves one item and two children in the images row.
        Intent album = shadowOf(host[0]).getNextStartedActivityForResult().intent;
        shadowOf(host[0]).receiveResult(album, Activity.RESULT_OK, picked);
        assertEquals(2, ((ViewGroup) fragment.attachmentDialog.findViewById(R.id.ll_images)).getChildCount());
        assertEquals(1, fragment.attachmentDialog.getItems().size());
        assertEquals(1, ((ArrayList<?>) album.getSerializableExtra("selectedBmp")).size());
    }

    @Test
    public void backingOutOfThePersonPickerLeavesTheFolderInForwardMode() throws Exception {
        ConversationInfo moved = new ConversationInfo();
        moved.setId("1003");
        ConversationFolderManager.getInstance(RuntimeEnvironment.getApplication()).moveIntoFolder(moved);
        Activity[] host = new Activity[1];
        ConversationSelectFragment fragment = open(host, forward("你好"), "student", ConversationFolderManager.SYSTEM_FOLDER_ID);
        // The create-new-chat view starts the person picker for a result, and the test then
        // cancels it with no data.
        host[0].findViewById(R.id.v_create_new_chat).performClick();
        Intent picker = shadowOf(host[0]).getNextStartedActivityForResult().intent;
        assertEquals(SelPersonActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(host[0]).receiveResult(picker, Activity.RESULT_CANCELED, null);
        tap(fragment, ConversationFolderManager.SYSTEM_FOLDER_ID);
        Intent folder = shadowOf(host[0]).getNextStartedActivityForResult().intent;
        assertEquals(FolderConversationSelectFragment.class.getName(), folder.getStringExtra("fragment"));
        // After the cancel, the folder picker is still opened with FORWARD as its source.
        assertEquals(ContactsModes.FORWARD, folder.getIntExtra(ContactsModes.KEY_SOURCE, -1));
    }

    @Test
    public void aMutedGroupGetsNothingForwarded() throws Exception {
        Activity[] host = new Activity[1];
        ConversationSelectFragment fragment = open(host, forward("大家好"), "student", "g102");
        tap(fragment, "g102");
        // g102 still gets the confirm dialog, but confirming ends with the muted-group toast and
        // no server message.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ServerRule.waitUntil(host[0]::isFinishing);
        assertEquals("该群聊已禁言", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent("g102", "大家好"));
    }

    @Test
    public void theSearchPageFindsAPersonOnTheServerToForwardTo() throws Exception {
        Activity[] host = new Activity[1];
        // guest has a chat with 1002, but searching shows no conversation rows, so the footer is
        // used.
        ConversationSelectFragment list = open(host, forward("你好"), "guest", "1002");
        list.listView.searchBar.performClick();
        Intent intent = shadowOf(host[0]).getNextStartedActivityForResult().intent;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((TextView) search.findViewById(R.id.et_search)).setText("王");
        ConversationSelectFragment found = (ConversationSelectFragment) search.getSupportFragmentManager()
                .findFragmentById(R.id.search_content);
        // hasCache must be set before the empty result count is read.
        ServerRule.waitUntil(() -> found.hasCache);
        assertEquals(0, found.conversations.size());
        ListView results = found.listView.getListView();
        // The footer is the last item, and its child index subtracts the first visible position.
        // Clicking it fetches persons from the server and adds 1001 as a row.
        View footer = results.getChildAt(results.getCount() - 1 - results.getFirstVisiblePosition());
        footer.performClick();
        ServerRule.waitUntil(() -> indexOf(found, "1001") >= 0);
        tap(found, "1001");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Confirming from the search page finishes the search activity itself and sends one
        // message to 1001.
        ServerRule.waitUntil(search::isFinishing);
        assertEquals(1, sent("1001", "你好"));
    }
}
