// Stand-in for the QuickBlox SDK's com.quickblox.auth.session.SubscriptionStore (SDK not served): where the push
// subscription settings are kept.
package com.quickblox.auth.session;

interface SubscriptionStore {
    void loadSubscription(SubscriptionSettings subscriptionSettings);

    void saveSubscription(SubscriptionSettings subscriptionSettings);
}
