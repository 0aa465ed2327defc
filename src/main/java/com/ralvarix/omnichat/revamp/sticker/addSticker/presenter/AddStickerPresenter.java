/*
 * Drives the add-favourite-sticker screen. A picked image is compressed unless it is a GIF,
 * uploaded as a multipart request, and then the favourites are fetched again into the activity's
 * shared stickers list and its adapter. Control runs pickerListener, then uploadSticker, then
 * loadFavStickers, and every step ends either in that reload or in a toast. A failed fetch shows a
 * retry layout whose callback calls loadFavStickers again. The activity field and the uploaded
 * flag are shared with FavStickerRemover, which reads and sets them through this presenter.
 */
package com.ralvarix.omnichat.revamp.sticker.addSticker.presenter;

import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.customutils.ImageCompressor;
import com.ralvarix.omnichat.customutils.MediaPickerUtil.CustomPickerUtilListener;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.sticker.addSticker.activity.AddStickerActivity;
import com.ralvarix.omnichat.revamp.sticker.addSticker.api.StickerApi;
import com.ralvarix.omnichat.revamp.sticker.addSticker.model.FavSticker;
import com.ralvarix.omnichat.revamp.sticker.addSticker.model.Sticker;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AddStickerPresenter {
    private static final String TAG = "a";
    /**
     * Public because FavStickerRemover and StickerSourceChoiceCallback reach the activity through
     * it. Every network callback reads this field again when the response arrives instead of
     * keeping its own copy.
     */
    public AddStickerActivity activity;

    public AddStickerPresenter(AddStickerActivity activity) {
        this.activity = activity;
    }

    /**
     * Set to true after a successful upload here and after a successful delete in
     * FavStickerRemover. Nothing in this class sets it back to false.
     */
    public boolean uploaded = false;

    /**
     * Only the first chosen image is used, and any further images in the list are ignored. An
     * empty list does nothing and shows no progress dialog.
     */
    public CustomPickerUtilListener pickerListener = new CustomPickerUtilListener() {
        @Override
        public void onImagesPicked(List<ChosenImage> images) {
            if (images.size() > 0) {
                // The dialog shown here is closed either by the compress-failure branch below or
                // by one of the upload callbacks.
                activity.showProgressDialog(activity.getString(R.string.loading));
                if (images != null && images.size() > 0) {
                    // GIFs are uploaded as they are, other images are compressed first
                    if (AppUtils.isGif(images.get(0).getOriginalPath())) {
                        uploadSticker(images.get(0).getOriginalPath());
                    } else {
                        ImageCompressor.compressImage(activity, images.get(0).getOriginalPath(), new ImageCompressor.PathCallback() {
                            @Override
                            public void onSuccess(String path) {
                                uploadSticker(path);
                            }

                            @Override
                            public void onFailed() {
                                activity.dismissProgressDialog();
                                // call error toast
                                activity.showToast(activity.getString(R.string.multi_usage_error));
                            }
                        });
                    }
                } else {
                    activity.dismissProgressDialog();
                    // call error toast
                    activity.showToast(activity.getString(R.string.multi_usage_error));
                }
            }
        }

        @Override
        public void onVideosPicked(List<ChosenVideo> files) {

        }

        @Override
        public void onPickCancelled() {

        }
    };

    /**
     * Sends the file at imageFile, together with the user's uid, to /sticker/api/uploadFavSticker.
     * It returns quietly when no activity is attached. The request is built with the activity
     * captured here, while the callbacks use the field.
     */
    final void uploadSticker(String imageFile) {
        if (activity == null) {
            return;
        }
        AddStickerActivity currentActivity = activity;
        String userId = UserApi.getUid(activity);
        // Each branch first returns if the activity is gone, so a late response never touches a
        // released screen.
        LoadCallback callback = new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                if (activity == null) {
                    return;
                }
                // After a successful upload the favourites are fetched again, so the screen shows
                // the server's list, including the new sticker, rather than a locally added entry.
                uploaded = true;
                activity.dismissProgressDialog();
                loadFavStickers();
            }

            @Override
            public void onException(String message, Exception exception, int statusCode) {
                if (activity == null) {
                    return;
                }
                activity.dismissProgressDialog();
                activity.showToast(message);
            }

            @Override
            public void onFailure(int statusCode, String statusMessage) {
                if (activity == null) {
                    return;
                }
                activity.dismissProgressDialog();
                activity.showToast(statusMessage);
            }

            @Override
            public void onMessage(String message) {
                if (activity == null) {
                    return;
                }
                activity.dismissProgressDialog();
                activity.showToast(message);
            }
        };
        // The uid goes in the ordinary parameters and the file path under the image key in the
        // file parameters, which the multipart branch below sends as the upload body.
        Parameter params = new Parameter();
        params.add("uid", userId);
        Parameter fileParams = new Parameter();
        fileParams.add("image", imageFile);
        if (fileParams.size() == 0) {
            // With no file parameters, the same path is posted as a plain form request instead.
            ApiRequest.execute(new ApiRequest.Builder(currentActivity, ApiRequest.indexUrl)
                    .params(params)
                    .path("/sticker/api/uploadFavSticker")
                    .method(ApiRequest.RequestMethod.POST)
                    .contentType(ApiRequest.BodyType.FORM)
                    .callback(callback).request);
            return;
        }
        ApiRequest.execute(new ApiRequest.Builder(currentActivity, ApiRequest.indexUrl)
                .params(params)
                .fileParams(fileParams)
                .path("/sticker/api/uploadFavSticker")
                .method(ApiRequest.RequestMethod.UPLOAD)
                .contentType(ApiRequest.BodyType.MULTIPART)
                .callback(callback).request);
    }

    /**
     * Fetches the favourite stickers and shows them in the activity's list. It also serves as the
     * retry action of its own error branches, so each retry starts a fresh request with the same
     * handling.
     */
    public final void loadFavStickers() {
        if (activity == null) {
            return;
        }
        // The full loading layout is requested only when nothing is on screen yet, so a reload
        // after an upload keeps the current stickers visible.
        activity.showLoadingLayout(activity.stickers.size() == 0);
        StickerApi.fetchFavStickers(activity, new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                if (activity == null) {
                    return;
                }

                // When the response parses to null, the list, the adapter and the layouts are all
                // left as they were.
                Sticker stickerData = new Sticker().getSticker(response);
                if (stickerData != null) {
                    final List<FavSticker> items = stickerData.getFavStickers();
                    // The list is replaced only when the response has at least one item. If the
                    // screen shows 3 stickers and the response has 0, the 3 stay and the no-data
                    // layout below stays off.
                    if (items != null && items.size() > 0) {
                        if (activity.stickers.size() > 0) {
                            activity.stickers.clear();
                        }
                        // The list is cleared and refilled in place, on the thread that delivers
                        // the callback. Only the adapter refresh and the title with its count are
                        // posted to the UI thread.
                        activity.stickers.addAll(new ArrayList<>(items));
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.stickerAdapter.updateStickers(activity.stickers);
                                activity.setToolbarTitle(activity.getTitleWithCount());
                            }
                        });
                    }
                    activity.showNoDataLayout(activity.stickers.size() == 0);
                }
            }

            @Override
            public void onException(String message, Exception exception, int statusCode) {
                if (activity == null) {
                    return;
                }
                // The boolean is true only when no sticker is on screen. The toast is shown in
                // either case.
                activity.showRetryLayout(activity.stickers.size() == 0, new BaseFragment.RetryCallback() {
                    @Override
                    public void onRetry() {
                        loadFavStickers();
                    }
                });
                activity.showToast(message);
            }

            @Override
            public void onFailure(int statusCode, String statusMessage) {
                if (activity == null) {
                    return;
                }
                activity.showRetryLayout(activity.stickers.size() == 0, new BaseFragment.RetryCallback() {
                    @Override
                    public void onRetry() {
                        loadFavStickers();
                    }
                });
                activity.showToast(statusMessage);
            }

            @Override
            public void onMessage(String message) {
                if (activity == null) {
                    return;
                }
                activity.showRetryLayout(activity.stickers.size() == 0, new BaseFragment.RetryCallback() {
                    @Override
                    public void onRetry() {
                        loadFavStickers();
                    }
                });
                activity.showToast(message);
            }
        });
    }
}
