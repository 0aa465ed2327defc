/*
 * Same shape as FavStickerCallback: it receives the loaded favourite stickers or an error message.
 */
package com.ralvarix.omnichat.revamp.sticker.addSticker.listener;

import com.ralvarix.omnichat.revamp.sticker.addSticker.model.FavSticker;

import java.util.List;

public interface FavStickerObserver {
    void onLoaded(List<FavSticker> stickers);

    void onError(String message);
}
