/*
 * Shows a swipeable pager of advertisements with previous and next arrows, fetched from the server
 * with the device's coordinates when a location fix exists and without them otherwise.
 * onActivityCreated wires the views and adapter, then either offers to open the location settings
 * or checks location permission. A grant starts fused location updates in requestLocationUpdates,
 * and each fix stored in currentLocation calls loadAdvertisements. Results reach
 * advertisementCallback, which replaces the advertisements list that the page listener, arrow
 * buttons, share handler and menu all read. The share menu item posts a FabClickEvent that this
 * fragment handles itself, while a RefreshEvent reruns the permission check. onPause stops updates
 * and clears locationRequested so that onResume restarts them.
 */
package com.ralvarix.omnichat.omniwallet.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.eventbusevent.FabClickEvent;
import com.ralvarix.omnichat.eventbusevent.RefreshEvent;
import com.ralvarix.omnichat.omniwallet.advertisement.listener.AdvertisementListener;
import com.ralvarix.omnichat.omniwallet.advertisement.model.OmniWalletAdvertisement;
import com.ralvarix.omnichat.omniwallet.advertisement.pager.AdvertisementPagerAdapter;
import com.ralvarix.omnichat.omniwallet.api.OmniWalletApi;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.api.SessionApi;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.utils.MapLocationUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AdvertisementFragment extends BaseFragment {
    public ViewPager viewPager;
    /**
     * Set by withActivity, onAttach and onActivityCreated; the listeners check it for null and do
     * nothing until the fragment has a host.
     */
    public BaseActivity hostActivity;
    private View rootView;
    private ImageView previousButton;
    private ImageView nextButton;
    private AdvertisementPagerAdapter pagerAdapter;
    private LocationRequest locationRequest;
    /**
     * Wall-clock time of the latest fix, formatted with the default time format.
     */
    private String lastUpdated;
    /**
     * Latest non-null fix; while it is null, loadAdvertisements falls back to the request without
     * coordinates.
     */
    private Location currentLocation;
    /**
     * Kept so that onPause can remove the same callback that requestLocationUpdates registered.
     */
    private LocationCallback locationCallback;
    /**
     * True once requestLocationUpdates has registered updates or fallen back to a plain load;
     * cleared in onPause so the next onResume registers again.
     */
    private boolean locationRequested;
    private String TAG = AdvertisementFragment.class.getSimpleName();
    /**
     * Replaced as a whole by onLoaded, so it can become null when a result is null, which is why
     * readers check for null.
     */
    public ArrayList<OmniWalletAdvertisement> advertisements = new ArrayList<>();
    /**
     * Index of the page in view, updated while scrolling; the arrow buttons step from it.
     */
    public int currentPage = 0;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (AdvertisementFragment.this.hostActivity == null) {
                return;
            }
            // ViewPager reports the leftmost visible page while a drag is in progress, so the
            // arrows follow the page that is being left until the swipe settles.
            AdvertisementFragment.this.currentPage = position;
            AdvertisementFragment.this.nextButton.setVisibility(View.VISIBLE);
            AdvertisementFragment.this.previousButton.setVisibility(View.VISIBLE);
            // With three ads, position 2 hides next and position 0 hides previous; with a single
            // ad both arrows are hidden.
            if (position == AdvertisementFragment.this.advertisements.size() - 1) {
                AdvertisementFragment.this.nextButton.setVisibility(View.GONE);
            }
            if (position == 0) {
                AdvertisementFragment.this.previousButton.setVisibility(View.GONE);
            }
        }

        @Override
        public final void onPageSelected(int position) {

        }

        @Override
        public final void onPageScrollStateChanged(int state) {

        }
    };
    public View.OnClickListener navigationListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (AdvertisementFragment.this.hostActivity == null) {
                return;
            }
            // Steps are clamped to the list bounds: from page 0, previous gives -1 and is clamped
            // to 0; with three ads, next from page 2 gives 3 and is clamped to 2.
            if (v == AdvertisementFragment.this.previousButton) {
                --AdvertisementFragment.this.currentPage;
                if (AdvertisementFragment.this.currentPage <= 0) {
                    AdvertisementFragment.this.currentPage = 0;
                }
                viewPager.setCurrentItem(AdvertisementFragment.this.currentPage);
            } else if (v == AdvertisementFragment.this.nextButton) {
                ++AdvertisementFragment.this.currentPage;
                if (AdvertisementFragment.this.currentPage >= AdvertisementFragment.this.advertisements.size() - 1) {
                    AdvertisementFragment.this.currentPage = AdvertisementFragment.this.advertisements.size() - 1;
                }
                viewPager.setCurrentItem(AdvertisementFragment.this.currentPage);
            }
        }
    };
    private AdvertisementListener advertisementCallback = new AdvertisementListener() {
        @Override
        public final void onLoaded(ArrayList<OmniWalletAdvertisement> result) {
            // Results that arrive after the activity is gone or finishing are dropped, so the
            // pager is not touched once the screen closes.
            if (AdvertisementFragment.this.getActivity() != null && !AdvertisementFragment.this.getActivity().isFinishing()) {
                AdvertisementFragment.this.advertisements = result;
                pagerAdapter.loadAdvertisements(result);
                // The empty state is shown when the result is null or holds no ads.
                AdvertisementFragment.this.setEmptyVisible(AdvertisementFragment.this.rootView, AdvertisementFragment.this.advertisements == null || AdvertisementFragment.this.advertisements.size() == 0);
            }
        }

        @Override
        public final void onError() {
            // The retry action reruns loadAdvertisements, which uses currentLocation if a fix has
            // arrived in the meantime.
            AdvertisementFragment.this.showRetryState(AdvertisementFragment.this.rootView, AdvertisementFragment.this.advertisements == null || AdvertisementFragment.this.advertisements.size() == 0, new RetryCallback() {
                @Override
                public final void onRetry() {
                    AdvertisementFragment.this.loadAdvertisements();
                }
            });
        }
    };

    /**
     * Stores the host and attaches an empty arguments bundle, then returns this so it can be
     * chained after the constructor; onAttach later overwrites the host.
     */
    public final AdvertisementFragment withActivity(BaseActivity activity) {
        Bundle bundle = new Bundle();
        this.hostActivity = activity;
        setArguments(bundle);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_advertisement, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a BaseActivity; otherwise a ClassCastException is
        // thrown, as in onAttach.
        this.hostActivity = (BaseActivity) getActivity();
        this.previousButton = (ImageView) this.rootView.findViewById(R.id.btn_ad_previous);
        this.nextButton = (ImageView) this.rootView.findViewById(R.id.btn_ad_next);
        this.viewPager = (ViewPager) this.rootView.findViewById(R.id.ad_viewpager);
        this.previousButton.setOnClickListener(this.navigationListener);
        this.nextButton.setOnClickListener(this.navigationListener);
        // The loading overlay takes no clicks or focus, so it does not hold on to touches while it
        // is shown.
        this.rootView.findViewById(R.id.loading_layout).setClickable(false);
        this.rootView.findViewById(R.id.loading_layout).setFocusable(false);
        this.viewPager.addOnPageChangeListener(this.pageChangeListener);
        if (this.hostActivity != null) {
            // The adapter starts with the current list; later results reach it through
            // pagerAdapter.loadAdvertisements in onLoaded.
            this.pagerAdapter = new AdvertisementPagerAdapter(getChildFragmentManager(), this.advertisements, this.hostActivity);
            this.viewPager.setAdapter(this.pagerAdapter);
        }
        // With location services off, OK opens the system location settings under request code 1,
        // which onActivityResult handles, and Cancel loads without coordinates because no fix
        // exists yet.
        if (this.hostActivity != null && !MapLocationUtils.isLocationEnabled(this.hostActivity)) {
            DialogUtils.showTwoButtonDialog(getActivity(), R.string.warning, R.string.show_alert_if_no_gps, R.string.ok, R.string.cancel, false, new MaterialDialog.SingleButtonCallback() {
                @Override
                public final void onClick(MaterialDialog dialog, DialogAction which) {
                    startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 1);
                }
            }, new MaterialDialog.SingleButtonCallback() {
                @Override
                public final void onClick(MaterialDialog dialog, DialogAction which) {
                    loadAdvertisements();
                }
            });
        } else {
            // Reached when location is on or there is no host; checkLocationPermission does
            // nothing without a host.
            this.checkLocationPermission();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.hostActivity = (BaseActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before permission is granted, requestLocationUpdates does nothing and leaves the flag
        // false, so each resume tries again.
        if (!this.locationRequested) {
            this.requestLocationUpdates();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Updates are removed only when Play Services is available, which matches the only case in
        // which requestLocationUpdates registered them.
        this.locationRequested = false;

        if (getActivity() != null && this.locationCallback != null && MapLocationUtils.isGooglePlayServicesAvailable(getActivity())) {
            FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            locationClient.removeLocationUpdates(this.locationCallback);
        }
    }

    final void loadAdvertisements() {
        // The spinner covers the screen only when nothing is loaded, so a reload keeps the current
        // ads visible.
        this.setLoadingVisible(this.rootView, this.advertisements == null || this.advertisements.size() == 0);
        if (this.currentLocation != null) {
            Context context = this.hostActivity;
            AdvertisementListener callback = this.advertisementCallback;
            double latitude = this.currentLocation.getLatitude();
            double longitude = this.currentLocation.getLongitude();
            if (context != null) {
                // The "uny" flavor loads ads through the session API, all others through the OmniPoint endpoint
                if ("omnichat".toLowerCase().contains("uny")) {
                    // Without a uid no request is sent and the callback is never called.
                    String uid = UserApi.getUid(context);
                    if (!TextUtils.isEmpty(uid)) {
                        SessionApi.listAds(context, uid, new OmniWalletApi.AdvertListCallback(callback, context));
                    }
                } else {
                    OkHttpClient client = new OkHttpClient();
                    // Parameters are joined into the URL unencoded, e.g. base +
                    // "/VacGetAdvertList?userId=42&lat=1.3&lng=103.8", with the doubles printed by
                    // Double.toString.
                    String url = context.getString(R.string.omnipoint_url_production) + "/VacGetAdvertList?userId=" + UserUtils.getUserId(context) + "&lat=" + latitude + "&lng=" + longitude;
                    // enqueue runs the call asynchronously on OkHttp's threads, and
                    // AdvertListResponseCallback passes the outcome on to the same listener.
                    client.newCall(new Request.Builder().url(url).build()).enqueue(new OmniWalletApi.AdvertListResponseCallback(callback, context));
                }
            }
        } else {
            OmniWalletApi.loadAdvertisements(this.hostActivity, this.advertisementCallback);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment registers in onStart and unregisters only in onDestroy, so it still
        // receives events while it is stopped.
        EventBusUtils.registerSafely(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the return from the location settings screen; if location is still off, ads
        // load without coordinates, and otherwise the permission check can start updates.
        if (requestCode == 1) {
            if (this.hostActivity != null && !MapLocationUtils.isLocationEnabled(this.hostActivity)) {
                OmniWalletApi.loadAdvertisements(this.hostActivity, this.advertisementCallback);
            } else {
                this.checkLocationPermission();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void createLocationRequest() {
        // Fixes come at most every minute and nominally every two minutes, and each one triggers
        // loadAdvertisements, so ads are fetched again on that schedule while the fragment is
        // resumed.
        this.locationRequest = LocationRequest.create();
        this.locationRequest.setInterval(120000L);
        this.locationRequest.setFastestInterval(60000L);
        this.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected final void requestLocationUpdates() {
        if (this.getActivity() != null) {
            // Either the fine or the coarse permission is enough; with neither, nothing happens
            // and locationRequested stays false.
            if (ActivityCompat.checkSelfPermission(this.getActivity(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this.getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                this.createLocationRequest();
                this.locationCallback = new LocationCallback() {
                    @Override
                    public final void onLocationResult(LocationResult result) {
                        if (result == null) {
                            return;
                        }

                        // Takes the first non-null location in the batch; an empty batch returns
                        // without loading, and null entries overwrite currentLocation with null
                        // before the method returns.
                        Iterator iterator = result.getLocations().iterator();

                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }

                            AdvertisementFragment.this.currentLocation = (Location) iterator.next();
                        } while (AdvertisementFragment.this.currentLocation == null);

                        // Records the time of the fix, then reloads ads near the new position.
                        AdvertisementFragment.this.lastUpdated = DateFormat.getTimeInstance().format(new Date());
                        String tag = AdvertisementFragment.this.TAG;
                        StringBuilder sb = new StringBuilder("Last Update Time : ");
                        sb.append(AdvertisementFragment.this.lastUpdated);
                        AdvertisementFragment.this.loadAdvertisements();
                    }
                };
                // With location services off, the flag stays false and onResume tries again; with
                // them on, updates are registered through Play Services, or ads load without
                // coordinates when Play Services is missing.
                if (this.getActivity() != null && MapLocationUtils.isLocationEnabled(this.getActivity())) {
                    if (MapLocationUtils.isGooglePlayServicesAvailable(this.getActivity())) {
                        // A null looper delivers callbacks on the calling thread's looper, here
                        // the main thread.
                        LocationServices.getFusedLocationProviderClient(this.getActivity()).requestLocationUpdates(this.locationRequest, this.locationCallback, null);
                    } else {
                        this.loadAdvertisements();
                    }

                    this.locationRequested = true;
                    return;
                }
            }
        }

    }

    private void checkLocationPermission() {
        if (this.hostActivity != null && !this.hostActivity.isFinishing()) {
            // Rationale text that PermissionUtils can show before it asks for both location
            // permissions.
            ArrayList<Integer> permissionNeededStringResourceIds = new ArrayList<>();
            permissionNeededStringResourceIds.add(R.string.permission_rationale_feature_show_nearby_deals);
            PermissionUtils.requestPermissions(this.getActivity(), new PermissionUtils.PermissionCallback() {
                @Override
                public final void onGranted() {
                    // A grant starts updates, or loads at once when they are already running. A
                    // denial loads without coordinates.
                    if (!locationRequested) {
                        requestLocationUpdates();
                    } else {
                        loadAdvertisements();
                    }
                }

                @Override
                public final void onDenied() {
                    loadAdvertisements();
                }
            }, permissionNeededStringResourceIds, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        } else if (this.hostActivity != null) {
            // While the host is finishing, no permission prompt is shown and ads load directly.
            this.loadAdvertisements();
        }
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregisterSafely(this);
        super.onDestroy();
    }

    @Subscribe
    @SuppressLint("StaticFieldLeak")
    public void onEvent(FabClickEvent event) {
        // Nothing happens when there is no list or the pager index is outside it.
        if (this.advertisements == null || this.viewPager.getCurrentItem() >= this.advertisements.size()) {
            return;
        }
        OmniWalletAdvertisement advertisement = this.advertisements.get(this.viewPager.getCurrentItem());
        if (advertisement == null) {
            return;
        }

        // Only a non-empty, valid share URL is sent, as plain text through the system chooser.
        if (!TextUtils.isEmpty(advertisement.getShareUrl())) {
            if (!URLUtil.isValidUrl(advertisement.getShareUrl())) {
                return;
            }
            String url = advertisement.getShareUrl();

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share"));
        }
    }

    @Subscribe
    public void onEvent(RefreshEvent event) {
        // Posted by the swipe refresh in AdvertisementImageFragment; rerunning the permission
        // check leads to a fresh load.
        if (event.ismIsRefresh()) {
            checkLocationPermission();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The posted FabClickEvent reaches onEvent(FabClickEvent) above, because this fragment is
        // registered on the bus.
        if (item.getItemId() == R.id.menu_share) {
            if (getActivity() != null) {
                FabClickEvent e = new FabClickEvent();
                EventBus.getDefault().post(e);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_share, menu);
        menu.findItem(R.id.menu_share).setVisible(true);
        menu.findItem(R.id.menu_share).setIcon(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_share_variant).colorRes(android.R.color.white).actionBarSize());
        // The share item is enabled only if ads exist at the moment the menu is created.
        if (this.advertisements != null && this.advertisements.size() != 0) {
            menu.findItem(R.id.menu_share).setEnabled(true);
        } else {
            menu.findItem(R.id.menu_share).setEnabled(false);
        }
    }
}
