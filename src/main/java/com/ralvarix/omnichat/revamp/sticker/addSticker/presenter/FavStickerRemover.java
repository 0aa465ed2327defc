/*
 * Deletes the user's selected favourite stickers. Run on the UI, it shows a yes/no text dialog.
 * Its click callback collects the ids of the selected entries in the activity's stickers list and
 * sends them through StickerApi.removeFavStickers. The server's response then replaces that list
 * and refreshes the adapter. It works entirely through the presenter, reading its activity and
 * setting its uploaded flag, so it needs a presenter whose activity is attached.
 */
package com.ralvarix.omnichat.revamp.sticker.addSticker.presenter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.sticker.addSticker.api.StickerApi;
import com.ralvarix.omnichat.revamp.sticker.addSticker.model.FavSticker;
import com.ralvarix.omnichat.revamp.sticker.addSticker.model.Sticker;
import com.ralvarix.omnichat.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public final class FavStickerRemover
        implements Runnable {
    final AddStickerPresenter presenter;

    public FavStickerRemover(AddStickerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // The click callback goes to showTextDialog together with the yes and no labels. The final
        // null fills its remaining argument.
        DialogUtils.showTextDialog(this.presenter.activity, "", this.presenter.activity.getString(R.string.chat_main_message_options_delete_multi_sticker), this.presenter.activity.getString(R.string.yes), this.presenter.activity.getString(R.string.no), new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // A new id list is built on each click from the sticker ids turned into strings.
                // With stickers 7 (selected), 9 (not selected) and 12 (selected), it holds "7" and
                // "12".
                ArrayList<String> stickerFavIds = new ArrayList<>();
                if (stickerFavIds.size() > 0) {
                    stickerFavIds.clear();
                }
                for (int i = 0; i < presenter.activity.stickers.size(); i++) {
                    if (presenter.activity.stickers.get(i).getIsSelected()) {
                        stickerFavIds.add(String.valueOf(presenter.activity.stickers.get(i).getId()));
                    }
                }
                // When nothing is selected, no request is sent and no progress dialog is shown.
                if (stickerFavIds.size() > 0) {
                    if (presenter.activity != null) {
                        presenter.activity.showProgressDialog(presenter.activity.getString(R.string.loading));
                        StickerApi.removeFavStickers(presenter.activity, stickerFavIds, new LoadCallback() {
                            @Override
                            public void onSuccess(String response) {
                                if (presenter.activity == null) {
                                    return;
                                }
                                // The flag is set as soon as the delete succeeds, before the
                                // response is parsed, so it stays true even when the body yields
                                // no sticker data.
                                presenter.uploaded = true;
                                presenter.activity.dismissProgressDialog();
                                // The response is parsed for the remaining favourites. When it
                                // parses to null, the dialog is still dismissed, but the list and
                                // adapter are left unchanged.
                                Sticker stickerData = new Sticker().getSticker(response);
                                if (stickerData != null) {
                                    final List<FavSticker> items = stickerData.getFavStickers();
                                    if (items != null && items.size() > 0) {
                                        presenter.activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Unlike loadFavStickers, this assigns a new list
                                                // object instead of clearing and refilling the old
                                                // one, so anything still holding the old list keeps
                                                // its former contents. The toolbar count is not
                                                // updated here.
                                                presenter.activity.stickers = new ArrayList<>(items);
                                                presenter.activity.stickerAdapter.updateStickers(presenter.activity.stickers);
                                            }
                                        });
                                    } else {
                                        // No remaining items means every favourite is gone, so the
                                        // list becomes empty and the adapter shows nothing.
                                        presenter.activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                presenter.activity.stickers = new ArrayList<>();
                                                presenter.activity.stickerAdapter.updateStickers(presenter.activity.stickers);
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onException(String message, Exception exception, int statusCode) {
                                // Each failure branch closes the progress dialog and shows the
                                // server's text. The selection and the list are left untouched, so
                                // the user can try again.
                                if (presenter.activity == null) {
                                    return;
                                }
                                presenter.activity.dismissProgressDialog();
                                presenter.activity.showToast(message);
                            }

                            @Override
                            public void onFailure(int statusCode, String statusMessage) {
                                if (presenter.activity == null) {
                                    return;
                                }
                                presenter.activity.dismissProgressDialog();
                                presenter.activity.showToast(statusMessage);
                            }

                            @Override
                            public void onMessage(String message) {
                                if (presenter.activity == null) {
                                    return;
                                }
                                presenter.activity.dismissProgressDialog();
                                presenter.activity.showToast(message);
                            }
                        });
                    }
                }
            }
        }, null);
    }
}
