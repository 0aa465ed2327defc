package com.ralvarix.omnichat.eventbusevent;

/**
 * Event is fired when tab count need to update.
 */

public class UpdateTabCountEvent {
}
