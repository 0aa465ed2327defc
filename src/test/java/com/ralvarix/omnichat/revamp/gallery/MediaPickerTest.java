package com.ralvarix.omnichat.revamp.gallery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.gallery.album.model.Album;
import com.ralvarix.omnichat.revamp.gallery.album.model.AlbumCover;
import com.ralvarix.omnichat.revamp.gallery.showFSPhoto.activity.ShowFullScreenPhotoActivity;
import com.ralvarix.omnichat.revamp.video.activity.VideoActivity;
import com.ralvarix.omnichat.revamp.video.activity.VideoGalleryActivity;
import com.ralvarix.omnichat.revamp.video.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo picker's preview (pick, cap, send) and the video picker's hand-back. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void previewPicksPhotosUpToTheCapAndSendsThem() {
        ShowFullScreenPhotoActivity preview = openPreview(1);
        pickCurrent(preview);
        assertEquals(1, preview.selectedAlbums.size());
        preview.viewPager.setCurrentItem(1);
        AppDriver.idle();
        pickCurrent(preview);
        assertEquals(1, preview.selectedAlbums.size());
        assertTrue(!preview.albums.get(1).getIsSelected());

        preview.findViewById(R.id.button_send).performClick();
        ShadowActivity shadow = shadowOf(preview);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        List<?> sent = (List<?>) shadow.getResultIntent().getSerializableExtra("selectedPhoto");
        assertEquals("/sdcard/DCIM/a.jpg", ((Album) sent.get(0)).getData());
        assertTrue(shadow.getResultIntent().getBooleanExtra("INTENT_IS_FINISHED", false));
    }

    @Test
    public void unpickingMovesLaterPicksUp() throws Exception {
        ShowFullScreenPhotoActivity preview = openPreview(3);
        pickCurrent(preview);
        preview.viewPager.setCurrentItem(1);
        AppDriver.idle();
        pickCurrent(preview);
        assertEquals(2, preview.albums.get(1).getPositionAdded());
        preview.viewPager.setCurrentItem(0);
        AppDriver.idle();
        pickCurrent(preview);
        AppDriver.await(2000, () -> preview.albums.get(1).getPositionAdded() == 1);
        assertEquals(1, preview.selectedAlbums.size());
    }

    @Test
    public void videoPickedInAnAlbumIsHandedBack() {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME});
        cursor.addRow(new Object[]{5L, "/sdcard/Movies/clip.mp4", "77", "Movies"});
        Video video = Video.getVideo(cursor).get(0);

        VideoGalleryActivity gallery = AppDriver.launch(VideoGalleryActivity.class, null);
        Intent album = new Intent(gallery, VideoActivity.class);
        gallery.startActivityForResult(album, 123);
        shadowOf(gallery).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra("video", video));
        assertTrue(gallery.isFinishing());
        Video picked = (Video) shadowOf(gallery).getResultIntent().getSerializableExtra("video");
        assertEquals("/sdcard/Movies/clip.mp4", picked.getData());
        assertEquals("Movies", picked.getBucketDisplayName());
    }

    private ShowFullScreenPhotoActivity openPreview(int max) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        cursor.addRow(new Object[]{1L, "/sdcard/DCIM/a.jpg", "2048", "9", "Camera"});
        cursor.addRow(new Object[]{2L, "/sdcard/DCIM/b.jpg", "4096", "9", "Camera"});
        ArrayList<Album> albums = Album.getAlbum(cursor);
        Intent intent = new Intent(app, ShowFullScreenPhotoActivity.class)
                .putExtra("INTENT_ALBUM", new AlbumCover(albums, new ArrayList<Album>()))
                .putExtra("INTENT_ALBUM_MAX_PHOTO_SELECTED", max);
        return AppDriver.launch(ShowFullScreenPhotoActivity.class, intent);
    }

    private static void pickCurrent(ShowFullScreenPhotoActivity preview) {
        preview.toolbar.getMenu().findItem(R.id.action_selector_index).getActionView().performClick();
        AppDriver.idle();
    }
}
