/*
 * Feeds the horizontal thumbnail strip from a list of Album items held by BaseListAdapter. Each
 * item uses the shared item_photo layout with its selector hidden, and at most one position is
 * highlighted. setSelectedPosition changes the highlight and rebinds all rows, and recycled rows
 * have their Glide load cleared.
 */
package com.ralvarix.omnichat.revamp.gallery.showFSPhoto.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.gallery.album.model.Album;
import com.ralvarix.omnichat.revamp.gallery.photo.holder.PhotoViewHolder;
import com.ralvarix.omnichat.revamp.gallery.showFSPhoto.activity.ShowFullScreenPhotoActivity;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.widgets.horizontal_item_touch_helper.BaseListAdapter;

import java.util.List;

public final class ThumbnailAdapter extends BaseListAdapter {

	private static final String activityName = ShowFullScreenPhotoActivity.class.getName();
	private Context context;
	/**
	 * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;
	private LayoutInflater inflater;

	public ThumbnailAdapter(Context context, List objects) {
		super(context, objects);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_photo, parent, false);
		return new PhotoViewHolder(context, view);
	}

	@Override
	public final void bindItem(final RecyclerView.ViewHolder holder, final int position) {
		Album item = (Album) items.get(position);
		PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
		// The highlighted row gets gallery_photo_selected; every other row gets colour 0, which is
		// fully transparent, so stale highlights are cleared when a view is reused.
		viewHolder.photoLayout.setBackgroundColor(selectedPosition == position ? ContextCompat.getColor(context, R.color.gallery_photo_selected)
				: 0);
		ImageUtils.loadImageWithTransform(context, item.getData(), viewHolder.imageView, R.drawable.placeholder, false);
		// The selection badge from the shared photo layout is always hidden in this strip.
		viewHolder.selectorLayout.setVisibility(View.GONE);
	}

	public final void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		// A full rebind is needed because both the old and the new highlighted rows must change.
		notifyDataSetChanged();
	}

	@Override
	public final void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		if (holder instanceof PhotoViewHolder) {
			PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
			if (viewHolder.imageView != null && context != null) {
				// Clearing the Glide request cancels any pending load into this ImageView. This
				// stops a recycled holder from later showing another item's image.
				com.bumptech.glide.Glide.with(context).clear(viewHolder.imageView);
			}
		}
	}
}
