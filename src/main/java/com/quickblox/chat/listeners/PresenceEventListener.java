package com.quickblox.chat.listeners;

/**
 * Marker interface for presence event listeners.
 */
public interface PresenceEventListener {

}
