/*
 * Hosts the call bubbles as overlay windows. It is created when it is first bound. onCreate sets
 * up the window manager, edge coordinator, session manager, call-status handler and beep player,
 * then listens for two broadcasts: a call-status notice, which goes to the handler, and a stop
 * action, which removes all bubbles. addViewToWindow shows a bubble and makes its controller the
 * current one; for an outgoing call it also starts the tone, a 15-second timeout and the
 * handshake. removeAllBubbles takes down the windows, releases controllers and unbinds every
 * manager, and onDestroy cancels the timeout and stops the tone as well.
 */
package com.ralvarix.omnichat.bubbles;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.CallFragment;
import com.ralvarix.omnichat.media.ringtone.RingtonePlayer;
import com.ralvarix.omnichat.revamp.call.signal.CallStatusHandler;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.chat.session.QbSessionManager;
import com.ralvarix.omnichat.revamp.login.model.Login;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the call bubbles in windows over other apps while a call goes on outside the call screen.
 * A bubble for an outgoing call (startReason REASON_CALL_STATUS) rings and runs the call-status
 * handshake with the opponent (login) here; its controller hears the session once it starts.
 */
public class BubblesService extends Service {
    public final List<BubbleLayout> bubbles = new ArrayList<>();
    /**
     * removeAllBubbles releases each controller that is still active, then empties the list.
     */
    public final List<CallBubbleController> bubbleControllers = new ArrayList<>();
    public final List<MyService.LoginListener> loginListeners = new ArrayList<>();
    /** Those bound to this service; they let it go once its bubbles are gone. */
    public final List<BubblesManager> managers = new ArrayList<>();
    public BubblesLayoutCoordinator layoutCoordinator;
    public Login login;
    public int startReason;
    public QbSessionManager qbSessionManager;
    /**
     * Set by addViewToWindow and cleared by removeAllBubbles. The login listener from onCreate
     * registers this controller's listeners once the handshake's login succeeds.
     */
    public CallBubbleController callController;
    public RingtonePlayer callTonePlayer;
    private CallStatusHandler callStatusHandler;
    private WindowManager windowManager;
    /**
     * The timeout is posted and removed through this one handler. removeCallbacks only finds tasks
     * posted on the same handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BubblesServiceBinder binder = new BubblesServiceBinder();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action this receiver gets is the stop-bubble action registered in
            // onCreate, so it ends everything.
            if ("com.ralvarix.omnichat.intent.action.call_status_received".equals(intent.getAction())) {
                callStatusHandler.handleCallStatus(intent);
            } else {
                removeAllBubbles();
            }
        }
    };

    /**
     * Hands back this instance directly. BubblesManager casts the IBinder it receives to this
     * class.
     */
    public final class BubblesServiceBinder extends Binder {
        public BubblesService getService() {
            return BubblesService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutCoordinator = new BubblesLayoutCoordinator(this);
        qbSessionManager = new QbSessionManager(this);
        // Created before the receiver is registered in this method, because the receiver calls it
        // as soon as a status broadcast arrives.
        callStatusHandler = new CallStatusHandler(this);
        callTonePlayer = new RingtonePlayer(this, R.raw.beep);
        // The session of an outgoing call starts after the handshake: then its bubble listens.
        loginListeners.add(new MyService.LoginListener() {
            @Override
            public void onLoginSuccess() {
                // This is null when no bubble is showing, for example after removeAllBubbles.
                if (callController != null) {
                    callController.registerListeners();
                }
            }

            @Override
            public void onLoginFailed() {
            }
        });
        IntentFilter filter = new IntentFilter("com.ralvarix.omnichat.intent.action.call_status_received");
        filter.addAction("com.ralvarix.omnichat.intent.action.action_stop_bubble_service");
        registerReceiver(receiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Drops a pending 15-second timeout so it can't run after the service has been destroyed.
        mainHandler.removeCallbacks(callStatusHandler.timeoutTask);
        unregisterReceiver(receiver);
        removeAllBubbles();
        callTonePlayer.stop();
        super.onDestroy();
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    /**
     * Uses TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE before it. FLAG_NOT_FOCUSABLE
     * keeps key input with the app underneath. Gravity TOP | START makes x and y offsets from the
     * top-left corner, which is what lets the coordinator treat x 0 as the left edge.
     */
    public static WindowManager.LayoutParams buildLayoutParamsForBubble() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }

    /**
     * Shows the bubble; its controller becomes the current call's. An outgoing call starts ringing,
     * sends its call notice and gives up after 15 s without an answer.
     */
    public void addViewToWindow(BubbleLayout bubble) {
        // The bubble must already carry its params, call controller and window manager.
        windowManager.addView(bubble, bubble.getWindowManagerLayoutParams());
        callController = bubble.getCallController();
        callController.bubbleShown = true;
        if (startReason == CallFragment.StartReason.REASON_CALL_STATUS) {
            // Example: after this runs, the tone plays and, unless the handshake finishes first,
            // timeoutTask runs on the main thread 15000 ms, or 15 seconds, later.
            callStatusHandler.callHandled = true;
            callTonePlayer.play(true);
            mainHandler.postDelayed(callStatusHandler.timeoutTask, 15000);
            callStatusHandler.startCall();
        }
    }

    /**
     * Takes every bubble off the screen, ends its controller and lets the service go.
     */
    public void removeAllBubbles() {
        // Iterates over a copy, so listeners called by notifyBubbleRemoved can't disturb the loop.
        // removeView throws IllegalArgumentException for a view that isn't attached; catching it
        // lets the remaining bubbles still be removed and notified.
        for (BubbleLayout bubble : new ArrayList<>(bubbles)) {
            try {
                windowManager.removeView(bubble);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            bubble.notifyBubbleRemoved();
        }
        bubbles.clear();
        for (CallBubbleController controller : new ArrayList<>(bubbleControllers)) {
            // Clearing active before calling release means a controller is released only once,
            // even if removeAllBubbles runs again.
            if (controller.active) {
                controller.active = false;
                controller.release();
            }
        }
        bubbleControllers.clear();
        callController = null;
        // Unbinds every manager that registered in onServiceConnected. Iterating over a copy
        // protects the loop from changes to the list while it runs.
        for (BubblesManager manager : new ArrayList<>(managers)) {
            manager.recycle();
        }
        managers.clear();
    }
}
