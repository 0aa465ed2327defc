/*
 * Exercises two album paths against a fake media store. One is the add-moment screen's own album
 * flow: album list, then photo grid, then send. The other is the settings screen's profile-picture
 * flow, which goes through the system content picker into the crop screen. Before each test,
 * storage permissions are granted, a login is saved and the nested provider is registered.
 * handBack plays the system's part, giving a finished screen's result code and intent to the
 * screen that started it.
 */
package com.ralvarix.omnichat.revamp.gallery;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.cropImage.activity.CropImageActivity;
import com.ralvarix.omnichat.revamp.gallery.album.activity.AlbumActivity;
import com.ralvarix.omnichat.revamp.gallery.photo.activity.PhotoActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.moment.activity.AddMomentActivity;
import com.ralvarix.omnichat.revamp.moment.model.UploadImg;
import com.ralvarix.omnichat.revamp.setting.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "Choose from album": the app's own album (album, photos, preview) for a moment, which reads its
 * request 345, and the system's picker for the profile picture, whose listener crops it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone's pictures: three in the Camera folder. */
    public static class Pictures extends ContentProvider {
        /**
         * Ignores the uri, projection and sort. A selection containing GROUP BY is answered as the
         * album query with one row, and any other as the photo query with three. Row i has id i,
         * path /sdcard/DCIM/i.jpg, size 2048 and bucket 9 named Camera, so the screens see one
         * album of three photos.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            int rows = selection.contains("GROUP BY") ? 1 : 3;
            for (int i = 1; i <= rows; i++) {
                cursor.addRow(new Object[]{(long) i, "/sdcard/DCIM/" + i + ".jpg", "2048", "9", "Camera"});
            }
            return cursor;
        }

        /**
         * Stubs: only query returns data.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void phoneWithPictures() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering under MediaStore.AUTHORITY sends the screens' media store queries to
        // Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        Login login = new Login();
        login.uid = "10001";
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
    }

    @Test
    public void aMomentGetsTwoPicturesFromTheAppsAlbum() throws Exception {
        AddMomentActivity moment = AppDriver.launch(AddMomentActivity.class, null);
        GridView grid = moment.findViewById(R.id.gridview);
        // Clicking position 0 of the still-empty grid brings up the selection dialog, where item 0
        // starts AlbumActivity.
        grid.performItemClick(null, 0, 0);
        chooseItem(0);
        AlbumActivity albums = (AlbumActivity) AppDriver.next(1000);
        PhotoActivity photos = openTheAlbum(albums);
        // Photos 0 and 2 are picked, so the moment should get 1.jpg and 3.jpg.
        pick(photos, 0);
        pick(photos, 2);
        photos.findViewById(R.id.button_send).performClick();
        // Results go back innermost first: from the photo grid to the album list, then from the
        // album list to the moment.
        handBack(photos, albums);
        handBack(albums, moment);

        List<String> pictures = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            pictures.add(((UploadImg) grid.getAdapter().getItem(i)).mPicPath);
        }
        // Three cells: the two pictures plus a trailing entry with an empty path, seen as the last
        // element of the string below.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(app.getString(R.string.moment_select_image), ((MaterialDialog) ShadowDialog.getLatestDialog())
                .getTitleView().getText().toString());
        assertEquals("[/sdcard/DCIM/1.jpg, /sdcard/DCIM/3.jpg, ]", pictures.toString());
    }

    @Test
    public void theAlbumStopsAtTheFreePlacesOfTheMoment() throws Exception {
        AddMomentActivity moment = AppDriver.launch(AddMomentActivity.class, null);
        // Only one free place, so the second pick must be refused and the selection stays at one;
        // captureVideo opens the album directly, without the dialog.
        moment.picker.maxSelected = 1;
        moment.picker.captureVideo();
        AlbumActivity albums = (AlbumActivity) AppDriver.next(1000);
        PhotoActivity photos = openTheAlbum(albums);
        pick(photos, 0);
        pick(photos, 1);
        assertEquals(1, photos.selectedAlbums.size());

        photos.findViewById(R.id.button_send).performClick();
        handBack(photos, albums);
        handBack(albums, moment);
        // Two cells: the one picture and the trailing empty entry.
        assertEquals(2, ((GridView) moment.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void theProfilePictureFromTheAlbumIsCropped() throws Exception {
        Login login = UserApi.loadLogin(app);
        SettingActivity settings = AppDriver.launch(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("login", login));
        // Here item 0 of the dialog starts an ACTION_GET_CONTENT request for a result instead of
        // the app's album.
        settings.findViewById(R.id.linear_layout_change_picture).performClick();
        chooseItem(0);
        Intent gallery = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

        // A 60x40 PNG is written to the cache directory and returned as a file uri in the picker's
        // result.
        File picture = new File(app.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Takes the picker intent off the started-activity queue, leaving the crop screen as the
        // next start.
        shadowOf(app).getNextStartedActivity();
        shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The long wait gives the result listener time to read the picked file before it starts
        // CropImageActivity.
        Activity crop = AppDriver.next(10000);
        assertEquals(CropImageActivity.class, crop.getClass());
    }

    /**
     * Selects an item in the latest MaterialDialog by calling its item callback directly, then
     * idles so that the callback's follow-up, such as starting a screen, has run before returning.
     */
    private static void chooseItem(int index) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.onItemSelected(dialog, new View(dialog.getContext()), index, null, false);
        AppDriver.idle();
    }

    /**
     * Waits for the single album, then measures and lays out the recycler at 480x800 so that it
     * has child views to click. It opens the first album, then waits for that album's three
     * photos.
     */
    private static PhotoActivity openTheAlbum(final AlbumActivity albums) throws Exception {
        AppDriver.await(5000, () -> albums.albums.size() == 1);
        albums.findViewById(R.id.recycler_view_album).measure(480, 800);
        albums.findViewById(R.id.recycler_view_album).layout(0, 0, 480, 800);
        ((android.support.v7.widget.RecyclerView) albums.findViewById(R.id.recycler_view_album)).getChildAt(0).performClick();
        final PhotoActivity photos = (PhotoActivity) AppDriver.next(1000);
        AppDriver.await(5000, () -> photos.albums.size() == 3);
        return photos;
    }

    /**
     * The grid is laid out before each lookup because findViewHolderForAdapterPosition has no
     * holder for a position without a laid-out view; the click goes to the selector area, not the
     * whole cell.
     */
    private static void pick(PhotoActivity photos, int position) {
        android.support.v7.widget.RecyclerView grid = photos.findViewById(R.id.recycler_view_photo);
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.relative_layout_selector).performClick();
        AppDriver.idle();
    }

    /** Hands the finished screen's result to the screen that started it, as the system does. */
    private static void handBack(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        // The finished screen's own intent serves as the request, together with the result code
        // and data that screen set.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppDriver.idle();
    }
}
