package com.ralvarix.omnichat.eventbusevent;

/**
 * Event is fired when QB login fail.
 */
public class LoginQBErrorEvent {
}
