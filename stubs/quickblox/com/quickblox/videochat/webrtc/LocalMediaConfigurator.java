// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.LocalMediaConfigurator (SDK not served): sets up the
// tracks of a new local stream for the call type: audio on, and video only in a video call.
package com.quickblox.videochat.webrtc;

import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.VideoTrack;

final class LocalMediaConfigurator {
    LocalMediaConfigurator(MediaStream stream, QBRTCTypes.QBConferenceType conferenceType) {
        for (AudioTrack track : stream.audioTracks) {
            track.setEnabled(true);
        }
        for (VideoTrack track : stream.videoTracks) {
            track.setEnabled(conferenceType == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO);
        }
    }
}
