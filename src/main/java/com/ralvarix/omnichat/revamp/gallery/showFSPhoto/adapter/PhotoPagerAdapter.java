/*
 * Turns each Album in a list into one pager page. GIF files become a GifImageView decoded from the
 * album's data path, and other files become a PhotoView loaded through ImageUtils. Every page
 * forwards its taps to the abstract onItemClick, which the creator of the adapter supplies. Pages
 * are the views themselves, and any data change rebuilds them all.
 */
package com.ralvarix.omnichat.revamp.gallery.showFSPhoto.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.gallery.album.model.Album;
import com.ralvarix.omnichat.revamp.gallery.showFSPhoto.activity.ShowFullScreenPhotoActivity;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifImageView;

public abstract class PhotoPagerAdapter extends PagerAdapter {

	private static final String activityName = ShowFullScreenPhotoActivity.class.getName();

	private final List<Album> albums;

	public PhotoPagerAdapter(List<Album> albums) {
		this.albums = albums;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		return createItemView(container, position);
	}

	@Override
	public final int getCount() {
		// A null list yields no pages instead of failing.
		if (albums == null) {
			return 0;
		}
		return albums.size();
	}

	private View createItemView(ViewGroup container, int position) {
		Album album = albums.get(position);
		// The branch is chosen by AppUtils.isGif on the album's data path.
		if (AppUtils.isGif(album.getData())) {
			Context context = container.getContext();
			GifImageView gifView = new GifImageView(context);
			gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			try {
				GifDrawable drawable = (GifDrawable) gifView.getDrawable();
				// The builder is given the view's current drawable through with() and reads the
				// album's data path as its source.
				GifDrawableBuilder builder = (GifDrawableBuilder) new GifDrawableBuilder().with(drawable);
				builder.from(album.getData());

				// This NullPointerException is not caught by the IOException handler below, so it
				// leaves instantiateItem.
				if (builder.getInputSource() == null) {
					throw new NullPointerException("Source is not set");
				} else {
					gifView.setImageDrawable(builder.build());
				}
			} catch (IOException e) {
				// On a read failure the placeholder is shown; the view is still added and returned, and it stays clickable.
				e.printStackTrace();
				gifView.setImageResource(R.drawable.placeholder);
			}
			gifView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick();
				}
			});
			if (container != null) {
				container.addView(gifView);
			}
			// The returned view is the page's key object, which isViewFromObject compares by
			// identity.
			return gifView;
		} else {
			Context context = container.getContext();
			final PhotoView photoView = new PhotoView(context);
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageUtils.loadCircleImage(container.getContext(), album.getData(), photoView, R.drawable.placeholder);
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap turns on zoom for this photo before the tap is passed to onItemClick.
					PhotoViewAttacher photoViewAttacher = photoView.getAttacher();
					photoViewAttacher.setZoomable(true);
					onItemClick();
				}
			});
			if (container != null) {
				container.addView(photoView);
			}
			return photoView;
		}
	}

	public abstract void onItemClick();

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the page view itself, so removing it from the container is enough.
		container.removeView((View) object);
	}

	@Override
	public final boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public final int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged every page is destroyed
		// and built again.
		return -2;
	}
}
