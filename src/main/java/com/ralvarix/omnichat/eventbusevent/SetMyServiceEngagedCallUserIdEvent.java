/*
 * Carries a single caller id string, passed through unchanged; neither the constructor nor the
 * setter checks it for null or empty.
 */
package com.ralvarix.omnichat.eventbusevent;

public class SetMyServiceEngagedCallUserIdEvent {
    private String callerUid;

    public SetMyServiceEngagedCallUserIdEvent(String callerUid){
        this.callerUid = callerUid;
    }
    public String getCallerUid() {
        return callerUid;
    }

    public void setCallerUid(String callerUid) {
        this.callerUid = callerUid;
    }
}
