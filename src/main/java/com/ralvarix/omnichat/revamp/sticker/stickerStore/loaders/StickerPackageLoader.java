/*
 * Fetches one page of sticker packages from the server and hands the result to the sticker store
 * screen. loadPage waits one second, then sends a GET request carrying the page number to the
 * package listing path. The callback parses the reply with Gson. A non-empty package list is
 * posted to the UI thread through a StickerStoreHandler, and any other outcome goes to the
 * activity's onLoadFinished. The deferred run and every callback check the activity field for null
 * first, so clearing it drops any later result.
 */
package com.ralvarix.omnichat.revamp.sticker.stickerStore.loaders;

import android.os.Handler;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.sticker.stickerStore.activity.StickerStoreActivity;
import com.ralvarix.omnichat.revamp.sticker.stickerStore.activity.StickerStoreHandler;
import com.ralvarix.omnichat.revamp.sticker.stickerStore.model.StickerPackagesData;

public class StickerPackageLoader {

    private final static String TAG = "a";

    /**
     * Public and mutable. Setting it to null before the delay ends or before the reply arrives
     * makes the loader ignore that page.
     */
    public StickerStoreActivity activity;

    public StickerPackageLoader(StickerStoreActivity activity) {
        this.activity = activity;
    }

    // Requests the given page of sticker packages after a one second delay
    public final void loadPage(final int page) {
        // A Handler made with no arguments binds to the calling thread's Looper, so loadPage must
        // be called from a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again when the delay ends, because the screen may have cleared the field
                // during that second.
                if (activity == null) return;
                LoadCallback callback = new LoadCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (activity == null) return;
                        // Gson returns null for an empty body, and the null check below covers
                        // that case.
                        final StickerPackagesData stickerPackagesData = new Gson().fromJson(response, StickerPackagesData.class);
                        // Each level is checked because Gson leaves a field null when its key is
                        // missing or null. For example, {"data":null} falls to the else branch.
                        if (stickerPackagesData != null && stickerPackagesData.data != null &&
                                stickerPackagesData.data.sticker_packages != null &&
                                stickerPackagesData.data.sticker_packages.size() > 0) {
                            // The page number travels with the data so the handler knows which
                            // page it is filling.
                            activity.runOnUiThread(new StickerStoreHandler(activity, page, stickerPackagesData));
                        } else {
                            // An empty or missing list ends the page with an empty message and
                            // then sets activity.loading again, as the list has ended. Unlike the
                            // error paths, this branch does not dismiss the progress dialog.
                            activity.onLoadFinished("", page);
                            activity.loading = true;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        if (activity == null) return;
                        // Each error path dismisses the dialog first and then reports the server's
                        // text as the page's message.
                        activity.dismissProgressDialog();
                        activity.onLoadFinished(response, page);
                    }

                    @Override
                    public void onMessage(String message) {
                        if (activity == null) return;
                        activity.dismissProgressDialog();
                        activity.onLoadFinished(message, page);
                    }

                    @Override
                    public void onException(String message, Exception e, int code) {
                        if (activity == null) return;
                        activity.dismissProgressDialog();
                        activity.onLoadFinished(message, page);
                    }
                };
                Parameter parameter = new Parameter();
                // The page goes as a string form field. For example, page 2 is sent as "2".
                parameter.add("page", String.valueOf(page));
                ApiRequest.Builder builder = new ApiRequest.Builder(activity, ApiRequest.indexUrl).params(parameter).path("/sticker/api/listStickerPackage").contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.GET).callback(callback);
                ApiRequest.execute(builder.request);
            }
        }, 1000);
    }
}
