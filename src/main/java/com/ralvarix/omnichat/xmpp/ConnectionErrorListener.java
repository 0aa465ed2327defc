package com.ralvarix.omnichat.xmpp;

import android.content.Intent;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.LogoutUtil;
import com.ralvarix.omnichat.customutils.UserUtils;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Reacts only to connections closed by an error. The other connection callbacks do nothing.
 */
public class ConnectionErrorListener implements ConnectionListener {

    private static final String TAG = "e";

    private final XmppConnectionManager owner;

    public ConnectionErrorListener(XmppConnectionManager xmppConnectionManager) {
        this.owner = xmppConnectionManager;
    }

    @Override
    public void connected(XMPPConnection xmppConnection) {
    }

    @Override
    public void authenticated(XMPPConnection xmppConnection, boolean resumed) {
    }

    @Override
    public void connectionClosed() {
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        // A stream conflict error means the server closed the stream because the same account
        // logged in elsewhere. In that case the user is shown a toast and logged out, and no
        // reconnect is tried. The server may add a <text> to the error, so only the condition is
        // matched. The null check is needed because an exception message can be null.
        if (e.getMessage() != null && e.getMessage().contains("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/>")) {
            Intent logoutIntent = new Intent("com.ralvarix.omnichat.intent.action.show.toast");
            logoutIntent.putExtra(
                    "toast_msg",
                    MyApplication.getInstance().getResources()
                            .getString(R.string.api_exception_multi_usage_multiple_login)
            );
            MyApplication.getInstance().sendBroadcast(logoutIntent);
            LogoutUtil.logout(MyApplication.getInstance());
        } else {
            // For any other error, the old connection is closed before a new connect. A failed
            // disconnect does not stop the reconnect attempt.
            try {
                this.owner.connection.disconnect();
            } catch (Exception e2) {
                e.printStackTrace();
                e2.printStackTrace();
            }
            try {
                // A reconnect happens only while logged in and while the service runs. A failed
                // connect is ignored, and no retry is scheduled here.
                if (UserUtils.isLoggedIn(this.owner.xmppService) && this.owner.xmppService.running) {
                    this.owner.connect();
                }
            } catch (Exception e3) {
            }
        }
    }

    @Override
    public void reconnectingIn(int seconds) {
    }

    @Override
    public void reconnectionSuccessful() {
    }

    @Override
    public void reconnectionFailed(Exception e) {
    }
}
