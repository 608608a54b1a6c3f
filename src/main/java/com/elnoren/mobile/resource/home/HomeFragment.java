/*
 * Hosts the home tab: a toolbar with avatar, unit title, flower stats and two buttons, above a
 * container that shows a web page, a default-unit fragment or a VR fragment. The unit stored under
 * the "json" key of the "inviteUnit" preferences drives the title and the home URL. loadHomeUnit
 * reads that unit, and loadHomeUrl picks the child fragment and toolbar color from the URL. An
 * AccountService binding, made in onActivityCreated and released in onDestroyView, delivers login
 * and unit-change callbacks through the helper listener classes, which reach back into the
 * package-private fields here. EventBus events refresh the page or scroll it to the top.
 */
package com.elnoren.mobile.resource.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.NestedFragment;
import com.elnoren.core.util.DialogManager;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ImageUrlHelper;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.InvitationCodeActivity;
import com.elnoren.mobile.login.ui.LoginCallback;
import com.elnoren.mobile.login.ui.OnUnitInfoChangedListener;
import com.elnoren.mobile.main.Model.HomeRefreshEvent;
import com.elnoren.mobile.main.Model.TabEvent;
import com.elnoren.mobile.main.ThemeManager;
import com.elnoren.mobile.resource.DefaultUnitFragment;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.InviteUnit;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceHelper;
import com.elnoren.mobile.resource.ResourceManager;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.FlowerStatistics;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.ui.CreateCourseActivity;
import com.elnoren.mobile.rss.store.RssUnreadStore;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.vr.VrFragment;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.AppConfig;
import com.fanzhou.bookstore.util.BookstorePreferences;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.ActivityUtils;
import com.fanzhou.util.NetworkUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;
import com.fanzhou.widget.ListPopupMenu;
import com.google.zxing.client.android.CaptureActivity2;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class HomeFragment extends NestedFragment implements ThemeManager.ThemeListener {

    private CircleImageView avatarView;
    TextView titleView;
    private RelativeLayout middleContainer;
    private Button leftButton, rightButton;
    private LinearLayout leftContainer, rightContainer;
    /**
     * Stays null until HomeServiceConnection connects; callers check for null, and
     * checkAccountBinding treats null as false.
     */
    AccountService.AccountBinder accountService;
    ResourceHelper resourceHelper;
    private FlowerManager flowerApi;
    FlowerStatistics flowerStatistics;
    private View toolbarView;
    private int toolbarColor = -1;  // -1 表示尚未设置颜色
    /**
     * Set once loadHomeUrl has chosen a color, so updateToolbarColor keeps that color on theme
     * changes instead of resetting it to the resource default.
     */
    private boolean toolbarColorLoaded = false;
    StatisUserDataView flowerView;
    UserFlowerData userFlowerData;
    /**
     * Read by HomeScrollListener to decide when the back-to-top control may show.
     */
    int screenHeight;
    /**
     * Only set when the unit code is "000000". It keeps its value after the container switches to
     * a web page, so back handling also checks isAdded.
     */
    private DefaultUnitFragment childFragment;
    /**
     * Reused by loadHomeUrl while it is still added, and targeted by toolbar taps, back-to-top
     * events and request code 1 results.
     */
    WebAppViewerFragment webAppFragment;
    /**
     * One listener instance serves the avatar, the title and both buttons, and dispatches on view
     * id.
     */
    private View.OnClickListener clickListener = new HomeButtonClickListener(this);
    int retryCount = 0, loadCount = 0;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created before onActivityCreated binds the account service, so the connection callback
        // can pass the binder to it.
        resourceHelper = new ResourceHelper(getActivity());
        resourceHelper.setOnStartFragmentInChildListener(onStartFragmentInChildListener);

        flowerApi = FlowerManager.getInstance();
        flowerStatistics = FlowerStatistics.getInstance();

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Flags of 0 omit BIND_AUTO_CREATE, so this binding does not create the service.
        // onServiceConnected fires only once the service exists, and accountService stays null
        // until then.
        getActivity().bindService(new Intent(getActivity(), AccountService.class),
                serviceConnection, 0);
        refreshTitle();
        loadFlowerInfo();
        checkInvitationCode();
        // Registers for HomeRefreshEvent and TabEvent; the matching unregister is in
        // onDestroyView.
        EventBus.getDefault().register(HomeFragment.this);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    private void initViews(View rootView) {
        toolbarView = rootView.findViewById(R.id.toolbar);
        toolbarView.setOnClickListener(new HomeToolbarClickListener(this));
        avatarView = (CircleImageView) rootView.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(clickListener);

        leftContainer = (LinearLayout) rootView.findViewById(R.id.left);
        flowerView = (StatisUserDataView) rootView.findViewById(R.id.flower_view);
        flowerView.setStarNum(5);

        middleContainer = (RelativeLayout) rootView.findViewById(R.id.middle);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setOnClickListener(clickListener);

        rightContainer = (LinearLayout) rootView.findViewById(R.id.right);
        rightButton = (Button) rootView.findViewById(R.id.btn_right);
        rightButton.setOnClickListener(clickListener);
        leftButton = (Button) rootView.findViewById(R.id.btn_left);
        leftButton.setOnClickListener(clickListener);
        // Applies the default or themed toolbar background before any home URL has set a custom
        // color.
        updateToolbarColor();
        // Paired with removeThemeListener in onDestroyView.
        ThemeManager.addThemeListener(this);
    }

    @Override
    public boolean canBack() {
        // True only while the default-unit child is attached and can step back itself; a web or VR
        // child leaves back handling to NestedFragment.
        return childFragment != null && childFragment.isAdded() && childFragment.canGoBack();
    }

    @Override
    public void onBackPressed() {
        if (childFragment != null && childFragment.isAdded() && childFragment.canGoBack()) {
            childFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 创建课程
     */
    final void startCreateCourse() {
        Resource resource = ResourceManager.getCurrentFolder();
        Intent intent = new Intent(getActivity(), CreateCourseActivity.class);
        // The folder id is sent only when the current folder has a parent. Its contents are
        // assumed to be a FolderInfo, and the cast fails otherwise.
        if (resource != null && resource.getParent() != null) {
            intent.putExtra("folderId", ((FolderInfo) resource.getContents()).getCfid());
        }
        startActivity(intent);
    }

    /**
     * 显示左侧按钮的弹出菜单
     */
    final void showUnitPopup() {
        List<String> popItems = new ArrayList<>();
        popItems.addAll(Arrays.asList(getResources().getStringArray(R.array.home_popupwindow_unit)));
        ListPopupMenu popupWindow = new ListPopupMenu();
        popupWindow.init(getActivity(), popItems);
        popupWindow.show(leftButton, Gravity.LEFT | Gravity.TOP);
        popupWindow.setOnItemClickListener(new UnitPopupItemClickListener(this, popupWindow));
    }

    /**
     * 进入二维码扫描界面
     */
    protected void startCaptureActivity() {
        Intent intent = new Intent(getActivity(), CaptureActivity2.class);
        intent.putExtra("use_defualt_isbn_activity", true);
        // Started through the activity, so the 991 result reaches the host activity rather than
        // this fragment's onActivityResult, which has no 991 branch.
        getActivity().startActivityForResult(intent, 991);
        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_out);
    }

    /**
     * 检查账号绑定
     *
     * @return 本地账号绑定校验
     */
    final boolean checkAccountBinding() {
        // A null service counts as false. The 883 passed here matches the requestCode branch in
        // onActivityResult that reopens the unit menu.
        return accountService != null && accountService.checkBind(getActivity(), 883, 0);
    }

    protected void refreshTitle() {
        // Reloads the title, avatar and page content; HomeRefreshListener calls
        // loadHomeUnit(false) instead, which leaves the page as it is.
        loadHomeUnit(true);
    }

    /**
     * 读取本地保存的首页单位信息，更新标题和头像
     *
     * @param updateContent 是否更新内容
     */
    protected void loadHomeUnit(boolean updateContent) {
        // Stays null unless the stored unit has a dwcode; it then routes loadHomeUrl between the
        // default-unit and web children.
        String dwcode = null;
        if (!isFinishing()) {
            String weburl;
            String unitName = getResources().getString(R.string.tab_home);

            int scope_config = 1;
            weburl = ApiUrls.getHomeUrl();
            try {
                SharedPreferences sf = getActivity().getSharedPreferences("inviteUnit", Context.MODE_PRIVATE);
                String json = sf.getString("json", null);
                if (!StringUtils.isEmpty(json)) {
                    JSONObject jsonObject = new JSONObject(json);
                    String displayName = jsonObject.optString("displayname");
                    dwcode = jsonObject.optString("dwcode");
                    if (!StringUtils.isBlank(displayName)) {
                        unitName = displayName;
                    }

                    // The stored unit URL wins over the custom URL, which only fills in when the
                    // unit has none. With neither, the value from ApiUrls stays.
                    if (StringUtils.isBlank(AppConfig.customHomeUrl) || !AppConfig.customHomeEnabled) {// 自定义URL为空或未启用
                        // optInt returns 0 for a missing size, which the check below turns into 1.
                        scope_config = jsonObject.optInt("size");
                        if (scope_config <= 0) {
                            scope_config = 1;
                        }
                        String unitUrl = jsonObject.optString("weburl");
                        if (StringUtils.isEmpty(unitUrl)) {
                            if (!StringUtils.isBlank(AppConfig.customHomeUrl)) {
                                weburl = AppConfig.customHomeUrl;
                            }
                        } else {
                            weburl = unitUrl;
                        }
                    } else if (!StringUtils.isBlank(AppConfig.customHomeUrl)
                            && StringUtils.isEqual("000000", dwcode)) {
                        // When the custom home is enabled and set, it is used here only for the
                        // unit code "000000", though loadHomeUrl substitutes it again for any
                        // unit.
                        weburl = AppConfig.customHomeUrl;
                    }
                }
            } catch (Exception e) {
                // A malformed stored JSON leaves whatever defaults and values were read before the
                // failure.
                e.printStackTrace();
            }

            setTitleTextSize(unitName.length());
            setTitleDrawable(scope_config);
            titleView.setText(unitName);

            // 加载头像
            loadAvatar();

            // Within the isFinishing guard, the title and avatar refresh on every call; only the
            // page load depends on updateContent.
            if (updateContent) {
                loadHomeUrl(weburl, dwcode);
            }
        }
    }

    private void setTitleTextSize(int length) {
        // Example: a 9-character unit name gets 14sp, an 8-character one gets 15sp.
        if (length > 8) {
            titleView.setTextSize(14f);
        } else {
            titleView.setTextSize(15f);
        }
    }

    private void setTitleDrawable(int scope_config) {
        // The down arrow appears only with the custom home disabled and a logged-in user;
        // showUnitSwitcher later flips it to the up arrow.
        if (AppConfig.customHomeEnabled) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (LoginManager.getInstance(getActivity()).isLoggedIn()) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.white_ic_down, 0);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }


    /**
     * 点击标题切换单位，箭头向上
     */
    final void showUnitSwitcher() {
        showUnitMenu(toolbarView);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.white_ic_up, 0);
    }

    /**
     * 弹出单位菜单
     */
    private void showUnitMenu(View anchorView) {
        // A new popup is built on each call, holding the account binder as it is at that moment,
        // which may be null.
        UnitMenuPopupWindow mMenuPopupWindow = new UnitMenuPopupWindow(getActivity(), getLoaderManager(), accountService);
        mMenuPopupWindow.setOnUnitMenuListener(new UnitMenuListener(this));
        mMenuPopupWindow.show(anchorView);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void refreshHomepage(HomeRefreshEvent event) {
        if (!isFinishing()) {
            // Rebuilds the title and page from the same preference entry that loadHomeUnit reads,
            // but parsed into InviteUnit, without touching the avatar or the title arrow.
            SharedPreferences sf = getActivity().getSharedPreferences("inviteUnit", Context.MODE_PRIVATE);
            String json = sf.getString("json", "");
            if (!StringUtils.isEmpty(json)) {
                InviteUnit unit = JsonHelper.getInstance().fromJson(json, InviteUnit.class);
                if (unit != null) {
                    applyInviteUnit(unit);
                }
            }
        }
    }

    /**
     * 应用邀请单位信息
     */
    private void applyInviteUnit(InviteUnit unit) {
        // A null display name sizes the title as length 0, which takes the 15sp branch.
        setTitleTextSize(unit.getDisplayname() != null ? unit.getDisplayname().length() : 0);
        titleView.setText(unit.getDisplayname());
        loadHomeUrl(unit.getWeburl(), unit.getDwcode());
    }

    /**
     * 加载首页URL
     *
     * @param url    首页URL
     * @param dwcode 单位代码
     */
    private void loadHomeUrl(String url, String dwcode) {
        // An enabled, non-blank custom URL overrides every caller's URL; an empty URL falls back
        // to the ApiUrls home page.
        if (AppConfig.customHomeEnabled && !StringUtils.isBlank(AppConfig.customHomeUrl)) {
            url = AppConfig.customHomeUrl;
        } else if (StringUtils.isEmpty(url)) {
            url = ApiUrls.getHomeUrl();
        }

        // 判断是否VR模式
        if (isVrUrl(url)) {
            showVrFragment(url);
            // A VR page replaces the container and returns before the toolbar color is touched, so
            // the previous color stays.
            return;
        }

        String inviteCode = null;
        String model = null;
        String customizecolor = null;
        try {
            // new URL throws for a malformed address, and the catch below then leaves every
            // parameter null. For repeated keys only the first value is kept.
            Map<String, List<String>> params = NetworkUtils.getQueryParams(new URL(url));
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                if (StringUtils.isEqual(entry.getKey(), "incode")) {
                    List<String> values = entry.getValue();
                    if (values != null && !values.isEmpty()) {
                        inviteCode = values.get(0);
                    }
                } else if (StringUtils.isEqual(entry.getKey(), "ch_type")) {
                    List<String> values = entry.getValue();
                    if (values != null && !values.isEmpty()) {
                        model = values.get(0);
                    }
                } else if (StringUtils.isEqual(entry.getKey(), "customizecolor")) {  /*  顶部工具栏颜色指定*/
                    List<String> values = entry.getValue();
                    if (values != null && !values.isEmpty()) {
                        customizecolor = values.get(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset to the resource default on each load, so a unit without customizecolor does not
        // keep the previous unit's color.
        toolbarColor = getResources().getColor(R.color.home_toolbar);  //默认色
        toolbarColorLoaded = true;

        if (!StringUtils.isEmpty(customizecolor)) {      //指定颜色
            try {
                // Worked example: "0x3366CC" becomes "3366CC", and six digits get an opaque FF
                // prefix, giving "FF3366CC"; "ABCD" is padded to "ABCD0000". The result is parsed
                // as a long, then cast to an int ARGB value.
                String color = customizecolor.replace("0x", "");
                if (color.length() == 6) {
                    color = "FF" + color;
                }
                if (color.length() < 8) {              //不足8位时在末尾补0
                    for (int i = color.length(); i < 8; i++) {
                        color += "0";
                    }
                }
                long longColor = Long.parseLong(color.toUpperCase(), 16);  //将指定配置的颜色转为（0x####）
                // Hex without a sign always parses non-negative; a leading minus arrives here
                // negative, and the default is kept. Parse errors keep the default too.
                if (longColor >= 0) {
                    toolbarColor = (int) longColor;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // In other theme modes the computed color is stored but not shown; updateToolbarColor
        // applies the theme resource instead.
        if (ThemeManager.getThemeMode() == 0) {
            toolbarView.setBackgroundColor(toolbarColor);
            avatarView.setBackgroundColor(toolbarColor);
        }
        // The "000000" unit code shows the built-in default-unit fragment instead of a web page.
        if (!StringUtils.isEmpty(dwcode) && StringUtils.isEqual("000000", dwcode)) {
            childFragment = DefaultUnitFragment.newInstance();
            Bundle args = new Bundle();
            args.putInt("toolBar", 2);
            args.putInt("mode", 0);
            childFragment.setArguments(args);
            // commitAllowingStateLoss lets the swap happen even after the fragment's state was
            // saved, at the risk of the change being lost on restore.
            getChildFragmentManager().beginTransaction().replace(R.id.fl_container, childFragment).commitAllowingStateLoss();
        } else {
            WebViewerParams params = new WebViewerParams();
            params.setUrl(url);
            params.setUseClientTool(0);
            params.setCanPull(true);
            // A reference whose fragment was replaced by the default-unit or VR child is no longer
            // added, so a fresh instance is made; an attached one just loads the new params.
            if (webAppFragment == null || !webAppFragment.isAdded()) {
                webAppFragment = WebAppViewerFragment.newInstance(params);
                webAppFragment.setOnScrollListener(scrollListener);
                getChildFragmentManager().beginTransaction().replace(R.id.fl_container, webAppFragment).commitAllowingStateLoss();
            } else {
                webAppFragment.loadParams(params, true);
            }
        }
    }

    /**
     * Shared with each new WebAppViewerFragment so that scroll depth can trigger the back-to-top
     * control.
     */
    WebAppViewerFragment.OnScrollListener scrollListener = new HomeScrollListener(this);

    /**
     * 加载用户头像
     */
    protected void loadAvatar() {
        if (LoginManager.getInstance(getActivity()).isGuest()) {
            avatarView.setImageResource(R.drawable.icon_user_head_portrait);
        } else {
            String url = LoginManager.getInstance(getActivity()).getUser().getAvatarUrl();
            if (StringUtils.isEmpty(url)) {
                avatarView.setImageResource(R.drawable.icon_user_head_portrait);
            } else {
                String newUrl;
                // Avatar URLs containing "photo.example" are rebuilt by ImageUrlHelper; all others
                // get size parameters appended.
                if (url.contains("photo.example")) {
                    newUrl = ImageUrlHelper.buildAvatarUrl(getActivity(), url);
                } else {
                    newUrl = url + (url.contains("?") ? "&" : "?") + "w=256&h=256";
                }
                ActivityUtils.loadImage(getActivity(), newUrl, avatarView, R.drawable.icon_user_head_portrait);
            }
        }
    }

    /**
     * 加载鲜花数据
     */
    final void loadFlowerInfo() {
        FlowerManager.getInstance().loadFlowerInfo(getActivity(), new FlowerInfoCallback(this));
    }

    private void loadInviteUnitAsync(boolean inviteByCode) {
        Context applicationContext = getActivity().getApplicationContext();
        new InviteUnitLoadThread(this, applicationContext, inviteByCode).start();
    }

    private void requestUserInfo() {
        if (!LoginManager.getInstance(getActivity()).isGuest()) {
            UserInfo user = LoginManager.getInstance(getActivity()).getUser();
            if (user != null) {
                flowerApi.loadUserFlower(getActivity(), getLoaderManager(), user.getId(),
                        user.getId(), "", new UserFlowerCallback(this));
            }
        }
    }

    final void loadFanyaFlower() {
        FlowerManager.getInstance().loadFlowerInfo(getActivity(), new FanyaFlowerCallback(this));
    }

    final void startBackgroundLoad() {
        new BackgroundLoadThread(this).start();
    }

    /**
     * 显示鲜花数据，并调整标题区域两侧边距
     */
    private void applyFlowerData(UserFlowerData flowerData) {
        this.userFlowerData = flowerData;
        if (flowerData == null) {
            flowerView.setVisibility(View.GONE);
        } else {
            UserInfo user = LoginManager.getInstance(getActivity()).getUser();
            user.setPuid(ApiUrls.getPuid(getActivity()));
            if (flowerView.bindData(flowerData, user) == 0) {
                flowerView.setVisibility(View.GONE);
            } else {
                flowerView.setVisibility(View.VISIBLE);
            }
        }

        updateMiddleMargins();
    }

    private void updateMiddleMargins() {
        int leftWidth = measureWidth(leftContainer);
        int rightWidth = measureWidth(rightContainer);
        // Both margins take the wider side so the title stays centred: a left side of 120px and a
        // right side of 80px give 120px on each side.
        int maxWidth = Math.max(leftWidth, rightWidth);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                middleContainer.getLayoutParams();
        params.leftMargin = maxWidth;
        params.rightMargin = maxWidth;
        middleContainer.setLayoutParams(params);
    }

    private int measureWidth(View view) {
        // UNSPECIFIED specs let each side report its natural width regardless of the current
        // layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * 重新加载鲜花数据
     */
    final void reloadFlowers() {
        boolean result = flowerApi.loadCachedFlowerInfo(getActivity());
        flowerView.reset();
        // A false result from the cache load triggers a full loadFlowerInfo; the view is reset
        // either way.
        if (!result) {
            loadFlowerInfo();
        }
    }

    public void checkInvitationCode() {
        // 校验是否需要重新输入邀请码
        // A visitor has no account to check (as loadAvatar shows the visitor's placeholder).
        if (!LoginManager.getInstance(getActivity()).isGuest()
                && LoginManager.getInstance(getActivity()).getUser().getNeedInputCode() == 1) {
            // Passes mustBindHome 1 here; the 887 result path in onActivityResult starts the same
            // screen with 0.
            startInvitationCode(getActivity(), 1);
        }
    }

    public static void startInvitationCode(Activity activity, int mustBindHome) {
        Intent intent = new Intent(activity, InvitationCodeActivity.class);
        intent.putExtra("fromWhere", "home_update");
        intent.putExtra("mustBindHome", mustBindHome);
        // Started on the activity, so the 889 result goes to the activity, not to this fragment.
        activity.startActivityForResult(intent, 889);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 992 refreshes resources on success, or when an error result carries code
        // 601; 883 with result 1 reopens the unit menu; 887 on success opens the invitation
        // screen; 1 on success is forwarded to the web child.
        if (requestCode == 992) {
            if (resultCode == Activity.RESULT_OK) {
                if (resourceHelper != null) {
                    resourceHelper.refresh();
                }
            } else if (data != null) {
                int errorCode = data.getIntExtra("errorCode", -1);
                if (errorCode == 601 &&
                        resourceHelper != null) {
                    resourceHelper.refresh();
                }
            }
        } else if (requestCode == 883) {
            if (resultCode == 1) {
                showUnitMenuWithArrow(toolbarView);
            }
        } else if (requestCode == 887) {
            if (resultCode == Activity.RESULT_OK) {
                startInvitationCode(getActivity(), 0);
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (webAppFragment != null) {
                    webAppFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    private void showUnitMenuWithArrow(View anchorView) {
        showUnitMenu(anchorView);
        // 切换单位弹出窗口时箭头向上
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.white_ic_up, 0);
    }

    /**
     * 若未登陆跳转到登陆界面
     *
     * @return 是否跳转到了登陆界面
     */
    private boolean redirectToLogin() {
        boolean redirected = false;
        if (!LoginManager.getInstance(getActivity()).isLoggedIn()) {
            redirected = true;
            Intent intent = new Intent();
            intent.putExtra("animType", 2);
            intent.setAction(AppConfig.loginAction);
            getActivity().startActivity(intent);
        }
        return redirected;
    }

    ServiceConnection serviceConnection = new HomeServiceConnection(this);

    LoginCallback loginListener = new HomeLoginListener(this);

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dialogs are dismissed whenever the fragment leaves the foreground, matching the
        // dismissal done on every toolbar tap.
        DialogManager.getInstance().dismissAll();
    }

    private boolean isVrUrl(String url) {
        // Detection reads only the part after '#': a "config" value that is JSON with model "vr"
        // marks the URL, and any parse failure yields false.
        boolean isVr = false;
        try {
            Map<String, String> params = parseUrlParams(url);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (StringUtils.isEqual(entry.getKey(), "config")) {
                    String value = entry.getValue();
                    JSONObject jsonObject = new JSONObject(value);
                    String model = jsonObject.optString("model");
                    isVr = StringUtils.isEqual(model, "vr");
                    if (isVr) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isVr;
    }

    private Map<String, String> parseUrlParams(String url) throws UnsupportedEncodingException {
        // indexOf returns -1 when there is no '#', so the substring starts at 0 and the whole URL,
        // scheme and path included, is split.
        String[] arr = url.substring(url.indexOf("#") + 1).split("&");
        Map<String, String> map = new LinkedHashMap<>();
        if (arr != null) {
            for (String str : arr) {
                int index = str.indexOf("=");
                // Example: "a=1&b&c=" gives a=1, b=null and c=null. A pair starting with '=' is
                // kept whole and undecoded as the key. Later duplicate keys overwrite earlier
                // values.
                String key = index > 0 ? URLDecoder.decode(str.substring(0, index), "UTF-8") : str;
                String value = index > 0 && str.length() > index + 1
                        ? URLDecoder.decode(str.substring(index + 1), "UTF-8") : null;
                map.put(key, value);
            }
        }
        return map;
    }

    private void showVrFragment(String url) {
        VrFragment vrFragment = new VrFragment();
        Bundle bundle = new Bundle();
        bundle.putString("vrUrl", url);
        vrFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container,
                vrFragment).commitAllowingStateLoss();
    }

    @Override
    public void refreshFragment() {
        super.refreshFragment();
        // A tab refresh reloads the page only if RSS items are unread, and always reloads the
        // avatar.
        refreshRssUnread();
        loadAvatar();
    }

    @Override
    public void tabChanged() {
        super.tabChanged();
        FragmentManager fragmentManager = getFragmentManager();
        // Pops one entry from the parent manager's back stack when switching tabs.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }
    }

    /**
     * 订阅有更新时刷新
     */
    private void refreshRssUnread() {
        if (RssUnreadStore.getUnreadCount(getActivity()) > 0L) {
            // Looks at the container rather than webAppFragment, so a default-unit or VR child is
            // skipped. The unread count is cleared only after a reload, so the reload is tried
            // again on the next refresh.
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fl_container);
            if (fragment != null && fragment instanceof WebAppViewerFragment) {
                WebAppViewerFragment webAppFragment = (WebAppViewerFragment) fragment;
                webAppFragment.reload(1);
                RssUnreadStore.setUnreadCount(getActivity(), 0L);
            }
        }
    }

    /**
     * 点击返回顶部
     *
     * @param event 事件
     */
    @Subscribe
    public void onBackTop(TabEvent event) {
        // Tab 0 is the index that HomeScrollListener gives BackTopHelper.
        if (event.getTab() == 0 && webAppFragment != null) {
            webAppFragment.scrollWebViewTo(0, 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are removed only when the service connected. The connection registered in
        // onActivityCreated is always unbound.
        if (accountService != null) {
            accountService.removeLoginCallback(loginListener);
            accountService.removeUnitInfoChangedListener(refreshListener);
        }
        getActivity().unbindService(serviceConnection);
        BookstorePreferences.save(getActivity(), "", "");
        EventBus.getDefault().unregister(HomeFragment.this);
        ThemeManager.removeThemeListener(this);
    }

    /**
     * Registered with the account service on connect; it reloads the title and avatar without
     * reloading the page.
     */
    OnUnitInfoChangedListener refreshListener = new HomeRefreshListener(this);

    @Override
    public void onThemeChanged() {
        updateToolbarColor();
    }

    private void updateToolbarColor() {
        if (ThemeManager.getThemeMode() == 0) {
            // The resource default is used only before any page load has picked a color; once a
            // color is loaded, a custom color survives theme changes.
            if (toolbarColor == -1 && !toolbarColorLoaded) {
                toolbarColor = getResources().getColor(R.color.home_toolbar);
            }
            toolbarView.setBackgroundColor(toolbarColor);
            avatarView.setBackgroundColor(toolbarColor);
        } else {
            // Non-zero theme modes use the theme's drawable resource for both the toolbar and
            // avatar backgrounds.
            toolbarView.setBackgroundResource(ThemeManager.getThemeResource(getActivity(), R.color.home_toolbar));
            avatarView.setBackgroundResource(ThemeManager.getThemeResource(getActivity(), R.color.home_toolbar));
        }


    }
}
