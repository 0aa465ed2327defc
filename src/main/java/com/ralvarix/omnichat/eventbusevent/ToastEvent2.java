/*
 * Holds a toast text exactly as ToastEvent does; being a distinct class, it can be told apart from
 * ToastEvent by its type.
 */
package com.ralvarix.omnichat.eventbusevent;

public class ToastEvent2 {

    private String toastString;

    public ToastEvent2(String toastString) {
        this.toastString = toastString;
    }

    public String getToastString() {
        return toastString;
    }

    public void setToastString(String toastString) {
        this.toastString = toastString;
    }
}
