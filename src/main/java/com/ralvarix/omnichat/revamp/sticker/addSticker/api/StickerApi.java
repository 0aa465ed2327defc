/*
 * Sends the favourite-sticker requests to the sticker API, each a form POST carrying the user's
 * uid. loadFavStickers talks to OkHttp directly and interprets the response inline, the same way
 * FavStickerObserverCallback does. fetchFavStickers and removeFavStickers build an ApiRequest and
 * leave response handling to the given LoadCallback. loadFavStickers returns at once and its
 * callback runs on an OkHttp worker thread, so callers must switch to the UI thread before
 * touching views.
 */
package com.ralvarix.omnichat.revamp.sticker.addSticker.api;

import android.content.Context;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.sticker.addSticker.listener.FavStickerCallback;
import com.ralvarix.omnichat.revamp.sticker.addSticker.model.Sticker;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class StickerApi {
    public static void loadFavStickers(final Context context, String uid, final FavStickerCallback cb) {
        // A new client is built on every call, each with its own connection pool.
        OkHttpClient okhttp = new OkHttpClient();
        String url = ServerApi.indexUrl + "/sticker/api/listFav";
        FormBody requestBody = new FormBody.Builder()
                .add("uid", uid)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        okhttp.
                newCall(request).
                enqueue(new Callback() {
                    public final void onFailure(Call call, IOException e) {
                        cb.onError(e.getMessage());
                    }

                    public final void onResponse(Call call, Response response) throws IOException {
                        // With a null callback the response is ignored.
                        if (cb == null) return;
                        if (!response.isSuccessful()) {
                            response.close();
                            cb.onError(response.message());
                            return;
                        }
                        String body = response.body().string();
                        Sticker sticker = new Sticker().getSticker(body);
                        // Null means the body could not be parsed; the generic error text needs a
                        // context, so without one nothing is reported.
                        if (sticker == null) {
                            if (context == null) return;
                            cb.onError(context.getString(R.string.multi_usage_error));
                        } else {
                            if (!sticker.isResultOK()) {
                                if (context == null) return;
                                cb.onError(sticker.getResultError(context));
                            } else {
                                cb.onLoaded(sticker.getFavStickers());
                            }
                        }
                    }
                });
    }

    public static void fetchFavStickers(Context context, LoadCallback loadCallback) {
        Parameter parameter = new Parameter();
        // The uid is read from the stored session rather than passed in.
        parameter.add("uid",UserApi.getUid(context));

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl).params(parameter).path("/sticker/api/listFav").contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.POST).callback(loadCallback).request);
    }

    public static void removeFavStickers(Context context, ArrayList<String> favIds, LoadCallback loadCallback) {
        Parameter parameter = new Parameter();
        parameter.add("uid",UserApi.getUid(context));
        // Keys are indexed; for example, ids ["7", "9"] become fav_ids[0]=7 and fav_ids[1]=9, and
        // an empty list sends only the uid.
        for (int i=0; i<favIds.size(); i++)
            parameter.add("fav_ids["+i+"]",favIds.get(i));

        // Same base URL, form encoding and method as the list call; only the path differs.
        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl).params(parameter).path("/sticker/api/removeFav").contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.POST).callback(loadCallback).request);
    }
}
