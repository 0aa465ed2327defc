/*
 * Contract for a favourite-sticker load: it receives either the loaded list or an error message.
 */
package com.ralvarix.omnichat.revamp.sticker.addSticker.listener;

import com.ralvarix.omnichat.revamp.sticker.addSticker.model.FavSticker;

import java.util.List;

public interface FavStickerCallback {
    void onLoaded(List<FavSticker> favStickers);

    void onError(String message);
}
