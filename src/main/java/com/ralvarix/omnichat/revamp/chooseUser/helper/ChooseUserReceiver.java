package com.ralvarix.omnichat.revamp.chooseUser.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;

/** Closes the picker once a chat is made from it, or when it is told to close. */
public final class ChooseUserReceiver extends BroadcastReceiver {
    public ChooseUserNewActivity activity;

    public ChooseUserReceiver(ChooseUserNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
