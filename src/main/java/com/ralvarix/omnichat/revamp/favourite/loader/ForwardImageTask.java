/*
 * Forwards an image favourite by opening ChooseUserNewActivity with the message attached as
 * "forward_msg". The small image is loaded on a background thread first so its pixel size can be
 * written into the message; if loading fails, the message is forwarded as it was.
 */
package com.ralvarix.omnichat.revamp.favourite.loader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;

import java.util.concurrent.ExecutionException;

public final class ForwardImageTask extends AsyncTask {

    final FavouriteDetailsHelper helper;
    final MessageInfo info;
    final Intent intent;

    public ForwardImageTask(FavouriteDetailsHelper helper, MessageInfo info, Intent intent) {
        this.helper = helper;
        this.info = info;
        this.intent = intent;
    }

    @Override
    protected Bitmap doInBackground(Object[] params) {
        return loadBitmap();
    }

    @Override
    protected void onPostExecute(Object object) {
        Bitmap bitmap = (Bitmap) object;
        if (bitmap != null) {
            info.imgWidth = bitmap.getWidth();
            info.imgHeight = bitmap.getHeight();
            // Example: a 300x200 bitmap gives
            // {"height":200,"width":300,"urllarge":"<imgUrlL>","urlsmall":"<imgUrlS>"}, with both
            // URLs copied in as they stand.
            info.imageString = "{\"height\":" + info.imgHeight + ",\"width\":" + info.imgWidth + ",\"urllarge\":\"" + info.imgUrlL + "\",\"urlsmall\":\"" + info.imgUrlS + "\"}";
            intent.setClass(helper.activity, ChooseUserNewActivity.class);
            intent.putExtra("forward_msg", info);
            helper.activity.startActivity(intent);
        } else {
            intent.setClass(helper.activity, ChooseUserNewActivity.class);
            intent.putExtra("forward_msg", info);
            helper.activity.startActivity(intent);
        }
    }

    private Bitmap loadBitmap() {
        try {
            // submit().get() waits for the full load of the small image URL, so this must never
            // run on the main thread.
            return Glide.with(helper.activity).asBitmap().load(info.imgUrlS).submit().get();
        } catch (ExecutionException e) {
            // 加载失败时不带图片尺寸转发
        } catch (InterruptedException e) {
            // 加载失败时不带图片尺寸转发
        }
        return null;
    }
}
