package com.elnoren.mobile.group;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the screens that show topics (registered listeners) that the user created one.
 */
public class TopicActionManager {
    private static final TopicActionManager INSTANCE = new TopicActionManager();
    private final List<TopicActionListener> listeners = new CopyOnWriteArrayList<>();

    public interface TopicActionListener {
        void onTopicCreated();
    }

    public static TopicActionManager getInstance() {
        return INSTANCE;
    }

    public void addListener(TopicActionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TopicActionListener listener) {
        listeners.remove(listener);
    }

    public void notifyTopicCreated() {
        for (TopicActionListener listener : listeners) {
            listener.onTopicCreated();
        }
    }
}
