package com.elnoren.mobile.group;

/**
 * What the signed-in user may do with other people's replies; each flag is 1 when allowed.
 */
public class ReplyAuth {
    private int delete;
    private int update;

    public int getDelete() {
        return delete;
    }

    public int getUpdate() {
        return update;
    }
}
