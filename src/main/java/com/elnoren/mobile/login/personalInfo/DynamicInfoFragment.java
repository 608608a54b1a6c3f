/*
 * Builds the profile details tab as one padded TextView made in code, with no layout file, from a
 * serializable UserProfile in the fragment arguments under "user". Each of the four fields becomes
 * a labelled line, and a field that is empty or null shows a fixed placeholder text instead.
 */
package com.elnoren.mobile.login.personalInfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.group.UserProfile;

/**
 * The details tab of a person's profile (argument "user"): nickname, department, e-mail and phone.
 */
public class DynamicInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Precondition: the arguments must hold a UserProfile under "user", since every field
        // below is read from it without a null check.
        UserProfile user = (UserProfile) getArguments().getSerializable("user");
        TextView textView = new TextView(getActivity());
        // 16 dp converted to pixels, e.g. density 2.0 gives 32 px on each side.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLineSpacing(0, 1.5f);
        textView.setText("昵称：" + text(user.getNick()) + "\n部门：" + text(user.getDept()) + "\n邮箱："
                + text(user.getEmail()) + "\n电话：" + text(user.getPhone()));
        return textView;
    }

    private static String text(String value) {
        // TextUtils.isEmpty is true for both null and "", so either case shows the placeholder.
        return TextUtils.isEmpty(value) ? "未填写" : value;
    }
}
