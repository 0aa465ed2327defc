package com.quickblox.chat.listeners;

/**
 * Marker interface for message event listeners.
 */
public interface MessageEventListener {

}
