/*
 * Shows a drop-down list under an anchor and fills it from a loader that fetches the units for the
 * current uid. units and the adapter's names are kept in the same order, so a tapped position
 * indexes units directly. Picking a row dismisses the popup and may stop at the account-binding
 * check. Otherwise it writes the unit's JSON to preferences before telling the listener. Closing
 * the popup in any way calls the listener's dismiss hook.
 */
package com.elnoren.mobile.resource.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnoren.core.util.DialogManager;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.resource.InviteUnit;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;

import java.util.ArrayList;
import java.util.List;

/**
 * The units the user may take as home, under the home title. A unit picked is saved as the home
 * unit (preferences "inviteUnit", key "json") and the listener is told.
 */
public class UnitMenuPopupWindow implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener,
        LoaderManager.LoaderCallbacks<TDataList<InviteUnit>> {
    private static final int LOADER_UNITS = 35101;

    public interface OnUnitMenuListener {
        void onUnitChanged();

        void onMenuDismiss();
    }

    private final Activity activity;
    private final LoaderManager loaderManager;
    private final AccountService.AccountBinder accountBinder;
    private final List<InviteUnit> units = new ArrayList<InviteUnit>();
    private final ArrayAdapter<String> adapter;
    private OnUnitMenuListener listener;
    private PopupWindow popupWindow;

    public UnitMenuPopupWindow(Activity activity, LoaderManager loaderManager, AccountService.AccountBinder accountBinder) {
        this.activity = activity;
        this.loaderManager = loaderManager;
        this.accountBinder = accountBinder;
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
    }

    public void setOnUnitMenuListener(OnUnitMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a new list view and popup over the same adapter, so the names from the last
     * load show at once until the new load replaces them.
     */
    public void show(View anchor) {
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOnDismissListener(this);
        popupWindow.showAsDropDown(anchor);
        DialogManager.getInstance().addPopupWindow(popupWindow);
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.getUnitListUrl(ApiUrls.getUid(activity)));
        // Destroying first makes initLoader create a fresh loader for these args; otherwise an
        // existing loader with this id would hand back its old result instead of fetching again.
        loaderManager.destroyLoader(LOADER_UNITS);
        loaderManager.initLoader(LOADER_UNITS, args, this);
    }

    @Override
    public Loader<TDataList<InviteUnit>> onCreateLoader(int id, Bundle args) {
        return new DataListLoader<InviteUnit>(activity, args, InviteUnit.class, false);
    }

    @Override
    public void onLoadFinished(Loader<TDataList<InviteUnit>> loader, TDataList<InviteUnit> data) {
        // The loader is dropped once its result arrives, so it does not deliver the same result
        // again.
        loaderManager.destroyLoader(LOADER_UNITS);
        // Only result 1 replaces the list; any other result leaves the previous units and names in
        // place.
        if (data.getResult() == 1) {
            units.clear();
            units.addAll(data.getData().getList());
            adapter.clear();
            for (InviteUnit unit : units) {
                adapter.add(unit.getDisplayname());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<TDataList<InviteUnit>> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing fires onDismiss, so the listener hears onMenuDismiss before any
        // onUnitChanged.
        popupWindow.dismiss();
        // When checkBind returns true, the pick ends here and the saved unit stays as it was.
        if (accountBinder != null && accountBinder.checkBind(activity, 883, 0)) {
            return;
        }
        activity.getSharedPreferences("inviteUnit", Context.MODE_PRIVATE).edit()
                .putString("json", JsonHelper.getInstance().toJson(units.get(position))).apply();
        if (listener != null) {
            listener.onUnitChanged();
        }
    }

    @Override
    public void onDismiss() {
        if (listener != null) {
            listener.onMenuDismiss();
        }
    }
}
