/*
 * Carries one public flag, set at construction, which the getter returns unchanged and which can
 * also be written directly.
 */
package com.ralvarix.omnichat.eventbusevent;

public class RefreshTrainOrderEvent {

    public boolean mIsRefreshTicketOrder;

    public RefreshTrainOrderEvent(boolean mIsRefreshTicketOrder) {
        this.mIsRefreshTicketOrder = mIsRefreshTicketOrder;
    }

    public boolean isRefreshTicketOrder(){
        return mIsRefreshTicketOrder;
    }
}
