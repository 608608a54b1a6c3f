package com.elnoren.mobile.clouddisk.ui;

import android.app.Activity;

/**
 * Picking files on the device (answers data{selectFile}, a list of ImportFileInfo). The first
 * commit does not hold this screen: a plain Activity that opens.
 */
public class FileManagerActivity extends Activity {
}
