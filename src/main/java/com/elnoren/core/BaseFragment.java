/*
 * Base fragment shared by the app's screens. It offers typed view lookup, resource id lookup by
 * name through ResourceHelper, helpers that open a fragment class inside a container activity, and
 * soft keyboard detection. onAttach caches the activity and a height threshold; onActivityCreated
 * then hooks the root view's layout changes, so onLayoutChange can compare old and new bottoms
 * against that threshold and call the show or hide hooks. The root view consumes touches, and on
 * destroy and detach the fragment reports to FragmentTracker and clears its child fragment manager
 * field.
 */
package com.elnoren.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elnoren.core.util.DensityUtils;
import com.elnoren.core.util.ViewFinder;

import java.lang.reflect.Field;

import roboguice.fragment.RoboFragment;

public class BaseFragment extends RoboFragment implements View.OnLayoutChangeListener, View.OnTouchListener {
    /**
     * Set in onAttach; the keyboard helpers use it, so they need an attached fragment.
     */
    public FragmentActivity mActivity;
    /**
     * One fifth of the screen height, set in onAttach: a 1920-pixel screen gives 384.
     */
    protected int keyHeight = 0;
    private boolean keyboardShow = false;

    /**
     * Searches the whole hosting activity, not only this fragment's own view.
     */
    public <T extends View> T view(int id) {
        return ViewFinder.findView(getActivity(), id);
    }

    public <T extends View> T view(View container, int id) {
        return ViewFinder.findChildView(container, id);
    }

    /**
     * Same as view(int), so it also searches the activity's view tree.
     */
    public <T extends View> T findViewById(int id) {
        return view(id);
    }

    public void onBackPressed() {

    }

    public boolean canGoBack(){
        return false;
    }

    /**
     * True when there is no activity, the activity is finishing, or this fragment is detached or
     * not added; the swipe-back subclasses check it before popping the back stack.
     */
    public boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing() || isDetached() || !isAdded();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = getActivity();
        keyHeight = DensityUtils.getScreenHeight(activity) / 5;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            getView().addOnLayoutChangeListener(this);
        }
    }

    public void startFragment(Intent intent) {
        startFragmentForResult(intent, 0);
    }

    /**
     * The intent must name the fragment class as its component. The component is replaced by
     * FragmentContainerActivity in the same package, and the fragment class name goes into the
     * "fragment" extra; a requestCode of 0 means a plain start with no result.
     */
    public void startFragmentForResult(Intent intent, int requestCode) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            throw new IllegalArgumentException("intent must has a ComponentName with class is instance of Fragment");
        }
        intent.setClassName(cn.getPackageName(), FragmentContainerActivity.class.getName());
        intent.putExtra("fragment", cn.getClassName());

        if (requestCode != 0) {
            getActivity().startActivityForResult(intent, requestCode);
        } else {
            getActivity().startActivity(intent);
        }
    }

    /**
     * Same rewrite, but it starts through this fragment, so a result is delivered to this
     * fragment's onActivityResult.
     */
    public void startFragmentForResult2(Intent intent, int requestCode) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            throw new IllegalArgumentException("intent must has a ComponentName with class is instance of Fragment");
        }
        intent.setClassName(cn.getPackageName(), FragmentContainerActivity.class.getName());
        intent.putExtra("fragment", cn.getClassName());

        if (requestCode != 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Each plain start goes through startActivityForResult with request code 0.
        super.startActivityForResult(intent, 0);
    }

    public void startFragmentWithBottomMenu(Intent intent, String tabTag) {
        startFragmentForResultWithBottomMenu(intent, 0, tabTag);
    }

    /**
     * Instead of an explicit component, the intent targets the bottom-menu host by its action
     * within the same package; an empty or null tabTag becomes "tabHome".
     */
    public void startFragmentForResultWithBottomMenu(Intent intent, int requestCode, String tabTag) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            throw new IllegalArgumentException("intent must has a ComponentName with class is instance of Fragment");
        }
        tabTag = TextUtils.isEmpty(tabTag) ? "tabHome" : tabTag;
        intent.setComponent(null);
        intent.setPackage(cn.getPackageName());
        intent.setAction("com.elnoren.mobile.common.FragmentWithHomeBottomActivity");
        intent.putExtra("fragment", cn.getClassName());
        intent.putExtra("tabTag", tabTag);
        if (requestCode != 0) {
            getActivity().startActivityForResult(intent, requestCode);
        } else {
            getActivity().startActivity(intent);
        }
    }

    public int getId(String name) {
        return ResourceHelper.getId(getActivity(), name);
    }

    public int getStringId(String name) {
        return ResourceHelper.getStringId(getActivity(), name);
    }

    public int getLayoutId(String name){
        return ResourceHelper.getLayoutId(getActivity(),name);
    }

    public int getDrawableId(String name){
        return ResourceHelper.getDrawableId(getActivity(),name);
    }

    public int getAnimId(String name){
        return ResourceHelper.getAnimId(getActivity(),name);
    }

    public int getColorId(String name){
        return ResourceHelper.getColorId(getActivity(),name);
    }

    public int getDimenId(String name){
        return ResourceHelper.getDimenId(getActivity(),name);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers the root view as its own touch listener; onTouch returns true, so touches on
        // empty areas are consumed and do not reach views beneath this fragment.
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    // ----------------------------- 键盘、窗口等 start --------------------------------
    public void hideKeyboard() {
        // Nothing happens when no view has focus, because the window token comes from the focused
        // view.
        if (mActivity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getApplicationContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void showKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getApplicationContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    protected void onKeyboardShow() {

    }

    protected void onKeyboardHiden() {

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms are skipped, so the first layout does not count. A drop of the bottom by
        // more than keyHeight means the keyboard is shown, a rise by more means it is hidden: with
        // keyHeight 384, a bottom going from 1920 to 1200 (720 less) calls onKeyboardShow, and
        // smaller changes leave the state as it was.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            keyboardShow = true;
            onKeyboardShow();
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            keyboardShow = false;
            onKeyboardHiden();
        }
    }

    public boolean isKeyboardShow() {
        return keyboardShow;
    }
    // ----------------------------- 键盘、窗口等 end --------------------------------

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the destroyed fragment to the tracker after the normal teardown.
        FragmentTracker.getInstance().onFragmentDestroyed(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射清空子FragmentManager
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null after
            // detach; if the field is missing or not accessible, the exception is only printed and
            // detach continues.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
