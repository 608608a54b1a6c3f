package com.elnoren.mobile.note.ui;

import android.app.Activity;

/**
 * Moving notes into a notebook (extras selNoteList, selNoteBookList; answers RESULT_OK). The first
 * commit does not hold this screen: a plain Activity that opens.
 */
public class MoveFolderActivity extends Activity {
}
