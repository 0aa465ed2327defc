/*
 * Runs subscription settings initialization once, using the static instance as the flag that it
 * has already happened.
 */
package com.quickblox.auth.session;

public class SessionInitializer {

    private static SessionInitializer instance;

    protected SessionInitializer() {
    }

    public static void initialize() {
        if (instance == null) {
            SubscriptionSettings.getInstance().init();

            instance = new SessionInitializer();
        }
    }
}
