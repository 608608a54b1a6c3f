/*
 * Starts an intent for a result, first checking by reflection whether its target class is a
 * support Fragment and, if so, redirecting to FragmentContainerActivity with the class name in the
 * "fragment" extra.
 */
package com.elnoren.mobile.app;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.core.FragmentContainerActivity;

/**
 * Starts an intent for a result; an intent naming a Fragment opens it in FragmentContainerActivity.
 */
public class ActivityLauncher {

    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        String name = intent.getComponent().getClassName();
        try {
            if (android.support.v4.app.Fragment.class.isAssignableFrom(Class.forName(name))) {
                intent.setClass(activity, FragmentContainerActivity.class).putExtra("fragment", name);
            }
        } catch (ClassNotFoundException e) {
            // A class name that cannot be found fails as IllegalArgumentException.
            throw new IllegalArgumentException(name, e);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
