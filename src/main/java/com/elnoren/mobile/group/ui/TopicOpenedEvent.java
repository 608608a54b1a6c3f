package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Topic;

/**
 * Posted (EventBus) when a topic was read, with its counts and praise as they are now.
 */
public class TopicOpenedEvent {
    private final Topic topic;

    public TopicOpenedEvent(Topic topic) {
        this.topic = topic;
    }

    public Topic getTopic() {
        return topic;
    }
}
