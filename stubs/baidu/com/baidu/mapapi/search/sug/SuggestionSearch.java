// Stand-in for the Baidu map SDK (see ../../SDKInitializer.java): place suggestions for a keyword
// through Android's Geocoder, in the given city; the result reaches the listener on the main thread.
package com.baidu.mapapi.search.sug;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (TextUtils.isEmpty(option.keyword)) {
            return false;
        }
        List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<>();
        try {
            String name = TextUtils.isEmpty(option.city) || option.keyword.equals(option.city)
                    ? option.keyword : option.keyword + ", " + option.city;
            List<Address> found = new Geocoder(SDKInitializer.getContext()).getFromLocationName(name, 10);
            for (Address address : found) {
                suggestions.add(new SuggestionResult.SuggestionInfo(address));
            }
        } catch (Exception ignored) {
            // No geocoder or no network: no suggestions.
        }
        final SuggestionResult result = new SuggestionResult(suggestions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
