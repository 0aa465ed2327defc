// Stand-in for the QuickBlox SDK's com.quickblox.core.logging.CoreLog (SDK not served): debug lines of the SDK core.
package com.quickblox.core.logging;

public final class CoreLog {
    private CoreLog() {
    }

    public static void debug(String message) {
        Logger.log(message);
    }
}
