package com.ralvarix.omnichat.omniwallet.history.callback;

/**
 * Receives one count result; the boxed Integer parameter allows null.
 */
public interface CountCallback {
    void onCountReceived(Integer count);
}
