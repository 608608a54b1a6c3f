package com.elnoren.mobile.contacts.event;

/**
 * Posted (EventBus) when the user's follow lists changed, so the lists showing them reload.
 */
public class ContactListRefreshEvent {
}
