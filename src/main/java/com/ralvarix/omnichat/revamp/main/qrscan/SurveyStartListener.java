/*
 * On a tap, starts the survey client's feedback screen for the given survey id from the helper's
 * activity, for a result, passing 1311. The client and activity are read from the helper at tap
 * time, not when the listener was made.
 */
package com.ralvarix.omnichat.revamp.main.qrscan;

import android.content.DialogInterface;

import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.surveymonkey.surveymonkeyandroidsdk.SurveyMonkey;

public final class SurveyStartListener implements DialogInterface.OnClickListener {

    final MainScreenHelper helper;
    final String surveyId;

    public SurveyStartListener(MainScreenHelper helper, String surveyId) {
        this.helper = helper;
        this.surveyId = surveyId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SurveyMonkey client = helper.surveyClient;
        MainActivity activity = helper.mainActivity;
        client.startSMFeedbackActivityForResult(activity, 1311, surveyId);
    }
}
