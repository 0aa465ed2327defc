// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.callback.StartCallback (SDK not served): told once the
// local media has started.
package com.quickblox.videochat.webrtc.callback;

public interface StartCallback {
    void onStarted();
}
