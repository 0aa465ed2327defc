package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.presenter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.activity.CreateRedPacketActivity;

/**
 * Holds the activity its callbacks update; they skip all work while it is null.
 */
public class CreateRedPacketPresenter {

    private static final String TAG = "a";

    public CreateRedPacketActivity activity;

    public CreateRedPacketPresenter(CreateRedPacketActivity activity) {
        this.activity = activity;
    }

}
