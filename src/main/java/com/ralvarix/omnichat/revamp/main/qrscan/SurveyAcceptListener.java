/*
 * On a tap, saves the current user's nickname as the survey user under SURVEY_KEY, then opens the
 * survey. helper.currentLogin must be set by then.
 */
package com.ralvarix.omnichat.revamp.main.qrscan;

import android.content.DialogInterface;

import com.ralvarix.omnichat.survey.helper.SurveyHelper;

public final class SurveyAcceptListener implements DialogInterface.OnClickListener {

    final MainScreenHelper helper;

    public SurveyAcceptListener(MainScreenHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SurveyHelper.saveSurveyUser(helper.mainActivity, helper.currentLogin.nickname, SurveyHelper.SURVEY_KEY);
        SurveyHelper.openSurvey(helper.mainActivity);
    }
}
