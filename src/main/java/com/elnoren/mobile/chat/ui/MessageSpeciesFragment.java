package com.elnoren.mobile.chat.ui;

import android.support.v4.app.Fragment;

/**
 * The messages of one species ("messageSpeciesId", "title"): only opens here.
 */
public class MessageSpeciesFragment extends Fragment {
}
