/*
 * Carries two public flags; the one-argument constructor leaves the book-return flag false, while
 * the two-argument form sets both.
 */
package com.ralvarix.omnichat.eventbusevent;

public class TrainCloseActivity {

    public boolean isCompletePayment;
    public boolean isBookReturn;

    public TrainCloseActivity(boolean isCompletePayment) {
        this.isCompletePayment = isCompletePayment;
    }

    public TrainCloseActivity(boolean isCompletePayment, boolean isBookReturn) {
        this.isCompletePayment = isCompletePayment;
        this.isBookReturn = isBookReturn;
    }
}
