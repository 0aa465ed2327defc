// Stand-in for the QuickBlox SDK's com.quickblox.chat.ChatEntity (SDK not served): a chat that listeners are bound to.
package com.quickblox.chat;

public interface ChatEntity {
}
