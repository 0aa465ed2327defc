package com.ralvarix.omnichat.revamp.main.qrscan;

import android.content.DialogInterface;

import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.surveymonkey.surveymonkeyandroidsdk.d_2;
import com.surveymonkey.surveymonkeyandroidsdk.d_2$1;

public final class MainScreenHelper$24 implements DialogInterface.OnClickListener {

    final MainScreenHelper helper;
    final String surveyId;

    public MainScreenHelper$24(MainScreenHelper helper, String surveyId) {
        this.helper = helper;
        this.surveyId = surveyId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        d_2 client = helper.surveyClient;
        MainActivity activity = helper.mainActivity;
        String s = surveyId;
        client.a = activity;
        client.d = 1311;
        client.c = null;
        client.b = s;
        new d_2$1(client).execute(new String[] {
                com.surveymonkey.surveymonkeyandroidsdk.b.b_2.a(client.b, client.c)
        });
    }
}
