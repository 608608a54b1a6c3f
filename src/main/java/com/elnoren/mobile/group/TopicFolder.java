package com.elnoren.mobile.group;

import java.io.Serializable;

/**
 * A folder of topics in a group, with the number of topics in it.
 */
public class TopicFolder implements Serializable {
    private int id;
    private String name;
    private int topicCount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTopicCount() {
        return topicCount;
    }
}
