package com.elnoren.mobile.notify.ui;

import android.app.Activity;

/**
 * Picking groups as receivers (extras "selectedItems", "title", "choiceModel"). The first commit does not hold this screen: a plain Activity that opens.
 */
public class SelGroupReceiverActivity extends Activity {
}
