package com.elnoren.mobile.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.core.FragmentStarterHost;
import com.elnoren.core.NestedFragment;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.event.MessageIconDoubleClickEvent;
import com.elnoren.mobile.chat.ui.ConversationListFragment;
import com.elnoren.mobile.contacts.ui.DeptContactsFragment;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.main.Model.TabEvent;
import com.elnoren.mobile.note.ui.ShareDynamicFragment;
import com.elnoren.mobile.resource.MineFragment;
import com.elnoren.mobile.resource.home.HomeFragment;

import org.greenrobot.eventbus.EventBus;

import roboguice.activity.RoboFragmentActivity;

/**
 * The main screen: a bottom tab bar whose tabs are the main screens, chosen by the "tabTag" extra
 * ("tabHome" by default). A Fragment named in the "fragment" extra is shown above the bar, with
 * the other extras as its arguments. Children that the tab fragments start open above them, on
 * the back stack.
 */
public class FragmentWithHomeBottomActivity extends RoboFragmentActivity
        implements NestedFragment.OnStartFragmentInChildListener, View.OnClickListener, FragmentStarterHost {
    public static final String DEFAULT_TAB = "tabHome";
    private static final String EXTRA_FRAGMENT_TAG = "extraFragment";

    /**
     * The tabs in bar order: home ("tabHome", TabEvent 0), messages ("tabMessage", 4), contacts
     * ("tabContacts", 2), the dynamics feed ("tabDynamic", 1) and me ("tabMine", 3).
     */
    private static final Tab[] TABS = {
            new Tab("tabHome", R.string.tab_home, HomeFragment.class, 0),
            new Tab("tabMessage", R.string.message_communication, ConversationListFragment.class, 4),
            new Tab("tabContacts", R.string.pcenter_message_Contacts, DeptContactsFragment.class, 2),
            new Tab("tabDynamic", R.string.tab_dynamic, ShareDynamicFragment.class, 1),
            new Tab("tabMine", R.string.tab_mine, MineFragment.class, 3),
    };

    private LinearLayout bottomBar;
    private String currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_bottom);
        // The account service lives as long as the app runs; the tabs bind to it.
        startService(new Intent(this, AccountService.class));
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        LayoutInflater inflater = getLayoutInflater();
        for (Tab tab : TABS) {
            TextView view = (TextView) inflater.inflate(R.layout.item_home_tab, bottomBar, false);
            view.setText(tab.label);
            view.setTag(tab.tag);
            view.setOnClickListener(this);
            bottomBar.addView(view);
        }
        String tabTag = getIntent().getStringExtra("tabTag");
        selectTab(TextUtils.isEmpty(tabTag) ? DEFAULT_TAB : tabTag);

        String fragmentName = getIntent().getStringExtra("fragment");
        if (savedInstanceState == null && fragmentName != null) {
            Bundle args = new Bundle(getIntent().getExtras());
            args.remove("fragment");
            args.remove("tabTag");
            Fragment fragment = Fragment.instantiate(this, fragmentName, args);
            attach(fragment);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, fragment, EXTRA_FRAGMENT_TAG).commitNow();
        }
    }

    /**
     * Tapping the tab already shown posts its TabEvent (its screens go back to their top), and for
     * the messages tab MessageIconDoubleClickEvent (its list goes to the next unread row);
     * another tab closes what was opened above the tabs and shows that tab.
     */
    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if (tag.equals(currentTab)) {
            for (Tab tab : TABS) {
                if (tab.tag.equals(tag)) {
                    EventBus.getDefault().post(new TabEvent(tab.eventIndex));
                    if (tab.eventIndex == 4) {
                        EventBus.getDefault().post(new MessageIconDoubleClickEvent());
                    }
                }
            }
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment extra = fm.findFragmentByTag(EXTRA_FRAGMENT_TAG);
        if (extra != null) {
            fm.beginTransaction().remove(extra).commitNow();
        }
        selectTab(tag);
    }

    /** Hides the tab bar (a screen above it shows its own bar while the keyboard is up). */
    public void hideBottomMenu() {
        bottomBar.setVisibility(View.GONE);
    }

    public void showBottomMenu() {
        bottomBar.setVisibility(View.VISIBLE);
    }

    public boolean isBottomBarShown() {
        return bottomBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the tab's fragment, created on its first selection, and hides the others. An unknown
     * tag leaves the content empty.
     */
    private void selectTab(String tag) {
        currentTab = tag;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            bottomBar.getChildAt(i).setSelected(TABS[i].tag.equals(tag));
            Fragment fragment = fm.findFragmentByTag(TABS[i].tag);
            if (TABS[i].tag.equals(tag)) {
                if (fragment == null) {
                    fragment = Fragment.instantiate(this, TABS[i].fragment.getName());
                    attach(fragment);
                    ft.add(R.id.content_frame, fragment, tag);
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
        }
        ft.commitNow();
    }

    private void attach(Fragment fragment) {
        if (fragment instanceof NestedFragment) {
            ((NestedFragment) fragment).setOnStartFragmentInChildListener(this);
        }
    }

    @Override
    public void onFragmentStart(Fragment fragment) {
        onFragmentStartWithFlag(fragment, true);
    }

    /**
     * Opens the child above the current content; with addToBackStack it is on the back stack, so
     * back returns to the screen that opened it.
     */
    @Override
    public void onFragmentStartWithFlag(Fragment fragment, boolean addToBackStack) {
        attach(fragment);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /** Opens the Fragment named by the intent's component in a new FragmentContainerActivity. */
    @Override
    public void startFragment(Intent intent) {
        intent.putExtra("fragment", intent.getComponent().getClassName());
        intent.setClass(this, FragmentContainerActivity.class);
        startActivity(intent);
    }

    /**
     * The fragment on top of the content: the last child opened, else the extra fragment, else the
     * current tab's.
     */
    private Fragment topFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment top = fm.findFragmentById(R.id.content_frame);
        Fragment extra = fm.findFragmentByTag(EXTRA_FRAGMENT_TAG);
        if (fm.getBackStackEntryCount() == 0) {
            top = extra != null ? extra : fm.findFragmentByTag(currentTab);
        }
        return top;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment top = topFragment();
        if ((requestCode >> 16) == 0 && top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment top = topFragment();
        // A nested screen answers as canBack and goes back through NestedFragment.onBackPressed,
        // which refreshes the screen below the one it closes.
        boolean goesBack = top instanceof NestedFragment ? ((NestedFragment) top).canBack()
                : top instanceof BaseFragment && ((BaseFragment) top).canGoBack();
        if (goesBack) {
            ((BaseFragment) top).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /** A main screen in the bar: its tag, label, fragment, and the index its TabEvent carries. */
    private static final class Tab {
        final String tag;
        final int label;
        final Class<? extends Fragment> fragment;
        final int eventIndex;

        Tab(String tag, int label, Class<? extends Fragment> fragment, int eventIndex) {
            this.tag = tag;
            this.label = label;
            this.fragment = fragment;
            this.eventIndex = eventIndex;
        }
    }
}
