/*
 * Decides when to reconnect the chat service and runs the retry loop on a single background
 * thread. It reacts to connectivity changes as a ConnectivityListener and to close events as a
 * Smack connection listener. A normal close disables retries, a close on error other than a stream
 * conflict starts them, and regaining the network restarts them. Each start cancels the current
 * task and submits a fresh ReconnectTask, which counts down with per-second reconnectingIn
 * callbacks before calling QBChatService.reconnect. shouldReconnect is checked at every step, so a
 * close or disabling autoReconnect stops the loop.
 */
package com.quickblox.chat;

import com.quickblox.core.logging.Logger;

import java.util.Collections;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;

public final class ReconnectionManager
        extends AbstractConnectionListener
        implements ConnectivityMonitor.ConnectivityListener {
    /**
     * Read and written only inside the synchronized start and cancel methods.
     */
    private Future<?> reconnectFuture;
    /**
     * With a single thread, at most one ReconnectTask runs at a time. A new submission waits until
     * the interrupted task has returned.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Volatile because connection callbacks write it while the executor thread reads it in
     * shouldReconnect.
     */
    private volatile boolean connectionClosedByUser = false;

    /*package*/ ReconnectionManager() {
    }

    /**
     * Retries are wanted only when all three hold: no normal close, the service is not closing,
     * and autoReconnect is on.
     */
    final boolean shouldReconnect() {
        QBChatService chatCore = QBChatService.getInstance();
        return !connectionClosedByUser && !chatCore.isClosing() && chatCore.autoReconnect;
    }

    protected final void notifyReconnectionFailed(Exception e) {
        // Failures are reported only while reconnecting is still wanted, so listeners get no
        // failure callbacks after a normal close.
        if (shouldReconnect()) {
            for (ConnectionListener listener : Collections.unmodifiableCollection(QBChatService.getInstance().connectionListeners)) {
                listener.reconnectionFailed(e);
            }
        }
    }

    private synchronized void startReconnect() {
        // cancel(true) interrupts the running task, whose loops check the interrupt flag and exit.
        cancelReconnect();
        this.reconnectFuture = this.executor.submit(new ReconnectTask());
    }

    private synchronized void cancelReconnect() {
        if (this.reconnectFuture != null) {
            this.reconnectFuture.cancel(true);
        }
    }

    @Override
    public final void onConnectivityChanged(boolean connected) {
        Logger.log("connectivityChanged to " + connected);
        if (shouldReconnect()) {
            // Only regaining connectivity triggers a retry; losing it leaves any running task
            // alone.
            if (connected) {
                cancelReconnect();
                startReconnect();
            }
        }
    }

    @Override
    public final void connectionClosed() {
        // A normal close sets the flag, which makes shouldReconnect false and ends any running
        // countdown at its next check.
        this.connectionClosedByUser = true;
    }

    @Override
    public final void connectionClosedOnError(Exception e) {
        // An error close clears the flag, so retries can resume after an earlier normal close.
        this.connectionClosedByUser = false;
        // A conflict stream error, which XMPP servers send when another session takes over this
        // resource, is not retried.
        if ((e instanceof XMPPException.StreamErrorException) && "conflict".equals(((XMPPException.StreamErrorException) e).getStreamError().getConditionText())) {
            return;
        }
        if (shouldReconnect()) {
            cancelReconnect();
            startReconnect();
        }
    }

    final class ReconnectTask implements Runnable {
        /**
         * A random base delay from 5 to 15 seconds, since nextInt(11) yields 0 to 10. It is chosen
         * once per task.
         */
        private int delaySeconds = new Random().nextInt(11) + 5;
        private int attemptCount = 0;

        @Override
        public final void run() {
            Logger.log("Starting reconnect");
            while (shouldReconnect() && !Thread.currentThread().isInterrupted()) {
                this.attemptCount++;
                // Attempts 1 to 7 wait 10 seconds, attempts 8 to 13 wait delaySeconds times 6, and
                // attempts from 14 on wait delaySeconds times 30. With delaySeconds 8, that is 10
                // seconds, then 48, then 240.
                int seconds = 10;
                if (this.attemptCount > 13) {
                    seconds = this.delaySeconds * 6 * 5;
                } else {
                    if (this.attemptCount > 7) {
                        seconds = this.delaySeconds * 6;
                    }
                }
                // Counts down one second at a time and reports the seconds remaining after each
                // sleep. For example, a 10-second wait reports 9, 8, down to 0.
                while (ReconnectionManager.this.shouldReconnect() && seconds > 0 && !Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(1000L);
                        int secondsLeft = seconds - 1;
                        if (ReconnectionManager.this.shouldReconnect()) {
                            for (ConnectionListener listener : Collections.unmodifiableCollection(QBChatService.getInstance().connectionListeners)) {
                                listener.reconnectingIn(secondsLeft);
                            }
                        }
                        seconds = secondsLeft;
                    } catch (InterruptedException e) {
                        // Restoring the interrupt flag makes both loops and the check below exit,
                        // after the failure has been reported.
                        Thread.currentThread().interrupt();
                        ReconnectionManager.this.notifyReconnectionFailed(e);
                    }
                }
                // A cancelled task returns here without attempting to reconnect.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                try {
                    if (ReconnectionManager.this.shouldReconnect()) {
                        // A reconnect that does not throw ends the task. An exception is reported,
                        // and the outer loop starts the next attempt with its own wait.
                        QBChatService.getInstance().reconnect();
                        return;
                    }
                } catch (Exception e) {
                    ReconnectionManager.this.notifyReconnectionFailed(e);
                }
            }
        }
    }
}
