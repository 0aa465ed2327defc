/*
 * Requests location permission, then starts a place picker for a result, choosing the picker by
 * the current country. Each result handler reads its own picker's reply and, when that reply holds
 * a place, calls send. send prepares the presenter's chat state before it hands a MapInfo to the
 * message sender. When the permission is denied, nothing happens.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.MapInfo;
import com.ralvarix.omnichat.revamp.location.activity.BaiduPlacePickerActivity;
import com.ralvarix.omnichat.utils.LocaleUtils;

/**
 * The chat's location entry: after the location permission, China picks the place on the Baidu
 * map (request 135), elsewhere with Google's place picker (request 134). The picked place is sent
 * as a location message.
 */
public final class LocationPicker {
    public ChatMainActivity activity;

    public LocationPicker(ChatMainActivity activity) {
        this.activity = activity;
    }

    public void open() {
        PermissionUtils.requestLocationPermission(activity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                // The country from LocaleUtils is compared ignoring case, so "cn" also picks the
                // Baidu picker.
                if ("CN".equalsIgnoreCase(LocaleUtils.getCurrentCountry(activity))) {
                    activity.startActivityForResult(new Intent(activity, BaiduPlacePickerActivity.class), 135);
                    return;
                }
                // Building the Google picker intent can throw when Google Play services are
                // unavailable. Any exception is turned into a toast, and no picker starts.
                try {
                    activity.startActivityForResult(new PlacePicker.IntentBuilder().build(activity), 134);
                } catch (Exception e) {
                    activity.showToast(activity.getString(R.string.location_error_google_play_services_not_available));
                }
            }

            // When the permission is denied, no picker opens and nothing is sent.
            @Override
            public void onDenied() {
            }
        });
    }

    /** Google's place picker answered. */
    public void onCardPicked(Intent data, int resultCode) {
        // A cancelled pick or null data sends nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Place place = PlacePicker.getPlace(activity, data);
            if (place != null) {
                send(place.getLatLng().latitude, place.getLatLng().longitude, String.valueOf(place.getAddress()));
            }
        }
    }

    /** The Baidu place picker answered. */
    public void onLocalCardPicked(Intent data, int resultCode) {
        // Only the address decides whether to send: an empty or missing one sends nothing. Missing
        // coordinates default to 0.
        String address = data.getStringExtra("INTENT_BAIDU_ADDRESS");
        if (!TextUtils.isEmpty(address)) {
            send(data.getDoubleExtra("INTENT_BAIDU_LAT", 0), data.getDoubleExtra("INTENT_BAIDU_LNG", 0), address);
        }
    }

    private void send(double lat, double lng, String address) {
        // Coordinates go into MapInfo as strings, so 31.5 becomes "31.5".
        activity.presenter.prepareChatState();
        activity.messageSender.sendLocation(new MapInfo(String.valueOf(lat), String.valueOf(lng), address));
    }
}
