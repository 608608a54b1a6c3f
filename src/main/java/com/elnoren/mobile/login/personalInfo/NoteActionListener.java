package com.elnoren.mobile.login.personalInfo;

import android.view.View;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * The taps on the parts of a note row: praise, reply, the notebook it is in, special follow of its
 * author, add the author as a friend, hide the author's notes, delete one's own. All but the source
 * and the more button are handled as on a topic row.
 */
class NoteActionListener extends ItemChildClickListener {

    NoteActionListener(BasicInfoFragment host) {
        super(host);
    }

    @Override
    public void onSourceClick(DynamicDataInfo dataInfo) {
        host.openDynamicSource(dataInfo);
    }

    @Override
    public void onMoreClick(DynamicDataInfo dataInfo, View anchor) {
        host.confirmShieldDynamic(dataInfo);
    }
}
