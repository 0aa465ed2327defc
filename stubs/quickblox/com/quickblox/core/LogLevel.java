// Stand-in for the QuickBlox SDK's com.quickblox.core.LogLevel (SDK not served): how much the SDK logs.
package com.quickblox.core;

public enum LogLevel {
    DEBUG, NOTHING
}
