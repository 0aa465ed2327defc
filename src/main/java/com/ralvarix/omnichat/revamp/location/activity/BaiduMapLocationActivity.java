/*
 * Displays one location on a Baidu map and lets the user forward it as a location message, or
 * remove it from favourites when it was opened from there. onCreate takes latitude, longitude and
 * address from the intent, falling back to the user's default coordinates, centres the map on them
 * at zoom 16 and, if a marker bitmap can be drawn, adds a tappable marker that opens the point in
 * the com.baidu.BaiduMap package or its store page. A BaiduMapLocationController, created in
 * onCreate and re-attached in onResume, handles permission requests and unfavouriting. The map
 * view's lifecycle is forwarded from the activity's own callbacks. LocationReceiver pushes a
 * location fix into the map's my-location layer and then detaches itself from the client.
 */
package com.ralvarix.omnichat.revamp.location.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.location.controller.BaiduMapLocationController;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapLocationActivity extends BaseActivity
{
    /**
     * Controller that holds a reference back to this activity; onResume either creates it or
     * points it at the current instance.
     */
    private BaiduMapLocationController presenter;
    
    /**
     * onDestroy stops this client without a null check, so it must be assigned before the activity
     * is destroyed.
     */
    public LocationClient   locationClient;
    /**
     * While false, onResume asks the controller for permission and returns before resuming the map
     * view.
     */
    public boolean          permissionGranted = false;
    /**
     * A single instance, so the same listener object that was registered can later be
     * unregistered.
     */
    public LocationReceiver locationReceiver  = new LocationReceiver();
    public BaiduMap         baiduMap;
    public MapView          mapView;
    
    private TextView                             locationNameView;
    private float                                accuracy;
    private MyLocationData                       locationData;
    private MyLocationConfiguration.LocationMode locationMode;
    
    /**
     * The shown point; it is used for the camera, the marker, the external map intent and the
     * forwarded message.
     */
    public double  longitude;
    public double  latitude;
    /**
     * Raw address from the "addr" extra; it is URL-decoded only for display in locationNameView.
     */
    public String  address;
    public boolean hasLocation;
    /**
     * Chooses between the favourite menu and the forward-only menu in onCreateOptionsMenu.
     */
    public boolean fromFavourite;
    /**
     * Stays null if drawing the marker bitmap fails, in which case no marker or marker listener is
     * added.
     */
    BitmapDescriptor markerIcon;
    
    /**
     * Taken from the "fuid" extra, defaulting to 0, and passed to the controller when
     * unfavouriting.
     */
    private int userId;
    
    /**
     * Remains 0 here; it is the direction written into each MyLocationData.
     */
    private int direction = 0;
    
    boolean followLocation = true;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        AnalyticsUtils.logScreenView(BaiduMapLocationActivity.class.getSimpleName());
        presenter = new BaiduMapLocationController(this);
        fromFavourite = getIntent().getBooleanExtra("fromFav", false);
        userId = getIntent().getIntExtra("fuid", 0);
        double defaultLongitude = UserUtils.getDefaultLongitude(activityContext);
        double defaultLatitude = UserUtils.getDefaultLatitude(activityContext);
        // getDoubleExtra returns the default only when the extra is absent, e.g. an intent without
        // "lng" yields the user's default longitude.
        double longitudeFromIntent = getIntent().getDoubleExtra("lng", defaultLongitude);
        double latitudeFromIntent = getIntent().getDoubleExtra("lat", defaultLatitude);
        address = getIntent().getStringExtra("addr");
        if (longitudeFromIntent != 0d)
        {
            longitude = longitudeFromIntent;
        }
        if (latitudeFromIntent != 0d)
        {
            latitude = latitudeFromIntent;
        }
        
        locationNameView = (TextView) findViewById(R.id.text_view_location_name);
        
        
        mapView = (MapView) findViewById(R.id.map_view);
        
        // The map view receives onCreate only when there is saved state to restore from.
        if (savedInstanceState != null)
        {
            mapView.onCreate(this, savedInstanceState);
        }
        
        baiduMap = mapView.getMap();
        
        try
        {
            // The 48dp icon is drawn into a bitmap of the same 48dp size converted to pixels, then
            // wrapped as the marker descriptor.
            Drawable                     markerDrawable = new IconDrawable(this,MaterialCommunityIcons.mdi_map_marker).colorRes(R.color.baidu_marker_color).sizeDp(48);
            final Bitmap bitmap = Bitmap.createBitmap(AppUtils.dpToPx(this, 48), AppUtils.dpToPx(this, 48), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            markerDrawable.draw(canvas);
            
            markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
        }
        catch (Exception ignored)
        {
        }
        
        // A null or empty address hides the name view entirely.
        locationNameView.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
        locationNameView.setText(!TextUtils.isEmpty(address) ? AppUtils.decodeUrl(address) : "");
        // Tapping the name re-centres the map on the shown point at zoom 16, the same view that
        // onCreate sets up below.
        locationNameView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LatLng      target = new LatLng(latitude, longitude);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(target).zoom(16.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        });
        
        // Initial camera: animates to the intent point at zoom 16.
        LatLng      target = new LatLng(latitude, longitude);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(target).zoom(16.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        
        if (markerIcon != null)
        {
            MarkerOptions marker = new MarkerOptions().position(target).icon(markerIcon);
            // Clears any existing overlays so the map carries only this one marker.
            baiduMap.clear();
            baiduMap.addOverlay(marker);
            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
            {
                @Override
                public boolean onMarkerClick(Marker marker)
                {
                    Intent intent = null;
                    // Scans the installed packages on each marker tap to choose between opening
                    // the map package and opening its store page.
                    if (isPackageInstalled(BaiduMapLocationActivity.this, "com.baidu.BaiduMap"))
                    {
                        try
                        {
                            // Builds an intent: URI with the bdapp scheme aimed at
                            // com.baidu.BaiduMap, carrying "lat,lng" and the raw address as title;
                            // parse or launch errors are caught and printed with no fallback.
                            intent = Intent.getIntent("intent://map/marker?" +
                                                      "location=" + latitude + "," + longitude +
                                                      "&title=" + (!TextUtils.isEmpty(address) ? address : "") +
                                                      "#Intent;" +
                                                      "scheme=bdapp;" +
                                                      "package=com.baidu.BaiduMap;" +
                                                      "end");
                            startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // When the map package is not installed, the market: URI opens its store
                        // details page instead.
                        Uri    uri       = Uri.parse("market://details?id=com.baidu.BaiduMap");
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(mapIntent);
                    }
                    return false;
                }
            });
        }
    }
    
    
    @Override
    public final int getLayoutResId()
    {
        return R.layout.activity_baidu_location;
    }
    
    
    @Override
    public final boolean isDisplayHomeAsUp()
    {
        return true;
    }
    
    
    @Override
    public final String getToolbarTitle()
    {
        return getString(R.string.location_map);
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Picks one of two menus; the favourite menu offers forward and unfavourite, while the
        // save menu keeps only forward visible.
        if (fromFavourite)
        {
            getMenuInflater().inflate(R.menu.menu_favourite, menu);
            setMenuItemIcon(R.id.menu_favourite_options, new IconDrawable(activityContext, MaterialCommunityIcons.mdi_dots_vertical).colorRes(android.R.color.white).actionBarSize());
            setMenuItemIcon(R.id.menu_favourite_forward, new IconDrawable(activityContext, MaterialCommunityIcons.mdi_forward).actionBarSize().colorRes(R.color.icon_color));
            setMenuItemIcon(R.id.menu_favourite_unfavourite, new IconDrawable(activityContext, MaterialCommunityIcons.mdi_heart_outline).actionBarSize().colorRes(R.color.icon_color));
            setMenuItemVisible(R.id.menu_favourite_copy, false);
        }
        else
        {
            getMenuInflater().inflate(R.menu.menu_save, menu);
            setMenuItemIcon(R.id.menu_forward, new IconDrawable(activityContext, MaterialCommunityIcons.mdi_forward).colorRes(android.R.color.white).actionBarSize());
            setMenuItemVisible(R.id.menu_favourite, false);
            setMenuItemVisible(R.id.menu_delete, false);
            setMenuItemVisible(R.id.menu_save, false);
        }
        
        return true;
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            
            // Both forward items build the same message from the current point and address.
            case R.id.menu_forward:
            case R.id.menu_favourite_forward:
                MessageInfo msg = new MessageInfo();
                // 4 marks a location message
                msg.typefile = 4;
                msg.mLat = latitude;
                msg.mLng = longitude;
                msg.mAddress = address;
                Intent forwardIntent = new Intent();
                forwardIntent.setClass(activityContext, ChooseUserNewActivity.class);
                forwardIntent.putExtra("forward_msg", msg);
                startActivity(forwardIntent);
                // Finishing after starting the chooser means Back does not return to this map.
                finish();
                
                return true;
            
            case R.id.menu_favourite_unfavourite:
                // Delegates removal to the controller using the "fuid" value, which is 0 when that
                // extra was missing.
                presenter.unFavourite(this.userId);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    
    /**
     * Collects the names of all installed packages and checks whether the given name is among
     * them; a null package list yields false.
     */
    public static boolean isPackageInstalled(Context context, String packagename)
    {
        PackageManager     pm          = context.getPackageManager();
        List<PackageInfo> infoList    = pm.getInstalledPackages(0);
        List<String>      installList = new ArrayList<String>();
        if (infoList != null)
        {
            for (int i = 0; i < infoList.size(); i++)
                installList.add(infoList.get(i).packageName);
        }
        return installList.contains(packagename);
    }
    
    
    @Override public void onPause()
    {
        super.onPause();
        // Forwards the pause to the map view, which the Baidu MapView requires alongside the
        // activity lifecycle.
        mapView.onPause();
    }
    
    
    @Override public void onStop()
    {
        super.onStop();
    }
    
    
    @Override public void onLowMemory()
    {
        super.onLowMemory();
    }
    
    
    @Override public void onDestroy()
    {
        // Teardown order: stop location updates, turn off the my-location layer, destroy the map
        // view, then call super.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        super.onDestroy();
    }
    
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Re-attaching keeps the controller's activity reference pointing at this instance.
        if (presenter == null)
        {
            presenter = new BaiduMapLocationController(this);
        }
        else
        {
            presenter.activity = this;
        }
        
        // Without permission the controller is asked to request it and mapView.onResume is skipped
        // for this resume.
        if (!permissionGranted)
        {
            presenter.initPermission();
            return;
        }
        mapView.onResume();
    }
    
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The map view writes its state into the same bundle that onCreate later hands to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }
    
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    /**
     * Location listener registered with locationClient; a single fix updates the map and then
     * unregisters this listener.
     */
    public final class LocationReceiver implements BDLocationListener
    {
        @Override
        public final void onReceiveLocation(BDLocation location)
        {
            // Ignores a null fix, and any fix that arrives when the map view is absent.
            if (location == null || mapView == null)
            {
                return;
            }
            // The fix radius is used as the accuracy circle, with direction taken from the field.
            accuracy = location.getRadius();
            locationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(direction)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locationData);
            // Unregistering and stopping after the first fix means later fixes no longer move the
            // my-location indicator.
            if (locationClient != null)
            {
                locationClient.unRegisterLocationListener(locationReceiver);
                locationClient.stop();
            }
        }
    }
}
