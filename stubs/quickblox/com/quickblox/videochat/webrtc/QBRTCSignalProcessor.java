// Stand-in for the QuickBlox SDK's call signal processor (obfuscated videochat.webrtc.aa; SDK not served): reads the
// call signals that arrive on the signaling dialogs and hands them, on the main thread, to its listeners.
package com.quickblox.videochat.webrtc;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.JidHelper;
import com.quickblox.chat.listeners.IncomingMessageListener;
import com.quickblox.chat.model.QBChatMessage;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.packet.Message;

public class QBRTCSignalProcessor implements IncomingMessageListener {
    public final Set<SignalListener> listeners = new CopyOnWriteArraySet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface SignalListener {
        void onReceiveSignal(QBSignalingSpec.QBSignalCMD command, Integer senderId, QBRTCSessionDescription description);
    }

    /**
     * Signals without a known command or a well-formed session are dropped.
     */
    @Override
    public void processStanzaMessage(Message message) {
        QBChatMessage chatMessage = new QBChatMessage(message);
        final QBSignalingSpec.QBSignalCMD command = QBSignalingSpec.QBSignalCMD.fromValue(
                chatMessage.getProperty(QBSignalingSpec.SIGNAL_TYPE));
        final QBRTCSessionDescription description = QBRTCSessionDescription.fromProperties(chatMessage.getProperties());
        final Integer senderId = JidHelper.parseUserIdFromJid(message.getFrom());
        if (command == null || description == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SignalListener listener : listeners) {
                    listener.onReceiveSignal(command, senderId, description);
                }
            }
        });
    }
}
