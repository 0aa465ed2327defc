/*
 * Shows a per-conversation wallpaper behind the chat screen and stores the user's choice. The
 * constructor finds the image view and starts loadWallpaper, which reads the saved choice on a
 * background thread and posts every view and dialog change to the main looper. applyWallpaper
 * handles the picker result by updating the view immediately and writing the choice to
 * preferences. It stores JSON for a custom image, or an empty string for the default, under a key
 * made from roomPrefix, a user id, the chat type and a room id.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.Wallpaper;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

public final class WallpaperController {
    public ChatMainActivity activity;
    public ImageView wallpaperView;
    /**
     * Public, static and not final, so changing it alters the key prefix for every instance, both
     * when saving and when loading.
     */
    public static String roomPrefix = "Room_";

    public WallpaperController(ChatMainActivity activity) {
        this.activity = activity;
        wallpaperView = activity.findViewById(R.id.image_view_wallpaper);
        loadWallpaper();
    }

    private void loadWallpaper() {
        Thread thread = new Thread() {
            @Override
            public final void run() {
                // These two checks return without setting any image; every later exit posts either
                // default_bg or the saved image to the view.
                if (activity == null) return;
                if (wallpaperView == null) return;
                // The controller, chat user and uid are read when the thread runs, not when the
                // constructor is called; if any is missing, the default background is shown.
                if (activity.chatMainController == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            wallpaperView.setImageResource(R.drawable.default_bg);
                        }
                    });
                    return;
                }
                if (activity.presenter.chatUser == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            wallpaperView.setImageResource(R.drawable.default_bg);
                        }
                    });
                    return;
                }

                if (TextUtils.isEmpty(activity.presenter.chatUser.uid)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            wallpaperView.setImageResource(R.drawable.default_bg);
                        }
                    });
                    return;
                }

                // Example: "Room_" + "u1" + "com.ralvarix.omnichat.intent.action." + roomType +
                // "r9". applyWallpaper builds the same key from currentUser.uid, so both user ids
                // must match for a saved wallpaper to be found.
                String imagePrefKey = roomPrefix + UserApi.getUid(activity) +
                        "com.ralvarix.omnichat.intent.action." + activity.presenter.chatType
                        + activity.presenter.chatUser.uid;
                // A missing or empty value takes the final else branch and shows the default
                // background.
                String imagePref = PrefsUtil.getString(activity, imagePrefKey);

                if (!TextUtils.isEmpty(imagePref)) {
                    // The stored string is expected to be the JSON written by applyWallpaper; only
                    // the parsed file path and room id are used afterwards.
                    final Wallpaper wallpaper = new Gson().fromJson(imagePref, Wallpaper.class);
                    // A saved choice whose image file no longer exists shows a notice dialog,
                    // clears the stored value and reverts to default_bg.
                    if (ChatFileUtils.fileExists(wallpaper.getFilepath())) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ImageUtils.loadImageWithPlaceholder(activity,
                                        wallpaper.getFilepath(), wallpaperView, R.drawable.default_bg);
                            }
                        });
                    } else {
                        final String message = activity.getString(R.string.chat_main_wallpaper_not_found);
                        // Dialogs must be created on the main thread
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The dialog is skipped while the activity is finishing, and
                                    // any exception while building it is caught so it does not
                                    // propagate out of the posted task.
                                    if (activity instanceof Activity && !((Activity) activity).isFinishing()) {
                                        new MaterialDialog.Builder(activity).title((CharSequence) null).content(message)
                                                .positiveText(R.string.ok).onPositive((MaterialDialog.SingleButtonCallback) null).show();
                                    }
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                            }
                        });

                        // Clears the key built from the parsed Wallpaper's room id, the same
                        // component applyWallpaper uses when it saves.
                        PrefsUtil.putString(activity, roomPrefix + UserApi.getUid(activity) + "com.ralvarix.omnichat.intent.action." + activity.presenter.chatType + wallpaper.getRoomId(), "");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                wallpaperView.setImageResource(R.drawable.default_bg);
                            }
                        });
                    }
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            wallpaperView.setImageResource(R.drawable.default_bg);
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Apply Wallpaper
     *
     * @param data result intent holding the chosen wallpaper
     * */
    public final void applyWallpaper(Intent data) {
        // Expects the result intent to carry extras and the presenter to have myLogin and chatUser
        // set; the path may be absent when isDefault is true.
        String filePath = data.getExtras().getString("filepath");
        Wallpaper wallpaper = new Wallpaper(activity.presenter.myLogin.uid, activity.presenter.chatUser.uid, filePath);
        if (data.getBooleanExtra("isDefault", false)) {
            activity.wallpaperController.wallpaperView.setImageResource(R.drawable.default_bg);
            // Storing an empty string instead of removing the key is enough for loadWallpaper to
            // treat the chat as having no wallpaper.
            PrefsUtil.putString(activity, roomPrefix + activity.presenter.myLogin.uid + "com.ralvarix.omnichat.intent.action." + activity.presenter.chatType + wallpaper.getRoomId(), "");
        } else {
            // When isDefault is false and there is no path, nothing is logged, shown or saved, so
            // the previous wallpaper stays.
            if (filePath != null && !filePath.equals("")) {
                AnalyticsUtils.logCustomEvent(activity.getString(R.string.event_category_chat), activity.getString(R.string.set_wallpaper));
                ImageUtils.loadImageWithPlaceholder(activity, filePath, activity.wallpaperController.wallpaperView, R.drawable.default_bg);
                // Saves the Wallpaper as JSON so loadWallpaper can parse it back and check that
                // its file still exists.
                PrefsUtil.putString(activity, roomPrefix + activity.presenter.myLogin.uid + "com.ralvarix.omnichat.intent.action." + activity.presenter.chatType + wallpaper.getRoomId(), new Gson().toJson(wallpaper));
            }
        }
    }
}
