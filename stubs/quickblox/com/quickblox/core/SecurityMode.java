// Stand-in for the QuickBlox SDK's com.quickblox.core.SecurityMode (SDK not served): whether credentials are kept off disk.
package com.quickblox.core;

public enum SecurityMode {
    SECURED, UNSECURED
}
