package com.ralvarix.omnichat.revamp.sticker.addSticker.presenter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.bubbles.BubblesService;
import com.ralvarix.omnichat.customutils.MediaPickerUtil;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.utils.AppUtils;

/**
 * Click handler for the pick-source dialog. Case 0 (gallery) asks for the storage permission
 * through the picker's own album listener, and case 1 (camera) takes a photo.
 */
public final class StickerSourceChoiceCallback
        implements MaterialDialog.SingleButtonCallback {
    final AddStickerPresenter presenter;

    public StickerSourceChoiceCallback(AddStickerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        switch (dialog.getSelectedIndex()) {
            case 0: {
                MediaPickerUtil picker = this.presenter.activity.picker;
                PermissionUtils.requestStoragePermission(picker.host, picker.permissionListener);
                break;
            }
            case 1: {
                // The camera is left alone while BubblesService is running.
                if (AppUtils.isServiceRunning(BubblesService.class, this.presenter.activity)) break;
                this.presenter.activity.picker.recordVideo();
            }
        }
    }
}
