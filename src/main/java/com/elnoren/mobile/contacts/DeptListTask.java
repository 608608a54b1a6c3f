package com.elnoren.mobile.contacts;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/** A PersonListTask whose listener gets all the lists loaded, in the order of the URLs. */
public class DeptListTask extends PersonListTask<Object> {

    public DeptListTask(Context context) {
        super(context);
    }

    @Override
    protected void onPostExecute(List<List<?>> lists) {
        super.onPostExecute(lists == null ? null : Collections.<List<?>>singletonList(lists));
    }
}
