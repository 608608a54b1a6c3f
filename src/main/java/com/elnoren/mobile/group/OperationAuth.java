package com.elnoren.mobile.group;

/**
 * What the signed-in user may do with a group's topics, as the topic list answers it.
 */
public class OperationAuth {
    /** 1 when the user may start topics; view 0 when they may not see the group's content. */
    private int add;
    private int view;

    public int getAdd() {
        return add;
    }

    public int getView() {
        return view;
    }
}
