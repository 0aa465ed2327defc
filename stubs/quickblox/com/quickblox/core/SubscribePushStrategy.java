// Stand-in for the QuickBlox SDK's com.quickblox.core.SubscribePushStrategy (SDK not served): when to subscribe to pushes.
package com.quickblox.core;

public enum SubscribePushStrategy {
    ALWAYS, MANUAL, NEVER
}
