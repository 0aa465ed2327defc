/*
 * Carries one public flag, set at construction and readable directly.
 */
package com.ralvarix.omnichat.eventbusevent;

public class FlightBookAgainEvent {

    public boolean isBookAgain;

    public FlightBookAgainEvent(boolean isBookAgain) {
        this.isBookAgain = isBookAgain;
    }
}
