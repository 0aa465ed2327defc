package com.ralvarix.omnichat.revamp.sticker.addSticker.presenter;

import com.afollestad.materialdialogs.b_2;
import com.afollestad.materialdialogs.f_2;
import com.ralvarix.omnichat.bubbles.BubblesService;
import com.ralvarix.omnichat.customutils.MediaPickerUtil;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.utils.AppUtils;

/**
 * Click handler for the pick-source dialog. Case 0 asks for permissions through the picker's own
 * listener, and case 1 records a video.
 */
public final class AddStickerPresenter$4
        implements f_2.i {
    final AddStickerPresenter presenter;

    public AddStickerPresenter$4(AddStickerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(f_2 dialog, b_2 which) {
        switch (dialog.e()) {
            case 0: {
                MediaPickerUtil picker = this.presenter.activity.picker;
                PermissionUtils.request(picker.host, picker.permissionListener);
                break;
            }
            case 1: {
                // Video recording is skipped while BubblesService is running.
                if (AppUtils.isServiceRunning(BubblesService.class, this.presenter.activity)) break;
                this.presenter.activity.picker.recordVideo();
            }
        }
    }
}
