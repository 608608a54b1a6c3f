package com.elnoren.mobile.note.event;

import com.elnoren.mobile.group.Topic;

/**
 * Posted (EventBus) when a topic was deleted.
 */
public class TopicDeletedEvent {
    private final Topic topic;

    public TopicDeletedEvent(Topic topic) {
        this.topic = topic;
    }

    public Topic getTopic() {
        return topic;
    }
}
