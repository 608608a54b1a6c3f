package com.elnoren.mobile.main.Model;

/**
 * Posted when the home unit saved in the "inviteUnit" preferences changed: the home page shows it.
 */
public class HomeRefreshEvent {
}
