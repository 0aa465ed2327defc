/*
 * Carries one loudspeaker-plugged flag, set at construction and changeable through its setter; the
 * getter returns whichever value was stored last.
 */
package com.ralvarix.omnichat.eventbusevent;

public class SetLoudspeakerIconEvent {

    private boolean isLoudspeakerPlugged;

    public SetLoudspeakerIconEvent(boolean isLoudspeakerPlugged) {
        this.isLoudspeakerPlugged = isLoudspeakerPlugged;
    }

    public void setLoudspeakerPlugged(boolean isLoudspeakerPlugged) {
        this.isLoudspeakerPlugged = isLoudspeakerPlugged;
    }

    public boolean getIsLoudspeakerPlugged(){
        return isLoudspeakerPlugged;
    }
}
