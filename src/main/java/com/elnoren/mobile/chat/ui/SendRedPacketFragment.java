package com.elnoren.mobile.chat.ui;

import android.support.v4.app.Fragment;

/**
 * Sending a red packet (arguments attachs, a RedPaperParam, and the mode; answers "attachment").
 * The first commit does not hold this payment screen: a plain Fragment that opens.
 */
public class SendRedPacketFragment extends Fragment {
}
