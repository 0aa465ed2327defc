// Stand-in for WebRTC's org.webrtc.AudioTrack (native, not served): a local audio track that can be switched on and off.
package org.webrtc;

public class AudioTrack {
    public final String id;
    private boolean enabled = true;

    public AudioTrack(String id) {
        this.id = id;
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    public boolean enabled() {
        return enabled;
    }
}
