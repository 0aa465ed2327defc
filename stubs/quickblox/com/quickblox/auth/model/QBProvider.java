// Stand-in for the QuickBlox SDK's com.quickblox.auth.model.QBProvider (SDK not served): names of social sign-in providers.
package com.quickblox.auth.model;

public class QBProvider {
    public static final String TWITTER_DIGITS = "twitter_digits";

    private QBProvider() {
    }
}
