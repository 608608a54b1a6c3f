package com.elnoren.mobile.resource;

import android.support.v4.app.Fragment;

/**
 * A course's chapters to pick (arguments toolBar, mode; answers Bundle "data" with chapterList and
 * course). The first commit does not hold this screen: a plain Fragment that opens, in
 * FragmentContainerActivity.
 */
public class ChapterListFragment extends Fragment {
}
