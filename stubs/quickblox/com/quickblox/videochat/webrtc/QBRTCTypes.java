// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.QBRTCTypes (obfuscated videochat.webrtc.t; SDK not
// served): the call types, with the numbers they travel as.
package com.quickblox.videochat.webrtc;

public final class QBRTCTypes {
    private QBRTCTypes() {
    }

    public enum QBConferenceType {
        QB_CONFERENCE_TYPE_VIDEO(1), QB_CONFERENCE_TYPE_AUDIO(2);

        private final int value;

        QBConferenceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static QBConferenceType fromValue(int value) {
            for (QBConferenceType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
