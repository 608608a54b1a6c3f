/*
 * Hosts two tabs, for blocked people and shielded groups, and switches between child fragments
 * through a radio group. Each child is created and added under a tag the first time its tab is
 * checked, and after that is only shown or hidden. Existing children are looked up by tag in
 * onActivityCreated, so restored fragments are reused instead of added twice. The checked tab is
 * drawn blue with white text and the other the reverse.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;

public class ShieldTabFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private Button backButton;
    private RadioGroup tabGroup;
    private RadioButton personTab, groupTab;
    private BlockedContactFragment personFragment;
    private ShieldGroupFragment groupFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout parameters are applied to the root
        // view.
        View root = inflater.inflate(R.layout.dynamic_shield_fragment, null);
        initViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restored child fragments are found by the same tags used when adding them, keeping these
        // fields in step with the child fragment manager.
        personFragment = (BlockedContactFragment) getChildFragmentManager().findFragmentByTag("person");
        groupFragment = (ShieldGroupFragment) getChildFragmentManager().findFragmentByTag("group");
        // Checking the first tab fires onCheckedChanged, which creates or shows the person fragment. This
        // relies on the listener already being set in initViews.
        tabGroup.check(R.id.rb_tab01);
    }

    private void initViews(View root) {
        backButton = (Button) root.findViewById(R.id.btnBack);
        tabGroup = (RadioGroup) root.findViewById(R.id.rgTabs);
        tabGroup.setVisibility(View.VISIBLE);
        personTab = (RadioButton) root.findViewById(R.id.rb_tab01);
        personTab.setText("人员");
        groupTab = (RadioButton) root.findViewById(R.id.rb_tab02);
        groupTab.setText("小组");
        backButton.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            mActivity.finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Person tab checked: its colours switch to blue background with white text, and the group
        // tab switches to the reverse.
        if (checkedId == R.id.rb_tab01) {
            personTab.setBackgroundColor(getResources().getColor(R.color.blue_0099ff));
            personTab.setTextColor(getResources().getColor(R.color.white));
            groupTab.setBackgroundColor(getResources().getColor(R.color.white));
            groupTab.setTextColor(getResources().getColor(R.color.blue_0099ff));
            // A null field means no child with this tag exists yet, so one is added under
            // "person"; otherwise the existing instance is only shown.
            if (personFragment == null) {
                personFragment = new BlockedContactFragment();
                // commitAllowingStateLoss lets the transaction commit even after state has been
                // saved, at the cost that the change may be lost if the state is restored.
                getChildFragmentManager().beginTransaction().add(R.id.rl_fragment, personFragment, "person").commitAllowingStateLoss();
            } else {
                getChildFragmentManager().beginTransaction().show(personFragment).commitAllowingStateLoss();
            }
            // The other tab's fragment is hidden only if it has ever been created; each show and
            // hide runs in its own transaction.
            if (groupFragment != null) {
                getChildFragmentManager().beginTransaction().hide(groupFragment).commitAllowingStateLoss();
            }
        } else if (checkedId == R.id.rb_tab02) {
            groupTab.setBackgroundColor(getResources().getColor(R.color.blue_0099ff));
            groupTab.setTextColor(getResources().getColor(R.color.white));
            personTab.setBackgroundColor(getResources().getColor(R.color.white));
            personTab.setTextColor(getResources().getColor(R.color.blue_0099ff));
            // Same pattern as the person tab: the first check adds the group fragment under
            // "group", and later checks only show it.
            if (groupFragment == null) {
                groupFragment = new ShieldGroupFragment();
                getChildFragmentManager().beginTransaction().add(R.id.rl_fragment, groupFragment, "group").commitAllowingStateLoss();
            } else {
                getChildFragmentManager().beginTransaction().show(groupFragment).commitAllowingStateLoss();
            }
            if (personFragment != null) {
                getChildFragmentManager().beginTransaction().hide(personFragment).commitAllowingStateLoss();
            }
        }
    }
}
