package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elnoren.core.FragmentContainerActivity;

/**
 * Picking the user's resources to attach (answers Bundle "data" with "selectedResource"). The
 * first commit does not hold this screen: a plain Fragment that opens, in FragmentContainerActivity
 * with the extra "mode" (an OPEN_MODE's ordinal).
 */
public class ResourceSelectorFragment extends Fragment {

    public enum OPEN_MODE {
        SPECIAL_CHAPTER, LOCAL_SELECT
    }

    public static Intent createIntent(Context context, int mode) {
        return new Intent(context, FragmentContainerActivity.class)
                .putExtra("fragment", ResourceSelectorFragment.class.getName()).putExtra("mode", mode);
    }
}
