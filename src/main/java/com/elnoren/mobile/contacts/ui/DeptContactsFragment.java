/*
 * Builds the contacts home screen: a fixed column of navigation rows placed as a header above the
 * person list inherited from ContactsFragment. onCreateView creates the header before the base
 * view. onActivityCreated attaches it to personList, hides two rows for the chat source and starts
 * contactsLoader when the local store has no persons. Each header row gets a DeptItemClickListener
 * built on this fragment, and toggleDeptSelection maps the clicked row to the screen it opens,
 * passing a copy of the fragment's arguments. showPersons keeps the header attached only while
 * sortMode is 0.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.chat.ui.GroupChatFragment;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.group.ui.GroupListFragment;
import com.elnoren.mobile.notify.ui.SelGroupReceiverActivity;
import com.fanzhou.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class DeptContactsFragment extends ContactsFragment{
    /**
     * Kept as a field because showPersons adds and removes this same view, and its visibility
     * records whether it is currently attached.
     */
    private View headerView;
    private DeptItemView myContactsView, phoneContactsView,addFriendView,joinedCoursesView,
            selectGroupView,groupChatView,attentionView,attentionMyView;
    DeptItemView orgContactsView;
    private DeptItemView ownedGroupView;

    /**
     * Label row under the organization row; setNoListTipVisible and startLoadTask hide it, and it
     * shows again only when setNoListTipVisible is called with false.
     */
    private View orgLabelView;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // As the launcher's tab it comes without arguments, which the list reads; its search bar
        // (onClick) shows.
        if (getArguments() == null) {
            Bundle args = new Bundle();
            args.putBoolean("showSearchHeader", true);
            setArguments(args);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The header and every row field are built here, before onActivityCreated reads them.
        headerView = createHeaderLayout(inflater);
        View contextView  = super.onCreateView(inflater, container, savedInstanceState);
        return contextView;
    }

    private  DeptItemView createDeptItemView(LayoutInflater inflater,String name) {
        // Inflated with a null parent, so the row's own layout params are dropped;
        // createHeaderLayout supplies full-width params when adding it.
        DeptItemView deptView = (DeptItemView)inflater.inflate(R.layout.item_contacts_dept, null);
        deptView.setOptions(false,false,false);
        deptView.setOnClickListener(new DeptItemClickListener(this));
        ContactsDepartmentInfo deptInfo = new ContactsDepartmentInfo();
        // Header rows carry only a name and a user count of -1; clicks are matched by view
        // identity, not by this info.
        deptInfo.setUsercount(-1);
        deptInfo.setName(name);
        // Only the person-group row gets a leading icon, spaced 5dp from its text; the match is
        // against the localized string, so it follows the current language.
        if(TextUtils.equals(name,stringOf(R.string.pcenter_message_SendWeChat_Persongroup))){
            deptView.nameText.setCompoundDrawablesWithIntrinsicBounds( R.drawable.contacts_persongroup, 0, 0, 0);
            deptView.nameText.setCompoundDrawablePadding(DisplayUtils.dp2px(mActivity,5));
        }
        deptView.setDepartmentInfo(deptInfo);
        return deptView;
    }

    private LinearLayout createHeaderLayout(LayoutInflater inflater) {
        LinearLayout headerView = new LinearLayout(mActivity);
        headerView.setOrientation(LinearLayout.VERTICAL);
        myContactsView = createDeptItemView(inflater, stringOf(R.string.pcenter_message_SendWeChat_MyContacts));
        phoneContactsView = createDeptItemView(inflater, stringOf(R.string.pcenter_message_SendWeChat_PhoneContacts));
        addFriendView = createDeptItemView(inflater, stringOf(R.string.pcenter_contents_addFirend));
        selectGroupView = createDeptItemView(inflater, stringOf(R.string.pcenter_message_SendWeChat_SelectGroup));
        joinedCoursesView = createDeptItemView(inflater, "加入的课程");
        groupChatView = createDeptItemView(inflater, stringOf(R.string.pcenter_notes_group_addmember_MyGrouChat));

        orgContactsView = createDeptItemView(inflater, stringOf(R.string.pcenter_message_SendWeChat_OrganizationContacts));
        attentionView = createDeptItemView(inflater, stringOf(R.string.pcenter_message_my_attention));
        attentionMyView =  createDeptItemView(inflater, stringOf(R.string.pcenter_message_attention_my));


        orgLabelView = LayoutInflater.from(mActivity).inflate(R.layout.item_dept_group, null);
        TextView orgLabel = (TextView)orgLabelView.findViewById(R.id.tv_label);
        orgLabel.setText(stringOf(R.string.pcenter_message_SendWeChat_OrganizationContacts));


        // One params object is shared by every addView call; each row fills the width and wraps
        // its height, stacked top to bottom in the order added.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerView.addView(orgContactsView, params);

        // 组织通讯录标题
        headerView.addView(orgLabelView, params);
        headerView.addView(selectGroupView, params);
        headerView.addView(groupChatView, params);

        headerView.addView(attentionView, params);
        headerView.addView(attentionMyView, params);
        headerView.addView(phoneContactsView, params);
        headerView.addView(myContactsView, params);
        return headerView;
    }

    /**
     * Resolves a string resource through mActivity, so it works only once mActivity is set.
     */
    public String stringOf(int resid){
        return mActivity.getString(resid);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        //该来源下隐藏掉加好友和加入的课程
        if (sourceType == ContactsModes.SOURCE_CHAT) {
            addFriendView.setVisibility(View.GONE);
            joinedCoursesView.setVisibility(View.GONE);
        }



        // Added after super.onActivityCreated; showPersons later removes and re-adds this header
        // as sortMode changes.
        personList.addHeaderView(headerView);

        // Choose mode is switched off and the right title button hidden, whatever the arguments
        // say.
        adapter.setChooseMode(false);


        rightButton.setVisibility(View.GONE);


        //本地联系人不存在，需要重新下载刷新
        if (personDao.countPersons(true)==0) {
            // The organization row stays hidden while the download runs; ContactsLoadListener gets
            // this fragment so it can act on the result.
            orgContactsView.setVisibility(View.GONE);
            contactsLoader.load(new ContactsLoadListener(this));
        }
    }

    /**
     * Matches the clicked row by identity against the row fields. Keys are set or removed on a copy
     * of the arguments, so they do not carry over into later clicks.
     */
    void toggleDeptSelection(DeptItemView dept) {
        Intent intent;

        Bundle bundle = new Bundle();
        if (getArguments() != null) {
            bundle.putAll(getArguments());
        }

        if (dept == myContactsView) {//我的联系人
            // My contacts and organization contacts open the same ContactsFragment with the
            // department list and search header on and any dept key removed; they differ only in
            // whether KEY_CONTACTS_MODE is set to MODE_MY_CONTACTS or removed.
            bundle.putBoolean("showDeptList", true);
            bundle.putBoolean("showSearchHeader", true);
            bundle.remove("dept");
            bundle.putInt(ContactsModes.KEY_CONTACTS_MODE, ContactsModes.MODE_MY_CONTACTS);
            intent = new Intent(mActivity, ContactsFragment.class);
            intent.putExtras(bundle);
            startFragmentForResult2(intent, 1);
        } else if (dept == phoneContactsView) {//手机通讯录
            // Phone contacts and select group start from the host activity with request code 1, so
            // the result arrives in the activity's onActivityResult, not this fragment's.
            intent = new Intent(mActivity, SystemContactsActivity.class);
            bundle.putBoolean("choiceModel", false);
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent, 1);
        } else if (dept == addFriendView) {//添加好友：不处理
        } else if (dept == selectGroupView) {//选择群组
            bindListeners();
        } else if (dept == joinedCoursesView) {//加入的课程
            // Joined courses opens ClazzListFragment without the copied arguments.
            intent = new Intent(mActivity, ClazzListFragment.class);
            startFragment(intent);
        } else if (dept == groupChatView) {//加入的群聊
            // Group chat uses startFragmentForResult, while the contacts, group list and attention
            // screens use startFragmentForResult2, all with request code 1.
            intent = new Intent(mActivity, GroupChatFragment.class);
            intent.putExtras(bundle);
            startFragmentForResult(intent,1);

        } else if (dept == orgContactsView) {
            bundle.putBoolean("showDeptList", true);
            bundle.putBoolean("showSearchHeader", true);
            bundle.remove("dept");
            bundle.remove(ContactsModes.KEY_CONTACTS_MODE);
            intent = new Intent(mActivity, ContactsFragment.class);
            intent.putExtras(bundle);
            startFragmentForResult2(intent, 1);
        } else if (dept == ownedGroupView) {//我创建的群组
            bundle.putBoolean("showDeptList", true);
            bundle.putBoolean("showSearchHeader", true);
            bundle.remove("dept");
            bundle.remove(ContactsModes.KEY_CONTACTS_MODE);
            intent = new Intent(mActivity, GroupListFragment.class);
            intent.putExtras(bundle);
            startFragmentForResult2(intent, 1);
        } else if(dept==attentionView){
        	intent = new Intent(mActivity, ContactListFragment2.class);
        	// The attention row sends isfollower 1 and the attention-me row sends 0.
        	bundle.putInt("isfollower", 1);
        	intent.putExtras(bundle);
        	startFragmentForResult2(intent, 1);
        } else if(dept==attentionMyView){
        	intent = new Intent(mActivity, ContactListFragment2.class);
        	bundle.putInt("isfollower", 0);
        	intent.putExtras(bundle);
        	startFragmentForResult2(intent, 1);
        }
    }

    /**
     * Opens SelGroupReceiverActivity with an empty selectedItems list and the select-group title,
     * plus a copy of the arguments with choiceModel false. putExtras runs after the title is set,
     * so a title key in the arguments would replace it.
     */
    private void bindListeners() {
        Bundle bundle = new Bundle();
        if (getArguments() != null) {
            bundle.putAll(getArguments());
        }

        Intent intent = new Intent(mActivity, SelGroupReceiverActivity.class);
        intent.putParcelableArrayListExtra("selectedItems", new ArrayList<Parcelable>());

        intent.putExtra("title",
                stringOf(R.string.pcenter_message_SendWeChat_SelectGroup));
        bundle.putBoolean("choiceModel", false);
        intent.putExtras(bundle);

        getActivity().startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View v) {
        // The search bar opens AllPersonSearchActivity from the host activity with the arguments
        // plus showContacts true; any other view goes to ContactsFragment's handler.
        if (v == searchBarView) {
            Intent intent = new Intent(getActivity(), AllPersonSearchActivity.class);
            Bundle bundle = new Bundle();
            if (getArguments() != null) {
                bundle.putAll(getArguments());
            }
            bundle.putBoolean("showContacts", true);
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent, 1);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void showPersons(List<ContactPersonInfo> persons) {
        super.showPersons(persons);
        // Example: a call with sortMode 1 while the header is visible hides and removes it; a
        // later call with sortMode 0 makes it visible and adds it back. Checking visibility first
        // keeps addHeaderView from running twice for one attached header.
        if (sortMode == 0) {
            if (headerView.getVisibility() == View.GONE) {
                headerView.setVisibility(View.VISIBLE);
                personList.addHeaderView(headerView);
            }
        } else {
            if (headerView.getVisibility() == View.VISIBLE) {
                headerView.setVisibility(View.GONE);
                personList.removeHeaderView(headerView);
            }
        }
    }



    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Set after super.initTitleBar, so this text is what remains after the base setup.
        titleText.setText(stringOf(R.string.pcenter_message_Contacts));
    }


    @Override
    public void refreshFragment() {

    }

    @Override
    protected void setNoListTipVisible(boolean visible) {
        // The tip layout is hidden in both cases; when the list is empty, the right button and
        // organization label are also hidden and the no-data text is pushed 200dp down.
        noListTipLayout.setVisibility(View.GONE);
        if (visible) {
            rightButton.setVisibility(View.GONE);
            orgLabelView.setVisibility(View.GONE);
            noDataTipText.setPadding(0, DisplayUtils.dp2px(mActivity, 200), 0, 0);
        } else {
    		orgLabelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void startLoadTask(boolean showLoading) {
        // This override starts no load; the only fetch in this class is contactsLoader.load in
        // onActivityCreated, run when the local store has no persons.
        orgLabelView.setVisibility(View.GONE);
    }

    @Override
    protected void switchLoadMode(int mode) {}
}
