package com.ralvarix.omnichat.eventbusevent;

import com.quickblox.videochat.webrtc.t;

public class StartQBChatSessionEvent {

    private t.a_2 qbConferenceType;
    private String opponentUid;

    /**
     * The first argument is stored as opponentUid. Both values are kept as passed, and either can
     * be replaced later through its setter.
     */
    public StartQBChatSessionEvent(String callerUid, t.a_2 qbConferenceType) {
        this.qbConferenceType = qbConferenceType;
        this.opponentUid = callerUid;
    }

    public t.a_2 getQbConferenceType() {
        return qbConferenceType;
    }

    public void setQbConferenceType(t.a_2 qbConferenceType) {
        this.qbConferenceType = qbConferenceType;
    }

    public String getOpponentUid() {
        return opponentUid;
    }

    public void setOpponentUid(String opponentUid) {
        this.opponentUid = opponentUid;
    }
}
