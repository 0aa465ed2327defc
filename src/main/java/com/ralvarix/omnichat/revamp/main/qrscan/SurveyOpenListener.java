/*
 * On a tap, opens the survey with the helper's activity, without first saving the user as
 * SurveyAcceptListener does.
 */
package com.ralvarix.omnichat.revamp.main.qrscan;

import android.content.DialogInterface;

import com.ralvarix.omnichat.survey.helper.SurveyHelper;

public final class SurveyOpenListener implements DialogInterface.OnClickListener {

    final MainScreenHelper helper;

    public SurveyOpenListener(MainScreenHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SurveyHelper.openSurvey(helper.mainActivity);
    }
}
