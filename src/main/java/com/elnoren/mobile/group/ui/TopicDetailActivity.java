package com.elnoren.mobile.group.ui;

import android.support.v4.app.Fragment;

/**
 * A topic and its replies (arguments topicId, readCount). It is opened through
 * FragmentStarterHost.startFragment, so it is a Fragment. The first commit does not hold this
 * screen: a plain Fragment that opens.
 */
public class TopicDetailActivity extends Fragment {
}
