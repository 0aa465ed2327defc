/*
 * A reusable list-dialog button callback that maps the selected row to the held picker: row 0
 * calls captureVideo, row 1 calls recordVideo, and any other index does nothing.
 */
package com.ralvarix.omnichat.customutils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class ImageSourceListener implements MaterialDialog.SingleButtonCallback {
    final MediaPickerUtil picker;

    public ImageSourceListener(MediaPickerUtil picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        switch (dialog.getSelectedIndex()) {
            case 0:
                picker.captureVideo();
                break;
            case 1:
                picker.recordVideo();
                break;
        }
    }
}
