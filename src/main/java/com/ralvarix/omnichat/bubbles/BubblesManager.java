/*
 * Connects to BubblesService through bindService with BIND_AUTO_CREATE, which creates the service
 * if it isn't running. When the connection arrives, it keeps the service, adds itself to the
 * service's managers list and runs the initialization callback, which is where callers add their
 * bubbles. Set the callback through the Builder before calling initialize, because it is only read
 * when the connection arrives. recycle unbinds, and the service's removeAllBubbles calls it for
 * every registered manager.
 */
package com.ralvarix.omnichat.bubbles;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the bubbles service; once bound, the initialization callback adds the bubbles.
 */
public class BubblesManager {
    public BubblesService bubblesService;
    public boolean bound = false;
    private final Context context;
    private OnInitializedCallback initializationCallback;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bubblesService = ((BubblesService.BubblesServiceBinder) service).getService();
            bound = true;
            // Registering lets the service's removeAllBubbles unbind this manager once the bubbles
            // are gone.
            bubblesService.managers.add(BubblesManager.this);
            if (initializationCallback != null) {
                initializationCallback.onInitialized();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the flag here makes a later recycle skip the unbind.
            bound = false;
        }
    };

    private BubblesManager(Context context) {
        this.context = context;
    }

    public void initialize() {
        context.bindService(new Intent(context, BubblesService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Lets the service go; it ends once no one is bound to it.
     */
    public void recycle() {
        // The flag is cleared before unbinding, so a second recycle, from the owner or from the
        // service, does nothing.
        if (bound) {
            bound = false;
            context.unbindService(connection);
        }
    }

    /**
     * The constructor is private, so the Builder is the only way to create a manager.
     */
    public static class Builder {
        public final BubblesManager manager;

        public Builder(Context context) {
            manager = new BubblesManager(context);
        }

        public Builder setInitializationCallback(OnInitializedCallback callback) {
            manager.initializationCallback = callback;
            return this;
        }
    }
}
