// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.QBRTCSessionDescription (SDK not served): who calls
// whom in a call session, with which call type and user info; it travels in the properties of each call signal.
package com.quickblox.videochat.webrtc;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QBRTCSessionDescription implements Serializable {
    private final String sessionId;
    private final Integer callerId;
    private final ArrayList<Integer> opponents;
    private final QBRTCTypes.QBConferenceType conferenceType;
    private HashMap<String, String> userInfo = new HashMap<>();

    QBRTCSessionDescription(String sessionId, Integer callerId, List<Integer> opponents,
                            QBRTCTypes.QBConferenceType conferenceType) {
        this.sessionId = sessionId;
        this.callerId = callerId;
        this.opponents = new ArrayList<>(opponents);
        this.conferenceType = conferenceType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Integer getCallerID() {
        return callerId;
    }

    public List<Integer> getOpponents() {
        return opponents;
    }

    public QBRTCTypes.QBConferenceType getConferenceType() {
        return conferenceType;
    }

    public Map<String, String> getUserInfo() {
        return userInfo;
    }

    void setUserInfo(Map<String, String> userInfo) {
        this.userInfo = userInfo == null ? new HashMap<String, String>() : new HashMap<>(userInfo);
    }

    /**
     * The signal properties for this session; the user info goes along under its own keys.
     */
    Map<String, String> toProperties(QBSignalingSpec.QBSignalCMD command) {
        Map<String, String> properties = new HashMap<>(userInfo);
        properties.put(QBSignalingSpec.MODULE_IDENTIFIER, QBSignalingSpec.MODULE);
        properties.put(QBSignalingSpec.SIGNAL_TYPE, command.getValue());
        properties.put(QBSignalingSpec.SESSION_ID, sessionId);
        properties.put(QBSignalingSpec.CALL_TYPE, String.valueOf(conferenceType.getValue()));
        properties.put(QBSignalingSpec.CALLER_ID, String.valueOf(callerId));
        properties.put(QBSignalingSpec.OPPONENTS_IDS, TextUtils.join(",", opponents));
        return properties;
    }

    /**
     * Null when a property of the session is missing or malformed.
     */
    static QBRTCSessionDescription fromProperties(Map<String, String> properties) {
        Map<String, String> userInfo = new HashMap<>(properties);
        String sessionId = userInfo.remove(QBSignalingSpec.SESSION_ID);
        String callType = userInfo.remove(QBSignalingSpec.CALL_TYPE);
        String callerId = userInfo.remove(QBSignalingSpec.CALLER_ID);
        String opponentIds = userInfo.remove(QBSignalingSpec.OPPONENTS_IDS);
        userInfo.remove(QBSignalingSpec.MODULE_IDENTIFIER);
        userInfo.remove(QBSignalingSpec.SIGNAL_TYPE);
        try {
            List<Integer> opponents = new ArrayList<>();
            for (String id : TextUtils.split(opponentIds, ",")) {
                opponents.add(Integer.valueOf(id));
            }
            QBRTCTypes.QBConferenceType type = QBRTCTypes.QBConferenceType.fromValue(Integer.parseInt(callType));
            if (sessionId == null || type == null) {
                return null;
            }
            QBRTCSessionDescription description = new QBRTCSessionDescription(sessionId, Integer.valueOf(callerId),
                    opponents, type);
            description.setUserInfo(userInfo);
            return description;
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }
}
