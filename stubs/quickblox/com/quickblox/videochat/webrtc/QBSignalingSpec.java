// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.QBSignalingSpec (obfuscated videochat.webrtc.x; SDK
// not served): the call signals and the message properties that carry them.
package com.quickblox.videochat.webrtc;

public final class QBSignalingSpec {
    static final String MODULE_IDENTIFIER = "moduleIdentifier";
    static final String MODULE = "WebRTCVideoChat";
    static final String SIGNAL_TYPE = "signalType";
    static final String SESSION_ID = "sessionID";
    static final String CALL_TYPE = "callType";
    static final String CALLER_ID = "callerID";
    static final String OPPONENTS_IDS = "opponentsIDs";

    private QBSignalingSpec() {
    }

    public enum QBSignalCMD {
        /**
         * Only four commands exist here, while the SDK also signals ICE candidates and call
         * updates.
         */
        CALL("call"), ACCEPT("accept"), REJECT("reject"), HANG_UP("hangUp");

        private final String value;

        QBSignalCMD(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        static QBSignalCMD fromValue(Object value) {
            for (QBSignalCMD command : values()) {
                if (command.value.equals(value)) {
                    return command;
                }
            }
            return null;
        }
    }
}
