package com.elnoren.mobile.group;

import java.io.Serializable;

/**
 * A person mentioned (@) in a message: uid and name.
 */
public class AtToInfo implements Serializable {
    private final String uid;
    private final String name;

    public AtToInfo(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }
}
