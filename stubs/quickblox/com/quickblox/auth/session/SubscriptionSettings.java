// Stand-in for the QuickBlox SDK's com.quickblox.auth.session.SubscriptionSettings (SDK not served): the push
// subscription settings and the session security mode, loaded from and saved to the app's preferences.
package com.quickblox.auth.session;

import com.quickblox.core.SecurityMode;
import com.quickblox.core.SubscribePushStrategy;

public class SubscriptionSettings {
    private static SubscriptionSettings instance;
    SubscribePushStrategy subscribePushStrategy = SubscribePushStrategy.ALWAYS;
    boolean showNotification = true;
    SecurityMode sessionSecurity = SecurityMode.UNSECURED;
    private SubscriptionStore store;

    public static synchronized SubscriptionSettings getInstance() {
        if (instance == null) {
            instance = new SubscriptionSettings();
        }
        return instance;
    }

    /**
     * Needs QBSettings to hold the app context.
     */
    void init() {
        store = new SubscriptionPreferences(QBSettings.getInstance().getContext());
        store.loadSubscription(this);
    }

    void save() {
        if (store != null) {
            store.saveSubscription(this);
        }
    }
}
