package com.elnoren.mobile.contacts.event;

/**
 * Posted (EventBus) when the user's person groups changed.
 */
public class PersonGroupRefreshEvent {
}
