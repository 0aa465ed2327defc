/*
 * Turns a successful city-list response into a Train and passes it to CityPresenter.cacheCities,
 * which replaces the stored non-history cities. The message, failure and exception handlers do
 * nothing, so a failed load leaves the earlier cache as it was.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Train;

/**
 * 城市列表本地缓存
 */
public final class CityLoadCallback implements LoadCallback {
    final CityPresenter presenter;

    public CityLoadCallback(final CityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onSuccess(String result) {
        // Stops once the presenter has lost its activity, because cacheCities writes through the
        // activity's Realm.
        if (presenter.activity == null) return;
        Gson gson = new Gson();
        Train train = gson.fromJson(result, Train.class);
        //缓存才有城市进入
        presenter.cacheCities(train);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {

    }

    @Override
    public void onException(String errorMessage, Exception exception, int code) {

    }

}
