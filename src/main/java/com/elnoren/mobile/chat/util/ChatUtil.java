package com.elnoren.mobile.chat.util;

import java.util.HashSet;
import java.util.Set;

/**
 * The chats whose tip the user closed, for the app's run.
 */
public class ChatUtil {
    public static final Set<String> closedTipChatIds = new HashSet<String>();
}
