/*
 * Sends taps on the sections of the mine header to the matching screen. Most handlers first call
 * the fragment's accessChecker with the activity, 992 and 0. When the checker exists and returns
 * true, nothing else happens, and otherwise the screen opens. Subscription, more and edit open
 * without that check, and the reserved handler has no body.
 */
package com.elnoren.mobile.resource;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.common.ExtraKeys;
import com.elnoren.mobile.contacts.ui.ContactsFragment;
import com.elnoren.mobile.main.MainNavigator;
import com.elnoren.mobile.main.ui.SubscriptionActivity;
import com.elnoren.mobile.note.ui.NoteHomeFragment;
import com.elnoren.mobile.resource.ui.MineSectionView;

class MineFragmentSectionListener implements MineSectionView.OnSectionClickListener {
    final MineFragment fragment;

    MineFragmentSectionListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscriptionClick() {
        Intent intent = new Intent(fragment.getActivity(), SubscriptionActivity.class);
        Bundle arg = new Bundle();
        // SubscriptionActivity gets its options as a Bundle nested under the "args" extra, here
        // with isShowBackBtn set to true.
        arg.putBoolean("isShowBackBtn", true);
        intent.putExtra("args", arg);
        fragment.startActivity(intent);
    }

    @Override
    public void onNoteClick() {
        // A null accessChecker skips the check, and the note screen opens directly.
        if (fragment.accessChecker != null && fragment.accessChecker.checkBind(fragment.mActivity, 992, 0)) {
            ;
        } else {
            // The Intent names a fragment class and goes to startFragment, not startActivity.
            Intent intent = new Intent(fragment.getActivity(), NoteHomeFragment.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            fragment.startFragment(intent);
        }
    }

    @Override
    public void onContactsClick() {
        if (fragment.accessChecker != null && fragment.accessChecker.checkBind(fragment.mActivity, 992, 0)) {
            ;
        } else {
            Intent intent = new Intent(fragment.mActivity, ContactsFragment.class);
            Bundle bundle = new Bundle();
            // KEY_FROM is set to FROM_MINE so the contacts fragment can tell where it was opened
            // from.
            bundle.putInt(ExtraKeys.KEY_FROM, ExtraKeys.FROM_MINE);
            intent.putExtras(bundle);
            fragment.startFragment(intent);
        }
    }

    @Override
    public void onMainPageClick() {
        if (fragment.accessChecker != null && fragment.accessChecker.checkBind(fragment.mActivity, 992, 0)) {
            ;
        } else {
            // MainNavigator.open takes only the activity, and no extras are passed.
            MainNavigator.open(fragment.getActivity());
        }
    }

    @Override
    public void onLibraryClick() {
        if (fragment.accessChecker != null && fragment.accessChecker.checkBind(fragment.mActivity, 992, 0)) {
            ;
        } else {
            // openLibrary, openDownloads, openHistory and openSettings belong to the fragment, and
            // this listener only gates them behind the check.
            fragment.openLibrary();
        }
    }

    @Override
    public void onDownloadClick() {
        if (fragment.accessChecker != null && fragment.accessChecker.checkBind(fragment.mActivity, 992, 0)) {
            ;
        } else {
            fragment.openDownloads();
        }
    }

    @Override
    public void onReservedClick() {
    }

    @Override
    public void onHistoryClick() {
        if (fragment.accessChecker != null && fragment.accessChecker.checkBind(fragment.mActivity, 992, 0)) {
            ;
        } else {
            fragment.openHistory();
        }
    }

    @Override
    public void onRestrictedClick() {
        if (fragment.accessChecker != null && fragment.accessChecker.checkBind(fragment.mActivity, 992, 0)) {
            ;
        } else {
        }
    }

    @Override
    public void onSettingsClick() {
        if (fragment.accessChecker != null && fragment.accessChecker.checkBind(fragment.mActivity, 992, 0)) {
            ;
        } else {
            fragment.openSettings();
        }
    }

    @Override
    public void onMoreClick() {
        fragment.openMore();
    }

    @Override
    public void onEditClick() {
        fragment.openEditor();
    }
}
