/*
 * Shows another user's (or the logged-in user's own) profile page. It first loads the profile by
 * uid and/or puid through a loader. On success it replaces userProfile, builds three tabs, loads
 * flower statistics, loads the follow relationship for anyone other than the viewer, and fills the
 * header. Follow changes and remark edits are handed to other activities, and their results come
 * back through onActivityResult, which flips isFollower or rewrites the remark line. The profile,
 * follow-status and ban requests each use their own loader id. Each id is destroyed before init
 * and again when its result arrives, so a repeated request always reloads. All three share
 * loadingView.
 */
package com.elnoren.mobile.login.personalInfo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.DensityUtils;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.manager.ContactCardSender;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.util.VoiceCallUtils;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactDao;
import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.ImageUrlHelper;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.ui.UserAvatarViewerActivity;
import com.elnoren.mobile.group.widget.UserForwordInfo;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.UserRemarkActivity;
import com.elnoren.mobile.main.Model.CurrentUserAuth;
import com.elnoren.mobile.main.ui.UserAuthManager;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.ApiUrls;
import com.fanzhou.image.loader.ImageSize;
import com.fanzhou.util.ActivityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.to.TMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Distinct loader ids, so the profile, follow-status and ban requests never reuse each other's
     * loader inside the shared LoaderManager.
     */
    private static final int REQUEST_PROFILE_LOADER = 64001;
    private static final int REQUEST_FOLLOW_LOADER = 64002;
    private static final int REQUEST_BAN_LOADER = 64775;
    /**
     * 启动添加好友和取消关注好友的activity返回请求码
     */
    private static final int REQUEST_VALIDATE_FRIEND = 65284;
    /**
     * 进入备注页面启动页面的请求码
     */
    private static final int REQUEST_REMARK = 65285;

    private static final int MAX_ALPHA = 180;

    private static final int MAX_IMAGE_SIZE = 1024;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_SELF = 1;

    /**
     * Header container that adjustNameLayout searches for the avatar, name, right-hand and
     * secondary-info blocks it measures and repositions.
     */
    private View standardInfoView;


    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    /**
     * 基本信息控件
     */
    private ImageView avatarView;

    /**
     * 用户名字
     */
    private TextView nameView;
    /**
     * 性别
     */
    private ImageView sexView;
    /**
     * 鲜花粉笔
     */
    private StatisUserDataView statisDataView;
    /**
     * 用户状态标注
     */
    private TextView userStateView;
    /**
     * Visible only in the state where the viewer does not follow this user but isFollowed is true.
     * The mutual state hides it, and the follow-only state leaves it as it was.
     */
    private TextView focusedTagView;
    /**
     * 关注或者是已经关注
     */
    private Button commonButton;
    /**
     * 一起语音和开始聊天
     */
    private Button voiceButton;
    /**
     * Opens a chat when the profile has a uid; otherwise the same click sends a contact card built
     * from email, phone and name.
     */
    private Button startImButton;
    /**
     * 禁言
     */
    private Button banButton;
    /**
     * 底部按钮的布局
     */
    private View bottomButtonLayout;
    /**
     * 备注
     */
    private View remarkLayout;
    /**
     * 备注
     */
    private TextView remarkLabelView;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Shown by loadProfile, loadFollowStatus and requestBanState and hidden by each result
     * handler, so whichever request finishes first hides it.
     */
    View loadingView;

    private LoaderManager loaderManager;
    private FlowerManager flowerManager;
    ContactManager contactManager;
    /**
     * Source of the contact groups listed in the remark line, looked up by uid first and by puid
     * only when uid is empty.
     */
    private ContactDao contactGroupManager;
    /**
     * Holds only uid/puid until the profile loads, then is replaced by the server copy. Ban
     * results later change its sign_ban in place.
     */
    private UserProfile userProfile;
    UserFlowerData userFlower;
    /**
     * True when the logged-in user follows this profile. It decides whether the common button
     * unfollows or follows, and it is flipped locally after the validate page returns OK.
     */
    boolean isFollower = false;
    /**
     * True when this profile follows the logged-in user. Only the follow-status response sets it.
     */
    boolean isFollowed = false;
    /**
     * Built in onViewCreated from integer resources and appended to non-matching avatar URLs by
     * loadAvatar, which only runs after the profile has loaded.
     */
    private ImageSize avatarSize;

    //所有的备注信息
    private String friendRemark = "";
    /**
     * Kept so the follow result can refresh the basic tab and flower data can be pushed into the
     * flower tab. Both are null until initTabs runs.
     */
    BasicInfoFragment basicInfoFragment;
    FlowerInfoFragment flowerInfoFragment;

    public PersonInfoFragment() {
    }


    @Override
    public void onAttach(Activity activity) {
        // The loader, flower, contact and group managers are obtained once per attach and reused
        // for every request this page makes.
        super.onAttach(activity);
        loaderManager = getLoaderManager();
        flowerManager = FlowerManager.getInstance();
        contactManager = ContactManager.getInstance(mActivity);
        contactGroupManager = ContactDao.getInstance(mActivity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params in the XML are not applied against
        // the container.
        View view = inflater.inflate(R.layout.fragment_personinfo_view, null);
        initViews(view);
        return view;
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        titleView = view.findViewById(R.id.tvTitle);
        titleView.setText(R.string.personal_info);
        leftButton = view.findViewById(R.id.btnLeft);
        rightButton = view.findViewById(R.id.btnRight);

        avatarView = view.findViewById(R.id.ivAvatar);
        nameView = view.findViewById(R.id.tvPersonName);
        sexView = view.findViewById(R.id.ivSex);
        statisDataView = view.findViewById(R.id.statisDataView);
        statisDataView.setCompactMode(true);
        userStateView = view.findViewById(R.id.tvUserStateTag);
        focusedTagView = view.findViewById(R.id.tvFocusedTag);
        commonButton = view.findViewById(R.id.btnCommon);
        remarkLayout = view.findViewById(R.id.rlRemark);
        remarkLabelView = view.findViewById(R.id.tvRemarkLabel);

        tabLayout = view.findViewById(R.id.info_tabs);
        viewPager = view.findViewById(R.id.info_vp);

        standardInfoView = view.findViewById(R.id.rlStandardInfo);

        /**
         * 一起语音和开始聊天
         */
        voiceButton = view.findViewById(R.id.btnVoice);
        startImButton = view.findViewById(R.id.btnStartIM);
        banButton = view.findViewById(R.id.btnBan);
        bottomButtonLayout = view.findViewById(R.id.llBottomBtn);

        loadingView = view.findViewById(R.id.loading);

        avatarView.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        // The right title button is the share action. It stays hidden until a profile load returns
        // result 1.
        rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_shared, 0, 0, 0);
        rightButton.setOnClickListener(this);

        leftButton.setVisibility(View.VISIBLE);

        // With three tabs and a limit of 3, every page stays attached after it is first created
        // instead of being destroyed when the user swipes away.
        viewPager.setOffscreenPageLimit(3);

        commonButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        startImButton.setOnClickListener(this);
        banButton.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);

    }

    /**
     * Minimal pager adapter over two parallel lists. Position i in fragments matches position i in
     * titles, and getCount follows the number of added pages.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Pages must be added before the adapter is set on the pager; additions made afterwards
         * are not announced with notifyDataSetChanged.
         */
        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    private void initTabs() {
        // The string array must hold at least three titles, for the basic, flower and dynamic
        // pages in that order.
        String[] titles = getResources().getStringArray(R.array.tab_items_person_info);
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        //静态信息
        basicInfoFragment = new BasicInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("user", userProfile);
        basicInfoFragment.setArguments(args);
        adapter.addPage(basicInfoFragment, titles[0]);

        flowerInfoFragment = new FlowerInfoFragment();
        args = new Bundle();
        args.putSerializable("user", userProfile);
        // userFlower is usually still null here because loadFlowers runs after initTabs. The
        // flower page receives the real data later through setUserFlowerData.
        args.putParcelable("userFlowerData", userFlower);
        flowerInfoFragment.setArguments(args);
        adapter.addPage(flowerInfoFragment, titles[1]);

        //动态
        DynamicInfoFragment dynamicInfoFragment = new DynamicInfoFragment();
        args = new Bundle();
        args.putSerializable("user", userProfile);
        dynamicInfoFragment.setArguments(args);
        adapter.addPage(dynamicInfoFragment, titles[2]);

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Swaps each tab for a custom text view. Only the page current at setup time starts with
        // its text marked selected.
        int currentItem = viewPager.getCurrentItem();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View viewItemTab = LayoutInflater.from(mActivity).inflate(R.layout.item_tab_layout, null);
            TextView tv = (TextView) viewItemTab;
            tv.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setCustomView(viewItemTab);
            if (i == currentItem) {
                tv.setSelected(true);
            }
        }

        // Remarks and groups apply only to other users, so the remark row is hidden on one's own
        // profile.
        if (isSelf(userProfile)) {
            remarkLayout.setVisibility(View.GONE);
        } else {
            remarkLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The hosting screen must pass arguments; uid and puid are read from them, and at least
        // one of the two must be non-empty.
        Bundle args = getArguments();

        String uid = args.getString("uid");//uid
        String puid = args.getString("puid");//puid

        // With neither id there is nothing to query, so the page reports that the user does not
        // exist and closes the host activity.
        if (StringUtils.isEmpty(uid) && StringUtils.isEmpty(puid)) {
            ToastUtils.showText(getActivity(), "用户不存在");
            getActivity().finish();
        } else {
            userProfile = new UserProfile();
            // isBlank also rejects whitespace-only ids, so an id made only of spaces passes the
            // emptiness check above yet is not stored on the profile.
            if (!StringUtils.isBlank(uid)) {
                userProfile.setUid(uid);
            }
            if (!StringUtils.isBlank(puid)) {
                userProfile.setPuid(puid);
            }
            int mWidth = getResources().getInteger(R.integer.avatar_width);
            int mHeight = getResources().getInteger(R.integer.avatar_height);
            avatarSize = new ImageSize(mWidth, mHeight);
            loadProfile();//获取个人信息
        }
    }

    @Override
    public void onClick(View view) {
        // Every clickable view set up in initViews shares this single listener and is told apart
        // by reference.
        if (view == leftButton) {
            mActivity.finish();
        } else if (view == avatarView) {
            showAvatar();
        } else if (view == rightButton) {
            forwardProfile();
        } else if (view == commonButton) {
            // The same button follows or unfollows depending on the current isFollower flag; both
            // routes open the validate page.
            if (isFollower) {
                unfollowUser(userProfile);
            } else {
                followUser(userProfile);
            }
        } else if (view == startImButton) {
            startChat();
        } else if (view == voiceButton) {
            if (!StringUtils.isEmpty(userProfile.getUid())) {
                VoiceCallUtils.startVoiceCall(mActivity, userProfile.getUid());
            } else {
                ToastUtils.showText(mActivity, R.string.persioninfo_uid_null);
            }
        } else if (view == banButton) {
            /**
             * 禁言按钮
             */
            if (userProfile.getSign_ban() == 0) {//权限 禁言 0
                // Not yet banned (sign_ban 0): ask for confirmation before banning. Any other
                // value lifts the ban at once with type 0 and no dialog.
                showBanConfirmDialog();
            } else {
                requestBanState(0);
            }
        } else if (view == remarkLayout) {
            openRemark();
        }
    }

    /**
     * 显示用户头像
     */
    private void showAvatar() {
        // An empty picture URL shows a toast instead of opening the viewer, with different wording
        // for one's own profile and for someone else's.
        if (StringUtils.isEmpty(userProfile.getPic())) {
            if (isSelf(userProfile)) {
                ToastUtils.showText(mActivity, R.string.msg_you_haven_t_upload_picture);
            } else {
                ToastUtils.showText(mActivity, "用户还没有上传头像");
            }
        } else {
            String url;
            // URLs on the matched image host are converted by ImageUrlHelper. Any other URL gets
            // the 1024 by 1024 size text appended to it directly.
            if (userProfile.getPic().contains("photo.example")) {
                url = ImageUrlHelper.getOriginalImageUrl(userProfile.getPic());
            } else {
                url = userProfile.getPic() + "w=1024&h=1024";
            }
            Intent intent = new Intent(mActivity, UserAvatarViewerActivity.class);
            Bundle args = new Bundle();
            intent.putExtra("args", args);
            args.putString("imageUrl", url);
            mActivity.startActivity(intent);
        }
    }

    /**
     * 开始聊天
     */
    private void startChat() {
        // A uid is needed to address the chat. Without one, the contact's details are sent as a
        // contact card instead.
        if (!TextUtils.isEmpty(userProfile.getUid())) {//uid不为空
            Intent intent = new Intent(mActivity, ChattingActivity.class);
            intent.putExtra("imUsername", userProfile.getUid());
            intent.putExtra("showUsername", userProfile.getNick());
            intent.putExtra("avatarUrl", userProfile.getPic());
            startActivity(intent);
        } else {//uid为空
            sendContactCard();
        }
    }

    /**
     * 发送联系人名片
     */
    private void sendContactCard() {
        // Wraps the profile's email, phone and name in a single contact entry and hands it to
        // ContactCardSender; only failures produce a toast.
        final SelPersonInfo selPersonInfo = new SelPersonInfo();
        final ContactPersonInfo contactPersonInfo = new ContactPersonInfo();
        contactPersonInfo.setEmail(userProfile.getEmail());
        contactPersonInfo.setPhone(userProfile.getPhone());
        contactPersonInfo.setName(userProfile.getName());
        // Entry type 2 is the kind of contact record the card sender is given here.
        contactPersonInfo.setType(2);
        selPersonInfo.getStaticPersonData().add(contactPersonInfo);
        ContactCardSender contactCardSender = new ContactCardSender(mActivity, selPersonInfo, new ContactCardSender.Callback() {
            @Override
            public void onComplete(boolean result, int errorCode) {
                if (!result) {
                    String errorMsg;
                    // Error code 1 means the message failed to send; every other failure code is
                    // reported as a failed card upload.
                    if (errorCode == 1) {
                        errorMsg = "消息发送失败";
                    } else {
                        errorMsg = "上传名片失败";
                    }
                    Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        contactCardSender.send();
    }

    /**
     * 显示禁言确认对话框
     */
    private void showBanConfirmDialog() {
        // Cancel only dismisses the dialog; only the confirm button sends the ban request.
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setMessage("确定要禁言吗？");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Type 1 asks the server to ban; the result handler then toggles the button from
                // the current sign_ban.
                requestBanState(1);
            }
        });
        dialog.show();
    }

    /**
     * 点击禁言按钮做的工作（发送禁言请求接口 服务器）
     */
    @SuppressWarnings("unchecked")
    private void requestBanState(int type) {
        // Destroying first makes initLoader create a new loader, so each ban tap sends a fresh
        // request instead of redelivering the previous result.
        loaderManager.destroyLoader(REQUEST_BAN_LOADER);
        loadingView.setVisibility(View.VISIBLE);
        // The type string is the requested state, 1 to ban and 0 to lift the ban, sent with the
        // target's uid.
        String url = ApiUrls.getBanUserUrl(userProfile.getUid(), "" + type);
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        loaderManager.initLoader(REQUEST_BAN_LOADER, args, new BanLoaderCallbacks());
    }

    /**
     * 分享个人信息
     */
    private void forwardProfile() {
        // The profile is converted into forward info and handed to the shared forward flow under
        // source type 20.
        UserForwordInfo forwordInfo = UserForwordInfo.castUserInfo(userProfile);
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(20);
        sourceData.setUserForwordInfo(forwordInfo);
        ForwardHelper.forward(mActivity, sourceData);
    }

    /**
     * 取消关注
     */
    private void unfollowUser(UserProfile userProfile) {
        launchValidate(userProfile, false);
    }

    /**
     * 关注
     */
    private void followUser(UserProfile userProfile) {
        launchValidate(userProfile, true);
    }

    /**
     * 启动关注或者是取消关注的页面
     */
    private void launchValidate(UserProfile userProfile, boolean isAdd) {
        // The last argument is true for unfollowing and false for following. The result comes back
        // with REQUEST_VALIDATE_FRIEND and is acted on only when it is RESULT_OK.
        ValidateFriendActivity.startForResult(mActivity, REQUEST_VALIDATE_FRIEND,
                userProfile.getUid(), !isAdd);
    }

    /**
     * 获取用户信息
     */
    @SuppressWarnings("unchecked")
    private void loadProfile() {
        // Drops any previous profile loader so the request is sent again, and hides the share
        // button until a successful result.
        loaderManager.destroyLoader(REQUEST_PROFILE_LOADER);
        rightButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        //获取当前账户信息
        UserInfo loginInfo = LoginManager.getInstance(mActivity).getUser();
        // Asks for the target by uid and puid, either of which may be null, together with the
        // logged-in user's id.
        String url = ApiUrls.getUserProfileUrl(userProfile.getUid(), loginInfo.getId(),
                userProfile.getPuid());
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(REQUEST_PROFILE_LOADER, args, new ProfileLoaderCallbacks());
    }

    /**
     * 绑定用户数据
     */
    private void bindUserInfo() {
        // Fills the header from the loaded profile. It runs only after a successful load, so
        // avatarSize and the server fields are already present.
        loadAvatar();
        if (StringUtils.isEmpty(userProfile.getName())) {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText("");
        } else {
            // A positive sign_rname colours the name blue; otherwise it uses dark gray.
            if (userProfile.getSign_rname() > 0) {
                nameView.setTextColor(Color.parseColor("#0099ff"));
            } else {
                nameView.setTextColor(Color.parseColor("#333333"));
            }
            nameView.setText(userProfile.getName());
        }
        // Sex 0 shows the female icon and 1 the male icon; any other value clears the image.
        if (userProfile.getSex() == 0) {
            sexView.setImageResource(R.drawable.female);
        } else if (userProfile.getSex() == 1) {
            sexView.setImageResource(R.drawable.male);
        } else {
            sexView.setImageBitmap(null);
        }

        // The bottom action row (follow, voice, chat, ban) appears only on other users' profiles,
        // and the ban button is prepared first.
        if (isSelf(userProfile)) {//个人信息
            bottomButtonLayout.setVisibility(View.GONE);
        } else {//别人信息
            updateBanButton();
            bottomButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载头像
     */
    private void loadAvatar() {
        String url;
        String avatar = userProfile.getPic();
        // A null or whitespace-only URL falls back to the default head image without any network
        // load.
        if (avatar == null || avatar.trim().equals("")) {
            avatarView.setImageResource(R.drawable.icon_user_head_portrait);
            return;
        }
        if (avatar.contains("photo.example")) {
            url = ImageUrlHelper.buildAvatarUrl(mActivity, avatar);
        } else {
            // For example, an avatar width and height of 100 appends "w=100&h=100" to the raw URL,
            // with no separator added.
            url = avatar + String.format("w=%d&h=%d", avatarSize.getWidth(), avatarSize.getHeight());
        }
        ActivityUtils.loadImage(mActivity, url, avatarView, R.drawable.icon_user_head_portrait);
    }

    /**
     * 加载鲜花和粉笔的使用情况
     */
    private void loadFlowers() {
        // Flower statistics are skipped when no one is logged in or the session is a guest, so the
        // stats view keeps its layout default.
        UserInfo user = getLoginUser();
        if (user == null) {
            return;
        }
        if (LoginManager.getInstance(mActivity).isGuest()) {
            return;
        }
        // The lookup uses the viewer's id plus the target's uid and puid, and the result arrives
        // asynchronously through the listener.
        flowerManager.loadUserFlower(mActivity, loaderManager, user.getId(), userProfile.getUid(), userProfile.getPuid(),
                new FlowerManager.LoadUserFlowerListener() {
                    @Override
                    public void onLoadUserFlower(UserFlowerData result) {
                        updateFlowerData(result);
                    }
                });
    }

    /**
     * @param flowerData 鲜花
     */
    private void updateFlowerData(UserFlowerData flowerData) {
        // Requires initTabs to have run, because flowerInfoFragment is created there.
        // handleProfileResult calls initTabs before loadFlowers for this reason.
        userFlower = flowerData;
        flowerInfoFragment.setUserFlowerData(flowerData);
        int state = statisDataView.bindData(flowerData, toUserInfo());
        // bindData returns 0 when there is nothing to show, and the stats view is then hidden
        // entirely.
        if (state == 0) {
            statisDataView.setVisibility(View.GONE);
        } else {
            statisDataView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 计算判断是否要让姓名的布局另起一行展示
     */
    final void adjustNameLayout() {
        // Compares the natural width of the name row with the space left beside the avatar and
        // right-hand blocks on the full screen width.
        RelativeLayout rlName = (RelativeLayout)
                standardInfoView.findViewById(R.id.rlContent).findViewById(R.id.rlName);
        RelativeLayout rlAvatar = standardInfoView.findViewById(R.id.rlAvatar);
        RelativeLayout rlRight = standardInfoView.findViewById(R.id.rlRight);
        RelativeLayout rlInfoOther = standardInfoView.findViewById(R.id.rlInfoOther);

        int totalWidth = getScreenWidth();
        int leftWidth = measureViewWidth(rlAvatar);
        int rightWidth = measureViewWidth(rlRight);
        int nameWidth = measureViewWidth(nameView);
        int sexWidth = measureViewWidth(sexView);
        int statisWidth = measureViewWidth(statisDataView);

        // Three 12dp paddings plus 18dp. At a density of 3 this is 36 × 3 + 54 = 162 px, and the
        // 10dp margin is 30 px.
        int paddingWidth = DensityUtils.dpToPx(mActivity, 12) * 3 + DensityUtils.dpToPx(mActivity, 18);
        int margingWidth = DensityUtils.dpToPx(mActivity, 10);

        // For example, a 1080 px screen, a 200 px avatar block, a 150 px right block and 162 px
        // padding leave 568 px. A name of 400 plus sex 40, margin 30 and stats 150 gives 620, so
        // the row wraps.
        int nameShowWidth = totalWidth - leftWidth - rightWidth - paddingWidth;
        int nameRealWidth = nameWidth + sexWidth + margingWidth + statisWidth;

        if (userStateView.getVisibility() == View.VISIBLE) {
            nameRealWidth += measureViewWidth(userStateView);
        }

        // The BELOW rule is only ever added here, never removed. Once the secondary info drops
        // under the name it stays there for this view.
        if (nameRealWidth > nameShowWidth) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, rlName.getId());
            rlInfoOther.setLayoutParams(layoutParams);
        }
    }

    /**
     * 测量View的宽度
     */
    private int measureViewWidth(View v) {
        // UNSPECIFIED specs in both directions measure the view's natural content width, ignoring
        // whatever width its parent currently gives it.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return v.getMeasuredWidth();
    }

    private int getScreenWidth() {
        // Reads the full display width in pixels, not the width of this fragment's container.
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 加载关注信息
     */
    @SuppressWarnings("unchecked")
    private void loadFollowStatus() {
        // Only called for other users. Like the other requests it destroys its loader first so the
        // status is fetched again.
        loaderManager.destroyLoader(REQUEST_FOLLOW_LOADER);
        loadingView.setVisibility(View.VISIBLE);
        String url = ApiUrls.getFollowStatusUrl(userProfile.getUid(),
                userProfile.getPuid());
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        loaderManager.initLoader(REQUEST_FOLLOW_LOADER, args, new FollowStatusCallbacks());
    }

    /**
     * 更新关注和已关注按钮的UI
     */
    private void refreshFollowButtons() {
        // Three states: mutual follow shows the added-friend label and the voice button; following
        // only shows the followed label; not following shows the blue follow button.
        if (isFollower && isFollowed) {
            commonButton.setBackgroundResource(R.drawable.gray_btn_border_top5_left7);
            commonButton.setTextColor(getResources().getColor(R.color.account_gray));
            commonButton.setText(R.string.persioninfo_added_friend);
            commonButton.setVisibility(View.VISIBLE);
            focusedTagView.setVisibility(View.GONE);
            voiceButton.setVisibility(View.VISIBLE);
            updateRemark(true);
        } else if (isFollower) {//我正在关注TA
            // This branch does not change focusedTagView, so it keeps whatever visibility it had
            // before.
            commonButton.setBackgroundResource(R.drawable.gray_btn_border_top5_left7);
            commonButton.setTextColor(getResources().getColor(R.color.account_gray));
            commonButton.setText(R.string.user_Focused);
            commonButton.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.GONE);
            updateRemark(true);
        } else {//我没有关注TA
            commonButton.setBackgroundResource(R.drawable.blue_btn_border_top5_left7);
            commonButton.setTextColor(getResources().getColor(R.color.user_change_btn));
            commonButton.setText(R.string.user_unFocus);
            commonButton.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.GONE);
            // When the user is not followed but follows the viewer, the followed-you tag appears
            // next to the follow button.
            if (isFollowed) {
                focusedTagView.setVisibility(View.VISIBLE);
            } else {
                focusedTagView.setVisibility(View.GONE);
            }
            updateRemark(false);
        }
        // The layout check runs again after every follow-state change, including toggles that come
        // back from the validate page.
        adjustNameLayout();
    }

    /**
     * 更新禁言按钮
     */
    private void updateBanButton() {
        // Without a current auth record the ban button is left in its layout-default state.
        CurrentUserAuth auth = UserAuthManager.getInstance(mActivity).getCurrentUserAuth();
        if (auth == null) {//当前角色
            return;
        }

        // Only role 1 sees the ban control. A sign_ban other than 0 or 1 keeps the old text but
        // still makes the button visible.
        if (auth.getRole() == 1) {
            int signBan = userProfile.getSign_ban();//权限 禁言 0
            if (signBan == 0) {//禁言
                banButton.setBackgroundResource(R.drawable.btn_red_color_bg);
                banButton.setText("禁言");
            } else if (signBan == 1) {//已禁言
                banButton.setBackgroundResource(R.drawable.btn_gray_bg);
                banButton.setText("已禁言");
            }
            banButton.setVisibility(View.VISIBLE);//显示禁言按钮
        }
    }

    /**
     * 打开备注页面
     */
    private void openRemark() {
        // Passes the profile, the current remark and the follow flag. The reply comes back to
        // onActivityResult under REQUEST_REMARK.
        Intent intent = new Intent(mActivity, UserRemarkActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("userInfo", userProfile);
        args.putString("friendMark", friendRemark);
        args.putBoolean("isMyAttent", isFollower);
        intent.putExtra("args", args);
        mActivity.startActivityForResult(intent, REQUEST_REMARK);
    }

    /**
     * 更新备注
     */
    private void updateRemark(boolean isFriend) {
        // The stored remark is read by puid only for followed users. For others friendRemark is
        // reset to empty.
        if (isFriend) {
            friendRemark = ContactManager.getInstance(mActivity).getFriendRemark(userProfile.getPuid());
        } else {
            friendRemark = "";
        }
        List<PersonGroup> groupList = null;
        String groupNameList = null;
        // Groups are found by uid when one is present, otherwise by puid. With neither id, no
        // groups are listed.
        if (!StringUtils.isEmpty(userProfile.getUid())) {
            groupList = contactGroupManager.getGroupsByUid(userProfile.getUid());
        } else if (!StringUtils.isEmpty(userProfile.getPuid())) {
            groupList = contactGroupManager.getGroupsByPuid(userProfile.getPuid());
        }
        if (groupList != null && !groupList.isEmpty()) {
            int groupCount = groupList.size();
            groupNameList = "";
            // Joins names with "、" and then adds the "分组：" prefix. Groups A, B and C become
            // "分组：A、B、C".
            for (int i = 0; i < groupCount; i++) {
                if (i == groupCount - 1) {
                    groupNameList += groupList.get(i).getName();
                } else {
                    groupNameList += groupList.get(i).getName() + "、";
                }
            }
            groupNameList = "分组：" + groupNameList;
        }
        // groupNameList stays null when no groups were found, which setRemarkText treats as empty.
        setRemarkText(friendRemark, groupNameList);
    }

    /**
     * 设置备注文字
     */
    private void setRemarkText(String remarkString, String groupNameList) {
        SpannableString remarkContent = null;
        // Builds the label with the group prefix or the placeholder text in gray. Plain remark
        // text, with no span, is shown only in the remark-only case.
        if (isFollower) {//我正在关注TA
            if (StringUtils.isEmpty(remarkString) && StringUtils.isEmpty(groupNameList)) {//没有分组也没有备注
                String emptyString = this.getString(R.string.make_group_default);
                remarkContent = new SpannableString(emptyString);
                remarkContent.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")),
                        0, emptyString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (!StringUtils.isEmpty(remarkString) && !StringUtils.isEmpty(groupNameList)) {//有分组有备注
                // The "分组：" prefix is three characters. For a remark "Li" and groups "分组：A、B", the
                // text "Li，分组：A、B" has 9 characters, and the gray span covers positions 3 to 6,
                // which is the prefix.
                remarkString = remarkString + "，" + groupNameList;
                remarkContent = new SpannableString(remarkString);
                remarkContent.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")),
                        remarkString.length() - groupNameList.length(), remarkString.length() - groupNameList.length() + 3,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (!StringUtils.isEmpty(remarkString)) {//有备注没分组
                //不做处理
            } else if (!StringUtils.isEmpty(groupNameList)) {//有分组没备注
                // Groups only: the first three characters, the prefix, are grayed.
                remarkContent = new SpannableString(groupNameList);
                remarkContent.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")),
                        0, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {//没备注，没分组
                remarkString = "";
            }
        } else {//我没有关注TA
            // Non-followers see only groups, never a remark. With no groups, the whole default
            // group label is shown in gray.
            if (StringUtils.isEmpty(groupNameList)) {
                groupNameList = this.getString(R.string.group_label);
                remarkContent = new SpannableString(groupNameList);
                remarkContent.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 0,
                        groupNameList.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                remarkContent = new SpannableString(groupNameList);
                remarkContent.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 0,
                        3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // remarkContent stays null only in the remark-only or empty cases, where the plain remark
        // string is shown instead.
        if (remarkContent != null) {
            remarkLabelView.setText(remarkContent);
        } else {
            remarkLabelView.setText(remarkString);
        }
    }

    /**
     * 获取当前登陆用户信息
     */
    private UserInfo getLoginUser() {
        // Also used by loadFlowers, which returns early when this is null.
        return LoginManager.getInstance(mActivity).getUser();
    }

    /**
     * 判断是否是当前登陆用户
     */
    private boolean isSelf(UserProfile userProfile) {
        // Matching either the uid against the login id or the two puids is enough to treat the
        // profile as the viewer's own.
        UserInfo loginUser = getLoginUser();
        return StringUtils.isEqual(loginUser.getId(), userProfile.getUid())
                || StringUtils.isEqual(loginUser.getPuid(), userProfile.getPuid());

    }

    /**
     * 获取用户信息回调
     */
    class ProfileLoaderCallbacks implements LoaderManager.LoaderCallbacks<TMsg<UserProfile>> {
        /**
         * Loads the profile for REQUEST_PROFILE_LOADER and returns null for any other id.
         */
        @Override
        public Loader<TMsg<UserProfile>> onCreateLoader(int id, Bundle args) {
            if (id == REQUEST_PROFILE_LOADER) {
                // MsgLoader parses the response into a TMsg whose message is a UserProfile.
                return new MsgLoader<UserProfile>(mActivity, args, UserProfile.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<UserProfile>> loader, TMsg<UserProfile> data) {
            handleProfileResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<TMsg<UserProfile>> loader) {
        }

        public void handleProfileResult(Loader<TMsg<UserProfile>> loader,
                                        TMsg<UserProfile> data) {
            // Destroying the finished loader means a later loadProfile starts from scratch rather
            // than receiving this cached result again.
            loaderManager.destroyLoader(REQUEST_PROFILE_LOADER);
            loadingView.setVisibility(View.GONE);
            if (data.getResult() == 1) {
                UserProfile user = data.getMsg();
                if (user != null) {//更新用户信息
                    // The contact store is updated off the main thread, so the UI can render
                    // without waiting for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            contactManager.updateUserProfile(user);
                        }
                    }).start();
                    //显示用户信息
                    userProfile = user;
                    // The order matters: tabs need the loaded profile for their arguments, and the
                    // flower callback writes into flowerInfoFragment, which initTabs creates.
                    initTabs();
                    loadFlowers();
                    if (!isSelf(userProfile)) {//加载关注关系
                        loadFollowStatus();
                    }
                    bindUserInfo();
                }
                // Result 1 reveals the share button even when the message body is null, in which
                // case the header is left unfilled.
                rightButton.setVisibility(View.VISIBLE);
            } else {//加载个人信息失败
                // Failure shows the server's error text, or a generic load-failed message when the
                // server sent none.
                String errorMsg = data.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = "加载失败";
                }
                ToastUtils.showText(mActivity, errorMsg);
            }
        }
    }

    /**
     * 禁言的回调
     */
    class BanLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // The completion hook passes the result through DataParser.parseResultStatus before it
            // is delivered to onLoadFinished.
            DataLoader loader = new DataLoader(mActivity, args);
            loader.setOnCompleteListener(new DataLoader.OnCompleteListener() {
                @Override
                public Result onComplete(Result result) {
                    DataParser.parseResultStatus(mActivity, result);
                    return result;
                }
            });
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            handleBanResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

        public void handleBanResult(Loader<Result> loader, Result result) {
            // The loader is destroyed and the spinner hidden before the result is read, on success
            // and failure alike.
            loaderManager.destroyLoader(REQUEST_BAN_LOADER);
            loadingView.setVisibility(View.GONE);

            String resultMsg = result.getMessage();// 服务器返回的消息
            if (result.getStatus() == 1) {//操作成功
                // The new state is taken by flipping the current sign_ban, not from the requested
                // type. A success while banned (0) becomes 1, and a success while 1 becomes 0.
                if (userProfile.getSign_ban() == 0) {//如果是待禁言的状态
                    banButton.setBackgroundResource(R.drawable.btn_gray_bg);
                    banButton.setText("已禁言");
                    userProfile.setSign_ban(1);//已禁言
                    if (StringUtils.isEmpty(resultMsg)) {
                        resultMsg = "禁言成功";
                    }
                } else if (userProfile.getSign_ban() == 1) {
                    banButton.setBackgroundResource(R.drawable.btn_red_bg);
                    banButton.setText("禁言");
                    userProfile.setSign_ban(0);
                    if (StringUtils.isEmpty(resultMsg)) {
                        resultMsg = "解禁成功";
                    }
                }
            } else {
                // A failure keeps the old ban state and shows the server message, or a retry-later
                // message when it is empty.
                if (StringUtils.isEmpty(resultMsg)) {
                    resultMsg = "操作失败，请稍候再试吧";
                }
            }
            ToastUtils.showText(mActivity, resultMsg);
        }
    }

    /**
     * 关注状态的回调
     */
    private class FollowStatusCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // A plain DataLoader; the raw JSON is parsed in handleFollowResult rather than through
            // a completion hook.
            return new DataLoader(mActivity, args);
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            handleFollowResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

        public void handleFollowResult(Loader<Result> loader, Result result) {
            loaderManager.destroyLoader(REQUEST_FOLLOW_LOADER);
            loadingView.setVisibility(View.GONE);

            // An empty response leaves both follow flags and the buttons as they were.
            String raw = result.getRawData();
            if (!StringUtils.isEmpty(raw)) {
                try {
                    JSONObject jsonObject = new JSONObject(raw);
                    int statusCode = jsonObject.optInt("result");//状态
                    if (statusCode == 1) {
                        // A missing data object throws inside the try block and is caught, so the
                        // flags stay unchanged and no buttons are refreshed.
                        JSONObject content = jsonObject.optJSONObject("data");
                        isFollower = content.optBoolean("isFollower");
                        isFollowed = content.optBoolean("isFollowed");
                        refreshFollowButtons();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Intent getResultIntent() {
        Intent intent = null;
        return intent;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are acted on. For OK replies with other request codes, the base
        // class handles them.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_VALIDATE_FRIEND) {
                if (!StringUtils.isEmpty(userProfile.getUid()) || !StringUtils.isEmpty(userProfile.getPuid())) {
                    // Following or unfollowing succeeded, so the flag is inverted locally instead
                    // of fetching the status again. isFollowed is not touched.
                    isFollower = !isFollower;//取反
                    refreshFollowButtons();//刷新关注按钮
                    if (basicInfoFragment != null) {
                        // The basic tab exists only after a successful profile load, hence the
                        // null check.
                        basicInfoFragment.refresh();
                    }
                }
            } else if (requestCode == REQUEST_REMARK) {
                if (data != null) {
                    Bundle args = data.getBundleExtra("args");
                    if (args != null) {
                        // Takes the edited remark and rebuilds the group list the same way
                        // updateRemark does, so the label shows any group changes made on the
                        // remark page.
                        friendRemark = args.getString("remark");
                        String groupNameList = null;
                        List<PersonGroup> groupList = null;
                        if (!StringUtils.isEmpty(userProfile.getUid())) {
                            groupList = contactGroupManager.getGroupsByUid(userProfile.getUid());
                        } else if (!StringUtils.isEmpty(userProfile.getPuid())) {
                            groupList = contactGroupManager.getGroupsByPuid(userProfile.getPuid());
                        }
                        if (groupList != null && !groupList.isEmpty()) {
                            int groupCount = groupList.size();
                            groupNameList = "";
                            for (int i = 0; i < groupCount; i++) {
                                if (i == groupCount - 1) {
                                    groupNameList += groupList.get(i).getName();
                                } else {
                                    groupNameList += groupList.get(i).getName() + "、";
                                }
                            }
                            groupNameList = "分组：" + groupNameList;
                        }
                        setRemarkText(friendRemark, groupNameList);
                        // Only a non-empty remark is saved under the puid. Clearing the remark
                        // updates the label but writes nothing to the store.
                        if (!StringUtils.isEmpty(friendRemark)) {//备注不为空
                            ContactManager.getInstance(mActivity)
                                    .saveFriendRemark(userProfile.getPuid(), friendRemark);
                        }
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * @return 将加载到的用户信息转化成当前向输出的用户信息
     */
    private UserInfo toUserInfo() {
        // Copies the loaded profile into a UserInfo for the stats view, mapping fid to unit id and
        // dept to department. It returns null before any profile exists.
        if (userProfile == null) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setId(userProfile.getUid());
        userInfo.setRealName(userProfile.getName());
        userInfo.setSex(userProfile.getSex());
        userInfo.setAvatarUrl(userProfile.getPic());
        userInfo.setUnitId(userProfile.getFid());
        userInfo.setDepartment(userProfile.getDept());
        userInfo.setRights(userProfile.getRights());
        userInfo.setEmail(userProfile.getEmail());
        userInfo.setPhone(userProfile.getPhone());
        userInfo.setPuid(userProfile.getPuid());
        return userInfo;
    }
}
