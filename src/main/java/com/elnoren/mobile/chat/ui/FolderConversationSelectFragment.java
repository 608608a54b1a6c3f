package com.elnoren.mobile.chat.ui;

import android.support.v4.app.Fragment;

/**
 * Picks conversations inside a folder ("folderCache", "selectedItems"): only opens here.
 */
public class FolderConversationSelectFragment extends Fragment {
}
