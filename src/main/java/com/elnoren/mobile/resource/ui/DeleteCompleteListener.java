package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.ui.ResourceEditFragment.DeleteCallbacks;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

/**
 * Reads the status and message of the delete answer, on the loader's thread.
 */
class DeleteCompleteListener implements DataLoader.OnCompleteListener {

    final DeleteCallbacks callbacks;

    DeleteCompleteListener(DeleteCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onCompleteInBackground(int loaderId, Result result) {
        DataParser.parseResultStatus(null, result);
    }
}
