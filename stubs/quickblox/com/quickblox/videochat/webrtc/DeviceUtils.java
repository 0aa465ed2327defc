// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.DeviceUtils (SDK not served): what the device's call
// engine supports. The stand-in engine has no echo canceller, so there is no echo-canceller dump.
package com.quickblox.videochat.webrtc;

final class DeviceUtils {
    private DeviceUtils() {
    }

    static boolean isAecDumpAvailable() {
        return false;
    }
}
