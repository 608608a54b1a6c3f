package com.elnoren.mobile.note.ui;

import android.os.Bundle;

import com.elnoren.core.NestedFragment;

/**
 * The user's friend groups, to manage them (argument "selFriendGroup": the NoteGroup chosen in the
 * feed). The first commit does not hold this screen: a plain Fragment that opens.
 */
public class FriendGroupFragment extends NestedFragment {

    public static FriendGroupFragment newInstance(Bundle args) {
        FriendGroupFragment fragment = new FriendGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
