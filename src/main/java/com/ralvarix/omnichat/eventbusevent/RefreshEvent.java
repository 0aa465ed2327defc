/*
 * Wraps one package-visible refresh flag, fixed by the constructor and read through its getter.
 */
package com.ralvarix.omnichat.eventbusevent;

public class RefreshEvent {

    boolean mIsRefresh = false;

    public RefreshEvent(boolean isRefresh){
        mIsRefresh = isRefresh;
    }

    public boolean ismIsRefresh() {
        return mIsRefresh;
    }
}
