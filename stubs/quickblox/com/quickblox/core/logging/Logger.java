// Stand-in for the QuickBlox SDK's com.quickblox.core.logging.Logger (SDK not served): logs while the log level is DEBUG.
package com.quickblox.core.logging;

import android.util.Log;

import com.quickblox.auth.session.QBSettings;
import com.quickblox.core.LogLevel;

public final class Logger {
    private Logger() {
    }

    public static void log(String message) {
        if (QBSettings.getInstance().getLogLevel() == LogLevel.DEBUG) {
            Log.d("QBASDK", message);
        }
    }
}
