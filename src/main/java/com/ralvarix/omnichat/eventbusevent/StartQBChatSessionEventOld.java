/*
 * Holds a caller name, the opponent as a full QuickBlox user object and the conference type;
 * StartQBChatSessionEvent, by contrast, keeps only an opponent id string.
 */
package com.ralvarix.omnichat.eventbusevent;

import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCTypes;

public class StartQBChatSessionEventOld {

    private QBRTCTypes.QBConferenceType qbConferenceType;
    private String callerName;
    private QBUser opponent;

    /**
     * Stores the references as given, so later changes made to the passed QBUser object are
     * visible through getOpponent, and each setter replaces one value independently.
     */
    public StartQBChatSessionEventOld(String callerName, QBUser opponent, QBRTCTypes.QBConferenceType qbConferenceType) {
        this.callerName = callerName;
        this.qbConferenceType = qbConferenceType;
        this.opponent = opponent;
    }

    public QBRTCTypes.QBConferenceType getQbConferenceType() {
        return qbConferenceType;
    }

    public void setQbConferenceType(QBRTCTypes.QBConferenceType qbConferenceType) {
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
