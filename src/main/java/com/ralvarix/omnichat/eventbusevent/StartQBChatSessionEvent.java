/*
 * Bundles what a QuickBlox call session needs, the opponent's id as text and the QBRTCTypes
 * conference type, both replaceable through setters after construction.
 */
package com.ralvarix.omnichat.eventbusevent;

import com.quickblox.videochat.webrtc.QBRTCTypes;

public class StartQBChatSessionEvent {

    private QBRTCTypes.QBConferenceType qbConferenceType;
    private String opponentUid;

    /**
     * The callerUid argument is stored as the opponent id, so getOpponentUid returns exactly the
     * id passed here.
     */
    public StartQBChatSessionEvent(String callerUid, QBRTCTypes.QBConferenceType qbConferenceType) {
        this.qbConferenceType = qbConferenceType;
        this.opponentUid = callerUid;
    }

    public QBRTCTypes.QBConferenceType getQbConferenceType() {
        return qbConferenceType;
    }

    public void setQbConferenceType(QBRTCTypes.QBConferenceType qbConferenceType) {
        this.qbConferenceType = qbConferenceType;
    }

    public String getOpponentUid() {
        return opponentUid;
    }

    public void setOpponentUid(String opponentUid) {
        this.opponentUid = opponentUid;
    }
}
