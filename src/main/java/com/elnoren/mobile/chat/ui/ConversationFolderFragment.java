package com.elnoren.mobile.chat.ui;

import android.support.v4.app.Fragment;

/**
 * The conversations of one folder ("folder"): only opens here.
 */
public class ConversationFolderFragment extends Fragment {
}
