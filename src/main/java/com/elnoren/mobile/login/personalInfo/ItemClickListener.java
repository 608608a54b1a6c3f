package com.elnoren.mobile.login.personalInfo;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * A tap on a row opens the note or topic at its last reply.
 */
class ItemClickListener implements DynamicListAdapter.OnItemClickListener {
    private final BasicInfoFragment host;

    ItemClickListener(BasicInfoFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(DynamicDataInfo item) {
        host.openDetail(item);
    }
}
