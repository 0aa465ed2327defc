// Stand-in for the QuickBlox SDK's signaling dialog type (obfuscated chat.s; SDK not served): a dialog that carries
// call signals.
package com.quickblox.chat;

public interface ChatSession {
}
