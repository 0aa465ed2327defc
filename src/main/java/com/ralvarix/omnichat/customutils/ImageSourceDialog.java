/*
 * Shows a list dialog of the image source options from resources and, when the dialog's button
 * callback fires, passes the selected row to the picker: row 0 takes a photo, row 1 records a
 * video.
 */
package com.ralvarix.omnichat.customutils;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ImageSourceDialog {
    public static void showImageSourceDialog(Context context, int title, final MediaPickerUtil picker) {
        // The order of this array must match the switch below, since the handler goes by position
        // and not by text.
        String[] imageSourceMatrix = context.getResources().getStringArray(R.array.image_selection_options);
        List<String> items = Arrays.asList(imageSourceMatrix);
        ArrayList<String> imageSourceList = new ArrayList<>(items);

        DialogUtils.showListDialog(context, title, imageSourceList,
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Any other index, including no selection, does nothing.
                        switch (dialog.getSelectedIndex()) {
                            case 0:
                                picker.takePhoto();
                                break;
                            case 1:
                                picker.recordVideo();
                                break;
                        }
                    }
                });
    }
}
