/*
 * Carries a badge count and a moment flag; both fields are public, the constructor sets both, and
 * only the count has a getter and setter.
 */
package com.ralvarix.omnichat.eventbusevent;

/**
 * Event is fired to update badge count.
 */
public class UpdateBadgeCountEvent {

    public int count;
    public boolean isMoment;

    public UpdateBadgeCountEvent(int count, boolean isMoment) {
        this.count = 0;
        this.isMoment = false;
        this.count = count;
        this.isMoment = isMoment;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
