package com.elnoren.mobile.main.Model;

/**
 * Posted by the launcher when the tab already shown is tapped again; tab is its index.
 */
public class TabEvent {
    private final int tab;

    public TabEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
