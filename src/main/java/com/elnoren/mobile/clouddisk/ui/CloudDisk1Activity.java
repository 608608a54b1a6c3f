package com.elnoren.mobile.clouddisk.ui;

import android.app.Activity;

/**
 * The user's cloud disk (extra args{editMode}; answers data{selectedCloudList}). The first commit
 * does not hold this screen: a plain Activity that opens.
 */
public class CloudDisk1Activity extends Activity {
}
