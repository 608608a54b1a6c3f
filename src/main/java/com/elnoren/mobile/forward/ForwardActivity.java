package com.elnoren.mobile.forward;

import android.app.Activity;

/**
 * Where the user picks the receivers of a forwarded source (extra "sourceData"). The first commit
 * does not hold this screen: a plain Activity that opens.
 */
public class ForwardActivity extends Activity {
}
