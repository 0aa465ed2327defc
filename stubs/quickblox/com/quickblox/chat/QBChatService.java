// Stand-in for the QuickBlox SDK's com.quickblox.chat.QBChatService (obfuscated chat.g; SDK not served). There is no
// QuickBlox chat server: login checks the user's password against the stand-in accounts of QBUsers, keeps the login
// state and makes the chat connection object that the signaling manager is bound to; it is not connected, so sending
// on it fails with Smack's NotConnectedException. Callbacks run on the main thread.
package com.quickblox.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.config.ConnectionProvider;
import com.quickblox.chat.config.tcp.DefaultConnectionProvider;
import com.quickblox.chat.model.QBChatMarkersExtension;
import com.quickblox.chat.model.QBChatMessageExtension;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.provider.ProviderManager;

public class QBChatService {
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final long MESSAGE_TIMEOUT_MS = 30000;
    private static QBChatService instance;
    final Handler callbackHandler = mainHandler;
    final Set<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<>();
    private final ConnectionProvider connectionProvider = new DefaultConnectionProvider();
    boolean enabled = true;
    boolean autoReconnect = true;
    boolean authenticated;
    QBUser currentUser;
    private boolean closing;
    private AbstractXMPPConnection connection;

    static {
        ProviderManager.addExtensionProvider(QBChatMessageExtension.ELEMENT, QBChatMessageExtension.NAMESPACE,
                new QBChatMessageExtension.Provider());
        for (QBChatMarkersExtension.ChatMarker marker : QBChatMarkersExtension.ChatMarker.values()) {
            ProviderManager.addExtensionProvider(marker.name(), QBChatMarkersExtension.NAMESPACE,
                    new QBChatMarkersExtension.Provider());
        }
    }

    public static synchronized QBChatService getInstance() {
        if (instance == null) {
            instance = new QBChatService();
        }
        return instance;
    }

    static long getMessageTimeout() {
        return MESSAGE_TIMEOUT_MS;
    }

    public boolean isLoggedIn() {
        return authenticated;
    }

    boolean isClosing() {
        return closing;
    }

    public QBUser getUser() {
        return currentUser;
    }

    /**
     * Null until logged in.
     */
    public VideoChatManager getVideoChatWebRTCSignalingManager() {
        return connection == null ? null : VideoChatManager.getInstance(connection);
    }

    public void login(QBUser user, QBEntityCallback<Void> callback) {
        if (authenticated) {
            answer(callback, new QBResponseException("You have already logged in chat"));
        } else if (!QBUsers.checkPassword(user.getId(), user.getPassword())) {
            answer(callback, new QBResponseException("Unauthorized"));
        } else {
            // Unlike the QuickBlox SDK, whose login opens a connection to the chat server and
            // authenticates over XMPP, this stub only builds the connection object and never calls
            // connect, so the user counts as logged in without any network step.
            connection = connectionProvider.createConnection();
            currentUser = user;
            authenticated = true;
            answer(callback, null);
        }
    }

    public void logout(QBEntityCallback<Void> callback) {
        closing = true;
        if (connection != null && connection.isConnected()) {
            connection.disconnect();
        }
        connection = null;
        currentUser = null;
        authenticated = false;
        closing = false;
        answer(callback, null);
    }

    void reconnect() throws Exception {
        if (connection != null && !connection.isConnected()) {
            connection.connect();
        }
    }

    private static void answer(final QBEntityCallback<Void> callback, final QBResponseException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(null, new Bundle());
                } else {
                    callback.onError(error);
                }
            }
        });
    }
}
