package com.ralvarix.omnichat.revamp.sticker.stickerSetting.callbacks;

import com.ralvarix.omnichat.revamp.sticker.stickerSetting.activity.StickerSettingActivity;

/**
 * Gives the posted runnables below access to the settings screen's package list and adapter.
 */
public class StickerSettingHelper {

    private static final String TAG = "a";

    public StickerSettingActivity activity;

    public StickerSettingHelper(StickerSettingActivity activity) {
        this.activity = activity;
    }
}
