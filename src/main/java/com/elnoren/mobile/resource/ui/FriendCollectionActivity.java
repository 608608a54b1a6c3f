package com.elnoren.mobile.resource.ui;

import android.support.v4.app.Fragment;

/**
 * A friend's collection (arguments "uid", "name"). It is opened as a Fragment (startFragment). The
 * first commit does not hold this screen: a plain Fragment that opens.
 */
public class FriendCollectionActivity extends Fragment {
}
