package com.ralvarix.omnichat.revamp.chatBackup.model;

import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

/**
 * A message row as the chat backup file holds it (MessageTable.backUpData / restoreData).
 */
public class MessageModel extends MessageInfo {
    private static final long serialVersionUID = 1L;
}
