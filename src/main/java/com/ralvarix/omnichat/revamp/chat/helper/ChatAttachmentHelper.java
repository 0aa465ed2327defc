/*
 * Handles picking, preparing, viewing and measuring chat media for one host activity, branching on
 * whether it is a ChatMainActivity or a SendBroadcastActivity and reaching into that host's
 * presenter, broadcastState and messageSender. showAttachmentOptions starts the host's gallery or
 * camera picker. A single picked file comes back through handleFilePickResult, is compressed by
 * ImageCompressor and is sent with sendFile(2, path). Gallery selections go through
 * handleSelectedPhotos, which shows a loading dialog and calls processSelectedAlbums; that turns
 * GIFs into JPEGs on a background thread before ImageCompressor.compressAlbums and sendAlbums.
 * sendImageFile records the file in UrlToFileTable and then reuses the gallery path, while
 * loadVideoSize reads video metadata off the main thread and writes it back to the message only if
 * the list slot still holds the same tag.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.bubbles.BubblesService;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.customutils.ImageCompressor;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.UrlToFileTable;
import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.gallery.album.model.Album;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.showMultiImage.activity.FullScreenActivity;
import com.ralvarix.omnichat.revamp.showMultiImage.model.Picture;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DialogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Helper class for handling chat attachments including images, videos, and files.
 * Manages attachment selection, processing, and viewing operations.
 */
public class ChatAttachmentHelper {
    private String logTag = ChatAttachmentHelper.class.getSimpleName();
    /**
     * Every method tests the runtime type of this activity. The type-specific steps are skipped
     * for any activity that is neither ChatMainActivity nor SendBroadcastActivity, and
     * openImageViewer and loadVideoSize act only for ChatMainActivity.
     */
    public Activity activity;

    public ChatAttachmentHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows attachment options dialog (Gallery or Camera).
     */
    public final void showAttachmentOptions() {
        // Chat input is unlocked before the dialog appears, so it stays unlocked whichever option
        // is picked or if the dialog is dismissed.
        if (activity instanceof ChatMainActivity) {
            ((ChatMainActivity) activity).chatInputController.inputLocked = false;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(activity.getString(R.string.chat_main_image_attachment_option_gallery));
        list.add(activity.getString(R.string.chat_main_image_attachment_option_camera));
        DialogUtils.showListDialog(activity, R.string.chat_main_image_attachment_option, list, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                // Index 0 is the first string added above (gallery) and index 1 the second
                // (camera). Any other index falls through and does nothing.
                switch (dialog.getSelectedIndex()) {
                    case 0:
                        if (activity instanceof ChatMainActivity || activity instanceof SendBroadcastActivity) {
                            ((BaseActivity) activity).picker.openGallery();
                        }
                        break;
                    case 1:
                        // While BubblesService is running, choosing the camera does nothing.
                        if (!AppUtils.isServiceRunning(BubblesService.class, activity)) {
                            if (activity instanceof ChatMainActivity || activity instanceof SendBroadcastActivity) {
                                ((BaseActivity) activity).picker.openCamera();
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Opens full screen image viewer for a chat message.
     * Gathers all images in the conversation and allows navigation between them.
     *
     * @param messageInfo The current message to view
     */
    public final void openImageViewer(MessageInfo messageInfo) {
        if (activity instanceof ChatMainActivity) {
            final ChatMainActivity chatActivity = (ChatMainActivity) activity;
            // The viewer opens only when the messageSender has no pending selectedAlbums.
            // Otherwise the tap is ignored.
            if (chatActivity.messageSender.selectedAlbums.isEmpty()) {
                ArrayList<Picture> pictures = new ArrayList<>();
                ArrayList<MessageInfo> list = new ArrayList<>();
                ArrayList<MessageInfo> remove = new ArrayList<>();

                // The presenter's list is copied so that the filtering below does not change the
                // messages shown in the chat.
                list.addAll(chatActivity.presenter.messages);
                // Items to drop are gathered first and removed after the loop, because removing
                // from a list while a for-each loop walks it throws
                // ConcurrentModificationException.
                for (MessageInfo msg : list) {
                    if (msg.typefile != 2) {
                        remove.add(msg);
                    }
                }

                list.removeAll(remove);

                // Each item left in the list becomes one Picture in the same order, so an index in
                // list is also the index in pictures. For example, with messages [text, A, text,
                // B] and B clicked, list is [A, B] and imgPos is 1. If messageInfo matches
                // nothing, the viewer opens at 0.
                int imgPos = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).typefile == 2) {
                        if (list.get(i).equals(messageInfo)) {
                            imgPos = i;
                        }

                        String currentUid = UserApi.getUid(chatActivity);
                        Picture picture = new Picture(list.get(i).imgUrlS, list.get(i).imgUrlL);
                        // Messages from another user, or any message when no uid is stored, take
                        // the owner from toid, and the current user's own messages take it from
                        // fromid. A typechat of 300 also sets the group id from the chat user's
                        // uid, and any typechat other than 300 or 100 leaves the owner unset.
                        if (TextUtils.isEmpty(currentUid) || !currentUid.equals(list.get(i).fromid)) {
                            if (list.get(i).typechat == 300) {
                                picture.setOwnerId(list.get(i).toid);
                                picture.setGroupId(chatActivity.presenter.chatUser.uid);
                            } else if (list.get(i).typechat == 100) {
                                picture.setOwnerId(list.get(i).toid);
                            }
                        } else {
                            if (list.get(i).typechat == 300) {
                                picture.setGroupId(chatActivity.presenter.chatUser.uid);
                                picture.setOwnerId(list.get(i).fromid);
                            } else if (list.get(i).typechat == 100) {
                                picture.setOwnerId(list.get(i).fromid);
                            }
                        }
                        pictures.add(picture);
                    }
                }

                Intent intent = new Intent(activity, FullScreenActivity.class);
                // The ArrayList goes through the Serializable overload of putExtra, so every
                // Picture must be serializable when the intent is sent.
                intent.putExtra("urls", pictures);
                intent.putExtra("isDownloadFromBottom", true);
                intent.putExtra("pos", imgPos);
                // Request code 99 tells this launch apart when the result reaches the activity.
                activity.startActivityForResult(intent, 99);
            }
        }
    }

    /**
     * Handles the result from media picker (camera/file).
     * Processes the picked file and sends it.
     *
     * @param resultCode Result code from activity
     * @param data Intent data containing file path
     */
    public final void handleFilePickResult(int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored. On RESULT_OK, data is read without a null
        // check.
        if (resultCode == Activity.RESULT_OK) {
            if (activity instanceof ChatMainActivity) {
                final ChatMainActivity chatActivity = (ChatMainActivity) activity;

                // The raw path is stored on the presenter before compression. A null or empty path
                // ends here without a toast or a send.
                chatActivity.presenter.selectedImagePath = data.getStringExtra("path");
                if (chatActivity.presenter.selectedImagePath != null && !chatActivity.presenter.selectedImagePath.equals("")) {
                    ImageCompressor.compressImage(chatActivity, chatActivity.presenter.selectedImagePath, new ImageCompressor.PathCallback() {
                        @Override
                        public void onSuccess(String path) {
                            // The callback gets the path of the compressed output, which may
                            // differ from selectedImagePath. Chat state is restored before the
                            // file is sent.
                            chatActivity.presenter.restoreChatState();
                            chatActivity.messageSender.sendFile(2, path);
                        }

                        @Override
                        public void onFailed() {
                            chatActivity.showToast(activity.getString(R.string.multi_usage_error));
                        }
                    });
                }
            } else if (activity instanceof SendBroadcastActivity) {
                final SendBroadcastActivity sendBroadcastActivity = (SendBroadcastActivity) activity;
                // The broadcast screen follows the same steps, but it keeps the path in
                // broadcastState and reapplies its send state instead of restoring chat state.
                sendBroadcastActivity.broadcastState.imagePath = data.getStringExtra("path");
                if (sendBroadcastActivity.broadcastState.imagePath != null && !sendBroadcastActivity.broadcastState.imagePath.equals("")) {
                    ImageCompressor.compressImage(sendBroadcastActivity, sendBroadcastActivity.broadcastState.imagePath, new ImageCompressor.PathCallback() {
                        @Override
                        public void onSuccess(String path) {
                            sendBroadcastActivity.broadcastState.applySendStateAgain();
                            sendBroadcastActivity.messageSender.sendFile(2, path);
                        }

                        @Override
                        public void onFailed() {
                            sendBroadcastActivity.showToast(activity.getString(R.string.multi_usage_error));
                        }
                    });
                }
            }
        }
    }

    /**
     * Handles selected photos from gallery, with or without the original photo option.
     * Processes the images before sending.
     *
     * @param data Intent data containing selected album items
     */
    public final void handleSelectedPhotos(Intent data) {
        // If the selectedPhoto extra is missing, this is null. The for-each loop in processAlbums
        // then throws inside its try, and the flow ends in onFailed.
        ArrayList<Album> imagePaths = (ArrayList<Album>) data.getSerializableExtra("selectedPhoto");
        boolean original;
        // Both branches show the same loading dialog. The original flag only changes what
        // compressAlbums receives.
        if (!data.getBooleanExtra("INTENT_USE_ORIGINAL_PHOTO", false)) {
            if (activity instanceof ChatMainActivity || activity instanceof SendBroadcastActivity) {
                ((BaseActivity) activity).showProgressDialog(activity.getString(R.string.loading));
            }
            original = false;
        } else {
            if (activity instanceof ChatMainActivity || activity instanceof SendBroadcastActivity) {
                ((BaseActivity) activity).showProgressDialog(activity.getString(R.string.loading));
            }
            original = true;
        }

        // Process selected albums asynchronously
        processSelectedAlbums(imagePaths, original, new ImageCompressor.AlbumCallback() {
            @Override
            public void onSuccess(List<Album> success) {
                // The loading dialog opened above is dismissed on both success and failure. On
                // success, host state is restored before the compressed albums are sent.
                if (activity instanceof ChatMainActivity) {
                    final ChatMainActivity chatActivity = (ChatMainActivity) activity;
                    chatActivity.dismissProgressDialog();
                    chatActivity.presenter.restoreChatState();
                    chatActivity.messageSender.sendAlbums(success);
                } else if (activity instanceof SendBroadcastActivity) {
                    final SendBroadcastActivity sendBroadcastActivity = (SendBroadcastActivity) activity;
                    sendBroadcastActivity.dismissProgressDialog();
                    sendBroadcastActivity.broadcastState.applySendStateAgain();
                    sendBroadcastActivity.messageSender.sendAlbums(success);
                }
            }

            @Override
            public void onFailed() {
                if (activity instanceof ChatMainActivity || activity instanceof SendBroadcastActivity) {
                    BaseActivity baseActivity = (BaseActivity) activity;
                    baseActivity.dismissProgressDialog();
                    baseActivity.showToast(activity.getString(R.string.multi_usage_error));
                }
            }
        });
    }

    /**
     * Loads video metadata (dimensions, rotation, size) asynchronously.
     * Updates the message with video information once extracted.
     *
     * @param position Position of the message in the list
     * @param tag Unique tag to identify the message
     */
    @SuppressLint("StaticFieldLeak")
    public final void loadVideoSize(final int position, String tag) {
        // The URL is read on the calling thread, and only when position is in range and the
        // message there carries the given tag. For example, with position 5 and only 3 messages it
        // stays null, and the background step returns null.
        final String videoUrl = (activity instanceof ChatMainActivity)
                && position < ((ChatMainActivity) activity).presenter.messages.size()
                && ((ChatMainActivity) activity).presenter.messages.get(position).tag.equals(tag)
                ? ((ChatMainActivity) activity).presenter.messages.get(position).imgUrlS : null;
        AsyncTask<Void, Void, String[]> mAsyncTask = new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... voids) {
                return extractVideoMetadata();
            }

            @Override
            protected void onPostExecute(final String[] videoSize) {
                if (activity instanceof ChatMainActivity) {
                    final ChatMainActivity chatActivity = (ChatMainActivity) activity;
                    // The list can change while the metadata is being read, so range and tag are
                    // checked again. This stops the sizes from being written onto a different
                    // message or past the end of the list.
                    if (position < chatActivity.presenter.messages.size() && chatActivity.presenter.messages.get(position).tag.equals(tag)) {
                        final MessageInfo infoVideo = chatActivity.presenter.messages.get(position);
                        infoVideo.isResizeAndGetFileSize = true;
                        if (videoSize != null) {
                            // A typefile of 4 always gets a fixed 200 x 120 size, whatever the
                            // metadata says.
                            if (infoVideo.typefile == 4) {
                                infoVideo.imgWidth = 200;
                                infoVideo.imgHeight = 120;
                            } else {
                                // TextUtils.isEmpty is true for null as well as for empty text, so
                                // either missing value becomes 0.
                                infoVideo.imgWidth = Integer.valueOf(TextUtils.isEmpty(videoSize[0]) ? "0" : videoSize[0]);
                                infoVideo.imgHeight = Integer.valueOf(TextUtils.isEmpty(videoSize[1]) ? "0" : videoSize[1]);
                            }

                            infoVideo.isResizeAndGetFileSize = true;
                            new MessageLoadTask(activity, 6, infoVideo);
                            chatActivity.messageAdapter.updateMessage(position, infoVideo, "");
                        } else {
                            // When no metadata could be read, the size is set to 0 x 0, but the
                            // message is still marked and the adapter row is still updated.
                            infoVideo.imgWidth = 0;
                            infoVideo.imgHeight = 0;
                            new MessageLoadTask(activity, 6, infoVideo);
                            chatActivity.messageAdapter.updateMessage(position, infoVideo, "");
                        }
                    }
                }
            }

            // This runs on the background thread and returns width, height, rotation and filesize
            // as strings, each of which may be null. onPostExecute uses only the first two.
            private String[] extractVideoMetadata() {
                if (activity instanceof ChatMainActivity) {
                    final ChatMainActivity chatActivity = (ChatMainActivity) activity;
                    try {
                        if (videoUrl != null) {
                            FFmpegMediaMetadataRetriever metadataRetriever = new FFmpegMediaMetadataRetriever();
                            try {
                                metadataRetriever.setDataSource(videoUrl);
                                String width = metadataRetriever.extractMetadata("video_width");
                                String height = metadataRetriever.extractMetadata("video_height");
                                String rotation = metadataRetriever.extractMetadata("rotate");
                                String size = metadataRetriever.extractMetadata("filesize");
                                return new String[]{width, height, rotation, size};
                            } finally {
                                // The retriever is released in finally, so it is freed even when
                                // setDataSource or an extraction throws.
                                metadataRetriever.release();
                            }
                        }
                        return null;
                    } catch (Exception e) {
                        // Any exception leads to the null return below, which gives the 0 x 0 size
                        // in onPostExecute.
                        e.fillInStackTrace();
                    }
                }
                return null;
            }
        };

        mAsyncTask.execute();
    }

    /**
     * Processes selected albums by converting GIFs to JPEG files,
     * then hands the albums on for compression.
     *
     * @param imagePaths List of selected album items
     * @param original Whether the original photo option was chosen
     * @param callback Callback for success/failure
     */
    @SuppressLint("StaticFieldLeak")
    private void processSelectedAlbums(final List<Album> imagePaths, final boolean original, final ImageCompressor.AlbumCallback callback) {
        AsyncTask mAsyncTask = new AsyncTask() {
            private ArrayList<Album> pathsNeedToCompress = new ArrayList<>();
            private ArrayList<Album> paths = new ArrayList<>();

            @Override
            protected Object doInBackground(Object[] objects) {
                return processAlbums();
            }

            private List<Album> processAlbums() {
                try {
                    // The images directory is created before any JPEG is written into it.
                    File f = new File(ChatFileUtils.getImagesDir());
                    if (!f.exists()) {
                        f.mkdirs();
                    }

                    // Replace each GIF with a JPEG of its current frame
                    for (Album p : imagePaths) {
                        if (AppUtils.isGif(p.getData())) {
                            GifDrawable gifDrawable = new GifDrawable(p.getData());
                            Bitmap bitmap = gifDrawable.getCurrentFrame();
                            // The JPEG holds only the frame the GifDrawable currently shows, so
                            // the animation is lost.
                            String path = ChatFileUtils.getImagesDir() + newImageFileName(".jpg");
                            ChatFileUtils.saveBitmapAsJpeg(path, bitmap);
                            // The caller's Album objects are changed in place. Their data now
                            // points to the JPEG, and isGif records that it came from a GIF.
                            p.setData(path);
                            p.isGif = true;
                        }
                    }
                    // The returned list only signals success. onPostExecute passes the captured
                    // imagePaths on, not this value.
                    return imagePaths;
                } catch (Exception e) {
                    // A failure on any item turns the whole batch into onFailed, and albums
                    // converted before that point keep their new JPEG paths.
                    e.getLocalizedMessage();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                if (o != null) {
                    ImageCompressor.compressAlbums(activity, imagePaths, original, callback, 0);
                } else {
                    callback.onFailed();
                }
            }
        };
        mAsyncTask.execute();
    }

    /**
     * Generates a unique filename for images based on timestamp.
     *
     * @param suffixName File extension (e.g., ".jpg")
     * @return Unique filename
     */
    public static String newImageFileName(String suffixName) {
        // Locale.US keeps the digits ASCII whatever the device locale is. IMG is quoted so it is
        // written literally and not read as pattern letters.
        SimpleDateFormat formatter = new SimpleDateFormat("'IMG'_yyyy_MM_dd_HH_mm_ss_SSS", Locale.US);
        Date logDate = new Date(System.currentTimeMillis());
        String logTimestamp = formatter.format(logDate);
        // The suffix is appended as given, so it must include its dot, as in ".jpg".
        return logTimestamp + suffixName;
    }

    /**
     * Sends an image file by adding it to the URL-to-file mapping and processing.
     *
     * @param filePath Path to the image file
     */
    public final void sendImageFile(String filePath) {
        // The file is mapped to itself in UrlToFileTable, along with a private flag of 1 or 0.
        DBHelper instance = DBHelper.getInstance(activity);
        SQLiteDatabase db = instance.getWritableDatabase();
        UrlToFileTable urlToFileTable = new UrlToFileTable(db);

        // The flag is 1 only for a ChatMainActivity whose chatType is 100 and whose presenter has
        // isDestruct set. Broadcast and other hosts always store 0.
        boolean isPrivate = (activity instanceof ChatMainActivity) &&
                ((ChatMainActivity) activity).presenter.chatType == 100 &&
                ((ChatMainActivity) activity).presenter.isDestruct;

        urlToFileTable.insert(filePath, filePath, isPrivate ? 1 : 0);

        // This builds the same intent shape that the gallery returns, so the file takes the normal
        // non-original album path through handleSelectedPhotos.
        Intent intent = new Intent();
        Album album = new Album();
        album.setData(filePath);
        ArrayList<Album> array = new ArrayList<>();
        array.add(album);
        intent.putExtra("selectedPhoto", array);
        intent.putExtra("INTENT_USE_ORIGINAL_PHOTO", false);
        handleSelectedPhotos(intent);
    }
}
