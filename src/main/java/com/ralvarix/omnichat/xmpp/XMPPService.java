/*
 * Android service that owns the app's XMPP connection. onCreate publishes the instance and calls
 * initialize, which builds a connection manager from the signed-in user's credentials and hands
 * startConnection to connectionStarter. startConnection registers the notification and
 * connectivity receivers and then connects; stopConnection unregisters them, so the two calls must
 * alternate. Each status string goes through broadcastStatus, which broadcasts it, updates the
 * status notification, and starts or cancels offline message sync. The static instance and
 * connection are read by other classes.
 */
package com.ralvarix.omnichat.xmpp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.utils.ActivityTracker;
import com.ralvarix.omnichat.utils.OfflineMessageSync;
import com.ralvarix.omnichat.xmpp.connection.ConnectionStarter;
import com.ralvarix.omnichat.xmpp.connection.ConnectionStopper;
import com.ralvarix.omnichat.xmpp.notifier.StatusNotifier;
import com.ralvarix.omnichat.xmpp.receiver.ConnectivityReceiver;
import com.ralvarix.omnichat.xmpp.receiver.NotificationReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XMPPService extends Service {
    boolean running = false;
    /**
     * Static, so it outlives any one service instance and is the value initialize checks before
     * building a new manager.
     */
    public static XmppConnectionManager connection;
    StatusNotifier statusNotifier;
    private BroadcastReceiver notificationReceiver = new NotificationReceiver();
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public ConnectionStarter connectionStarter = new ConnectionStarter(this);
    public ConnectionStopper connectionStopper = new ConnectionStopper(this);
    Login loginUser;
    private static XMPPService instance;

    public static XMPPService getInstance() {
        return instance;
    }

    public static XmppConnectionManager getConnection() {
        return connection;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initialize();
    }

    /**
     * True when the service is set up (now or before) with a connection for the signed-in user.
     */
    public final boolean initialize() {
        // Without a started or resumed activity nothing is set up and running stays false, so a
        // later call can try again.
        if (!ActivityTracker.hasStartedActivity() && !ActivityTracker.hasResumedActivity()) {
            return false;
        }
        // Both conditions must hold to skip setup, because running is set before the connection is
        // built and so does not by itself prove one exists.
        if (running && connection != null) {
            return true;
        }
        running = true;

        statusNotifier = new StatusNotifier(getBaseContext());

        // Broadcasting xsstart here also cancels any pending offline message requests.
        broadcastStatus("xsstart");

        loginUser = UserUtils.getLogin(MyApplication.getInstance());

        try {
            // The numeric uid is passed as text; any exception while building the manager stops
            // this service and makes initialize report false.
            connection = new XmppConnectionManager(this, String.valueOf(loginUser.uid), loginUser.openfirePwd);
            XMPPService.class.getSimpleName();
            new StringBuilder("uid: ").append(loginUser.uid).append(" pwd: ").append(loginUser.openfirePwd);
        } catch (Exception e) {
            stopService(new Intent(getBaseContext(), XMPPService.class));
            return false;
        }

        // Registering the receivers and connecting are handed to connectionStarter rather than run
        // inline in onCreate.
        connectionStarter.submit(new Runnable() {
            @Override
            public void run() {
                startConnection();
            }
        });
        return true;
    }

    public final void connect() {
        connection.connect();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks Android to recreate the service if it is killed; the start intent
        // itself is not read.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;

        sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.sns.service.ACTION_SERVICE_STOP"));
        try
        {
            // stopConnection unregisters both receivers; if startConnection never ran,
            // unregisterReceiver throws IllegalArgumentException, which is caught here so shutdown
            // still continues.
            stopConnection();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The executor is created once per service instance and accepts no tasks after shutdown,
        // so it stops only here: a stop and start after a failed ping still runs on it.
        executor.shutdown();
        super.onDestroy();
        // xsstop goes out last, after super.onDestroy, and also cancels pending offline message
        // requests.
        broadcastStatus("xsstop");
    }

    /**
     * xmmpConnection 의 startConnect, stopConnect
     */
    public final void startConnection() {
        registerNotificationReceiver();
        registerConnectivityReceiver();
        connection.startConnect();
    }

    public final void stopConnection() {
        unregisterNotificationReceiver();
        unregisterConnectivityReceiver();
        connection.reauthenticate();
    }

    private void unregisterConnectivityReceiver() {
        unregisterReceiver(connectivityReceiver);
    }

    private void registerNotificationReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralvarix.omnichat.intent.action.SHOW_NOTIFICATION");
        filter.addAction("com.ralvarix.omnichat.intent.action.NOTIFICATION_CLICKED");
        filter.addAction("com.ralvarix.omnichat.intent.action.NOTIFICATION_CLEARED");
        registerReceiver(notificationReceiver, filter);
    }

    private void unregisterNotificationReceiver() {
        unregisterReceiver(notificationReceiver);
    }

    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    /**
     * 연결 상태 변경을 broadcast 하고 상태에 따라 오프라인 메시지 동기화를 시작하거나 취소한다.
     * @param status
     */
    public final void broadcastStatus(String status) {
        Intent changeIntent = new Intent("com.ralvarix.omnichat.intent.action.sns.service.ACTION_CONNECT_CHANGE");
        changeIntent.putExtra("extra_change", status);

        sendBroadcast(changeIntent);
        // Created on demand because broadcastStatus can run when initialize returned early and
        // never built a notifier.
        if (statusNotifier == null) {
            statusNotifier = new StatusNotifier(getBaseContext());
        }
        statusNotifier.notifyStatus(status);

        // Only xsauth starts offline message sync; xserauth, xsreauth, xsstart and xsstop cancel
        // its requests, and any other status is only broadcast and shown.
        if ("xsauth".equals(status)) {
            OfflineMessageSync.syncOfflineMessages(this);
        } else if ("xserauth".equals(status)) {
            OfflineMessageSync.cancelOfflineMessageRequests();
        } else if ("xsreauth".equals(status)) {
            OfflineMessageSync.cancelOfflineMessageRequests();
        } else if ("xsstart".equals(status)) {
            OfflineMessageSync.cancelOfflineMessageRequests();
        } else if ("xsstop".equals(status)) {
            OfflineMessageSync.cancelOfflineMessageRequests();
        }
    }

    /**
     * onBind returns a new instance on every call; it hands out the service.
     */
    public final class LocalBinder extends Binder {
        public XMPPService getService() {
            return XMPPService.this;
        }
    }
}
