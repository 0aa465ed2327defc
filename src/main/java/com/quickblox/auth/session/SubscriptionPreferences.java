/*
 * Persists push subscription settings in a private SharedPreferences file named from the package
 * and this class, reading them back into a SubscriptionSettings object and writing them out again.
 */
package com.quickblox.auth.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quickblox.core.SubscribePushStrategy;

public class SubscriptionPreferences implements SubscriptionStore {

    private SharedPreferences prefs;

    public SubscriptionPreferences(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "." + SubscriptionPreferences.class.getName(), Context.MODE_PRIVATE);
    }

    @Override
    public final void loadSubscription(SubscriptionSettings subscriptionSettings) {
        // Missing keys fall back to an empty strategy name, which is read as ALWAYS, and to
        // showing notifications.
        String subscriptionEnabling = prefs.getString("subscription_enabling", "");
        Boolean showNotification = prefs.getBoolean("show_notification_enabling", true);

        // An unknown stored name makes valueOf throw IllegalArgumentException rather than
        // returning null.
        SubscribePushStrategy subscribePushStrategy = TextUtils.isEmpty(subscriptionEnabling) ? SubscribePushStrategy.ALWAYS : SubscribePushStrategy.valueOf(subscriptionEnabling);
        if (subscribePushStrategy == null) {
            throw new IllegalArgumentException("SubscribePushStrategy should not be null.");
        }
        subscriptionSettings.subscribePushStrategy = subscribePushStrategy;
        // Each assignment is saved at once, so the settings are written twice per load.
        subscriptionSettings.save();
        subscriptionSettings.showNotification = showNotification;
        subscriptionSettings.save();
    }

    @Override
    public final void saveSubscription(SubscriptionSettings subscriptionSettings) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("subscription_enabling", subscriptionSettings.subscribePushStrategy.toString());
        editor.putBoolean("show_notification_enabling", subscriptionSettings.showNotification);
        // apply() writes asynchronously, so this call returns before the file is updated.
        editor.apply();
    }
}
