package com.ralvarix.omnichat.omniwallet.advertisement.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One advertisement of the wallet tab as the server sends it: a picture or a video, with the
 * website it opens and the link it shares. The view it is shown in and the video's first frame
 * are screen state only.
 */
public class OmniWalletAdvertisement {

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Expose
    @SerializedName("video_url")
    private String videoUrl;

    @Expose
    @SerializedName("website_url")
    private String websiteUrl;

    @Expose
    @SerializedName("share_url")
    private String shareUrl;

    private transient Bitmap bitmap;
    private transient Context context;
    private transient ImageView imageView;
    private transient ProgressBar progressBar;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}
