package com.elnoren.mobile.contacts.event;

/**
 * Posted (EventBus) when what is known of a person (friendship, name) changed, so lists redraw.
 */
public class FriendInfoChangedEvent {
}
