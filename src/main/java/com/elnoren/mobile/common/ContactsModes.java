package com.elnoren.mobile.common;

/**
 * Extra keys and values that tell a contacts or sending screen which mode it is in.
 */
public class ContactsModes {
    /** The key and value that open notice sending in its default (contacts) mode. */
    public static final String KEY = "contactsMode";
    public static final int VALUE = 1;

    /** The key and value that tell a sending screen it was opened from a group. */
    public static final String EXTRA_FROM = "from";
    public static final int FROM_GROUP = 2;
    /** EXTRA_FROM: the note picker was opened to attach notes (web editor). */
    public static final int FROM_NOTE = 4;

    /** The keys of a contacts or sending screen's mode, its source, and the kind of pick. */
    public static final String KEY_MODE = "mode";
    public static final String KEY_SOURCE = "source";
    public static final String EXTRA_SELECT_TYPE = "selectType";
    /** Modes (KEY_MODE): chat with who is picked, create a group chat, send a message. */
    public static final int MODE_CHAT = 1;
    public static final int MODE_CREATE_GROUP = 2;
    public static final int MODE_SEND_MESSAGE = 3;
    /** Sources (KEY_SOURCE, FORWARD also a mode): forward, pick group chats, pick persons, pick at most 10. */
    public static final int FORWARD = 4;
    public static final int GROUP_SELECT = 5;
    public static final int PERSON_SELECT = 6;
    public static final int SELECT_LIMITED = 7;
    /** EXTRA_SELECT_TYPE: the persons picked start a chat. */
    public static final int SELECT_TYPE_CREATE_CHAT = 1;

    /** The key of the scene a note or topic screen is opened in, and the scenes. */
    public static final String INTENT_KEY_SCENE = "scene";
    public static final int SCENE_SHARE_CONTACTS = 1;
    public static final int SCENE_RECOMMEND = 2;
    public static final int SCENE_BACK_HOME = 3;
    public static final int SCENE_SHARE_FROM_HOME = 4;

    /** The key (the same as EXTRA_FROM) and value that tell a search it was opened from a follow list. */
    public static final String KEY_FROM = "from";
    public static final int FROM_ATTENTION_LIST = 3;
    /**
     * More modes (KEY_MODE) of a follow list: forward (the same as FORWARD), make a group chat of the
     * pick (the same as MODE_CREATE_GROUP), open a friend's collection or notes, pick person groups,
     * no menu, pick receivers.
     */
    public static final int MODE_FORWARD = FORWARD;
    public static final int MODE_CREATE_CHAT = MODE_CREATE_GROUP;
    public static final int MODE_FRIEND_COLLECTION = 11;
    public static final int MODE_FRIEND_NOTE = 12;
    public static final int MODE_SELECT_GROUP = 13;
    public static final int MODE_HIDE_MENU = 14;
    public static final int MODE_SELECT_RECEIVER = 15;
    /** The key of a member list's page type, and the types: send to the one tapped, send to the pick. */
    public static final String KEY_PAGE_TYPE = "pageType";
    public static final int MODE_SELECT_SEND = 16;
    public static final int MODE_DIRECT_SEND = 17;
    /** KEY_MODE: pick a topic discussion to insert (web editor). */
    public static final int MODE_TOPIC = 24;
    /** What the note editor was opened for (KEY_MODE): a feed post, a note, a red packet. */
    public static final int MODE_DYNAMIC = 21;
    public static final int NOTE_MODE = 22;
    public static final int MODE_RED_PACKET = 23;

    /**
     * A contacts list (ContactsFragment): the key of its kind (KEY_LIST_MODE, also written as
     * KEY_CONTACTS_MODE) and the user's own contacts (its custom groups and the persons the user
     * added, which the list itself does not delete), also MODE_MY_CONTACTS and MODE_READ_ONLY;
     * without it, the organization's contacts.
     */
    public static final String KEY_LIST_MODE = "listMode";
    public static final String KEY_CONTACTS_MODE = KEY_LIST_MODE;
    public static final int LIST_MODE_MY_CONTACTS = 1;
    public static final int MODE_MY_CONTACTS = LIST_MODE_MY_CONTACTS;
    public static final int MODE_READ_ONLY = LIST_MODE_MY_CONTACTS;
    /**
     * The key of what a contacts list was opened for (KEY_SOURCE_TYPE), and the sources: a tap
     * starts a chat (SOURCE_CHAT, TYPE_START_CHAT), forwards (SOURCE_FORWARD_MESSAGE, TYPE_FORWARD),
     * only shows, picks chat members, receivers or members, picks one person (TYPE_SINGLE_SELECT),
     * or hands the pick to the list's own confirmation (TYPE_SELECT_CONFIRM).
     */
    public static final String KEY_SOURCE_TYPE = "sourceType";
    public static final int SOURCE_CHAT = 1;
    public static final int TYPE_START_CHAT = SOURCE_CHAT;
    public static final int SOURCE_FORWARD_MESSAGE = 2;
    public static final int TYPE_FORWARD = SOURCE_FORWARD_MESSAGE;
    public static final int SOURCE_VIEW = 3;
    public static final int SOURCE_ADD_CHAT_MEMBER = 4;
    public static final int SOURCE_SELECT_RECEIVERS = 5;
    public static final int SOURCE_SELECT_MEMBERS = 6;
    public static final int TYPE_SINGLE_SELECT = 7;
    public static final int TYPE_SELECT_CONFIRM = 8;
    /** The mode of the class list (EXTRA_MODE): a tap forwards the host's attachments to the class chat. */
    public static final String EXTRA_MODE = KEY_MODE;
    public static final int MODE_CHAT_SELECT = 18;
}
