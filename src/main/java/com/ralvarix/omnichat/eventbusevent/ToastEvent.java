/*
 * Carries the text of a toast message, stored as given with no null or empty check, and
 * replaceable through its setter.
 */
package com.ralvarix.omnichat.eventbusevent;

public class ToastEvent {
    private String toastString;

    public ToastEvent(String toastString) {
        this.toastString = toastString;
    }

    public String getToastString() {
        return toastString;
    }

    public void setToastString(String toastString) {
        this.toastString = toastString;
    }
}
