/*
 * Launches the full-screen video player on an empty file in the app's cache directory. It then
 * checks that the platform VideoView inside the ExoMedia view was handed that file's path, and
 * that clicking the back icon finishes the activity.
 */
package com.ralvarix.omnichat.activities;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertTrue;

/** The full-screen video player plays the video it is given and closes from its back icon. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoPlayerTest {

    @Test
    public void playsTheVideoAndClosesFromBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "clip.mp4");
        // The player only needs a path to an existing file, so an empty file is enough;
        // createNewFile returns false rather than failing if the file is already there.
        video.createNewFile();
        FullScreenVideoPlayerActivity player = AppDriver.launch(FullScreenVideoPlayerActivity.class,
                new Intent(app, FullScreenVideoPlayerActivity.class).putExtra("videoUri", video.getAbsolutePath()));
        // The URI is read from the shadow of the platform view, so this cast expects the ExoMedia
        // VideoView's first child to be an android.widget.VideoView.
        android.widget.VideoView screen = (android.widget.VideoView) ((VideoView) player.findViewById(R.id.video_play_activity_video_view)).getChildAt(0);
        // Only the file name is compared, which keeps the check independent of the cache
        // directory's absolute path.
        assertTrue(org.robolectric.Shadows.shadowOf(screen).getVideoURIString().endsWith("clip.mp4"));

        player.findViewById(R.id.icon_text_view_back).performClick();
        // isFinishing turns true as soon as finish() has been called, before the activity is
        // destroyed.
        assertTrue(player.isFinishing());
    }
}
