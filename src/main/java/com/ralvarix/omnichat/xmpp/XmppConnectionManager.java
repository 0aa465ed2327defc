/*
 * Owns the XMPP connection lifecycle for one user: connecting, logging in, wiring listeners and
 * keeping the link alive. Each step runs as a Runnable posted to the service's connection starter.
 * connect() waits a second and posts a ConnectRunnable, which builds a fresh TLS-required
 * connection and, on success, posts a LoginRunnable. Every failure except rejected credentials
 * loops back to connect(), which only proceeds while an activity is started or resumed and the
 * network is up, so retries stop in the background or offline.
 */
package com.ralvarix.omnichat.xmpp;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.service.HeartbeatTask;
import com.ralvarix.omnichat.utils.ActivityTracker;
import com.ralvarix.omnichat.xmpp.connection.ConnectionStarter;
import com.ralvarix.omnichat.xmpp.connection.ConnectionStopper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.PingManager;

public class XmppConnectionManager {

  public static final String TAG = "g";
  /**
   * Read from string resources when the class loads, so the application instance must already
   * exist by then.
   */
  private final static String host =
      MyApplication.getInstance().getString(R.string.ip);

  public AbstractXMPPConnection connection;
  private ConnectionListener connectionListener;
  XmppMessageListener messageListener;
  private boolean reconnecting = false;
  XMPPService xmppService;
  private ConnectionStarter taskExecutor;
  private ConnectionStopper pendingTaskCounter;
  private List<Runnable> pendingTasks;
  /**
   * Set to 1 when a connect attempt starts, 2 when login starts, 3 after authentication and 12
   * when the server rejects the credentials.
   */
  private int loginState = 0;
  String username;
  String password;
  public final static String serviceName =
      MyApplication.getInstance().getString(R.string.service_name);
  /**
   * A new heartbeat thread is started on login only while this is null, and only reauthenticate()
   * clears it.
   */
  private HeartbeatTask heartbeatTask;

  private XmppConnectionManager(XMPPService service) {
    this.xmppService = service;
    this.taskExecutor = this.xmppService.connectionStarter;
    this.pendingTaskCounter = this.xmppService.connectionStopper;
    this.pendingTasks = new ArrayList<Runnable>();
    System.setProperty("smack.debugEnabled", "true");
  }

  public XmppConnectionManager(XMPPService service, String username, String password) {
    this(service);
    this.username = username;
    this.password = password;
    new StringBuilder().append("username:").append(username).append(" password:").append(password);
    connectionListener = new ConnectionErrorListener(this);
    messageListener = new XmppMessageListener(this);
  }

  /**
   * Stops the heartbeat by clearing its running flag and drops it so the next login starts a new
   * one, reports "xsreauth", then queues a disconnect; it does not reconnect by itself.
   */
  public final void reauthenticate() {
    if (heartbeatTask != null) {
      heartbeatTask.running = false;
      heartbeatTask = null;
    }
    xmppService.broadcastStatus("xsreauth");
    disconnect();
  }

  public final AbstractXMPPConnection getConnection() {
    return connection;
  }

  public final boolean isConnected() {
    return connection != null && connection.isConnected();
  }

  public final boolean isAuthenticated() {
    return connection != null && connection.isConnected() && connection.isAuthenticated();
  }

  /**
   * Silently does nothing unless an activity is started or resumed and the network is available;
   * this gate is also what ends the retry loop.
   */
  public final void connect() {
    if (!ActivityTracker.hasStartedActivity() && !ActivityTracker.hasResumedActivity()) {
      return;
    }
    if (!ApiRequest.isNetworkAvailable(MyApplication.getInstance())) {
      return;
    }

    // Empties the pending task list and sets the stopper's pending count to its size, which is now
    // 0.
    pendingTasks.clear();
    pendingTaskCounter.pendingCount = pendingTasks.size();

    post(new Runnable() {
      @Override
      public void run() {
        try {
          // The one-second pause spaces out retries, since every failed connect or login attempt
          // calls connect() again.
          Thread.sleep(1000L);
        } catch (Exception e) {
          e.printStackTrace();
        }
        startConnect();
      }
    });
  }

  private void disconnect() {
    post(new Runnable() {
      final XmppConnectionManager manager = XmppConnectionManager.this;
      @Override
      public void run() {
        if (manager.isConnected()) {
          manager.connection.disconnect();
        }
      }
    });
  }

  public final void startConnect() {
    post(new ConnectRunnable());
  }

  private void post(Runnable runnable) {
    this.taskExecutor.execute(runnable);
  }

  final class ConnectRunnable implements Runnable {
    final XmppConnectionManager manager = XmppConnectionManager.this;

    @Override
    public void run() {
      manager.loginState = 1;
      if (!manager.isAuthenticated()) {
        XMPPTCPConnectionConfiguration.Builder builder =
            XMPPTCPConnectionConfiguration.builder();
        builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        builder.setResource("localhost");
        builder.setServiceName(serviceName);
        builder.setHost(host);
        builder.setPort(5222);
        builder.setDebuggerEnabled((MyApplication.getInstance().getApplicationInfo().flags
            & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Each attempt replaces the connection object, so listeners added at login belong to that
        // new instance only.
        if (manager.connection != null && manager.connection.isConnected()) {
          manager.connection.disconnect();
        }
        manager.connection = new XMPPTCPConnection(builder.build());
        try {
          manager.connection.connect();
          manager.post(new LoginRunnable());
          return;
        } catch (XMPPException e) {
        } catch (SmackException.NoResponseException e) {
          e.printStackTrace();
          manager.connect();
          return;
        } catch (SmackException | IOException e) {
          e.printStackTrace();
          manager.connect();
          return;
        } catch (Exception e) {
          e.printStackTrace();
        }
        manager.connect();
        return;
      }
    }
  }

  final class LoginRunnable implements Runnable {
    final XmppConnectionManager manager = XmppConnectionManager.this;

    @Override
    public void run() {
      manager.loginState = 2;
      if (!manager.isAuthenticated()) {
        try {
          // Login uses PLAIN and excludes DIGEST-MD5; if the link dropped after ConnectRunnable,
          // the same connection object is reconnected first.
          if (manager.connection.isConnected()) {
            SASLAuthentication.unBlacklistSASLMechanism("PLAIN");
            SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");
            manager.connection.login(manager.username, manager.password, "localhost");
          } else {
            SASLAuthentication.unBlacklistSASLMechanism("PLAIN");
            SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");
            manager.connection.connect().login(manager.username, manager.password, "localhost");
          }
          // From here login has succeeded: the offline-message fetch is requested and "xsauth"
          // reported before the listeners are attached.
          manager.loginState = 3;
          manager.xmppService.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_fetch_offline_message"));
          manager.xmppService.broadcastStatus("xsauth");
          if (manager.connectionListener != null) {
            manager.connection.addConnectionListener(manager.connectionListener);
          }
          // Each new chat gets the shared message listener, and every Message stanza also reaches
          // GroupStanzaListener through Smack's async delivery.
          ChatManager.getInstanceFor(manager.connection).addChatListener(
              new ChatCreatedListener(manager));
          StanzaTypeFilter filter = new StanzaTypeFilter(Message.class);
          manager.connection.addAsyncStanzaListener(new GroupStanzaListener(manager), filter);
          if (manager.heartbeatTask == null) {
            manager.heartbeatTask = new HeartbeatTask(xmppService.statusNotifier, xmppService.loginUser);
            new Thread(manager.heartbeatTask).start();
          }
          if (manager.connection != null) {
            PingManager pingManager = PingManager.getInstanceFor(manager.connection);
            // Pings the server every 7200 seconds (two hours); one ping runs right away, and pings
            // that fail call PingFailedHandler.
            pingManager.setPingInterval(7200);
            try {
              pingManager.pingMyServer();
            } catch (SmackException.NotConnectedException e) {
              e.printStackTrace();
            }
            pingManager.registerPingFailedListener(
                new PingFailedHandler(manager));
            return;
          }
          return;
        } catch (XMPPException e) {
          new StringBuilder().append("Failed to login to xmpp server. Caused by: ").append(e.getMessage());
          String message = e.getMessage();
          // A 401 or not-authorized error means the credentials were refused: state 12 and
          // "xserauth" are reported and, unlike other failures, no retry follows.
          if (message != null && (message.contains("401") || message.contains("not-authorized"))) {
            manager.loginState = 12;
            manager.xmppService.broadcastStatus("xserauth");
            return;
          }
        } catch (Exception e2) {
          new StringBuilder().append("Failed to login to xmpp server. Caused by: ").append(e2.getMessage());
        }
        // Any other login error, including an XMPPException without those markers, retries through
        // connect().
        manager.connect();
        return;
      }
      // Already authenticated: only the state and "xsauth" are reported, and no listeners are
      // added again.
      manager.loginState = 3;
      manager.xmppService.broadcastStatus("xsauth");
    }
  }
}
