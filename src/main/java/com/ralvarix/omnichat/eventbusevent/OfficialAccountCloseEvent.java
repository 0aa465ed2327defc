/*
 * Holds two public flags for the subscribe and unsubscribe outcomes; the only constructor sets
 * both together and does not check them against each other.
 */
package com.ralvarix.omnichat.eventbusevent;

/**
 * Event is fired when official account is subscribe/unsubscribe.
 */

public class OfficialAccountCloseEvent {

    public boolean isSuccessSubscribe;
    public boolean isSuccessUnsubscribe;

    public OfficialAccountCloseEvent(boolean isSuccessSubscribe, boolean isSuccessUnsubscribe) {
        this.isSuccessSubscribe = isSuccessSubscribe;
        this.isSuccessUnsubscribe = isSuccessUnsubscribe;
    }
}
