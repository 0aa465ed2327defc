// Stand-in for WebRTC's org.webrtc.VideoSource (native, not served): the source of a video track, fed by a capturer.
package org.webrtc;

public class VideoSource extends MediaSource {
    final VideoCapturer capturer;

    VideoSource(VideoCapturer capturer) {
        this.capturer = capturer;
    }
}
