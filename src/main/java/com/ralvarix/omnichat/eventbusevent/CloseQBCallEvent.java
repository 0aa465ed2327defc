/*
 * Has no fields, so posting an instance is the whole message.
 */
package com.ralvarix.omnichat.eventbusevent;

public class CloseQBCallEvent {
}
