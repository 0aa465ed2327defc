/*
 * Receives the city list requested by FlightCityPresenter.loadCities, parses it with Gson into a
 * Flight and passes it to saveCities, which swaps the stored non-history cities for the new ones
 * in Realm. The failure, exception and message callbacks do nothing.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.Flight;

/**
 * 航班 城市列表-加载回调
 */
public final class FlightCityLoadCallback implements LoadCallback {
    /**
     * Shared with the presenter; its activity field is the only liveness check, and null stops
     * processing.
     */
    final FlightCityPresenter presenter;// 城市列表-presenter

    /**
     * 构造方法
     *
     * @param presenter 城市列表-presenter
     */
    public FlightCityLoadCallback(FlightCityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(String response) {
        // 如果 activity 失效
        if (presenter.activity == null)
            return;
        // A fresh Gson per response, so nothing carries over between calls.
        Gson gson = new Gson();
        // 用 response 生成对象模型
        Flight flight = gson.fromJson(response, Flight.class);

        // 保存城市列表至数据库
        presenter.saveCities(flight);
    }

    @Override
    public final void onFailure(int code, String message) {

    }

    @Override
    public final void onException(String message, Exception e, int code) {

    }

    @Override
    public final void onMessage(String message) {

    }
}
