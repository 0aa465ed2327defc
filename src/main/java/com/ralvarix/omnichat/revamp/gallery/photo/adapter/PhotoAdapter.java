/*
 * Shows an album's photos in a grid and manages picking them, in either single-photo or
 * multi-photo mode. Tapping a thumbnail opens ShowFullScreenPhotoActivity with the photos wrapped
 * in an AlbumCover; tapping a cell's selector toggles its selection. In multi mode each selected
 * photo carries a 1-based order number shown on its selector, and selectedCount is capped at
 * maxSelectable. Changes are posted on the event bus and the grid is redrawn. The context must be
 * a PhotoActivity, because the click handlers read its selectedAlbums, originalCheckBox and
 * allowSetOriginal fields.
 */
package com.ralvarix.omnichat.revamp.gallery.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.koushikdutta.ion.Ion;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.gallery.album.activity.AlbumActivity;
import com.ralvarix.omnichat.revamp.gallery.album.model.Album;
import com.ralvarix.omnichat.revamp.gallery.album.model.AlbumCover;
import com.ralvarix.omnichat.revamp.gallery.photo.activity.PhotoActivity;
import com.ralvarix.omnichat.revamp.gallery.photo.holder.PhotoViewHolder;
import com.ralvarix.omnichat.revamp.gallery.showFSPhoto.activity.ShowFullScreenPhotoActivity;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;
import android.view.animation.BounceInterpolator;

import java.io.Serializable;
import java.util.ArrayList;

public final class PhotoAdapter extends RecyclerView.Adapter {
    public Context context;
    private LayoutInflater inflater;
    /**
     * Position of the photo selected most recently, or -1; the next bind of that cell plays the
     * bounce animation once.
     */
    int lastClickedPosition = -1;
    int maxSelectable;
    /**
     * Number of photos currently selected in multi mode; the handlers keep it between 0 and
     * maxSelectable.
     */
    public int selectedCount = 0;
    boolean singleSelect = false;
    /**
     * Backing list replaced by updateAlbums; each Album's getPosition must equal its index here,
     * because selection changes write back with albums.set(getPosition(), ...).
     */
    ArrayList<Album> albums = new ArrayList<>();
    private Animation bounceAnimation;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        // Selected cells get the highlight color; the color 0 is fully transparent, which clears
        // the highlight on recycled cells.
        photoViewHolder.photoLayout.setBackgroundColor(albums.get(position).getIsSelected() ? ContextCompat.getColor(context, R.color.gallery_photo_selected) : 0);
        // Unlike album covers, GIF thumbnails here are animated.
        Ion.with(context).load(albums.get(position).getData()).withBitmap().placeholder(R.drawable.placeholder).animateGif(com.koushikdutta.ion.builder.AnimateGifMode.ANIMATE).intoImageView(photoViewHolder.imageView);
        photoViewHolder.selectorLayout.setVisibility(View.VISIBLE);
        // The selector is made visible first and then hidden in single mode, because holders are
        // recycled.
        if (singleSelect) {
            photoViewHolder.selectorLayout.setVisibility(View.GONE);
        }
        photoViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (singleSelect) {
                    // Single mode passes the same list as both the full and the selected photos,
                    // and turns off multi-select in the viewer.
                    final Intent intent = new Intent(context, ShowFullScreenPhotoActivity.class);
                    intent.putExtra("INTENT_ALBUM", new AlbumCover(albums, albums));
                    intent.putExtra("INTENT_ALBUM_POSITION", position);
                    intent.putExtra("INTENT_DISABLE_MULTISELECT", true);
                    // From Lollipop on, the viewer opens with a shared-element transition from
                    // this thumbnail named "album_image"; older versions start it plainly. 10036
                    // is the viewer's request code.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, Pair.create((View) photoViewHolder.imageView, "album_image"));
                                ((Activity) context).startActivityForResult(intent, 10036, options.toBundle());
                            }
                        });
                        return;
                    }
                    ((Activity) context).startActivityForResult(intent, 10036);
                    return;
                }
                final Intent intent2 = new Intent(context, ShowFullScreenPhotoActivity.class);
                // Multi mode passes the activity's current selection, the limit, the current count
                // and the original-photo settings, so the viewer can continue the same selection.
                intent2.putExtra("INTENT_ALBUM", new AlbumCover(albums, ((PhotoActivity) context).selectedAlbums));
                intent2.putExtra("INTENT_ALBUM_POSITION", position);
                intent2.putExtra("INTENT_ALBUM_MAX_PHOTO_SELECTED", maxSelectable);
                intent2.putExtra("INTENT_ALBUM_CURRENT_PHOTO_SELECTED", selectedCount);
                intent2.putExtra("INTENT_USE_ORIGINAL_PHOTO", ((PhotoActivity) context).originalCheckBox.isChecked());
                intent2.putExtra("INTENT_ALLOW_SET_ORIGINAL_PHOTO", ((PhotoActivity) context).allowSetOriginal);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, Pair.create((View) photoViewHolder.imageView, "album_image"));
                            ((Activity) context).startActivityForResult(intent2, 10036, options.toBundle());
                        }
                    });
                } else {
                    ((Activity) context).startActivityForResult(intent2, 10036);
                }
            }
        });
        // A selected photo shows its selection order number; an unselected one shows the check
        // icon text.
        photoViewHolder.selectorIcon.setText(albums.get(position).getIsSelected() ? "" + albums.get(position).getPositionAdded() : "{mdi-check}");
        photoViewHolder.selectorIcon.setSelected(albums.get(position).getIsSelected());
        photoViewHolder.photoLayout.setBackgroundColor(albums.get(position).getIsSelected() ? ContextCompat.getColor(context, R.color.gallery_photo_selected) : 0);
        photoViewHolder.selectorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // In single mode the tapped photo becomes the result under "singlePhoto", which
                // AlbumActivity forwards to its own caller; the finish event names AlbumActivity.
                if (singleSelect) {
                    Intent intent = new Intent();
                    intent.putExtra("singlePhoto", (Serializable) albums.get(position));
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    EventBusUtils.postEvent(new FinishActivityEvent(AlbumActivity.class.getSimpleName()));
                    ((Activity) context).finish();
                    return;
                }
                Album album = albums.get(position);
                if (album.getIsSelected()) {
                    // Deselecting lowers selectedCount without letting it go below 0.
                    if (selectedCount <= 0) {
                        selectedCount = 0;
                    } else {
                        selectedCount--;
                    }
                    album.setIsSelected(false);
                    // The order number this photo gives up, used below to close the gap.
                    final int positionAdded = album.getPositionAdded();
                    album.setPositionAdded(0);
                    albums.set(album.getPosition(), album);
                    EventBusUtils.postEvent(album);
                    notifyDataSetChanged();
                    // Shift the selection order of photos picked after the removed one
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // Example: with photos numbered 1, 2 and 3, removing 2 turns 3 into 2,
                            // so the numbers stay 1..n without gaps; photos numbered 0 are
                            // unselected and left alone.
                            for (Album album : albums) {
                                if (album.getPositionAdded() != 0 && album.getPositionAdded() > positionAdded) {
                                    album.setPositionAdded(album.getPositionAdded() - 1);
                                    albums.set(album.getPosition(), album);
                                }
                            }
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    // A second redraw after renumbering, because the first redraw
                                    // at deselection still showed the old numbers.
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    });
                    return;
                }
                // The count is raised first and rolled back when over the limit: with
                // maxSelectable 10 and 10 selected, it becomes 11, which is over 10, so it returns
                // to 10 and the limit message is shown.
                selectedCount++;
                if (selectedCount > maxSelectable) {
                    selectedCount--;
                    DialogUtils.showMessage(context, context.getString(R.string.gallery_error, "" + maxSelectable));
                    return;
                }
                lastClickedPosition = position;
                album.setIsSelected(true);
                // The new order number is one past the size of the activity's current selection,
                // for example 3 when two photos are already picked; the event posted next reports
                // the change.
                album.setPositionAdded(((PhotoActivity) context).selectedAlbums.size() + 1);
                albums.set(album.getPosition(), album);
                EventBusUtils.postEvent(album);
                notifyDataSetChanged();
            }
        });
        // Runs only for the cell that was just selected.
        if (lastClickedPosition == position && albums.get(position).getIsSelected()) {
            photoViewHolder.selectorIcon.startAnimation(bounceAnimation);
        }
    }

    public PhotoAdapter(Context context, boolean isSelectSingle, int maxPhotoSelected) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.singleSelect = isSelectSingle;
        this.maxSelectable = maxPhotoSelected;
        // One bounce animation is shared by all cells.
        this.bounceAnimation = AnimationUtils.loadAnimation(this.context, R.anim.bounce);
        Animation animation = this.bounceAnimation;
        BounceInterpolator bounceInterpolator = new BounceInterpolator();
        animation.setInterpolator(bounceInterpolator);
        this.bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationRepeat(Animation animation) {
            }

            @Override
            public final void onAnimationStart(Animation animation) {
                // Clearing the position when the animation starts keeps later binds of that cell
                // from playing it again.
                lastClickedPosition = -1;
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
            }
        });
    }

    @Override
    public final int getItemCount() {
        if (albums == null) {
            return 0;
        }
        return albums.size();
    }

    /**
     * Copies the given photos into the adapter's own list, redraws, and returns that internal list
     * rather than the argument.
     */
    public final ArrayList<Album> updateAlbums(ArrayList<Album> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
        notifyDataSetChanged();
        return this.albums;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_photo, parent, false);
        return new PhotoViewHolder(view);
    }
}
