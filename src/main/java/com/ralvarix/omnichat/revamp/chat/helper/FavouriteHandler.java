/*
 * Links the chat screen to favourites in three ways: it opens the favourites list to pick an item
 * to send, turns the picked item back into a chat message and sends it, and files content as a
 * favourite on the server. handle() starts the picker with startActivityForResult.
 * handleFavouriteIntent expects the returned Intent, which carries a serializable "favourite"
 * extra and an optional "chatRoomType". Every send path calls presenter.prepareChatState() and
 * then messageSender.resendMessage().
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.favourite.activity.MyFavouriteActivity;
import com.ralvarix.omnichat.revamp.favourite.model.FavouriteItem;
import com.ralvarix.omnichat.revamp.favourite.model.MovingContent;
import com.ralvarix.omnichat.revamp.favourite.model.MovingLoaction;
import com.ralvarix.omnichat.revamp.favourite.model.MovingPic;
import com.ralvarix.omnichat.revamp.favourite.model.MovingVoice;
import com.ralvarix.omnichat.revamp.moment.api.MomentApi;

import java.util.concurrent.ExecutionException;

public class FavouriteHandler {
    public ChatMainActivity chatActivity;
    private String tag = FavouriteHandler.class.getSimpleName();

    public FavouriteHandler(ChatMainActivity activity) {
        this.chatActivity = activity;
    }

    /** The attachment sheet's favourite entry: the favourites list, to pick one to send here (request 11899). */
    public final void handle() {
        Intent intent = new Intent(chatActivity, MyFavouriteActivity.class);
        intent.putExtra("isForward", true);
        // chatRoomType is also the key that handleFavouriteIntent reads back from the result.
        intent.putExtra("chatRoomType", chatActivity.presenter.chatType);
        chatActivity.startActivityForResult(intent, 11899);
    }

    public final void handleFavouriteIntent(Intent data) {
        FavouriteItem item = (FavouriteItem) data.getSerializableExtra("favourite");
        int chatRoomType = data.getIntExtra("chatRoomType", 0);
        chatActivity.presenter.prepareChatState();
        if(item != null) {
            MessageInfo message = new MessageInfo();
            // If the extra is missing, getIntExtra returns 0, and the message then keeps the
            // typechat that new MessageInfo() gave it.
            if(chatRoomType != 0) {
                message.typechat =chatRoomType;
            }

            message.time = System.currentTimeMillis();
            message.readState = 1;
            // The item's typefile decides how its content string is parsed: 1 as text, 4 as a
            // location, 3 as voice and 2 as a picture. Any other value sends nothing.
            if(item.typefile == 1) {
                message.typefile = 1;
                message.content = MovingContent.getInfo(item.content).content;
                chatActivity.presenter.prepareChatState();
                chatActivity.messageSender.resendMessage(message);
            } else if(item.typefile == 4) {
                message.typefile = 4;
                MovingLoaction location = MovingLoaction.getInfo(item.content);
                // Coordinates are stored as strings, so a non-numeric value throws here and the
                // method ends before anything is sent.
                message.mLat = Double.parseDouble(location.lat);
                message.mLng = Double.parseDouble(location.lng);
                message.mAddress = location.address;
                chatActivity.presenter.prepareChatState();
                chatActivity.messageSender.resendMessage(message);
            } else if(item.typefile == 3) {
                MovingVoice voice = MovingVoice.getInfo(item.content);
                message.typefile = 3;
                // The raw favourite content is kept as voiceString, and the url and duration are
                // read out of it; time has to parse as an int.
                message.voiceString = item.content;
                message.voiceUrl = voice.url;
                message.voicetime = Integer.parseInt(voice.time);
                chatActivity.presenter.prepareChatState();
                chatActivity.messageSender.resendMessage(message);
            } else if(item.typefile == 2) {
                message.typefile = 2;
                message.imageString = item.content;
                MovingPic pic = MovingPic.getInfo(item.content);
                message.imgUrlS = pic.urlsmall;
                message.imgUrlL = pic.urllarge;

                // Pictures are sent only after the small image has been fetched off the main
                // thread, so the message can carry its pixel size. The send then runs in
                // onPostExecute.
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        return loadBitmap();
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        // If the load fails, the size fields stay unset and imageString keeps the
                        // favourite's original content, but the message is still sent.
                        if(result != null) {
                            message.imgWidth = result.getWidth();
                            message.imgHeight = result.getHeight();
                            // Rebuilds imageString as JSON with the measured size; for example, a
                            // 120x80 bitmap gives width 120 and height 80 next to both URLs.
                            message.imageString = "{\"height\":" + message.imgHeight + ",\"width\":" + message.imgWidth + ",\"urllarge\":\"" + message.imgUrlL + "\",\"urlsmall\":\"" + message.imgUrlS + "\"}";
                        }

                        chatActivity.presenter.prepareChatState();
                        chatActivity.messageSender.resendMessage(message);
                    }

                    private Bitmap loadBitmap() {
                        Bitmap bmp = null;
                        try {
                            // submit().get() blocks until Glide finishes, which is fine here
                            // because doInBackground runs on a worker thread.
                            bmp = Glide.with(chatActivity).asBitmap().load(message.imgUrlS).submit().get();
                        } catch (ExecutionException | InterruptedException e) {
                            e.getMessage();
                        }

                        return bmp;
                    }
                }.execute();
            }

        }
    }

    /**
     * Shows a progress dialog, then passes type, content and user1 to MomentApi.addFavorite. Each
     * of the four callbacks dismisses the dialog.
     */
    public final void addFavourite(String type, String content, String user1) {
        chatActivity.showProgressDialog(chatActivity.getString(R.string.multi_usage_sending_request));
        MomentApi.addFavorite(chatActivity, content, user1, type, new LoadCallback() {
            @Override
            public void onException(String s, Exception e, int code) {
                chatActivity.dismissProgressDialog();
                chatActivity.showToast(s);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                chatActivity.dismissProgressDialog();
                chatActivity.showToast(message);
            }

            @Override
            public void onSuccess(String message) {
                chatActivity.dismissProgressDialog();
                // Only a non-empty body that starts with "{" is parsed; any other successful reply
                // closes the dialog without showing a toast.
                if(message != null && !message.equals("") && !message.equals("null") && message.startsWith("{")) {
                    try {
                        JSONObject baseObject = new JSONObject(message);
                        if(!baseObject.isNull("state")) {
                            ApiState state = new ApiState(baseObject.getJSONObject("state"));
                            // Code 1 with one particular server message is replaced by the
                            // localized already-favourited text. After that, code 0 shows the
                            // success toast and any other code shows errorMsg.
                            if(state.code == 1 && state.errorMsg.compareTo("\u5df2\u6536\u85cf") == 0) {
                                state.errorMsg = MyApplication.getInstance().getString(R.string.api_already_favourited);
                            }

                            if(state.code != 0) {
                                chatActivity.showToast(state.errorMsg);
                            } else {
                                chatActivity.showToast(chatActivity.getString(R.string.favourite_success));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onMessage(String message) {
                chatActivity.dismissProgressDialog();
                chatActivity.showToast(message);
            }
        });
    }
}
