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
import com.elnoren.core.NestedFragment;
import com.elnoren.mobile.R;

import roboguice.activity.RoboFragmentActivity;

/**
 * The main screen: a bottom tab bar whose tabs are the main screens, chosen by the "tabTag" extra
 * ("tabHome" by default). A Fragment named in the "fragment" extra is shown above the bar, with
 * the other extras as its arguments. Children that the tab fragments start open above them, on
 * the back stack.
 */
public class FragmentWithHomeBottomActivity extends RoboFragmentActivity
        implements NestedFragment.OnStartFragmentInChildListener, View.OnClickListener {
    public static final String DEFAULT_TAB = "tabHome";
    private static final String EXTRA_FRAGMENT_TAG = "extraFragment";

    /** The tabs in bar order: tag, label and fragment class. */
    private static final String[] TAB_TAGS = {};
    private static final int[] TAB_LABELS = {};
    private static final Class<?>[] TAB_FRAGMENTS = {};

    private LinearLayout bottomBar;
    private String currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_bottom);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            TextView tab = (TextView) inflater.inflate(R.layout.item_home_tab, bottomBar, false);
            tab.setText(TAB_LABELS[i]);
            tab.setTag(TAB_TAGS[i]);
            tab.setOnClickListener(this);
            bottomBar.addView(tab);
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

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment extra = fm.findFragmentByTag(EXTRA_FRAGMENT_TAG);
        if (extra != null) {
            fm.beginTransaction().remove(extra).commitNow();
        }
        selectTab(tag);
    }

    /**
     * Shows the tab's fragment, created on its first selection, and hides the others. An unknown
     * tag leaves the content empty.
     */
    private void selectTab(String tag) {
        currentTab = tag;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            bottomBar.getChildAt(i).setSelected(TAB_TAGS[i].equals(tag));
            Fragment fragment = fm.findFragmentByTag(TAB_TAGS[i]);
            if (TAB_TAGS[i].equals(tag)) {
                if (fragment == null) {
                    fragment = Fragment.instantiate(this, TAB_FRAGMENTS[i].getName());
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
        if (top instanceof BaseFragment && ((BaseFragment) top).canGoBack()) {
            ((BaseFragment) top).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
