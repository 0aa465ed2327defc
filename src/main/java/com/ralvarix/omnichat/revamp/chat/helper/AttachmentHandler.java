/*
 * Lets a chat or broadcast screen attach a video, either picked from the gallery or newly
 * recorded. showAttachmentDialog offers the two choices, stores which one was taken in
 * isRecordVideo, and passes the matching storage or camera permission request to the activity's
 * picker. sendSelectedFiles then takes the first picked file and puts it in the chat video
 * directory under a time-stamped name. A recorded file is moved there; a gallery file is copied
 * behind a progress dialog. The file is then sent through the activity's message sender.
 * isRecordVideo is the state shared by the two calls, so the dialog choice must come before the
 * files arrive; it is reset after every call to sendSelectedFiles.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.bubbles.BubblesService;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.customutils.MediaPickerUtil;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.listener.TimedEventCallback;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DialogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AttachmentHandler {
    private String className = AttachmentHandler.class.getSimpleName();
    /**
     * Original path of the file being handled; only sendSelectedFiles writes and reads it.
     */
    private String filePath = "";

    /**
     * True only after the record option is chosen while BubblesService is not running;
     * sendSelectedFiles reads it to choose between moving and copying the file.
     */
    private boolean isRecordVideo = false;

    /**
     * The calls below act only when this is a ChatMainActivity or a SendBroadcastActivity; the
     * casts to BaseActivity are guarded by those type checks.
     */
    public Activity activity;

    public AttachmentHandler(Activity activity) {
        this.activity = activity;
    }

    public final void showAttachmentDialog() {

        // Only the chat screen has an input controller, so only there is its input lock cleared
        // before the dialog opens.
        if (activity instanceof ChatMainActivity) {
            ((ChatMainActivity) activity).chatInputController.inputLocked = false;
        }

        ArrayList<String> list = new ArrayList<>();
        list.add(activity.getString(R.string.chat_main_image_attachment_option_gallery));
        list.add(activity.getString(R.string.chat_main_image_attachment_option_record));

        DialogUtils.showListDialog(activity, R.string.chat_main_video_attachment_option,
                list, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        // The index follows the order the options were added: 0 is gallery, 1 is
                        // record.
                        switch (dialog.getSelectedIndex()) {
                            case 0:

                                // A gallery pick means sendSelectedFiles will copy the file rather
                                // than move it.
                                isRecordVideo= false;
                                if (activity instanceof ChatMainActivity) {
                                    ChatMainActivity chatMainActivity = (ChatMainActivity) activity;
                                    // A new attachment turns off the chat's forward mode; on the
                                    // broadcast screen, group mode is cleared only when a
                                    // recipient list already exists.
                                    chatMainActivity.presenter.forwardMode = false;
                                }else if (activity instanceof SendBroadcastActivity){
                                    SendBroadcastActivity sendBroadcastActivity = (SendBroadcastActivity) activity;
                                    if (sendBroadcastActivity.broadcastState.recipientList != null) {
                                        sendBroadcastActivity.broadcastState.isGroupMode = false;
                                    }
                                }

                                if (activity instanceof ChatMainActivity || activity instanceof SendBroadcastActivity) {
                                    MediaPickerUtil picker = ((BaseActivity) activity).picker;
                                    // The request gets the picker's own activity and gallery
                                    // callback, so the gallery result reaches the picker, not this
                                    // handler.
                                    PermissionUtils.requestStoragePermission(picker.activity, picker.videoGalleryCallback);
                                }
                                break;
                            case 1:

                                // While BubblesService is running, choosing record does nothing
                                // and shows no message, and isRecordVideo keeps its old value.
                                if (!AppUtils.isServiceRunning(BubblesService.class, activity)) {
                                    isRecordVideo= true;
                                    if (activity instanceof ChatMainActivity) {
                                        ChatMainActivity chatMainActivity = (ChatMainActivity) activity;
                                        chatMainActivity.presenter.forwardMode = false;
                                    }else if (activity instanceof SendBroadcastActivity){
                                        SendBroadcastActivity sendBroadcastActivity = (SendBroadcastActivity) activity;
                                        if (sendBroadcastActivity.broadcastState.recipientList != null) {
                                            sendBroadcastActivity.broadcastState.isGroupMode = false;
                                        }
                                    }

                                    if (activity instanceof ChatMainActivity || activity instanceof SendBroadcastActivity) {
                                        MediaPickerUtil picker = ((BaseActivity) activity).picker;
                                        PermissionUtils.requestCameraPermission(picker.activity, picker.takeVideoCallback);
                                    }
                                }
                                break;
                        }
                    }
                });
    }

    public final void sendSelectedFiles(List<ChosenVideo> files) {

        // The directory is created before any file is handled, so both the rename and the copy
        // have a target folder.
        File videoDirectory = new File(ChatFileUtils.getVideoDir());
        if (!videoDirectory.exists()) {
            videoDirectory.mkdirs();
        }
        // only the first picked file is handled
        for (ChosenVideo file : files) {
            filePath = file.getOriginalPath();
            // A null or empty path sends nothing, but the loop still ends after this first entry
            // and the flag is still reset.
            if (filePath != null && !filePath.equals("")) {
                File pickedFile = new File(filePath);
                // A zero-length file is treated like a missing one and goes to the error toast
                // below.
                if (pickedFile.exists() && pickedFile.length() > 0) {
                    // The extension is everything from the last dot of the picked name: "clip.mp4"
                    // gives "VID_<time>.mp4", "a.b.mov" keeps only ".mov", and a name with no dot
                    // gets no extension. The result is appended directly to the directory string.
                    final String destPath = ChatFileUtils.getVideoDir() +
                            createVideoFileName(pickedFile.getName().lastIndexOf(".") < 0 ? "" : pickedFile.getName().substring(pickedFile.getName().lastIndexOf(".")));
                    if (isRecordVideo) {
                        // A recorded file is moved into place and sent at once, with no progress
                        // dialog.
                        ChatFileUtils.renameFile(pickedFile.getAbsolutePath(), destPath);
                        if (activity instanceof ChatMainActivity) {
                            ChatMainActivity chatActivity = (ChatMainActivity) activity;
                            // The send state is prepared before every sendFile call in this class;
                            // the broadcast screen uses applySendState for the same step.
                            chatActivity.presenter.prepareChatState();
                            chatActivity.messageSender.sendFile(12, destPath);
                        } else if (activity instanceof SendBroadcastActivity) {
                            SendBroadcastActivity broadcastActivity = (SendBroadcastActivity) activity;
                            broadcastActivity.broadcastState.applySendState();
                            broadcastActivity.messageSender.sendFile(12, destPath);
                        }
                    } else {

                        try {

                            // The dialog opens before the copy starts and is closed either in the
                            // completion callback or in the catch block.
                            if (activity instanceof ChatMainActivity || activity instanceof SendBroadcastActivity) {
                                ((BaseActivity) activity).showProgressDialog(activity.getString(R.string.loading));
                            }

                            ChatFileUtils.copyFileWithProgress(pickedFile.getAbsolutePath(), destPath, new TimedEventCallback() {
                                @Override
                                public void onEvent(long timingVal, String uri) {

                                    // Progress values under 100 are ignored; the dialog is
                                    // dismissed and the file sent only when the copy reports a
                                    // value of at least 100.
                                    if (timingVal >= 100) {
                                        if (activity instanceof ChatMainActivity || activity instanceof SendBroadcastActivity) {
                                            ((BaseActivity) activity).dismissProgressDialog();
                                        }
                                        if (activity instanceof ChatMainActivity) {
                                            ChatMainActivity chatActivity = (ChatMainActivity) activity;
                                            chatActivity.presenter.prepareChatState();
                                            chatActivity.messageSender.sendFile(12, destPath);
                                        } else if (activity instanceof SendBroadcastActivity) {
                                            SendBroadcastActivity broadcastActivity = (SendBroadcastActivity) activity;
                                            broadcastActivity.broadcastState.applySendState();
                                            broadcastActivity.messageSender.sendFile(12, destPath);
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {

                            // If the copy throws, the dialog is closed and a generic error toast
                            // is shown; nothing is sent.
                            if (activity instanceof ChatMainActivity || activity instanceof SendBroadcastActivity) {
                                ((BaseActivity) activity).dismissProgressDialog();
                                ((BaseActivity) activity).showToast(activity.getString(R.string.multi_usage_error));
                            }
                            e.fillInStackTrace();
                        }
                    }

                } else {

                    StringBuilder builder = new StringBuilder();
                    builder.append("File: \n");
                    builder.append(filePath);
                    builder.append("\ndoesn't exist.");

                    // Only the generic error toast reaches the user for a missing or empty file.
                    if (activity instanceof ChatMainActivity || activity instanceof SendBroadcastActivity) {
                        ((BaseActivity) activity).showToast(activity.getString(R.string.multi_usage_error));
                    }
                }
            }
            // The break after the first entry means any further picked files are ignored.
            break;
        }
        // Reset on every call, even for an empty list, so the next pick is treated as a gallery
        // pick unless record is chosen again.
        isRecordVideo = false;
    }

    /**
     * Builds the name from the current time down to milliseconds, with Locale.US so digits stay
     * ASCII. The extension is appended verbatim, dot included. Two calls in the same millisecond
     * return the same name.
     */
    public static String createVideoFileName(String extension) {

        final Date date = new Date(System.currentTimeMillis());
        // The quoted 'VID' is literal text in the pattern, not a date field.
        final SimpleDateFormat format = new SimpleDateFormat("'VID'_yyyy_MM_dd_HH_mm_ss_SSS", Locale.US);
        final String imageFileName = format.format(date);
        return imageFileName + extension;
    }
}
