// Stand-in for the QuickBlox SDK's QBRTCSignalingCallback (obfuscated videochat.webrtc.a.i; SDK not served): whether a
// call signal was sent.
package com.quickblox.videochat.webrtc.callback;

import com.quickblox.videochat.webrtc.QBSignalingSpec;
import com.quickblox.videochat.webrtc.exception.QBRTCSignalException;

public interface QBRTCSignalingCallback {
    void onSuccessSendingPacket(QBSignalingSpec.QBSignalCMD command);

    void onErrorSendingPacket(QBSignalingSpec.QBSignalCMD command, QBRTCSignalException exception);
}
