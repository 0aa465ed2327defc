package com.ralvarix.omnichat.eventbusevent;

import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.t;

/**
 * Unlike StartQBChatSessionEvent, this carries a full QBUser and a caller name instead of an
 * opponent uid string.
 */
public class StartQBChatSessionEventOld {

    private t.a_2 qbConferenceType;
    private String callerName;
    private QBUser opponent;

    /**
     * The argument order differs from the field order: callerName first, then the QBUser opponent,
     * then the conference type.
     */
    public StartQBChatSessionEventOld(String callerName, QBUser opponent, t.a_2 qbConferenceType) {
        this.callerName = callerName;
        this.qbConferenceType = qbConferenceType;
        this.opponent = opponent;
    }

    public t.a_2 getQbConferenceType() {
        return qbConferenceType;
    }

    public void setQbConferenceType(t.a_2 qbConferenceType) {
        this.qbConferenceType = qbConferenceType;
    }

    public String getCallerName() {
        return callerName;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public QBUser getOpponent() {
        return opponent;
    }

    public void setOpponent(QBUser opponent) {
        this.opponent = opponent;
    }
}
