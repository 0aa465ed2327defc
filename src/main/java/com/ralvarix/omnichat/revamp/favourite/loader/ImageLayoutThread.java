/*
 * Sizes an ImageView on a worker thread, from image dimensions found by one of three routes: the
 * width and height already in the MovingPic, a cached copy saved in preferences under the large
 * URL, or a probe through AppUtils.getVideoInfo. Probed results are written back to the cache as
 * Gson JSON so later runs skip the probe. Only the final resize is posted to the UI thread.
 */
package com.ralvarix.omnichat.revamp.favourite.loader;

import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.favourite.model.MovingPic;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

/**
 * 按图片尺寸调整 ImageView 的大小
 */
public final class ImageLayoutThread extends Thread {

    final FavouriteDetailsHelper helper;
    final MovingPic pic;
    final ImageView view;

    public ImageLayoutThread(FavouriteDetailsHelper helper, MovingPic pic, ImageView view) {
        this.helper = helper;
        this.pic = pic;
        this.view = view;
    }

    @Override
    public void run() {
        // The large URL is both the probe source and the cache key, so without it nothing can be
        // done.
        if  (pic == null || TextUtils.isEmpty(pic.urllarge)) {
            return;
        }
        String[] infos;
        if (!TextUtils.isEmpty(pic.width) && !TextUtils.isEmpty(pic.height)) {
            // Zero or negative sizes count as unknown and are probed again, overwriting the cached
            // entry.
            if (Double.valueOf(pic.width) > 0 && Double.valueOf(pic.height) > 0) {
                infos = new String[]{pic.width, pic.height, ""};
            } else {
                // infos[0] is read as width and infos[1] as height; empty entries are stored as
                // "0".
                infos = AppUtils.getVideoInfo(pic.urllarge);
                pic.height = TextUtils.isEmpty(infos[1]) ? "0" : infos[1];
                pic.width = TextUtils.isEmpty(infos[0]) ? "0" : infos[0];
                PrefsUtil.putString(helper.activity, pic.urllarge, new Gson().toJson(pic));
            }
        } else {
            // With no size on the object, the cache is consulted before probing.
            String json = PrefsUtil.getString(helper.activity, pic.urllarge);
            if (TextUtils.isEmpty(json)) {
                infos = AppUtils.getVideoInfo(pic.urllarge);
                pic.height = TextUtils.isEmpty(infos[1]) ? "0" : infos[1];
                pic.width = TextUtils.isEmpty(infos[0]) ? "0" : infos[0];
                PrefsUtil.putString(helper.activity, pic.urllarge, new Gson().toJson(pic));
            } else {
                MovingPic imageSize = new Gson().fromJson(json, MovingPic.class);
                pic.height = imageSize.height;
                pic.width = imageSize.width;
                infos = new String[]{pic.width, pic.height, ""};
            }
        }
        // Empty or non-numeric entries become 0 here.
        int width = Integer.valueOf(!TextUtils.isEmpty(infos[0])&& AppUtils.isNumeric(infos[0]) ?
            infos[0] : "0");
        int height = Integer.valueOf(!TextUtils.isEmpty(infos[1])&& AppUtils.isNumeric(infos[1]) ? infos[1] : "0");
        // A zero side, including a cached "0", leaves the view untouched.
        if (width != 0 && height != 0) {
            // Layout params may only change on the UI thread, so this worker posts the resize.
            helper.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //確定空間需求 start;
                    //image最大邊長為畫面寬度的2/3
                    int maxW = AppUtils.getScreenSize(helper.activity).x / 6 * 4;
                    // maxW divides before multiplying: a 1080 wide screen gives 180*4 = 720. A
                    // 1000x500 image then scales by 720/1000 to 720x360, a 500x1000 image by
                    // 720/1000 to 360x720, and a square 800x800 one to 720x720. Smaller images are
                    // scaled up: 100x50 becomes 720x360.
                    float widthRate = (float) maxW / width;
                    float heightRate = (float) maxW / height;
                    double newWidth, newHeight;
                    if (width > height) {
                        newWidth = (double) width * widthRate;
                    } else {
                        //高度大於寬度
                        newWidth = (double) width * heightRate;
                    }
                    if (width < height) {
                        // 標誌為高大於寬的情況
                        newHeight = (double) height * heightRate;
                    } else {
                        // 寬大於高的情況
                        newHeight = (double) height * widthRate;
                    }
                    // The inner (int) cast truncates before Math.round, so 359.9 becomes 359.
                    int newImageW = (int) Math.round((int) newWidth);
                    int newImageH = (int) Math.round((int) newHeight);
                    //重新設定image 長寬 height
                    view.getLayoutParams().width = newImageW;
                    view.getLayoutParams().height = newImageH;
                    view.requestLayout();
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });
        }
    }
}
