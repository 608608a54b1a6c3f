/*
 * Robolectric tests for the group member picker. Each test signs in against the ServerRule's
 * replacement server and opens the fragment for group g100. It then waits until the member list is
 * loaded, checks the row names, taps rows and reads what the host activity returns or starts.
 * open() must come first, because it blocks until the last expected row has a name, so later taps
 * and assertions see the whole list. names() and tap() read and drive the fragment's allMembers
 * and listView fields directly.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.manager.ChatGroupManager;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.loader.ContactInfoLoader;
import com.elnoren.server.ReplacementServer;
import com.hyphenate.chat.EMClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatMemberSelectFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Copies the caller's extras into a new intent, adds the group id and two empty pick lists,
     * and hosts the fragment through ServerRule.open. rows must be at least 1, since the wait
     * reads row rows - 1. The wait checks the last row's name as well as the count, because rows
     * can exist while their names are still null.
     */
    private ChatMemberSelectFragment open(Intent extras, int rows) throws Exception {
        ChatMemberSelectFragment fragment = ServerRule.open(ChatMemberSelectFragment.class, new Intent(extras)
                .putExtra("imGroupName", "g100")
                .putParcelableArrayListExtra("selectedItems", new ArrayList<ConversationInfo>())
                .putParcelableArrayListExtra("selectedPersonItems", new ArrayList<ContactPersonInfo>()));
        ServerRule.waitUntil(() -> fragment.allMembers.size() == rows && fragment.allMembers.get(rows - 1).getName() != null);
        return fragment;
    }

    private static List<String> names(ChatMemberSelectFragment fragment) {
        List<String> names = new ArrayList<>();
        for (ContactPersonInfo person : fragment.allMembers) {
            // A star marks a person whose getManager() is 5, so each expected string checks both
            // the order of the rows and which row has that value.
            names.add(person.getName() + (person.getManager() == 5 ? "*" : ""));
        }
        return names;
    }

    private static void tap(ChatMemberSelectFragment fragment, int row) {
        ListView list = fragment.listView;
        // Runs the main looper for 50 ms so the list has laid out its children before one is
        // looked up by index.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Header views come before the data rows, so the data index is shifted by the header
        // count, and getChildAt takes the offset from the first visible position. For example, row
        // 2 with one header and nothing scrolled is position 3 and child 3.
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    @Test
    public void listsTheGroupOwnerFirstAndReturnsThePersonsPicked() throws Exception {
        server.signIn("student");
        ChatMemberSelectFragment fragment = open(new Intent(), 3);
        assertEquals("[王老师*, 李同学, 赵访客]", names(fragment).toString());
        // Tapping the third row picks one person, and the confirm label shows that count.
        tap(fragment, 2);
        assertEquals("确定(1)", fragment.titleBar.rightButton.getText().toString());
        fragment.titleBar.rightButton.performClick();
        Activity activity = fragment.getActivity();
        assertTrue(activity.isFinishing());
        // The picked persons come back in the same extra the picker was opened with.
        List<ContactPersonInfo> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedPersonItems");
        assertEquals("1003", picked.get(0).getUid());
    }

    @Test
    public void membersWhoJoinedSinceAreFetchedOnceEach() throws Exception {
        server.signIn("student");
        // Adds member 1004 to g100 on the server and gives it a copy of the third user, so the new
        // member has an existing member's name but its own uid.
        ReplacementServer.find(server.server.data.getAsJsonArray("imGroups"), "id", "g100")
                .getAsJsonArray("members").add("1004");
        server.server.data.getAsJsonArray("users").add(server.server.data.getAsJsonArray("users").get(2).deepCopy());
        server.server.data.getAsJsonArray("users").get(3).getAsJsonObject().addProperty("id", "1004");
        // The chat client must see the fourth member before the picker opens, otherwise the
        // fragment would still list three rows.
        ChatGroupManager.getInstance(RuntimeEnvironment.getApplication()).refreshGroups();
        ServerRule.waitUntil(() -> EMClient.getInstance().groupManager().getGroup("g100").getMemberCount() == 4);
        // Loads all four persons into the contact loader before the picker opens, and idle() lets
        // that load finish.
        ContactInfoLoader.getInstance(RuntimeEnvironment.getApplication()).loadPersons(
                java.util.Arrays.asList("1001", "1002", "1003", "1004"), null);
        ServerRule.idle();
        ChatMemberSelectFragment fragment = open(new Intent(), 4);
        ServerRule.idle();
        // Two rows with the same name stay separate and keep their own uids.
        assertEquals("[王老师*, 李同学, 赵访客, 赵访客]", names(fragment).toString());
        assertEquals("1004", fragment.allMembers.get(3).getUid());
    }

    @Test
    public void creatingAChatStartsItWithThePersonsPicked() throws Exception {
        server.signIn("student");
        // In create-chat mode, confirming starts another screen for a result instead of finishing
        // with the pick.
        ChatMemberSelectFragment fragment = open(new Intent().putExtra(ContactsModes.EXTRA_SELECT_TYPE,
                ContactsModes.SELECT_TYPE_CREATE_CHAT), 3);
        tap(fragment, 0);
        tap(fragment, 2);
        fragment.titleBar.rightButton.performClick();
        Intent create = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(CreateChatOrAddMemberActivity.class.getName(), create.getComponent().getClassName());
        SelPersonInfo persons = create.getParcelableExtra("selPersonInfo");
        // Both tapped rows reach the create screen inside the selPersonInfo extra.
        assertEquals(2, persons.getStaticPersonData().size());
    }
}
