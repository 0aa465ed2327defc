package com.ralvarix.omnichat.eventbusevent;

/**
 * Event is fired when chat init process is completed.
 */
public class ChatInitEvent {
}
