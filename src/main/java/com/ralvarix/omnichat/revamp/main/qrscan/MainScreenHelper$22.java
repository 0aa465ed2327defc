package com.ralvarix.omnichat.revamp.main.qrscan;

import android.content.DialogInterface;

import com.ralvarix.omnichat.survey.helper.SurveyHelper;

public final class MainScreenHelper$22 implements DialogInterface.OnClickListener {

    final MainScreenHelper helper;

    public MainScreenHelper$22(MainScreenHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SurveyHelper.openSurvey(helper.mainActivity);
    }
}
