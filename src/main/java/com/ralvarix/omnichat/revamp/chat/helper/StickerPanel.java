/*
 * Connects the chat input's emoji popup to stickers. The constructor registers three listeners on
 * the popup. showStickers runs fetchFavStickers when the favourites resource flag is set,
 * otherwise it goes straight to loadStickerPackages. StickerApi answers through onLoaded or
 * onError; both run syncFavStickers, which stores or restores favourites in shared preferences and
 * then calls loadStickerPackages. Sending a sticker goes through the chat or broadcast message
 * sender, and the add, store and settings buttons open activities with request code 16600.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.UserSticker;
import com.ralvarix.omnichat.revamp.sticker.addSticker.activity.AddStickerActivity;
import com.ralvarix.omnichat.revamp.sticker.addSticker.api.StickerApi;
import com.ralvarix.omnichat.revamp.sticker.addSticker.listener.FavStickerCallback;
import com.ralvarix.omnichat.revamp.sticker.addSticker.listener.FavStickerObserver;
import com.ralvarix.omnichat.revamp.sticker.addSticker.model.FavSticker;
import com.ralvarix.omnichat.revamp.sticker.addSticker.model.Sticker;
import com.ralvarix.omnichat.revamp.sticker.stickerStore.activity.StickerStoreActivity;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;

public class StickerPanel implements FavStickerCallback, FavStickerObserver {

    // prefix of the favourite sticker preference key
    public static final String TAG = "aa";

    BaseActivity activity;

    /**
     * Replaced by onLoaded, possibly restored from preferences by syncFavStickers, and read by
     * StickerLoadTask in the background.
     */
    ArrayList<String> favStickers = new ArrayList<>();

    ChatInputController stickerHost;

    /** Where the emoji panel goes when the emoji button is tapped: its height (0 for its default), distance from the bottom, and 1 to show or 0 to hide. */
    int height;
    int offset;
    /**
     * Toggled by update and set to 0 by hideStickerPanel.
     */
    int state;

    public
    StickerPanel(BaseActivity activity, ChatInputController stickerHost) {
        this.activity = activity;
        this.stickerHost = stickerHost;
        // Field initializers run before the constructor body, so these listener fields are already
        // set when they are registered.
        stickerHost.emojiPopup.setStickerActionListener(stickerActionListener);
        stickerHost.emojiPopup.setStickerStoreListener(stickerStoreListener);
        stickerHost.emojiPopup.setStickerCloseListener(stickerCloseListener);
    }

    public final void showStickers() {

        if (activity.getResources().getBoolean(R.bool.is_favourite_sticker_enable)) {
            fetchFavStickers();
        } else {
            loadStickerPackages();
        }
    }

    /**
     * 스티커패키지내의 스티커폴더를 설정하고 가져온다.
     */
    public final void loadStickerPackages() {
        // Each call starts a new task that rebuilds every page from the cache.
        new StickerLoadTask(this).execute();
    }

    @Override
    public final void onLoaded(List<FavSticker> favStickers) {
        activity.dismissProgressDialog();
        // Even an empty server list goes through syncFavStickers, which then tries the stored
        // copy.
        this.favStickers = Sticker.getList(favStickers);
        syncFavStickers();
    }

    @Override
    public final void onError(String error) {
        activity.dismissProgressDialog();
        // On error the stored favourites are restored, so the pages still load.
        syncFavStickers();
        activity.showToast(error);
    }

    /**
     * Each tap of the emoji button shows the panel when it was hidden, with the sticker pages
     * loaded afresh, and hides it when it was shown.
     */
    public final void update() {
        // From 0 it becomes 1 and the stickers load; from 1 it becomes 0 and nothing else happens
        // here.
        state = state == 0 ? 1 : 0;
        if (state == 1) {
            showStickers();
        }
    }

    /** A sticker of a message joins the user's favourites on the server; the panel's pages then load them again. */
    public final void addSticker(String uid, String sticker) {
        // uid and image are sent as form fields. On success the favourites are fetched again,
        // which only reloads the pages when the favourites flag is set.
        Parameter params = new Parameter();
        params.add("uid", uid);
        params.add("image", sticker);
        ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.indexUrl).params(params)
                .path("/sticker/api/uploadFavSticker").method(ApiRequest.RequestMethod.POST)
                .contentType(ApiRequest.BodyType.FORM).callback(new LoadCallback() {
                    public void onSuccess(String response) {
                        fetchFavStickers();
                    }

                    public void onFailure(int errorCode, String errorMessage) {
                        activity.showToast(errorMessage);
                    }

                    public void onException(String logMessage, Exception e, int errorCode) {
                        activity.showToast(logMessage);
                    }

                    public void onMessage(String logMessage) {
                        activity.showToast(logMessage);
                    }
                }).request);
    }

    public final void hideStickerPanel() {
        // Reset so that the next update counts as a show.
        state = 0;
        stickerHost.emojiPopup.closeEmojIcon();
        KeyboardUtils.hideKeyboard(activity);
    }

    /**
     * 즐겨찾기 스티커 불러오기
     */
    private void fetchFavStickers() {

        if (activity.getResources().getBoolean(R.bool.is_favourite_sticker_enable)) {
            // On any other activity type, nothing is fetched and no pages load.
            if (activity instanceof ChatMainActivity) {
                ChatMainActivity chatActivity = (ChatMainActivity) activity;
                StickerApi.loadFavStickers(activity, chatActivity.presenter.myLogin.uid, this);
            } else if (activity instanceof SendBroadcastActivity) {
                SendBroadcastActivity broadcastActivity = (SendBroadcastActivity) activity;
                StickerApi.loadFavStickers(activity, broadcastActivity.broadcastState.currentUser.uid, this);
            }
        }
    }

    /**
     * 즐겨찾기 스티커 shared preference 에 저장하거나 불러오기
     */
    private void syncFavStickers() {

        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] objects) {

                // A non-empty list is saved under TAG + "_" + user id. An empty list is replaced
                // by the stored one, if that is non-empty, so a server returning no favourites
                // keeps the earlier saved set.
                if (favStickers != null && favStickers.size() > 0) {
                    UserSticker userSticker = new UserSticker();
                    userSticker.uid = UserUtils.getUserId(activity);
                    userSticker.favSticker = favStickers;
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(userSticker);
                    PrefsUtil.putString(activity, TAG + "_" + userSticker.uid, jsonString);
                } else {
                    String jsonString = PrefsUtil.getString(activity, TAG + "_" + UserUtils.getUserId(activity));
                    if (!TextUtils.isEmpty(jsonString)) {
                        Gson gson = new Gson();
                        UserSticker userSticker = gson.fromJson(jsonString, UserSticker.class);
                        if (userSticker.favSticker != null && userSticker.favSticker.size() > 0) {
                            // A new list is built from the stored entries rather than keeping the
                            // parsed object's list.
                            favStickers = new ArrayList<>(userSticker.favSticker);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // The pages reload after either branch, once favStickers is settled.
                loadStickerPackages();
            }
        }.execute();
    }

    public EmojIconActions.StickerCloseListener stickerCloseListener
            = new EmojIconActions.StickerCloseListener() {
        @Override
        public void onStickerClose() {
            stickerHost.emojiPopup.hidePreview();
        }
    };

    public EmojIconActions.StickerActionListener stickerActionListener
            = new EmojIconActions.StickerActionListener() {
        @Override
        public void onStickerPreview(String input) {
            stickerHost.emojiPopup.showPreview(input);
        }

        @Override
        public void onStickerSend(String input) {

            // As with attachments, the send state is prepared before the sticker is sent.
            if (activity instanceof ChatMainActivity) {

                ChatMainActivity chatActivity = (ChatMainActivity) activity;
                chatActivity.presenter.prepareChatState();
                chatActivity.messageSender.sendEmoticon(input);
            } else if (activity instanceof SendBroadcastActivity) {
                SendBroadcastActivity broadcastActivity = (SendBroadcastActivity) activity;
                broadcastActivity.broadcastState.applySendState();
                broadcastActivity.messageSender.sendEmoticon(input);
            }
        }

        @Override
        public void onAddSticker() {

            Intent intent = new Intent(activity, AddStickerActivity.class);
            // The result, with request code 16600, is handled by the activity, not here.
            activity.startActivityForResult(intent, 16600);
        }

        @Override
        public void onPreviewEnd() {
            stickerHost.emojiPopup.hidePreview();
        }
    };

    public EmojIconActions.StickerStoreListener stickerStoreListener
            = new EmojIconActions.StickerStoreListener() {
        @Override
        public void onStoreClose() {

            // Only this listener checks the popup for null before using it.
            if (stickerHost.emojiPopup != null) {
                stickerHost.emojiPopup.hidePreview();
            }
        }

        @Override
        public void onStoreOpen() {
            Intent intent = new Intent(activity, StickerStoreActivity.class);
            activity.startActivityForResult(intent, 16600);
        }

        @Override
        public void onStoreSettings() {
            Intent intent = new Intent(activity, StickerStoreActivity.class);
            activity.startActivityForResult(intent, 16600);
        }
    };


}
