/*
 * Shows a contacts screen that lists departments and people: the user's own contacts, one
 * department's members, a custom group or keyword search results. In choice mode it also collects
 * a selection of people and departments. Arguments are read in onViewCreated and
 * onActivityCreated, and loadData picks a load path through switchLoadMode whose tasks report back
 * through callback objects. The selectedPersons and selectedDepts lists are shared with the
 * adapter and carried to and from other screens through intents and activity results. Sort modes
 * other than by letter need flower statistics fetched before showPersons can rank and describe
 * each person.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.NestedFragment;
import com.elnoren.core.util.DialogManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attention.ActionButtonHost;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.manager.ChatGroupManager;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.common.ThreadPools;
import com.elnoren.mobile.contacts.AsyncRequestTask;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.ContactsLoader;
import com.elnoren.mobile.contacts.ContactsTitles;
import com.elnoren.mobile.contacts.DeptListTask;
import com.elnoren.mobile.contacts.FlowerDataFetcher;
import com.elnoren.mobile.contacts.HeaderButtonHost;
import com.elnoren.mobile.contacts.PersonListTask;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.cache.ContactCache;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.elnoren.mobile.contacts.dao.DepartmentDao;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.LetterBar;
import com.elnoren.mobile.contacts.widget.NewGroupPopup;
import com.elnoren.mobile.contacts.widget.RankPopup;
import com.elnoren.mobile.contacts.widget.UnitPopup;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ui.CreateNewGroupActivity;
import com.elnoren.mobile.login.ui.UserInfoLauncher;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.widget.AttachmentDialog;
import com.fanzhou.common.ImageItem;
import com.fanzhou.util.DisplayUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.ListDisplayMode;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

/**
 * 联系人列表界面
 */
public class ContactsFragment extends NestedFragment implements View.OnClickListener
        , BaseContactsAdapter.ContactsAdapterListener {
    /**
     * Load mode for the user's own contacts, run through contactsLoader; onResume reloads in this
     * mode when a build screen has set its changed flag.
     */
    public static final int MODE_ALL_CONTACTS = 1;

    /**
     * Load mode for a regular department: its members, plus its sub-departments when showDeptList
     * is set.
     */
    public static final int MODE_ORGANIZATION = 2;

    /**
     * Load mode for a department whose custom flag is 1, fetching sub-departments one level down
     * and members in one task. A fourth mode, the literal 4 in switchLoadMode, runs a keyword
     * search.
     */
    public static final int MODE_CUSTOM_GROUP = 3;
    protected TextView noDataTipText;
    protected ViewGroup noListTipLayout;
    protected ContactsPersonList personList;
    private Button leftButton;
    protected Button rightButton;
    protected TextView titleText;
    /**
     * Selected people. onViewCreated swaps in the list passed in the arguments before
     * onActivityCreated hands it to the adapter, and later updates change it in place so the
     * adapter keeps the same object.
     */
    ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<ContactPersonInfo>();
    /**
     * Selected departments, handled like selectedPersons; toggleDeptSelection inserts new picks at
     * the head.
     */
    ArrayList<ContactsDepartmentInfo> selectedDepts = new ArrayList<ContactsDepartmentInfo>();
    View loadingView;
    ImageView loadImage;
    DepartmentDao departmentDao;
    boolean reloadPending = false;
    CheckBox selectAllCheckBox;
    View arrowView;
    List<ContactsDepartmentInfo> departments;
    String keyword;
    protected ContactsAdapter adapter;
    /**
     * Last mode passed to switchLoadMode; the reload image and onResume rerun it.
     */
    int currentMode = MODE_ALL_CONTACTS;
    /**
     * Numeric uid of the signed-in user, or -1 when the stored uid does not parse; used to detect
     * ownership and to quit a department.
     */
    private int userId;
    protected View searchBarView;
    /**
     * Turns on selection with a confirm button; set from the choiceModel argument or forced on by
     * several source types in onViewCreated.
     */
    boolean choiceMode;
    private View topBar;
    protected ContactsLoader contactsLoader;
    private Button activityButton;
    private boolean showSearchHeader = false;
    private boolean onlyChoicePerson = false;
    /**
     * Whether an organization load also lists sub-departments; read from the showDeptList
     * argument.
     */
    boolean showDeptList = false;
    public static final int REQUEST_CREATE_CHAT = 5;
    public static final int RESULT_SELECTED = 11;
    /**
     * True only for a custom department (custom 1) whose creator id equals userId.
     */
    boolean isOwner = false;
    /**
     * Kept so the REQUEST_SEND_FILE result can be passed back to the open attachment dialog.
     */
    AttachmentDialog sendDialog;
    public static int REQUEST_SEND_FILE = 2046;

    protected int sourceType;
    protected ContactManager personDao;
    ContactsDepartmentInfo currentDept;
    private boolean fromAddChatSearch = false; // 从添加聊天人员过来搜索，默认为false.
    private boolean unverifiedAccount = false;

    /**
     * Flower statistics for the people shown; prepareSelection clears it before a new fetch, and
     * showPersons treats an empty list as not yet loaded.
     */
    List<FriendFlowerData> flowerDataList = new ArrayList<FriendFlowerData>();

    /**
     * Shared pool on which refreshFlowerData runs its task.
     */
    private static Executor executor = ThreadPools.getDefaultExecutor();
    /** The sort chooser's rows: this list numbers its modes from 0 (by letter), the titles from 1. */
    private static final int[] SORT_UNITS = Arrays.copyOfRange(ContactsTitles.TITLES, 1, ContactsTitles.TITLES.length);
    /**
     * 0 groups the list by letter; 1 to 5 rank people by the flower figure named in setPersonDesc.
     */
    protected int sortMode = 0;
    int listMode;
    private ContactCache searchHelper;
    String addMemberFrom;
    /**
     * Main-thread handler created with the fragment, used for the delayed post in updateTitleBar.
     */
    private Handler handler = new Handler();

    /**
     * The search bar is inflated separately here so initTitleBar can add it as a list header
     * later; it is not part of the returned layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        searchBarView = inflater.inflate(R.layout.search_bar_normal, null);
        return inflater.inflate(R.layout.fragment_person, null);
    }

    /**
     * Runs after onViewCreated, so choiceMode, sourceType and the views found by bindViews are
     * ready. It builds the loader, cache and adapter, decides which button confirms the selection,
     * reads the dept and keyword arguments, wires the list and starts loadData.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        contactsLoader = new ContactsLoader(mActivity);
        searchHelper = new ContactCache(mActivity);
        adapter = new ContactsAdapter(mActivity);
        adapter.setContactCache(searchHelper);
        // In choice mode the confirm button is the host activity's header button when the activity
        // offers one, otherwise rightButton; updateSelectionCount labels both.
        if (choiceMode) {
            if (mActivity instanceof HeaderButtonHost) {
                activityButton = ((HeaderButtonHost) mActivity).getHeaderButton();
                activityButton.setBackgroundColor(Color.TRANSPARENT);
                activityButton.setVisibility(View.VISIBLE);
            } else {
                activityButton = rightButton;
            }
            rightButton.setVisibility(View.VISIBLE);
        }
        // 这几种来源不显示右侧按钮
        if (sourceType == ContactsModes.SOURCE_CHAT || sourceType == ContactsModes.SOURCE_VIEW
                || sourceType == ContactsModes.SOURCE_FORWARD_MESSAGE) {
            rightButton.setVisibility(View.GONE);
        }

        departmentDao = DepartmentDao.getInstance(mActivity);
        personDao = ContactManager.getInstance(mActivity);

        // The dept and kw arguments decide in loadData whether the screen shows a department, a
        // search or the user's own contacts.
        Bundle args = getArguments();
        currentDept = args.getParcelable("dept");
        keyword = args.getString("kw");
        showDeptList = args.getBoolean("showDeptList", false);
        showSearchHeader = args.getBoolean("showSearchHeader", false);

        initListeners();

        adapter.setChooseMode(choiceMode);
        adapter.setOnlyChoicePerson(onlyChoicePerson);
        adapter.setMode(sourceType);
        adapter.setSelectedPersons(selectedPersons);
        adapter.setSelectedDepartments(selectedDepts);
        personList.setOnSelectedItemUpdateListener(new OnSelectedItemUpdateListener(this));
        personList.setOnLoadListener(new OnLoadListener(this));
        // Pull to refresh is offered only when not selecting and not forwarding a message.
        personList.setMode(!choiceMode && sourceType != ContactsModes.SOURCE_FORWARD_MESSAGE
                ? ListDisplayMode.PULL_FROM_START : ListDisplayMode.DISABLED);
        initPersonList();
        personList.setOnRefreshListener(new PersonListRefreshListener(this));
        personList.setOpenLongClickMod(true);

        // A uid such as "12345" gives 12345; a non-numeric uid leaves userId at -1.
        try {
            userId = Integer.parseInt(ApiUrls.getUid(mActivity));
        } catch (NumberFormatException e3) {
            e3.printStackTrace();
            userId = -1;
        }
        if (currentDept != null && currentDept.getCustom() == 1
                && currentDept.getCreatorid() == userId) {
            isOwner = true;
        } else {
            isOwner = false;
        }

        initTitleBar();
        personList.setAdapter(adapter);
        adapter.setListener(this);
        loadData();
        initFlowerManager();
        if (choiceMode) {
            activityButton.setBackgroundColor(Color.TRANSPARENT);
            activityButton.setOnClickListener(new ConfirmClickListener(this));
        }
        // The list does not page: more data is switched off and the load is marked complete right
        // after the first request is sent.
        personList.setHasMoreData(false);
        personList.onLoadComplete();
    }

    /**
     * Picks a toast for rejected input: empty input, an all-digit string judged as a phone number
     * by its length against 11, or otherwise an email-format error. For example "138001" has 6
     * digits and gets the too-short message formatted with 6, a 12-digit string gets the too-long
     * message with 12, and exactly 11 digits gets the number-not-found text.
     */
    private void showInputError(String inputString) {
        String textString = "";
        if (inputString.length() == 0) {
            ToastUtils.showText(mActivity, R.string.message_create_group_name_null);
        } else if (Pattern.matches("^[0-9]+$", inputString)) {
            int count = inputString.length();
            if (count < 11) {
                textString = String
                        .format(
                                mActivity.getResources().getString(
                                        R.string.message_create_group_phone_less),
                                count);
            } else if (count > 11) {
                textString = String
                        .format(
                                mActivity.getResources().getString(
                                        R.string.message_create_group_phone_more),
                                count);
            } else if (count == 11) {
                textString = "亲，这个手机号不存在哦╯︿╰";
            }
            ToastUtils.showText(mActivity, textString);
        } else {
            ToastUtils.showText(mActivity, R.string.message_create_group_email_error);
        }
    }

    /**
     * Hook for subclasses, called from onActivityCreated after the adapter options are set and
     * before the refresh listener and title bar.
     */
    protected void initPersonList() {
        // The list sets itself up when it is made.
    }

    /**
     * Redraws rows from the current adapter data; skipped until both the list and the adapter
     * exist.
     */
    @Override
    public void refreshFragment() {
        if (personList != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles three cases: a search keyword hides the top bar, an open department shows its name,
     * and the root list shows a title for choice mode or for the list mode. rightButton may be the
     * parent fragment's action button (see bindViews), so the root case forces it visible only
     * when no such host exists.
     */
    protected void initTitleBar() {
        Fragment parentFragment = getParentFragment();
        // The header is added here, before onActivityCreated sets the adapter on the list.
        if (showSearchHeader) {
            personList.addHeaderView(searchBarView);
            searchBarView.setOnClickListener(this);
        }
        leftButton.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(keyword)) {
            topBar.setVisibility(View.GONE);
        } else if (currentDept != null) {
            titleText.setText(currentDept.getName());
            rightButton.setVisibility(View.VISIBLE);
            if (isOwner && !choiceMode) rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.home_menu_left, 0);
            // In choice mode a department screen starts with the select-all box checked.
            if (choiceMode) {
                selectAllCheckBox.setVisibility(View.VISIBLE);
                setSelectAll(true);
            } else if (listMode != ContactsModes.LIST_MODE_MY_CONTACTS) {
                rightButton.setVisibility(View.GONE);
                rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
            }
        } else {
            if (parentFragment == null || !(parentFragment instanceof ActionButtonHost)) {
                rightButton.setVisibility(View.VISIBLE);
            }
            if (choiceMode) {
                titleText
                        .setText(getString(R.string.pcenter_contents_selectcontants));
            } else {
                if (listMode == ContactsModes.LIST_MODE_MY_CONTACTS) {
                    titleText.setText(mActivity
                            .getString(R.string.pcenter_message_SendWeChat_MyContacts));
                    rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
                } else {
                    titleText
                            .setText(mActivity
                                    .getString(R.string.pcenter_message_SendWeChat_OrganizationContacts));
                    rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
                }
            }
        }
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Starts two asynchronous loads for the given people: flower statistics, reported to
     * LoadFlowerListCallback, and cached person info, reported to RefreshAdapterCallback.
     * flowerDataList is cleared first so statistics from an earlier list are not reused.
     */
    private void prepareSelection(List<ContactPersonInfo> contactsPersonList) {
        flowerDataList.clear();
        FlowerDataFetcher flowerDataFetcher = new FlowerDataFetcher(mActivity);
        flowerDataFetcher.setPersons(contactsPersonList);
        flowerDataFetcher.fetch(new LoadFlowerListCallback(this));
        searchHelper.loadInfo(contactsPersonList, new RefreshAdapterCallback(this));
    }

    /**
     * Leaving returns the current selection with RESULT_SELECTED, which a caller using request
     * code 1 or 2 copies into its own lists in onActivityResult.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("selectedItems", selectedPersons);
        data.putParcelableArrayListExtra("selectedDeptItems", selectedDepts);
        mActivity.setResult(RESULT_SELECTED, data);
        mActivity.finish();
    }

    /**
     * Attaches the child click, long-click, select-all and title handlers; bindViews must have run
     * first, since personList, selectAllCheckBox and titleText are found there.
     */
    private void initListeners() {
        personList.setOnChildClickListener(new ChildClickListener(this));
        selectAllCheckBox.setOnClickListener(new SelectAllClickListener(this));
        titleText.setOnClickListener(new PopupAnchorClickListener(this));
        personList
                .setOnItemLongClickListener(new OnItemLongClickListener(this));
    }

    /**
     * With exactly one attachment in the arguments, shows an AttachmentDialog previewing it and
     * keeps it in sendDialog for the file result. With none, several or a missing list, a plain
     * confirm dialog is shown instead. Without arguments nothing is shown.
     */
    void showForwardDialog(final ContactPersonInfo personInfo) {

        Bundle args = getArguments();
        if (args != null) {
            List<Attachment> attachmentList = args
                    .getParcelableArrayList("attachmentList");

            String name = personInfo.getName();
            if (attachmentList != null && !attachmentList.isEmpty()
                    && attachmentList.size() <= 1) {
                sendDialog = new AttachmentDialog(mActivity);
                sendDialog.setTitle("发送给 " + name);
                sendDialog
                        .setAttachment(attachmentList.get(0), false);
                sendDialog.setNegativeButton("取消", new DialogCancelListener(this, sendDialog));
                sendDialog.setPositiveButton("确定", new AttachmentSendListener(this,
                        personInfo));
                sendDialog.show();

            } else {
                // 确认发送的dialog
                ConfirmDialog sendDialog = new ConfirmDialog(mActivity);
                // This local dialog is not stored in the sendDialog field, so only the attachment
                // dialog receives REQUEST_SEND_FILE results.
                sendDialog.setMessage("确定转发给：\n\n" + name);
                sendDialog.setNegativeButton("取消", new DialogCancelListener(this, sendDialog));
                sendDialog.setPositiveButton("确定", new DialogSendListener(this, sendDialog,
                        personInfo));
                sendDialog.show();
            }
        }
    }

    /**
     * Sets the select-all box's checked state together with its label text.
     */
    void setSelectAll(boolean select) {
        if (select) {
            selectAllCheckBox.setChecked(true);
            selectAllCheckBox
                    .setText("全选");
        } else {
            selectAllCheckBox.setChecked(false);
            selectAllCheckBox.setText("取消全选");
        }
    }

    /**
     * 选择部门
     */
    private void toggleDeptSelection(DeptItemView view) {
        // Flips the row's state first, then syncs selectedDepts. A deselect removes the first
        // entry whose id matches, a select inserts the department at index 0, and the confirm
        // count is refreshed either way.
        ContactsDepartmentInfo deptInfo = view.getDepartmentInfo();
        view.setDeptSelected(!view.isDeptSelected());
        if (!view.isDeptSelected()) {
            for (int i = 0; i < selectedDepts.size(); i++) {
                String id = selectedDepts.get(i).getId();
                if (deptInfo.getId().equals(id)) {
                    selectedDepts.remove(i);
                    break;
                }
            }
        } else {
            selectedDepts.add(0, deptInfo);
        }
        updateSelectionCount();
    }

    /**
     * Asks before inviting a person shown as not using the client; the send button hands the
     * person to SendInviteListener and cancel just closes the dialog.
     */
    public void showInviteDialog(final ContactPersonInfo info) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        String msg = info.getShowName() + "还没有使用悦读客户端\n" + "快邀请你的小伙伴吧";
        dialog.setMessage(msg).setNegativeButton("取消", null)
                .setPositiveButton("发送", new SendInviteListener(this, info)).show();
    }

    /**
     * Reads the arguments that must be known before onActivityCreated: source type, list mode,
     * carried-over selections and choice mode, then binds the views. The add-member and select
     * sources force choice mode regardless of the choiceModel flag, and the chat sources also ask
     * ChatGroupManager to refresh groups.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            sourceType = args.getInt(ContactsModes.KEY_SOURCE_TYPE);
            listMode = args.getInt(ContactsModes.KEY_LIST_MODE);

            addMemberFrom = args.getString("addMemberFrom");

            fromAddChatSearch = args.getBoolean("fromAddChatPersonSearch");
            ArrayList<ContactPersonInfo> cpl = args
                    .getParcelableArrayList("selectedItems");
            ArrayList<ContactsDepartmentInfo> cdl = args
                    .getParcelableArrayList("selectedDeptItems");
            // The passed lists replace the defaults before the adapter receives them, so the
            // adapter starts with the caller's selection.
            if (cpl != null) {
                selectedPersons = cpl;
            }
            if (cdl != null) {
                selectedDepts = cdl;
            }
            choiceMode = args.getBoolean("choiceModel");
            if ("addGroupMember".equals(args.getString("from")) ||
                    sourceType == ContactsModes.SOURCE_ADD_CHAT_MEMBER
                    || sourceType == ContactsModes.SOURCE_SELECT_RECEIVERS ||
                    sourceType == ContactsModes.SOURCE_SELECT_MEMBERS) {
                choiceMode = true;
            }
            if (sourceType == ContactsModes.SOURCE_ADD_CHAT_MEMBER ||
                    sourceType == ContactsModes.SOURCE_CHAT) {
                ChatGroupManager.getInstance(mActivity.getApplicationContext()).refreshGroups();
            }
            onlyChoicePerson = args.getBoolean("onlyChoicePerson", false);
        }
        bindViews(view);
    }

    /**
     * Recounts the selection, then reloads when a build screen has set its static changed flag
     * while this screen shows all contacts or a custom group. Both flags are cleared after the
     * reload so the next resume does not repeat it; in other modes the flags stay set.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateSelectionCount();
        if ((BuildDeptActivity.deptChanged || BuildPersonActivity.personChanged)
                && (currentMode == MODE_ALL_CONTACTS || currentMode == MODE_CUSTOM_GROUP)) {
            reloadPending = false;
            switchLoadMode(currentMode);
            BuildDeptActivity.deptChanged = false;
            BuildPersonActivity.personChanged = false;
        }
        refreshFragment();
    }

    /**
     * Finds the views by id. When the parent fragment is an ActionButtonHost, its action button
     * replaces rightButton and this fragment's own top bar is hidden, so later code that shows or
     * styles rightButton acts on the host's button.
     */
    private void bindViews(View view) {
        noListTipLayout = (ViewGroup) view(view,
                R.id.vg_no_list_tip);
        arrowView = view(view,
                R.id.view_arrow);
        noDataTipText = (TextView) view(view, R.id.tv_no_data_tip);
        noDataTipText.setVisibility(View.GONE);
        selectAllCheckBox = (CheckBox) view(view, R.id.btnAllSel);
        personList = (ContactsPersonList) view(view, R.id.listView);
        personList.setCacheColorHint(0);
        loadingView = view(view, R.id.pbWait);
        loadImage = (ImageView) view(view, R.id.ivLoad);
        LetterBar letterBar = (LetterBar) view(view, R.id.vg_letter_bar);
        personList.setLetterBar(letterBar);
        loadImage.setOnClickListener(this);
        loadingView.setVisibility(View.GONE);
        loadImage.setVisibility(View.GONE);
        leftButton = (Button) view(view, R.id.btnLeft);
        rightButton = (Button) view(view, R.id.btnRight);
        titleText = (TextView) view(view, R.id.tvTitle);
        topBar = view(view, R.id.top);
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof ActionButtonHost) {
            rightButton = ((ActionButtonHost) parentFragment).getActionButton();
            topBar.setVisibility(View.GONE);
        }
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * Routes taps by view: back, the add menu, the reload image (which reruns the last load mode)
     * and the search header. The search screen gets this fragment's own argument bundle; in choice
     * mode the current selection and its total are written into that bundle first, and the result
     * comes back under request code 1.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnLeft) {
            mActivity.onBackPressed();
        } else if (view.getId() == R.id.btnRight) {
            showAddMenu(view);
        } else if (view.getId() == R.id.ivLoad) {
            switchLoadMode(currentMode);
        } else if (view == searchBarView) {
            Intent intent = new Intent(mActivity,
                    ContactPersonSearchActivity.class);
            Bundle bundle = getArguments();
            if (choiceMode) {
                bundle.putParcelableArrayList("selectedItems", selectedPersons);
                bundle.putParcelableArrayList("selectedDeptItems", selectedDepts);
                bundle.putInt("selCount",
                        selectedPersons.size() + selectedDepts.size());
                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent, 1);
            } else {
                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * No department and no keyword means the user's own contacts. Both account types load them; a
     * type other than 1 only sets unverifiedAccount. Any other case goes to loadDeptData.
     */
    private void loadData() {
        if (currentDept == null && TextUtils.isEmpty(keyword)) {
            if (LoginManager.getInstance(mActivity).getUser().getType() == 1) {
                loadMyContacts();
            } else {
                unverifiedAccount = true;
                loadMyContacts();
            }
        } else {
            loadDeptData();
        }
    }

    /**
     * A keyword without a department runs search mode 4. Otherwise the department's custom flag
     * picks mode 3 for 1 and mode 2 for any other value. From loadData the else branch is reached
     * only with a department set, because a missing department there implies a keyword.
     */
    private void loadDeptData() {
        if (currentDept == null && !TextUtils.isEmpty(keyword)) {
            switchLoadMode(4);
        } else {
            if (currentDept.getCustom() == 1) {
                switchLoadMode(MODE_CUSTOM_GROUP);
            } else {
                switchLoadMode(MODE_ORGANIZATION);
            }
        }
    }

    /**
     * Records the mode so the reload image and onResume can repeat it, then dispatches; a mode
     * outside 1 to 4 only changes currentMode.
     */
    protected void switchLoadMode(int mode) {
        currentMode = mode;
        if (currentMode == MODE_ALL_CONTACTS) {
            loadAllContacts();
        } else if (currentMode == MODE_ORGANIZATION) {
            loadOrganizationPersons();
        } else if (currentMode == MODE_CUSTOM_GROUP) {
            loadCustomGroup();
        } else if (currentMode == 4) {// 在通讯录中搜索
            searchContacts();
        }
    }

    /**
     * Sub-departments come synchronously from the local department store. Members come from a
     * PersonListTask whose URL carries the department id and the URL-encoded keyword, and the
     * results arrive through PersonListCallback.
     */
    private void loadOrganizationPersons() {
        if (showDeptList) {
            departments = departmentDao.getSubDepartments(currentDept.getId());
            adapter.setDepartments(departments);
        }
        PersonListTask<ContactPersonInfo> loadTask = new PersonListTask<ContactPersonInfo>(
                mActivity);
        loadTask.setListener(new PersonListCallback(this));
        String id = currentDept != null ? currentDept.getId() : "";
        loadTask.load(new String[]{ApiUrls.getDeptPersonsUrl(mActivity, id,
                encodeKeyword(keyword), ""),
                ContactPersonInfo.class.getName()});
    }

    /**
     * One DeptListTask fetches both the sub-departments one level below the current department and
     * its members; the array pairs each URL with the class name of the items it returns.
     * currentDept must be set here.
     */
    private void loadCustomGroup() {
        DeptListTask deptLoadTask = new DeptListTask(mActivity);
        deptLoadTask.setListener(new DeptListCallback(this));
        deptLoadTask
                .load(new String[]{
                        ApiUrls.getSubDeptsUrl(mActivity, currentDept.getId(),
                                currentDept.getLevel() + 1),
                        ContactsDepartmentInfo.class.getName(),
                        ApiUrls.getDeptMembersUrl(mActivity, currentDept.getId(), ""),
                        ContactPersonInfo.class.getName()});
    }

    /**
     * 在通讯录中按关键字搜索部门和联系人
     */
    private void searchContacts() {
        // The search runs synchronously against local data, so the loading view and the refresh
        // indicator are cleared up front.
        loadingView.setVisibility(View.GONE);
        if (personList != null) {
            personList.onRefreshComplete();
        }
        // Marks in the shared argument bundle that friends were already loaded for an add-chat
        // search; the flag is written once per bundle.
        if (fromAddChatSearch && !getArguments().getBoolean("alreadyLoadFriend", false)) {
            getArguments().putBoolean("alreadyLoadFriend", true);
        }
        // 获取筛选后的list_dept和list_person
        List<ContactsDepartmentInfo> dept = departmentDao.search(keyword,
                listMode != ContactsModes.LIST_MODE_MY_CONTACTS);
        adapter.setDepartments(dept);
        departments = dept;
        List<ContactPersonInfo> person = personDao.searchContacts(keyword);
        // 根据cata标记是否可删除，2和6可删除
        for (ContactPersonInfo personInfo : person) {
            int cata = personInfo.getCata();
            personInfo.setCanDel(cata == 2 || cata == 6);
        }
        // In the add-chat search the people found also get flower data and cached info loaded.
        if (fromAddChatSearch) {
            prepareSelection(person);
        }
        showPersons(person);
        // The toast reports no results only when both people and departments come back empty.
        if (person == null || (person.isEmpty() && dept.isEmpty())) {
            ToastUtils.showText(mActivity, "抱歉，没找到相应的结果");
        }
    }

    /**
     * Clears departments so showPersons lists people only, then loads with full data requested.
     */
    private void loadMyContacts() {
        departments = null;
        startLoadTask(true);
    }

    /**
     * Hands loading to ContactsLoader; ContactsLoadCallback receives the result.
     */
    final void loadAllContacts() {
        ContactsLoadCallback loadListener = new ContactsLoadCallback(this);
        contactsLoader.load(loadListener);
    }

    protected void setNoListTipVisible(boolean show) {
        noListTipLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies the list element by element under an unchecked cast, so a wrong element type is not
     * caught here but only when the caller reads it as T. A null list gives null and an empty one
     * gives a new empty list.
     */
    private <T> List<T> castList(List<Object> list) {
        List<T> result = null;
        if (list == null) {
            return null;
        }
        result = new ArrayList<T>();
        for (Object object : list) {
            @SuppressWarnings("unchecked")
            T item = (T) object;
            result.add(item);
        }
        return result;
    }

    /**
     * URL-encodes the keyword as UTF-8 for query use, so "a b" becomes "a+b". A null or empty
     * keyword, or an encoding failure, yields an empty string.
     */
    private String encodeKeyword(String keyword) {
        String result = "";
        if (TextUtils.isEmpty(keyword)) {
            return result;
        }
        try {
            result = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Counts only selected people of type 0 or 9, adds every selected department, and updates the
     * confirm labels in choice mode. For example 2 departments and 4 people, 3 of them type 0,
     * give 5. Outside choice mode nothing changes.
     */
    final void updateSelectionCount() {
        if (selectedPersons != null) {
            int personCount = 0;
            for (ContactPersonInfo p : selectedPersons) {
                if (p.getType() == 0 || p.getType() == 9) {
                    personCount++;
                }
            }
            if (choiceMode) {
                updateConfirmButton(selectedDepts, personCount, rightButton);
                if (activityButton != null) {
                    updateConfirmButton(selectedDepts, personCount,
                            activityButton);
                }
            }
        }
    }

    /**
     * With at least one pick the button reads 确定(n) in blue and is clickable; with none it reads
     * 确定 in grey and ignores taps. The parameter shadows the field of the same name.
     */
    private void updateConfirmButton(ArrayList<ContactsDepartmentInfo> selectedDepts,
                                     int personCount,
                                     Button button) {
        if (selectedDepts.size() > 0
                || personCount > 0) {
            button.setText("确定"
                    + "(" + (selectedDepts.size() + personCount) + ")");
            button.setTextColor(0xFF0099FF);
            button.setClickable(true);
        } else {
            button.setText("确定");
            button.setTextColor(0xFF999999);
            button.setClickable(false);
        }
    }

    /**
     * Request codes 1 and 2 come back from nested search or list screens: RESULT_SELECTED carries
     * a selection to copy, while RESULT_OK (-1) finishes this screen and passes the data on. Code
     * 3 is friend validation, REQUEST_CREATE_CHAT finishes with the selection on success, and
     * REQUEST_SEND_FILE goes to the attachment dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 2 || requestCode == 1)
                && resultCode == RESULT_SELECTED) {
            if (data != null) {
                ArrayList<ContactPersonInfo> cpl = data
                        .getParcelableArrayListExtra("selectedItems");
                ArrayList<ContactsDepartmentInfo> cdl = data
                        .getParcelableArrayListExtra("selectedDeptItems");
                // Contents are copied into the existing lists rather than replacing them, because
                // the adapter holds these same list objects.
                if (cpl != null) {
                    selectedPersons.clear();
                    selectedPersons.addAll(cpl);
                    cpl.clear();
                }
                if (cdl != null) {
                    selectedDepts.clear();
                    selectedDepts.addAll(cdl);
                    cdl.clear();
                }
                adapter.notifyDataSetChanged();
                updateSelectionCount();
            }
        } else if ((requestCode == 2 || requestCode == 1)
                && resultCode == -1) {
            mActivity.setResult(-1, data);
            mActivity.finish();
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                // 3 is the request code passed to ValidateFriendActivity.startForResult in onValidateFriend.
                personList.refreshList();
            }
        } else if (requestCode == REQUEST_CREATE_CHAT) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("selectedItems",
                        selectedPersons);
                intent.putParcelableArrayListExtra("selectedDeptItems",
                        selectedDepts);
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            }
        } else if (requestCode == REQUEST_SEND_FILE) {
            if (resultCode == Activity.RESULT_OK) {
                if (sendDialog != null) {
                    sendDialog.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Opens the department editor for this department and closes any swiped-open row.
     */
    @Override
    public void onEditDepartment(ContactsDepartmentInfo deptInfo) {
        Intent intent = new Intent(mActivity, BuildDeptActivity.class);
        intent.putExtra("dept", deptInfo);
        startActivity(intent);
        personList.closeOpenedItems();
    }

    /**
     * A department the user may delete is offered for deletion; otherwise the same action offers
     * to leave it. Each path sits behind its own confirm dialog.
     */
    @Override
    public void onDeleteDepartment(ContactsDepartmentInfo deptInfo) {
        if (deptInfo.isCanDel()) {
            new ConfirmDialog(mActivity)
                    .setMessage("您确定要删除该部门？")
                    .setNegativeButton("取消", new DeleteDeptCancelListener(this))
                    .setPositiveButton("确定", new DeleteDeptConfirmListener(this, deptInfo))
                    .show();
        } else {
            new ConfirmDialog(mActivity)
                    .setMessage("您确定要退出该部门？")
                    .setNegativeButton("取消", new QuitDeptCancelListener(this))
                    .setPositiveButton("确定", new QuitDeptConfirmListener(this, deptInfo))
                    .show();
        }
    }

    /**
     * Refuses people not marked deletable. For the others, the confirm dialog's positive button
     * runs DeletePersonConfirmListener.
     */
    @Override
    public void onDeleteFriend(final ContactPersonInfo info, boolean onlySelf) {
        if (!info.isCanDel()) {
            ToastUtils.showText(mActivity,
                    "无法删除该联系人");
            return;
        }
        new ConfirmDialog(mActivity)
                .setMessage("您确定要删除该联系人？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DeletePersonConfirmListener(this, info)).show();
    }

    /**
     * Starts validation with request code 3, which onActivityResult answers by refreshing the list
     * on success; canSend is passed inverted.
     */
    @Override
    public void onValidateFriend(final ContactPersonInfo personInfo,
                              boolean canSend) {
        ValidateFriendActivity.startForResult(mActivity, 3, personInfo.getUid(),
                !canSend);
    }

    public void onPersonCheck(ContactPersonInfo personInfo,
                              boolean isSelect) {
    }

    @Override
    public void onDeptItemClick(DeptItemView deptView) {
        toggleDeptSelection(deptView);
    }

    /**
     * Builds a SelPersonInfo holding only this department and opens chat creation named after the
     * department, with chatCreateFrom set to 2. The argument bundle is reused, so these keys are
     * also written into this fragment's own arguments.
     */
    public void startChatWithDept(ContactsDepartmentInfo deptInfo) {
        personList.closeOpenedItems();
        Intent intent = new Intent(mActivity,
                CreateChatOrAddMemberActivity.class);
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        SelPersonInfo selPersonInfo = new SelPersonInfo();
        selPersonInfo.list_dept.add(deptInfo);
        bundle.putParcelable("selPersonInfo", selPersonInfo);
        bundle.putString("groupName", deptInfo.getName());
        bundle.putInt("chatCreateFrom", 2);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens group creation seeded with the department id.
     */
    public void createGroupFromDept(ContactsDepartmentInfo deptInfo) {
        Intent intent = new Intent(mActivity, CreateNewGroupActivity.class);
        intent.putExtra("deptId", deptInfo.getId());
        startActivity(intent);
    }

    public void onPersonSelected(ContactPersonInfo info) {

    }

    @Override
    public void onShowPersonInfo(ContactPersonInfo info) {
        UserInfoLauncher.openByUid(mActivity, info.getUid());
    }

    @Override
    public void onPersonOptions(ContactPersonInfo cpi) {
    }

    @Override
    public void onDepartmentOptions(ContactsDepartmentInfo cdi) {
    }

    @Override
    public void onDepartmentAction(ContactsDepartmentInfo cdi) {
    }

    @Override
    public void onMovePerson(ContactPersonInfo cpi) {
    }

    /** Back returns the pick (RESULT_SELECTED) through onBackPressed. */
    @Override
    public boolean canGoBack() {
        return true;
    }

    /**
     * Releases the contact cache before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        searchHelper.release();
        super.onDestroy();
    }

    /**
     * Closes the swiped row and sends the delete request; DeleteDepartmentResultCallback handles
     * the reply.
     */
    public void deleteDepartment(ContactsDepartmentInfo deptInfo) {

        personList.closeOpenedItems();
        AsyncRequestTask task = new AsyncRequestTask();
        String url = ApiUrls.getDeleteDeptUrl(deptInfo.getId());
        task.setCallback(new DeleteDepartmentResultCallback(this, deptInfo));
        task.execute(url);
    }

    /**
     * Removes the current user from the department by posting a userids form field that holds a
     * JSON array with userId as its only string entry, such as ["12345"]; a uid that failed to
     * parse is sent as "-1".
     */
    public void quitDepartment(ContactsDepartmentInfo deptInfo) {
        personList.closeOpenedItems();
        AsyncRequestTask task = new AsyncRequestTask();
        JSONArray userIdArr = new JSONArray();
        userIdArr.put(userId + "");
        String url = ApiUrls.getRemoveDeptMembersUrl(deptInfo.getId());
        List<Object> paramNames = new ArrayList<Object>();
        List<Object> paramValues = new ArrayList<Object>();
        paramNames.add("userids");
        paramValues.add(userIdArr);
        ArrayList<NameValuePair> params = ApiUrls.buildParams(
                paramNames.toArray(new String[0]),
                paramValues.toArray(new Object[0]));
        task.setCallback(new QuitDepartmentCallback(this, deptInfo));
        task.execute(url, params);
    }

    /**
     * Same removal request as quitDepartment, but for the given person in the current department;
     * with no department open, the id in the URL is an empty string.
     */
    public void removePerson(ContactPersonInfo info) {
        personList.closeOpenedItems();
        AsyncRequestTask task = new AsyncRequestTask();
        JSONArray userIdArr = new JSONArray();
        userIdArr.put(info.getUid());
        String id = currentDept != null ? currentDept.getId() : "";
        String url = ApiUrls.getRemoveDeptMembersUrl(id);
        List<Object> paramNames = new ArrayList<Object>();
        List<Object> paramValues = new ArrayList<Object>();
        paramNames.add("userids");
        paramValues.add(userIdArr);
        ArrayList<NameValuePair> params = ApiUrls.buildParams(
                paramNames.toArray(new String[0]),
                paramValues.toArray(new Object[0]));
        task.setCallback(new DeletePersonCallback(this, info));
        task.execute(url, params);
    }

    /**
     * Sends one invite request built from the person's uid, phone and email; the reply goes to
     * InviteCallback.
     */
    public void sendInvite(ContactPersonInfo personInfo) {
        personList.closeOpenedItems();
        AsyncRequestTask task = new AsyncRequestTask();
        String url = ApiUrls.getInviteUrl(personInfo.getUid(), personInfo.getPhone(),
                personInfo.getEmail());
        task.setCallback(new InviteCallback(this));
        task.execute(url);
    }

    // 创建聊天
    final void createChat() {
        // Creating a plain chat is the forward path with no text and no images.
        startCreateChat(null, null);
    }

    /**
     * Needs at least one selected person or department, otherwise it shows a toast. The selection
     * goes to chat creation as a SelPersonInfo inside the argument bundle. When forwarding, the
     * text becomes the first message body, followed by one image body per existing file, and the
     * list is attached only if non-empty. The activity, not the fragment, starts the screen under
     * REQUEST_CREATE_CHAT.
     */
    void startCreateChat(String messageText,
                                 List<ImageItem> imageItems) {
        if (selectedDepts.isEmpty() && selectedPersons.isEmpty()) {
            ToastUtils.showText(mActivity, "请选择联系人");
        } else {
            Intent intent = new Intent(mActivity,
                    CreateChatOrAddMemberActivity.class);
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            SelPersonInfo info = new SelPersonInfo();
            info.list_dept.addAll(selectedDepts);
            info.list_person.addAll(selectedPersons);
            bundle.putParcelable("selPersonInfo", info);
            if (sourceType == ContactsModes.SOURCE_FORWARD_MESSAGE) {
                ArrayList<ChatMessageBody> chatMessageBodyList = new ArrayList<>();
                if (!TextUtils.isEmpty(messageText)) {
                    chatMessageBodyList.add(buildTextBody(messageText));
                }
                if (imageItems != null && !imageItems.isEmpty()) {
                    for (ImageItem imageItem : imageItems) {
                        ChatMessageBody body = buildImageBody(imageItem.getImagePath());
                        if (body != null) {
                            chatMessageBodyList.add(body);
                        }
                    }
                }
                if (!chatMessageBodyList.isEmpty()) {
                    bundle.putParcelableArrayList("chatMessageBodyList", chatMessageBodyList);
                }
            }
            intent.putExtras(bundle);
            mActivity.startActivityForResult(intent, REQUEST_CREATE_CHAT);
        }
    }

    /**
     * Wraps plain text in a text-type ChatMessageBody for the forward list.
     */
    private ChatMessageBody buildTextBody(String messageText) {
        ChatMessageBody body = new ChatMessageBody();
        body.setType(EMMessage.Type.TXT);
        EMTextMessageBody textMessageBody = new EMTextMessageBody(messageText);
        body.setMessageBody(textMessageBody);
        return body;
    }

    /**
     * Returns null for an empty path or for a path that is not an existing regular file, so
     * startCreateChat can skip it. Otherwise it returns an image body set to send the original
     * image.
     */
    private ChatMessageBody buildImageBody(String imagePath) {
        ChatMessageBody body = null;
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (file.isFile()) {
                body = new ChatMessageBody();
                body.setType(EMMessage.Type.IMAGE);
                EMImageMessageBody imageMessageBody = new EMImageMessageBody(file);
                imageMessageBody.setSendOriginalImage(true);
                body.setMessageBody(imageMessageBody);
            }
        }
        return body;
    }

    /**
     * The add menu depends on the list mode: new-group actions for my contacts, the rank menu for
     * organization lists.
     */
    private void showAddMenu(View parent) {
        if (listMode == ContactsModes.LIST_MODE_MY_CONTACTS) {
            showMyContactsMenu(parent);
        } else {
            showOrgMenu(parent);
        }
    }

    /**
     * The popup is pinned 8 dp from the right and 64 dp from the top of the window and registered
     * with DialogManager.
     */
    private void showMyContactsMenu(View parent) {
        NewGroupPopup newGroupPopup = new NewGroupPopup();
        newGroupPopup.setListener(new ContactsActionListener(this));
        PopupWindow popupWindow = newGroupPopup.createPopupWindow(mActivity);
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT,
                DisplayUtils.dp2px(mActivity, 8f),
                DisplayUtils.dp2px(mActivity, 64f));
        DialogManager.getInstance().addPopupWindow(popupWindow);
    }

    private void showOrgMenu(View parent) {
        // RankPopup is told whether no department is open, that is, whether this is the root list.
        RankPopup rankPopup = new RankPopup(currentDept == null, mActivity);
        rankPopup.setListener(new ItemMenuListener(this));
        PopupWindow popupWindow = rankPopup.createPopupWindow(mActivity);
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT,
                DisplayUtils.dp2px(mActivity, 8f),
                DisplayUtils.dp2px(mActivity, 64f));
        DialogManager.getInstance().addPopupWindow(popupWindow);
    }

    /**
     * Opens the sort chooser with sortMode preselected. From Android N on, the popup is placed at
     * absolute window coordinates 1 dp below the anchor's bottom edge; older versions use
     * showAsDropDown with the same 1 dp offset. The title shows its focused arrow while the popup
     * is open.
     */
    void showSortPopup(View anchor) {
        UnitPopup unitPopup = new UnitPopup(sortMode, SORT_UNITS);
        unitPopup.setListener(new SortListener(this));
        PopupWindow popupWindow = unitPopup.createPopupWindow(mActivity);
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] groups = new int[2];
            anchor.getLocationInWindow(groups);
            // For example, an anchor at y 200 px that is 48 px tall, on a screen where 1 dp is 3
            // px, gives y = 251.
            int y = groups[1] + anchor.getHeight() + DisplayUtils.dp2px(
                    mActivity, 1f);
            popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, y);
        } else {
            popupWindow.showAsDropDown(anchor, 0,
                    DisplayUtils.dp2px(mActivity, 1f));
        }
        updateTitleBar(true);
        DialogManager.getInstance().addPopupWindow(popupWindow);
    }

    /**
     * Anchors the sort chooser to the title.
     */
    public void onTitleClick() {
        showSortPopup(titleText);
    }

    /**
     * Mode 0 restores the list-mode title and shows rightButton, and also posts EmptyRunnable to
     * run 50 ms later on the main thread. Other modes show the sort title from SORT_TITLES at
     * sortMode + 1, with an up arrow while focused and a down arrow otherwise, and hide
     * rightButton.
     */
    public void updateTitleBar(boolean focus) {
        if (sortMode == 0) {
            if (listMode == ContactsModes.LIST_MODE_MY_CONTACTS) {
                titleText.setText(mActivity.getString(R.string.pcenter_message_SendWeChat_MyContacts));
            } else {
                titleText.setText(mActivity.getString(R.string.pcenter_message_SendWeChat_OrganizationContacts));
            }
            handler.postDelayed(new EmptyRunnable(this), 50L);
            titleText.setCompoundDrawablePadding(DisplayUtils.dp2px(mActivity, 0f));
            rightButton.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(ContactsTitles.SORT_TITLES[sortMode + 1]);
            titleText.setCompoundDrawablePadding(DisplayUtils.dp2px(mActivity,
                    2f));
            if (focus) {
                titleText
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up,
                                0);
            } else {
                titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ic_down, 0);
            }
            rightButton.setVisibility(View.GONE);
        }
    }

    /**
     * Redisplays the current people in the new order, then selects group 1 when departments are
     * listed and group 0 otherwise.
     */
    void setSortMode(int mode) {
        sortMode = mode;
        refreshPersonList();
        if (departments != null && !departments.isEmpty()) {
            personList.setSelectedGroup(1);
        } else {
            personList.setSelectedGroup(0);
        }
    }

    /**
     * Opens department creation, with the current department as parent when one is open.
     */
    final void openBuildDept() {
        Intent intent = new Intent(mActivity, BuildDeptActivity.class);
        if (currentDept != null) {
            intent.putExtra("pid", currentDept.getId());
        }
        startActivity(intent);
    }

    /**
     * Opens person creation, with the current department as parent when one is open.
     */
    final void openBuildPerson() {
        Intent intent = new Intent(mActivity, BuildPersonActivity.class);
        if (currentDept != null) {
            intent.putExtra("pid", currentDept.getId());
        }
        startActivity(intent);
    }

    /**
     * Requests flower info only when FlowerManager holds none.
     */
    private void initFlowerManager() {
        FlowerManager flowerManager = FlowerManager.getInstance();
        if (flowerManager.getFlowerInfo() == null) {
            flowerManager.loadFlowerInfo(getActivity(), new FlowerCallback(this));
        }
    }

    /**
     * Runs a LoadPersonsTask; loadMyContacts passes true to ask for full data.
     */
    protected void startLoadTask(boolean shouldLoadFullData) {
        LoadPersonsTask task = new LoadPersonsTask(this, shouldLoadFullData);
        task.execute();
    }

    /**
     * Reapplies showPersons to the people the list already holds, for example after a sort change;
     * nothing happens while the list holds no person list.
     */
    final void refreshPersonList() {
        List<ContactPersonInfo> persons = personList.getList_person();
        if (persons != null) {
            showPersons(persons);
        }
    }

    /**
     * Pushes departments and people to the list in the current sort. Outside my-contacts mode, if
     * the user mode lacks bit 2 every department's user count is set to -1 (userMode 1 gives 1 & 2
     * = 0, while 3 gives 2). Sort mode 0 groups by letter. Other modes need flowerDataList: an
     * empty one shows the loading view and starts prepareSelection, while a filled one sorts with
     * FlowerComparator and ranks each person.
     */
    protected void showPersons(List<ContactPersonInfo> persons) {
        if (departments != null && listMode != ContactsModes.LIST_MODE_MY_CONTACTS) {
            LoginManager loginManager = LoginManager
                    .getInstance(mActivity);
            int userMode = loginManager.getUserMode();
            boolean manageDept = (userMode & 2) == 2;
            if (!manageDept) {
                for (ContactsDepartmentInfo dept : departments) {
                    dept.setUsercount(-1);
                }
            }
        }
        adapter.setDepartments(departments);

        if (sortMode == 0) {
            personList.setGroupByLetter(true);
            if (persons != null) {
                refreshPersonDescs(persons);
                personList.setListPerson(persons);
            }
        } else {
            if (persons != null) {
                if (flowerDataList.isEmpty()) {
                    loadingView.setVisibility(View.VISIBLE);
                    prepareSelection(persons);
                } else {
                    personList.setGroupByLetter(false);
                    Comparator<ContactPersonInfo> cmp = new FlowerComparator(this);
                    // Sets the JDK system property that selects the legacy merge sort for object
                    // sorting, before Collections.sort runs with FlowerComparator.
                    System.setProperty("java.util.Arrays.useLegacyMergeSort",
                            "true");
                    Collections.sort(persons, cmp);
                    refreshPersonDescs(persons);
                    personList.setListPerson(persons);
                    personList.onLoadComplete(true, null);
                }
            }
        }
    }

    /**
     * Ranks are numbered from 1, so the first person in list order gets rank 1.
     */
    void refreshPersonDescs(List<ContactPersonInfo> persons) {
        for (int i = 0; i < persons.size(); i++) {
            setPersonDesc(i + 1, persons.get(i));
        }
    }

    /**
     * Loads flower data for the people currently in the list, running on the shared executor
     * rather than the AsyncTask default.
     */
    final void refreshFlowerData() {
        List<ContactPersonInfo> persons = personList.getList_person();
        LoadFlowerDataTask task = new LoadFlowerDataTask(this, persons);
        task.executeOnExecutor(executor, new Void[0]);
    }

    /**
     * Searches a snapshot of flowerDataList, so replacing the shared list's contents during the
     * loop does not disturb it. The first entry whose non-empty uid equals the person's uid
     * supplies the counts; with no match the person keeps what it had.
     */
    final void attachFlowerData(ContactPersonInfo personInfo) throws ConcurrentModificationException {
        List<FriendFlowerData> data = new ArrayList<>(flowerDataList);
        for (int i = 0; i < data.size(); i++) {
            FriendFlowerData item = data.get(i);
            if ((item != null) && !TextUtils.isEmpty(item.getUid()) && item.getUid().equals(personInfo.getUid())) {
                UserFlowerData count = item.getCount();
                personInfo.setUserFlowerData(count);
                break;
            }
        }
    }

    /**
     * Builds the rank line for the non-letter sorts: rank 3 in mode 2 with pv 40 gives 第3名，使用量：40,
     * and a person without flower data shows 0. In mode 0 the description is cleared, and a mode
     * above 5 leaves only the rank prefix.
     */
    private void setPersonDesc(int idx, ContactPersonInfo personInfo) {
        if (sortMode == 0) {
            personInfo.setShowDesc(null);
        } else {
            String desc = String.format("第%d名，", idx);
            UserFlowerData data = personInfo.getUserFlowerData();
            if (sortMode == 1) {
                desc += "被收藏量：";
                desc += data == null ? (long) 0 : data.getMySpecialsSubCount();
            } else if (sortMode == 2) {
                desc += "使用量：";
                desc += data != null ? data.getPv() : 0;
            } else if (sortMode == 3) {
                desc += "笔记数：";
                desc += data != null ? data.getNote_topic_count() : 0;
            } else if (sortMode == 4) {
                desc += "收藏数：";
                desc += data != null ? data.getSubCount() : 0;
            } else if (sortMode == 5) {
                desc += "阅读时长：";
                desc += data == null ? 0 : formatDuration(data
                        .getReadDuration());
            }
            personInfo.setShowDesc(desc);
        }
    }

    /**
     * Splits the value into hours and a remainder by 60: 125 gives 2小时5分钟, 120 gives 2小时, 45 gives
     * 45分钟 and 0 gives 0分钟.
     */
    private String formatDuration(int duration) {
        String readDuration = "";
        int hour = duration / 60;
        int minute = duration % 60;
        if (hour > 0) {
            readDuration += hour + "小时";
            if (minute > 0) {
                readDuration += minute + "分钟";
            }
        } else {
            readDuration += minute + "分钟";
        }
        return readDuration;
    }
}
