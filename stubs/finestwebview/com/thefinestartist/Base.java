// Stand-in for FinestWebView's Base (com.thefinestartist:finestwebview, JCenter only, not served):
// holds the application context.
package com.thefinestartist;

import android.content.Context;

public class Base {

    private static Context context;

    public static void initialize(Context context) {
        Base.context = context.getApplicationContext();
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}
