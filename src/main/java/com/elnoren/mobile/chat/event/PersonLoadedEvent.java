package com.elnoren.mobile.chat.event;

/**
 * Persons missing from the local contacts were loaded from the server.
 */
public class PersonLoadedEvent {
}
