package com.ralvarix.omnichat.eventbusevent;

/**
 * Event is fired when on FloatingActionButton click.
 */
public class FabClickEvent {
}
