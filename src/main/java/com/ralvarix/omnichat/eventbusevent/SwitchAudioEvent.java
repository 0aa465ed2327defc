/*
 * Carries one loudspeaker on or off choice; the constructor sets it and the setter can overwrite
 * it before receivers read it.
 */
package com.ralvarix.omnichat.eventbusevent;

public class SwitchAudioEvent {

    private boolean isLoudSpeaker;

    public SwitchAudioEvent(boolean isLoudSpeakerEnabled) {
        this.isLoudSpeaker = isLoudSpeakerEnabled;
    }

    public boolean isLoudSpeaker() {
        return isLoudSpeaker;
    }

    public void setLoudSpeaker(boolean loudSpeaker) {
        isLoudSpeaker = loudSpeaker;
    }
}
