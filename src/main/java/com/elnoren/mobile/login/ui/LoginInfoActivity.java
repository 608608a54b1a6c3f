package com.elnoren.mobile.login.ui;

import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.login.personalInfo.PersonInfoFragment;

/**
 * A user's profile ("uid" or "puid" extra): hosts PersonInfoFragment with the extras as its
 * arguments.
 */
public class LoginInfoActivity extends FragmentContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("fragment", PersonInfoFragment.class.getName());
        super.onCreate(savedInstanceState);
    }
}
