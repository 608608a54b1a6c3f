package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.manager.ConversationFolderManager;

/**
 * Marks the system messages folder read, as any folder.
 */
class SystemFolderReadTask extends FolderReadTask {

    SystemFolderReadTask(ConversationListFragment fragment, ConversationFolderManager.FolderCache folderCache) {
        super(fragment, folderCache);
    }
}
