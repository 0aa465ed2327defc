// Stand-in for the QuickBlox SDK's com.quickblox.chat.exception.QBChatException (SDK not served): an error stanza of a chat.
package com.quickblox.chat.exception;

public class QBChatException extends Exception {
    public QBChatException(String message) {
        super(message);
    }
}
