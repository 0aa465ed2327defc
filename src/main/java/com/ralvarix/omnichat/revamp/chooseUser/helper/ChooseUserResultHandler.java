package com.ralvarix.omnichat.revamp.chooseUser.helper;

import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;

/** The picker's results are handled in the activity itself; this keeps it as the activity rebinds. */
public final class ChooseUserResultHandler {
    public ChooseUserNewActivity activity;

    public ChooseUserResultHandler(ChooseUserNewActivity activity) {
        this.activity = activity;
    }
}
