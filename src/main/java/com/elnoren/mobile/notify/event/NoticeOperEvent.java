package com.elnoren.mobile.notify.event;

import com.elnoren.mobile.notify.NoticeInfo;

/**
 * Posted when a notice changes. Type 1: removed (deleted or recalled), 2: read, 3: confirmed.
 */
public class NoticeOperEvent {
    private final NoticeInfo notice;
    private final int type;

    public NoticeOperEvent(NoticeInfo notice, int type) {
        this.notice = notice;
        this.type = type;
    }

    public NoticeInfo getNotice() {
        return notice;
    }

    public int getType() {
        return type;
    }
}
