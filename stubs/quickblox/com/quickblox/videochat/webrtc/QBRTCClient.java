// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.QBRTCClient (obfuscated videochat.webrtc.n; SDK not
// served): the call client. It keeps the listeners of its sessions, the signaling dialogs it listens on and the
// sessions in progress; it makes outgoing sessions and, from the call signals, incoming ones.
package com.quickblox.videochat.webrtc;

import android.content.Context;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.VideoChat;
import com.quickblox.chat.VideoChatManager;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.callback.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.logging.WebRtcLogger;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.webrtc.CameraVideoCapturer;

public class QBRTCClient implements QBRTCSignalProcessor.SignalListener {
    public static final WebRtcLogger LOG = WebRtcLogger.getLogger(QBRTCClient.class.getSimpleName());
    private static QBRTCClient instance;
    public final Set<QBRTCClientSessionCallbacks> sessionCallbacks = new CopyOnWriteArraySet<>();
    public final Set<VideoChat> signalings = new CopyOnWriteArraySet<>();
    public final QBRTCSignalProcessor signalProcessor = new QBRTCSignalProcessor();
    final Context context;
    final PeerFactoryHolder factoryHolder;
    CameraVideoCapturer.CameraEventsHandler cameraErrorHandler;
    private final Map<String, QBRTCSession> sessions = new ConcurrentHashMap<>();

    private QBRTCClient(Context context) {
        this.context = context;
        this.factoryHolder = new PeerFactoryHolder(context);
    }

    public static synchronized QBRTCClient getInstance(Context context) {
        if (instance == null) {
            instance = new QBRTCClient(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return instance;
    }

    public void setCameraErrorHandler(CameraVideoCapturer.CameraEventsHandler handler) {
        cameraErrorHandler = handler;
    }

    /**
     * Listens for call signals on this dialog.
     */
    public void addSignaling(VideoChat signaling) {
        signaling.addSignalListener(signalProcessor);
        signalings.add(signaling);
    }

    /**
     * From now on, incoming call signals make and drive sessions.
     */
    public void prepareToProcessCalls() {
        signalProcessor.listeners.add(this);
    }

    public QBRTCSession createNewSessionWithOpponents(List<Integer> opponents, QBRTCTypes.QBConferenceType conferenceType) {
        if (opponents.isEmpty() || opponents.size() > WebRtcConfig.getMaxOpponentsCount()) {
            throw new IllegalArgumentException("A session takes 1 to " + WebRtcConfig.getMaxOpponentsCount() + " opponents");
        }
        QBRTCSession session = new QBRTCSession(this, new QBRTCSessionDescription(UUID.randomUUID().toString(),
                currentUserId(), opponents, conferenceType));
        sessions.put(session.getSessionID(), session);
        return session;
    }

    @Override
    public void onReceiveSignal(QBSignalingSpec.QBSignalCMD command, Integer senderId, QBRTCSessionDescription description) {
        QBRTCSession session = sessions.get(description.getSessionId());
        if (command == QBSignalingSpec.QBSignalCMD.CALL) {
            if (session == null) {
                session = new QBRTCSession(this, description);
                sessions.put(session.getSessionID(), session);
                for (QBRTCClientSessionCallbacks callbacks : sessionCallbacks) {
                    callbacks.onReceiveNewSession(session);
                }
            }
        } else if (session == null) {
            LOG.debug("signal " + command.getValue() + " for an unknown session");
        } else if (command == QBSignalingSpec.QBSignalCMD.ACCEPT) {
            session.onAccepted(senderId);
        } else if (command == QBSignalingSpec.QBSignalCMD.REJECT) {
            session.onRejected(senderId);
        } else {
            session.onHangUp(senderId);
        }
    }

    Integer currentUserId() {
        QBUser user = QBChatService.getInstance().getUser();
        return user == null ? null : user.getId();
    }

    /**
     * The dialog with this user on the current chat login, opened when there is none; null when not logged in to chat.
     */
    VideoChat getSignaling(int userId) {
        VideoChatManager manager = QBChatService.getInstance().getVideoChatWebRTCSignalingManager();
        if (manager == null) {
            return null;
        }
        for (VideoChat signaling : signalings) {
            if (signaling.userId == userId && signaling.manager == manager) {
                return signaling;
            }
        }
        VideoChat signaling = manager.getDialog(userId);
        if (signaling == null) {
            signaling = manager.createDialog(userId, true);
        }
        addSignaling(signaling);
        return signaling;
    }

    void sessionClosed(QBRTCSession session) {
        sessions.remove(session.getSessionID());
    }
}
