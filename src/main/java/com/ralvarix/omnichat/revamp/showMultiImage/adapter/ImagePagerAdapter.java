/*
 * Builds ViewPager pages on demand: instantiateItem creates a new PhotoView for one Picture, loads
 * it through ImageUtils with the placeholder, adds it to the container and returns that view
 * itself as the page key, which isViewFromObject and destroyItem then use.
 */
package com.ralvarix.omnichat.revamp.showMultiImage.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.showMultiImage.model.Picture;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.List;

/**
 * One zoomable page per picture, its full-size image or, without one, its small image. Subclasses
 * supply onImageTapped, which runs on a tap of any page.
 */
public abstract class ImagePagerAdapter extends PagerAdapter {

    private final List<Picture> pictures;

    public ImagePagerAdapter(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public abstract void onImageTapped();

    @Override
    public int getCount() {
        // A null list reads as no pages rather than throwing.
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Picture picture = pictures.get(position);
        PhotoView photoView = new PhotoView(container.getContext());
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // TextUtils.isEmpty treats both null and "" as missing, e.g. originUrl "" with smallUrl
        // set loads the small image.
        String url = TextUtils.isEmpty(picture.originUrl) ? picture.smallUrl : picture.originUrl;
        ImageUtils.loadImageWithTransform(container.getContext(), url, photoView, R.drawable.placeholder, false);
        // Set on every page, so a tap on any page reaches the subclass.
        photoView.setOnClickListener(v -> onImageTapped());
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
