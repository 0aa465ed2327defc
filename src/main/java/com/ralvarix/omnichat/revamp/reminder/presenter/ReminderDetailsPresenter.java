/*
 * Holds the details activity in a public field, through which DurationSelectedCallback reaches
 * toasts, status updates and the activity result.
 */
package com.ralvarix.omnichat.revamp.reminder.presenter;

import com.ralvarix.omnichat.revamp.reminder.activity.ReminderDetailsActivity;

public class ReminderDetailsPresenter {

    private static final String TAG = "a";

    public ReminderDetailsActivity activity;

    public ReminderDetailsPresenter(ReminderDetailsActivity activity) {
        this.activity = activity;
    }
}
