/*
 * Holds message, session and reminder records together in one object as three lists, each starting
 * empty.
 */
package com.ralvarix.omnichat.revamp.chatBackup.model;

import java.util.ArrayList;
import java.util.List;

public class BackUpModel {
    public List<MessageModel> messageTableList = new ArrayList<>();
    public List<SessionModel> sessionTableList = new ArrayList<>();
    public List<ReminderModel> reminderTableList = new ArrayList<>();
}
