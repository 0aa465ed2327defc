/*
 * Carries one public payment-completion flag, set by the constructor and readable or writable
 * directly.
 */
package com.ralvarix.omnichat.eventbusevent;

public class FlightCompletePaymentEvent {

    public boolean isCompletePayment;

    public FlightCompletePaymentEvent(boolean isCompletePayment) {
        this.isCompletePayment = isCompletePayment;
    }
}
