package com.ralvarix.omnichat.eventbusevent;

/**
 * Asks the merchant screen to speak a text aloud (the amount of a payment received).
 */
public class TextToSpeechEvent {
    private String text;

    public TextToSpeechEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
