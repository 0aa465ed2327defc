/*
 * Carries an incoming caller's id as text and can also return it as an int, using -1 when the id
 * cannot be read as digits.
 */
package com.ralvarix.omnichat.eventbusevent;

import android.text.TextUtils;

/**
 * Event is fired when there is an incoming call.
 */
public class ReceivedCallEvent {

    private String callerUid;

    public ReceivedCallEvent(String callerUid){
        this.callerUid = callerUid;
    }
    public String getCallerUid() {
        return callerUid;
    }

    /**
     * An id that is null, empty or not all digits gives -1, so "123" gives 123 while "-5" or "12a"
     * give -1.
     */
    public int getCallerUidInInteger() {
        if(!TextUtils.isEmpty(callerUid) && TextUtils.isDigitsOnly(callerUid))
            return Integer.parseInt(callerUid);
        else
            return -1;
    }

    public void setCallerUid(String callerUid) {
        this.callerUid = callerUid;
    }
}
