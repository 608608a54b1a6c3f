package com.elnoren.mobile.group;

/**
 * Which screen a change of a topic or note comes from, so that screen can skip its own notice.
 */
public enum NotifyFrom {
    TOPICBODY
}
