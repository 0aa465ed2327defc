/*
 * Turns an OkHttp result for the favourite-sticker list into FavStickerObserver events. Transport
 * failures and non-2xx statuses become onError carrying the exception or status message. Otherwise
 * the body is parsed into a Sticker: a parse failure yields a generic error string, a result that
 * is not OK yields the server's error text, and success calls onLoaded with the parsed list. A
 * null observer makes every path a no-op.
 */
package com.ralvarix.omnichat.revamp.sticker.addSticker.api;

import android.content.Context;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.sticker.addSticker.listener.FavStickerObserver;
import com.ralvarix.omnichat.revamp.sticker.addSticker.model.Sticker;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class FavStickerObserverCallback implements Callback {
    final Context context;
    final FavStickerObserver observer;

    public FavStickerObserverCallback(FavStickerObserver favStickerObserver, Context context) {
        this.observer = favStickerObserver;
        this.context = context;
    }

    public final void onFailure(Call call, IOException iOException) {
        if (this.observer == null) {
            return;
        }
        this.observer.onError(iOException.getMessage());
    }

    public final void onResponse(Call call, Response response) throws IOException {
        if (this.observer == null) {
            return;
        }
        if (!response.isSuccessful()) {
            response.close();
            this.observer.onError(response.message());
            return;
        }
        String string = response.body().string();
        Sticker sticker = new Sticker().getSticker(string);
        if (sticker == null) {
            // The error paths that need a string resource report nothing when no context was
            // given.
            if (this.context == null) {
                return;
            }
            this.observer.onError(this.context.getString(R.string.multi_usage_error));
        } else {
            if (!sticker.isResultOK()) {
                if (this.context == null) {
                    return;
                }
                this.observer.onError(sticker.getResultError(this.context));
            } else {
                this.observer.onLoaded(sticker.getFavStickers());
            }
        }
    }
}
