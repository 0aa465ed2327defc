package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.presenter;

import android.text.TextUtils;

import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity.FlightCityActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.api.FlightApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.Flight;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightCity;

import io.realm.Realm;
import io.realm.Sort;

import java.util.Date;
import java.util.List;

/**
 * 航班 城市列表-presenter
 */
public final class FlightCityPresenter {
    /**
     * FlightCityLoadCallback checks this for null before use. searchCities and getHistoryCities do
     * not check it, so they need it set.
     */
    public FlightCityActivity activity;// 航班 城市列表-activity

    /**
     * 构造方法
     *
     * @param activity 航班 城市-activity
     */
    public FlightCityPresenter(FlightCityActivity activity) {
        this.activity = activity;
    }

    /** Asks the server for the city list; FlightCityLoadCallback stores it for the next visit. */
    public final void loadCities() {
        FlightApi.getCities(activity, new FlightCityLoadCallback(this));
    }

    /** A history city picked again gets the time it was picked. */
    public final void selectCity(final FlightCity selected) {
        if (activity == null)
            return;
        activity.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public final void execute(Realm realm) {
                FlightCity city = realm.where(FlightCity.class).equalTo("isHistoryCity", true).and().equalTo("id", selected.getId()).findFirst();
                if (city != null) {
                    city.setDate(String.valueOf(new Date().getTime()));
                }
            }
        });
    }

    /**
     * 保存城市列表至数据库
     *
     * @param flight 航班
     */
    public final void saveCities(final Flight flight) {
        // Without an activity there is no Realm instance to write to, so nothing is saved.
        if (activity == null)
            return;
        // 与 Realm 数据库关联
        Realm realm = activity.realm;
        // 保存 Flight 到 Realm 数据库
        realm.executeTransaction(new Realm.Transaction() {
            // Realm runs execute() as one write transaction, so clearing the non-history rows and
            // inserting the new list happen together. Rows with isHistoryCity true survive every
            // refresh.
            @Override
            public final void execute(Realm realm) {
                // flight data model => table in db
                // 先删除数据库中所有非历史城市
                realm.where(FlightCity.class).equalTo("isHistoryCity", false).findAll().deleteAllFromRealm();

                // 遍历城市列表
                for (int i = 0; i < flight.getCities().size(); i++) {
                    // 获取城市
                    FlightCity city = flight.getCities().get(i);
                    // 生成 city model => table in db
                    FlightCity newCity = realm.createObject(FlightCity.class);
                    // 替换城市id
                    newCity.setId(city.getId());
                    // 代码
                    newCity.setFlightCode(city.getFlightCode());
                    // 中文
                    newCity.setFlightName(city.getFlightName());
                    // 英文
                    newCity.setFlightEName(city.getFlightEName());
                    // 英文缩写
                    newCity.setShotEName(city.getShotEName());
                    // 区域名
                    newCity.setProvinceName(city.getProvinceName());
                    // 城市id
                    newCity.setCityId(city.getCityId());
                    // 城市名
                    newCity.setCityName(city.getCityName());
                }
            }
        });
    }

    /**
     * 保存历史城市至数据库
     *
     * @param historyCity 历史城市
     */
    public final void saveHistoryCity(final FlightCity historyCity) {
        if (activity == null)
            return;
        // 与数据库关联
        Realm realm = activity.realm;
        // 保存历史城市到 Realm 数据库
        realm.executeTransaction(new Realm.Transaction() {
            // Only history rows are matched by id. A city already in history is not duplicated,
            // and its date is not updated.
            @Override
            public final void execute(Realm realm) {
                // 搜索 id 在数据库中是否存在
                FlightCity city = activity.realm.where(FlightCity.class).equalTo("isHistoryCity", true).and().equalTo("id", historyCity.getId()).findFirst();
                // 如果历史城市不存在
                if (city == null) {
                    // 生成 city model => table in db
                    FlightCity newCity = realm.createObject(FlightCity.class);
                    // 替换城市id
                    newCity.setId(historyCity.getId());
                    // 代码
                    newCity.setFlightCode(historyCity.getFlightCode());
                    // 中文
                    newCity.setFlightName(historyCity.getFlightName());
                    // 英文
                    newCity.setFlightEName(historyCity.getFlightEName());
                    // 英文缩写
                    newCity.setShotEName(historyCity.getShotEName());
                    // 区域名
                    newCity.setProvinceName(historyCity.getProvinceName());
                    // 城市id
                    newCity.setCityId(historyCity.getCityId());
                    // 城市名
                    newCity.setCityName(historyCity.getCityName());
                    // 标记为历史城市
                    newCity.setHistoryCity(true);
                    // 存储时间, in milliseconds: digits of one length, so ordering by "date" is by time
                    newCity.setDate(String.valueOf(new Date().getTime()));
                    // 如果历史城市超过 6 个, 删除最早的一个
                    if (activity.realm.where(FlightCity.class).equalTo("isHistoryCity", true).count() > 6) {
                        // The count is taken after the new row is created, so the new row counts
                        // toward the limit of 6. One row from the history sorted by "date"
                        // ascending is deleted.
                        FlightCity cities = activity.realm.where(FlightCity.class).equalTo("isHistoryCity", true).findAll().sort("date", Sort.ASCENDING).first();
                        // deleteFromRealm removes the row from the database itself, within the
                        // same transaction.
                        cities.deleteFromRealm();
                    }
                }
            }
        });
    }

    /**
     * 搜索城市
     *
     * @param key 关键字
     * @return 符合条件的 城市列表
     */
    public final List<FlightCity> searchCities(String key) {
        // TextUtils.isEmpty covers both null and "". Either one returns every non-history city,
        // sorted by flightEName ascending.
        if (TextUtils.isEmpty(key))
            return activity.realm.copyFromRealm(activity.realm.where(FlightCity.class).equalTo("isHistoryCity", false).and().findAll().sort("flightEName", Sort.ASCENDING));
        else {
            // Only the flightCode condition uses key.toUpperCase(), which follows the device's
            // default locale. flightName and provinceName use the key as typed. History rows are
            // excluded.
            return activity.realm.copyFromRealm(activity.realm.where(FlightCity.class).and().equalTo("isHistoryCity", false).and().beginGroup().contains("flightName", key).or().contains("flightCode", key.toUpperCase()).or().contains("provinceName", key).endGroup().findAll().sort("flightEName", Sort.ASCENDING));
        }
    }

    /**
     * 返回历史城市列表
     *
     * @return 历史城市列表
     */
    public final List<FlightCity> getHistoryCities() {
        // Newest first by "date", the reverse of the order used to pick a row for deletion in
        // saveHistoryCity.
        return activity.realm.copyFromRealm(activity.realm.where(FlightCity.class).equalTo("isHistoryCity", true).findAll().sort("date", Sort.DESCENDING));
    }
}
