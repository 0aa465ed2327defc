/*
 * Reports a named event together with an elapsed value.
 */
package com.ralvarix.omnichat.revamp.chat.listener;

public interface TimedEventCallback {

    void onEvent(long elapsed, String name);
}
