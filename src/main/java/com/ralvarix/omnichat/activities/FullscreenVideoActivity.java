/*
 * Plays a single video full screen from the "videoUri" extra. A value that ChatFileUtils reports
 * as an existing file is played directly, and anything else goes through the app's
 * HttpProxyCacheServer. Playback starts when the view is prepared. It pauses across onPause and
 * onStop, with resumeOnStart recording whether onStart should continue it. After completion, the
 * view is reloaded with the same source but left stopped.
 */
package com.ralvarix.omnichat.activities;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.Preconditions;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.joanzapata.iconify.widget.IconTextView;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

public abstract class FullscreenVideoActivity extends Activity
        implements OnPreparedListener {
    protected VideoView videoView;
    protected IconTextView backButton;

    protected String videoUri;

    protected Context context;

    protected boolean resumeOnStart = false;
    protected boolean playbackCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_video);

        context = this;
        // This local variable shadows the field until it is assigned below, after any proxy
        // rewrite.
        String videoUri = getIntent().getExtras().getString("videoUri");
        if (!ChatFileUtils.fileExists(videoUri)) {
            // play from the local cache file or through the caching proxy
            HttpProxyCacheServer proxy = MyApplication.getProxy(this);
            Preconditions.checkNotNull(videoUri, "Url can't be null!");
            // getProxyUrl returns a local URL served by the caching proxy, which stores the remote
            // video as it streams.
            videoUri = proxy.getProxyUrl(videoUri);
        }
        this.videoUri = videoUri;

        backButton = (IconTextView) findViewById(R.id.icon_text_view_back);
        backButton.setOnClickListener(backClickListener);

        videoView = (VideoView) findViewById(R.id.video_play_activity_video_view);

        videoView.setVideoURI(Uri.parse(this.videoUri));
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(completionListener);

        AnalyticsUtils.logScreenView("VideoPlayerActivity");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoView.isPlaying()) {
            // The flag is set when the video was still playing here or in onPause, and onStart
            // clears it after acting on it once.
            resumeOnStart = true;
            videoView.pause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (resumeOnStart) {
            videoView.start();
            resumeOnStart = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause stores the playing state before pausing. The onStop that follows then sees a
        // paused view and keeps this value, so onStart resumes exactly when the video was playing
        // at pause time.
        resumeOnStart = videoView.isPlaying();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Player resources are released before super.onDestroy runs.
        videoView.release();

        super.onDestroy();
    }

    //Listeners
    private OnCompletionListener completionListener = new OnCompletionListener() {
        @Override
        public void onCompletion() {
            // The flag is never cleared, so after the first completion onPrepared below
            // no longer starts playback for this activity.
            playbackCompleted = true;
            // Resetting and setting the same URI reloads the source, so it is ready to play again.
            // The resulting onPrepared call does not start playback.
            videoView.reset();
            videoView.setVideoURI(Uri.parse(videoUri));
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void onPrepared() {
        if (!playbackCompleted) {
            videoView.start();
        }
    }
}
