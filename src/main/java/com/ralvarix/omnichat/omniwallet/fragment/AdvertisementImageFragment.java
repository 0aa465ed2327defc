/*
 * Shows one advertisement page inside the ad pager: the ad's image, or a video thumbnail with a
 * play icon, and opens the ad's website or video. onCreateView wires the listeners. Tapping the
 * image asks for confirmation before the website opens, tapping the surrounding container opens it
 * directly, and the play icon starts FullScreenVideoPlayerActivity. The ad comes from the public
 * advertisement field, which must be set before onResume for anything to load. Pulling to refresh
 * posts a RefreshEvent, which AdvertisementFragment handles by reloading.
 */
package com.ralvarix.omnichat.omniwallet.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.joanzapata.iconify.widget.IconTextView;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.FullScreenVideoPlayerActivity;
import com.ralvarix.omnichat.eventbusevent.RefreshEvent;
import com.ralvarix.omnichat.omniwallet.advertisement.model.OmniWalletAdvertisement;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public final class AdvertisementImageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read by every listener and in onResume; each listener returns early while it is null.
     */
    public OmniWalletAdvertisement advertisement;
    private ImageView imageView;
    private IconTextView playIcon;
    private ProgressBar progressBar;
    private RelativeLayout container;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Time of the last ACTION_DOWN, in epoch milliseconds.
     */
    private long pressTime;
    /**
     * Set to true when the user confirms opening the link and to false when they cancel.
     */
    private boolean linkOpened = false;
    // Consumes the release of a press held longer than 100 ms so it does not count as a click
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    AdvertisementImageFragment.this.pressTime = Calendar.getInstance().getTimeInMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    boolean isRefreshing = AdvertisementImageFragment.this.swipeLayout.isRefreshing();
                    if (!isRefreshing) {
                        // Returning true consumes the release, so the click listener does not
                        // fire: a press of 150 ms gives true and no click, while a press of 80 ms
                        // gives false and the click goes ahead. During a refresh the release is
                        // not consumed, and the click listeners themselves check the refresh
                        // state.
                        boolean allowpass = Calendar.getInstance().getTimeInMillis() - AdvertisementImageFragment.this.pressTime > 100;
                        return allowpass;
                    } else {
                        return false;
                    }
            }
            return false;
        }
    };
    private View.OnClickListener confirmLinkClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (AdvertisementImageFragment.this.advertisement == null) {
                return;
            }
            // The website URL must be non-empty and pass URLUtil.isValidUrl before any dialog or
            // intent is built.
            if (TextUtils.isEmpty(AdvertisementImageFragment.this.advertisement.getWebsiteUrl())) {
                return;
            }
            if (!URLUtil.isValidUrl(AdvertisementImageFragment.this.advertisement.getWebsiteUrl())) {
                return;
            }
            boolean isRefreshing = AdvertisementImageFragment.this.swipeLayout.isRefreshing();
            if (!isRefreshing && AdvertisementImageFragment.this.getActivity() != null) {
                // Only OK opens the link, as an ACTION_VIEW intent that the system resolves,
                // usually to a browser.
                DialogUtils.showTwoButtonDialog(AdvertisementImageFragment.this.getActivity(), R.string.open_link, R.string.show_alert_if_click_ads, R.string.ok, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public final void onClick(MaterialDialog dialog, DialogAction which) {
                        AdvertisementImageFragment.this.linkOpened = true;
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(AdvertisementImageFragment.this.advertisement.getWebsiteUrl()));
                        AdvertisementImageFragment.this.startActivity(intent);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public final void onClick(MaterialDialog dialog, DialogAction which) {
                        AdvertisementImageFragment.this.linkOpened = false;
                    }
                });
            }
        }
    };
    private View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (AdvertisementImageFragment.this.advertisement == null) {
                return;
            }
            if (TextUtils.isEmpty(AdvertisementImageFragment.this.advertisement.getWebsiteUrl())) {
                return;
            }
            if (!URLUtil.isValidUrl(AdvertisementImageFragment.this.advertisement.getWebsiteUrl())) {
                return;
            }
            boolean isRefreshing = AdvertisementImageFragment.this.swipeLayout.isRefreshing();
            // Taps on the container are ignored while a refresh is in progress.
            if (!isRefreshing) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(AdvertisementImageFragment.this.advertisement.getWebsiteUrl()));
                AdvertisementImageFragment.this.startActivity(intent);
            }
        }
    };
    private View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (AdvertisementImageFragment.this.advertisement == null) {
                return;
            }
            if (TextUtils.isEmpty(AdvertisementImageFragment.this.advertisement.getVideoUrl())) {
                return;
            }
            if (AdvertisementImageFragment.this.getActivity() != null) {
                Intent intent = new Intent(AdvertisementImageFragment.this.getActivity(), FullScreenVideoPlayerActivity.class);
                // The player activity reads the video URL from the "videoUri" extra.
                intent.putExtra("videoUri", AdvertisementImageFragment.this.advertisement.getVideoUrl());
                AdvertisementImageFragment.this.getActivity().startActivity(intent);
            }
        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advertisement_image, container, false);
        this.swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        this.swipeLayout.setOnRefreshListener(this);
        this.imageView = (ImageView) view.findViewById(R.id.ad_image);
        this.playIcon = (IconTextView) view.findViewById(R.id.iconPlay);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.container = (RelativeLayout) view.findViewById(R.id.rl);
        // The image asks for confirmation while the container opens links directly, and both get
        // touchListener so that long presses do not count as clicks.
        this.imageView.setOnClickListener(this.confirmLinkClickListener);
        this.playIcon.setOnClickListener(this.videoClickListener);

        this.container.setOnClickListener(this.linkClickListener);
        this.container.setOnTouchListener(this.touchListener);
        this.imageView.setOnTouchListener(this.touchListener);

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Media is loaded again on every resume, with the progress bar shown until the image
        // loader hides it.
        if (advertisement != null && this.getActivity() != null) {
            this.progressBar.setVisibility(View.VISIBLE);
            String url;

            if (TextUtils.isEmpty(advertisement.getVideoUrl())) {
                url = advertisement.getImageUrl();
                ImageUtils.loadImageWithProgress(this.getActivity(), url, this.imageView, progressBar, R.drawable.placeholder);
                this.playIcon.setVisibility(View.GONE);
            } else {
                // The field is replaced with the ad that ImageUtils.loadAdvertisement returns.
                advertisement = ImageUtils.loadAdvertisement(this.getActivity(), advertisement, this.imageView, progressBar);
                this.playIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is kept across configuration changes, so the advertisement field survives
        // them.
        this.setRetainInstance(true);
    }

    @Override
    public final void onRefresh() {
        // The spinner is stopped after 2 s whatever the outcome of the reload; Handler() binds to
        // the current thread's looper.
        EventBus.getDefault().post(new RefreshEvent(true));
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                AdvertisementImageFragment.this.swipeLayout.setRefreshing(false);
            }
        }, 2000L);
    }
}
