/*
 * Holds a reassignable reference to a ChooseGroupActivity, which the activity re-points on resume.
 */
package com.ralvarix.omnichat.revamp.chooseGroup.controller;

import com.ralvarix.omnichat.revamp.chooseGroup.activity.ChooseGroupActivity;

public final class ActivityHolder {
    public ChooseGroupActivity activity;

    public ActivityHolder(ChooseGroupActivity activity) {
        this.activity = activity;
    }

}
