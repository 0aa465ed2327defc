package com.ralvarix.omnichat.revamp.chatBackup.model;

import com.ralvarix.omnichat.revamp.main.model.Session;

/**
 * A session row as the chat backup file holds it (SessionTable.backUpData / restoreData).
 */
public class SessionModel extends Session {
    private static final long serialVersionUID = 1L;
}
