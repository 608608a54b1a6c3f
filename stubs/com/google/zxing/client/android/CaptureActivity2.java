/*
 * Stand-in for the camera scanner (zxing's capture screen, not in the zxing core library): a plain
 * Activity that opens; no camera, no scan.
 */
package com.google.zxing.client.android;

import android.app.Activity;

public class CaptureActivity2 extends Activity {
}
