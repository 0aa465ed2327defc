// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.QBRTCSession (obfuscated videochat.webrtc.r; SDK not
// served): one call. Call, accept, reject and hang-up travel as signals over the chat's signaling dialogs; the local
// media comes from LocalMediaManager, and each accepted opponent gets a media connection (CallSession) over the
// stand-in WebRTC. An outgoing call not answered in time, or an incoming one left alone, is closed.
package com.quickblox.videochat.webrtc;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.VideoChat;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.videochat.webrtc.callback.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.callback.QBRTCClientVideoTracksCallbacks;
import com.quickblox.videochat.webrtc.callback.QBRTCSessionConnectionCallbacks;
import com.quickblox.videochat.webrtc.callback.QBRTCSessionEventsCallback;
import com.quickblox.videochat.webrtc.callback.QBRTCSignalingCallback;
import com.quickblox.videochat.webrtc.exception.QBRTCSignalException;
import com.quickblox.videochat.webrtc.stats.StatsReportParser;
import com.quickblox.videochat.webrtc.view.RendererView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoTrack;

public class QBRTCSession extends BaseSession {
    /**
     * The answer wait is fixed at 60 seconds in this stub, while the SDK takes it from
     * QBRTCConfig's answer time interval, which by default is 60 seconds.
     */
    static final long ANSWER_TIME_INTERVAL_MS = 60000;
    private final QBRTCClient client;
    private final QBRTCSessionDescription description;
    private final LocalMediaManager mediaManager;
    private final Set<QBRTCSessionEventsCallback> eventsCallbacks = new CopyOnWriteArraySet<>();
    private final Set<QBRTCSignalingCallback> signalingCallbacks = new CopyOnWriteArraySet<>();
    private final Set<QBRTCClientVideoTracksCallbacks> videoTrackCallbacks = new CopyOnWriteArraySet<>();
    private final Map<Integer, CallSession> peers = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable answerTimeout = new Runnable() {
        @Override
        public void run() {
            if (isOutgoing()) {
                for (QBRTCSessionEventsCallback callback : eventsCallbacks) {
                    callback.onUserNotAnswer(QBRTCSession.this);
                }
            } else {
                for (QBRTCClientSessionCallbacks callback : client.sessionCallbacks) {
                    callback.onUserNoActions(QBRTCSession.this);
                }
            }
            close();
        }
    };
    private final SessionCallback peerCallback = new SessionCallback() {
        @Override
        public void onStatsReport(StatsReportParser statsParser, CallSession session) {
        }

        @Override
        public void onConnected(CallSession session) {
            setState(QBRTCSessionState.QB_RTC_SESSION_CONNECTED);
            for (QBRTCSessionConnectionCallbacks callbacks : connectionCallbacks) {
                callbacks.onConnectedToUser(QBRTCSession.this);
            }
            if (getConferenceType() == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO) {
                PeerConnectionFactory factory = client.factoryHolder.getFactory();
                // The remote track given out here is a new track with no source, named after the
                // user, not the video received over the opponent's connection as in the SDK.
                RendererView remote = new RendererView(factory.createVideoTrack("ARDAMSv" + session.userId, null));
                for (QBRTCClientVideoTracksCallbacks callbacks : videoTrackCallbacks) {
                    callbacks.setRemoteRenderer(remote);
                }
            }
        }

        @Override
        public void onDisconnected(CallSession session) {
            for (QBRTCSessionConnectionCallbacks callbacks : connectionCallbacks) {
                callbacks.onDisconnectedFromUser(QBRTCSession.this);
            }
        }

        @Override
        public void onFailed(CallSession session) {
            for (QBRTCSessionConnectionCallbacks callbacks : connectionCallbacks) {
                callbacks.onConnectFailed(QBRTCSession.this);
            }
        }

        @Override
        public void onClosed(CallSession session) {
            peers.remove(session.userId);
            for (QBRTCSessionConnectionCallbacks callbacks : connectionCallbacks) {
                callbacks.onConnectionClosedForUser(QBRTCSession.this);
            }
        }
    };

    QBRTCSession(QBRTCClient client, QBRTCSessionDescription description) {
        this.client = client;
        this.description = description;
        this.mediaManager = new LocalMediaManager(client.factoryHolder, client.context, new MediaTrackListener() {
            @Override
            public void onAudioTrack(AudioTrackWrapper audioTrack) {
            }

            @Override
            public void onVideoView(RendererView rendererView) {
                for (QBRTCClientVideoTracksCallbacks callbacks : videoTrackCallbacks) {
                    callbacks.setLocalRenderer(rendererView);
                }
            }
        });
        if (!isOutgoing()) {
            handler.postDelayed(answerTimeout, ANSWER_TIME_INTERVAL_MS);
        }
    }

    public String getSessionID() {
        return description.getSessionId();
    }

    public Integer getCallerID() {
        return description.getCallerID();
    }

    public List<Integer> getOpponents() {
        return description.getOpponents();
    }

    public QBRTCTypes.QBConferenceType getConferenceType() {
        return description.getConferenceType();
    }

    public QBRTCSessionDescription getSessionDescription() {
        return description;
    }

    public LocalMediaManager getMediaStreamManager() {
        return mediaManager;
    }

    private boolean isOutgoing() {
        return client.currentUserId() != null && client.currentUserId().equals(getCallerID());
    }

    public void addEventsCallback(QBRTCSessionEventsCallback callback) {
        eventsCallbacks.add(callback);
    }

    public void removeEventsCallback(QBRTCSessionEventsCallback callback) {
        eventsCallbacks.remove(callback);
    }

    public void addSignalingCallback(QBRTCSignalingCallback callback) {
        signalingCallbacks.add(callback);
    }

    public void removeSignalingCallback(QBRTCSignalingCallback callback) {
        signalingCallbacks.remove(callback);
    }

    public void addVideoTrackCallbacksListener(QBRTCClientVideoTracksCallbacks callbacks) {
        videoTrackCallbacks.add(callbacks);
    }

    public void removeVideoTrackCallbacksListener(QBRTCClientVideoTracksCallbacks callbacks) {
        videoTrackCallbacks.remove(callbacks);
    }

    /**
     * Calls every opponent; those who don't answer within the answer time are given up.
     */
    public void startCall(Map<String, String> userInfo) {
        description.setUserInfo(userInfo);
        startLocalMedia();
        for (Integer opponent : getOpponents()) {
            sendSignal(QBSignalingSpec.QBSignalCMD.CALL, opponent);
        }
        handler.postDelayed(answerTimeout, ANSWER_TIME_INTERVAL_MS);
    }

    public void acceptCall(Map<String, String> userInfo) {
        handler.removeCallbacks(answerTimeout);
        description.setUserInfo(userInfo);
        startLocalMedia();
        sendSignal(QBSignalingSpec.QBSignalCMD.ACCEPT, getCallerID());
        connectTo(getCallerID());
    }

    public void rejectCall(Map<String, String> userInfo) {
        description.setUserInfo(userInfo);
        sendSignal(QBSignalingSpec.QBSignalCMD.REJECT, getCallerID());
        close();
    }

    /**
     * Tells every other party of the call, then closes it.
     */
    public void hangUp(Map<String, String> userInfo) {
        description.setUserInfo(userInfo);
        for (Integer party : otherParties()) {
            sendSignal(QBSignalingSpec.QBSignalCMD.HANG_UP, party);
        }
        close();
    }

    void onAccepted(Integer userId) {
        handler.removeCallbacks(answerTimeout);
        for (QBRTCSessionEventsCallback callback : eventsCallbacks) {
            callback.onCallAcceptByUser(this);
        }
        connectTo(userId);
    }

    /**
     * One reject closes the whole call in this stub, while the SDK reports it for that opponent
     * and keeps a call with several opponents going while others remain.
     */
    void onRejected(Integer userId) {
        for (QBRTCSessionEventsCallback callback : eventsCallbacks) {
            callback.onCallRejectByUser(this);
        }
        close();
    }

    void onHangUp(Integer userId) {
        for (QBRTCSessionEventsCallback callback : eventsCallbacks) {
            callback.onReceiveHangUpFromUser(this, userId);
        }
        close();
    }

    private List<Integer> otherParties() {
        Set<Integer> parties = new LinkedHashSet<>(getOpponents());
        parties.add(getCallerID());
        parties.remove(client.currentUserId());
        return new ArrayList<>(parties);
    }

    private void sendSignal(QBSignalingSpec.QBSignalCMD command, Integer userId) {
        try {
            VideoChat signaling = client.getSignaling(userId);
            if (signaling == null) {
                throw new QBRTCSignalException("Not logged in to chat");
            }
            QBChatMessage message = new QBChatMessage();
            for (Map.Entry<String, String> property : description.toProperties(command).entrySet()) {
                message.setProperty(property.getKey(), property.getValue());
            }
            signaling.sendSignal(message);
            for (QBRTCSignalingCallback callback : signalingCallbacks) {
                callback.onSuccessSendingPacket(command);
            }
        } catch (Exception e) {
            QBRTCSignalException failure = e instanceof QBRTCSignalException ? (QBRTCSignalException) e
                    : new QBRTCSignalException(String.valueOf(e.getMessage()));
            for (QBRTCSignalingCallback callback : signalingCallbacks) {
                callback.onErrorSendingPacket(command, failure);
            }
        }
    }

    /**
     * Starts the microphone and, in a video call, the camera, whose track goes to the video track listeners.
     */
    private void startLocalMedia() {
        if (mediaManager.localMediaStream != null) {
            return;
        }
        MediaStream stream = mediaManager.createLocalStream(getConferenceType(), null, null);
        if (getConferenceType() == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO) {
            QBRTCCameraVideoCapturer capturer = new QBRTCCameraVideoCapturer(client.cameraErrorHandler, mediaManager);
            mediaManager.videoCapturer = capturer;
            mediaManager.videoSource = mediaManager.peerConnectionFactory.createVideoSource(capturer.getCapturer());
            VideoTrack track = mediaManager.peerConnectionFactory.createVideoTrack("ARDAMSv0", mediaManager.videoSource);
            stream.addTrack(track);
            // Capture is fixed here at 640x480 and 30 frames per second, while the SDK takes the
            // size and rate from QBRTCMediaConfig.
            capturer.startCapture(640, 480, 30);
            mediaManager.localRenderer = new RendererView(track);
            mediaManager.listener.onVideoView(mediaManager.localRenderer);
        }
    }

    private void connectTo(Integer userId) {
        setState(QBRTCSessionState.QB_RTC_SESSION_CONNECTING);
        for (QBRTCSessionConnectionCallbacks callbacks : connectionCallbacks) {
            callbacks.onConnecting(this);
        }
        CallSession peer = new CallSession(client.factoryHolder.getFactory(), userId, peerCallback);
        peers.put(userId, peer);
        peer.start();
    }

    /**
     * Ends the media connections and the local media; the client's listeners hear that the session starts to
     * close, and they and this session's events listeners that it closed.
     */
    void close() {
        if (getState() == QBRTCSessionState.QB_RTC_SESSION_GOING_TO_CLOSE
                || getState() == QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            return;
        }
        handler.removeCallbacks(answerTimeout);
        setState(QBRTCSessionState.QB_RTC_SESSION_GOING_TO_CLOSE);
        for (QBRTCClientSessionCallbacks callback : client.sessionCallbacks) {
            callback.onSessionStartClose(this);
        }
        for (CallSession peer : peers.values()) {
            peer.close();
        }
        mediaManager.release();
        mediaManager.released = true;
        setState(QBRTCSessionState.QB_RTC_SESSION_CLOSED);
        client.sessionClosed(this);
        Set<QBRTCSessionEventsCallback> closedListeners = new LinkedHashSet<QBRTCSessionEventsCallback>(client.sessionCallbacks);
        closedListeners.addAll(eventsCallbacks);
        for (QBRTCSessionEventsCallback callback : closedListeners) {
            callback.onSessionClosed(this);
        }
    }
}
