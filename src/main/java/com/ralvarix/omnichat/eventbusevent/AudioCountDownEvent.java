/*
 * Carries a countdown text between components; the constructor sets only the text, so the show
 * flag stays false until its setter is called.
 */
package com.ralvarix.omnichat.eventbusevent;

public class AudioCountDownEvent {

    private String countDown;
    private boolean showCountDown;

    public AudioCountDownEvent(String countDown) {
        this.countDown = countDown;
    }

    public String getCountDown() {
        return countDown;
    }

    public void setCountDown(String countDown) {
        this.countDown = countDown;
    }

    public boolean isShowCountDown() {
        return showCountDown;
    }

    public void setShowCountDown(boolean showCountDown) {
        this.showCountDown = showCountDown;
    }
}
