// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.exception.QBRTCSignalException (SDK not served): a
// call signal that could not be sent.
package com.quickblox.videochat.webrtc.exception;

public class QBRTCSignalException extends Exception {
    public QBRTCSignalException(String message) {
        super(message);
    }
}
