package com.ralvarix.omnichat.omniwallet.history.callback;

/**
 * Receives one count result; the boxed Integer parameter allows null. A failed request gives
 * onCountFailed the message to show instead.
 */
public interface CountCallback {
    void onCountReceived(Integer count);

    void onCountFailed(String message);
}
