package com.elnoren.mobile.group.branch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the open group pages (registered listeners) that a group changed, e.g. whether its cover
 * shows, or that its content changed (a topic praised or deleted elsewhere).
 */
public class GroupChangeNotifier {
    private static final GroupChangeNotifier INSTANCE = new GroupChangeNotifier();
    private final List<GroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    public interface GroupChangeListener {
        void onShowPicChanged(String groupId, int showPic);

        default void onGroupChanged() {
        }
    }

    public static GroupChangeNotifier getInstance() {
        return INSTANCE;
    }

    public void register(GroupChangeListener listener) {
        listeners.add(listener);
    }

    public void unregister(GroupChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyShowPicChanged(String groupId, int showPic) {
        for (GroupChangeListener listener : listeners) {
            listener.onShowPicChanged(groupId, showPic);
        }
    }

    public void notifyChanged() {
        for (GroupChangeListener listener : listeners) {
            listener.onGroupChanged();
        }
    }
}
