// Stand-in for WebRTC's org.webrtc.EglBase (native EGL, not served): only the context type that is handed around.
package org.webrtc;

public abstract class EglBase {
    public interface Context {
    }
}
