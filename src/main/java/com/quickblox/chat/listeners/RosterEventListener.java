package com.quickblox.chat.listeners;

/**
 * Marker interface for roster event listeners.
 */
public interface RosterEventListener {

}
