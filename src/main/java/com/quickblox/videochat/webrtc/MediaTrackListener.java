/*
 * Receives local media as it is created: the audio track wrapper and a renderer view for video.
 */
package com.quickblox.videochat.webrtc;

import com.quickblox.videochat.webrtc.view.RendererView;

interface MediaTrackListener {
    void onAudioTrack(AudioTrackWrapper audioTrack);

    void onVideoView(RendererView rendererView);
}
