/*
 * Serializable holder for four notification and privacy flags, read and written by the settings
 * screen through plain getters and setters.
 */
package com.ralvarix.omnichat.revamp.notificationPrivacySettings.model;

import java.io.Serializable;

public class NotificationSettings implements Serializable {

    /**
     * All four flags start true, so a new instance means notifications on, with sound and
     * vibration, and contact suggestions enabled.
     */
    private boolean isReceviceNotification = true;
    private boolean isOpenSound = true;
    private boolean isOpenVibration = true;
    private boolean isSuggestionFromContacts = true;

    public boolean isReceviceNotification() {
        return isReceviceNotification;
    }

    public void setReceviceNotification(boolean receviceNotification) {
        isReceviceNotification = receviceNotification;
    }

    public boolean isOpenSound() {
        return isOpenSound;
    }

    public void setOpenSound(boolean openSound) {
        isOpenSound = openSound;
    }

    public boolean isOpenVibration() {
        return isOpenVibration;
    }

    public void setOpenVibration(boolean openVibration) {
        isOpenVibration = openVibration;
    }

    public boolean isSuggestionFromContacts() {
        return isSuggestionFromContacts;
    }

    public void setSuggestionFromContacts(boolean suggestionFromContacts) {
        isSuggestionFromContacts = suggestionFromContacts;
    }
}
