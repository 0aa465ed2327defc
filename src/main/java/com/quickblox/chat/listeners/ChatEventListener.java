package com.quickblox.chat.listeners;

/**
 * Marker interface for chat event listeners.
 */
public interface ChatEventListener {

}
