/*
 * Holds three listeners that all act on one ShowFullScreenPhotoActivity. They keep its full album
 * list, its picked list, the pager and the thumbnail strip in step. A thumbnail tap or a drag
 * starts from the picked list, while a page change starts from the album list. Photos are looked
 * up across the two lists with indexOf, which relies on Album equality by file path.
 */
package com.ralvarix.omnichat.revamp.gallery.showFSPhoto.b;

import android.support.v4.view.ViewPager;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.gallery.album.model.Album;
import com.ralvarix.omnichat.revamp.gallery.album.model.AlbumCover;
import com.ralvarix.omnichat.revamp.gallery.showFSPhoto.activity.ShowFullScreenPhotoActivity;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.AppUtils2;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.widgets.horizontal_item_touch_helper.ItemClickSupport;
import com.ralvarix.omnichat.widgets.horizontal_item_touch_helper.ReorderCallback;

/**
 * The listeners of ShowFullScreenPhotoActivity: a tapped thumbnail shows its photo, a dragged one
 * takes the pick order of its new place, and a page change updates the title, the size of the
 * original photo, the highlighted thumbnail and the selector.
 */
public class PhotoPagerListeners {
    /**
     * Shared by all three listeners, which read and write its lists and views directly.
     */
    public ShowFullScreenPhotoActivity activity;

    public PhotoPagerListeners(ShowFullScreenPhotoActivity activity) {
        this.activity = activity;
    }

    /**
     * The position refers to the picked list. Out-of-range values are ignored, and a picked photo
     * that isn't in the current album list leaves the page unchanged.
     */
    public ItemClickSupport.OnItemClickListener selectionListener = position -> {
        if (position < 0 || position >= activity.selectedAlbums.size()) return;
        int index = activity.albums.indexOf(activity.selectedAlbums.get(position));
        if (index >= 0) activity.viewPager.setCurrentItem(index);
    };

    public ReorderCallback.OnItemMoveListener dragListener = (from, to) ->
            // The callback reorders the list after telling this listener, so the numbers follow it.
            activity.thumbnailRecyclerView.post(() -> {
                // Renumbers the picks from 1 in their new order. For example, dragging the third
                // pick to the front makes it 1 and moves the others to 2 and 3. The matching entry
                // in albums gets the same number, since it may be a different object with the same
                // path.
                for (int i = 0; i < activity.selectedAlbums.size(); i++) {
                    Album album = activity.selectedAlbums.get(i);
                    album.setPositionAdded(i + 1);
                    int index = activity.albums.indexOf(album);
                    if (index >= 0) activity.albums.get(index).setPositionAdded(i + 1);
                }
                // Posts both lists to EventBus subscribers, then rebuilds the options menu so it
                // shows the new numbers.
                EventBusUtils.postEvent(new AlbumCover(activity.albums, activity.selectedAlbums));
                activity.getDelegate().invalidateOptionsMenu();
            });

    public ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener();

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            activity.albumPosition = position;
            Album album = activity.albums.get(position);
            // With multi-select on, the title shows the position, for example "Camera (3/20)".
            if (activity.multiSelectDisabled) {
                activity.setToolbarTitle(album.getBucketDisplayName());
            } else {
                activity.setToolbarTitle(album.getBucketDisplayName() + " (" + (position + 1) + "/" + activity.albums.size() + ")");
            }
            // The size is byte text. When it is null or not numeric, the plain label is shown
            // without a size.
            if (AppUtils.isNumeric(album.getSize()))
                activity.originalImageCheckBox.setText(activity.getString(R.string.original_param, AppUtils2.formatFileSize(Long.valueOf(album.getSize()))));
            else activity.originalImageCheckBox.setText(R.string.original);
            // indexOf gives -1 when the current photo isn't picked, and that -1 is passed to the
            // adapter as-is.
            activity.thumbnailAdapter.setSelectedPosition(activity.selectedAlbums.indexOf(album));
            activity.getDelegate().invalidateOptionsMenu();
        }
    }
}
