package com.ralvarix.omnichat.eventbusevent;

import com.quickblox.videochat.webrtc.QBRTCSession;

/**
 * A command to the call service (MyService): log in or out of the call server, answer, reject or
 * hang up the current call, ring, or take over a new call session.
 */
public class MessageForServiceEvent {

    public enum Command {
        LOGIN_QB_USER,
        LOGOUT_QB_USER,
        LOGOUT_THEN_LOGIN_QB_USER,
        ACCEPT_CURRENT_INCOMING_CALL,
        REJECT_CURRENT_INCOMING_CALL,
        HANGUP_CURRENT_CALL,
        ENGAGING_PHONE_CALL,
        ADD_QUICKBLOX_CALLBACK,
        REMOVE_QUICKBLOX_CALLBACK,
        INITIALIZE_SESSION,
        START_RINGTONE,
        STOP_RINGTONE
    }

    private Command command;
    /** The call session that INITIALIZE_SESSION hands over. */
    private QBRTCSession session;

    public MessageForServiceEvent(Command command) {
        this.command = command;
    }

    public Command getCommand() {
        return command;
    }

    public QBRTCSession getSession() {
        return session;
    }

    public void setSession(QBRTCSession session) {
        this.session = session;
    }
}
