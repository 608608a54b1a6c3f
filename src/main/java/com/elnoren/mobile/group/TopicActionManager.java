package com.elnoren.mobile.group;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the screens that show topics (registered listeners) that the user created one, or that a
 * praise of a topic is being sent (praising) or was taken by the server (praised).
 */
public class TopicActionManager {
    private static final TopicActionManager INSTANCE = new TopicActionManager();
    private final List<TopicActionListener> listeners = new CopyOnWriteArrayList<>();

    public interface TopicActionListener {
        void onTopicCreated();

        default void onTopicPraising(boolean praising, NotifyFrom from, Topic topic) {
        }

        default void onTopicPraised(Topic topic, NotifyFrom from) {
        }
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

    public void notifyPraising(boolean praising, NotifyFrom from, Topic topic) {
        for (TopicActionListener listener : listeners) {
            listener.onTopicPraising(praising, from, topic);
        }
    }

    public void notifyPraised(Topic topic, NotifyFrom from) {
        for (TopicActionListener listener : listeners) {
            listener.onTopicPraised(topic, from);
        }
    }
}
