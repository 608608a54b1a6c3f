package com.elnoren.mobile.group.ui;

import android.app.Activity;

/**
 * Picking pictures from the album (extras selectedBmp, imgMaxSize, canChooseOriginalImg). The
 * first commit does not hold this screen: a plain Activity that opens.
 */
public class AlbumActivity extends Activity {
}
