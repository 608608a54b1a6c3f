package com.elnoren.mobile.group;

/**
 * The group a topic of the dynamics feed belongs to: attention is 1 when the user follows it,
 * isCheck 1 when joining needs approval; parent is the group itself.
 */
public class Group4Newest {
    private String id;
    private String logo;
    private String name;
    private int isCheck;
    private int attention;
    private Group parent;

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public Group getParent() {
        return parent;
    }
}
