/*
 * Reads and writes City rows in the depart-city activity's Realm. Rows fall into two groups.
 * History rows are added one at a time by addHistoryCity and ordered by date. The remaining rows
 * are replaced in bulk by cacheCities. The query methods copy results out of Realm, so callers get
 * detached lists that stay readable after later writes. Every method reaches the Realm through
 * activity, so activity and its realm must be set; only the two write methods check activity for
 * null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import android.text.TextUtils;

import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.DepartCityActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.City;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Train;

import io.realm.Sort;
import io.realm.Realm;

import java.util.Date;
import java.util.List;

/**
 * 城市列表系统级交互逻辑
 */
public final class CityPresenter {
    /**
     * Read by CityLoadCallback, which checks it for null before caching.
     */
    public DepartCityActivity activity;

    public CityPresenter(final DepartCityActivity activity) {
        this.activity = activity;
    }

    /**
     * 获取热门城市列表
     */
    public final List<City> getHotCities() {
        // Returns detached copies of rows flagged isHotCity; cacheCities writes each of its rows
        // with isHotCity false.
        return activity.realm.copyFromRealm(activity.realm.where(City.class)
                .equalTo("isHotCity", true)
                .findAll());
    }

    /**
     * 获取历史城市列表
     */
    public final List<City> getHistoryCities() {
        // Newest first: date holds millisecond time as text, so descending order puts the most
        // recent pick at the head of the list.
        return activity.realm.copyFromRealm(activity.realm.where(City.class)
                .equalTo("isHistoryCity", true)
                .findAll()
                .sort("date", Sort.DESCENDING));
    }

    /**
     * 获取指定关键词列表
     */
    public final List<City> searchCities(String word) {
        //列表查询
        if (TextUtils.isEmpty(word)) {
            // With no keyword, returns every row that is neither hot nor history, sorted by
            // trainEName.
            return activity.realm.copyFromRealm(
                    activity.realm.where(City.class)
                            .equalTo("isHotCity", false).and()
                            .equalTo("isHistoryCity", false).and()
                            .findAll()
                            .sort("trainEName", Sort.ASCENDING));
        } else {
            // A row matches if trainName or provinceName contains the keyword as typed, or
            // trainCode contains its upper-case form; for example "bj" can match a trainCode
            // holding "BJ" but not a trainName holding "BJ".
            return activity.realm.copyFromRealm(
                    activity.realm.where(City.class)
                            .equalTo("isHotCity", false).and()
                            .equalTo("isHistoryCity", false).and()
                            .beginGroup()
                            .contains("trainName", word)
                            .or()
                            .contains("trainCode", word.toUpperCase())
                            .or()
                            .contains("provinceName", word)
                            .endGroup()
                            .findAll()
                            .sort("trainEName", Sort.ASCENDING));
        }
    }

    /**
     * 添加历史城市（最多仅保留6条）
     */
    public final void addHistoryCity(final City city) {
        if (activity == null) return;
        activity.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // If a history row with the same id already exists, nothing changes, so picking a
                // city again neither duplicates it nor updates its date.
                City current = activity.realm.where(City.class).equalTo("isHistoryCity", true).and().equalTo("id", city.getId()).findFirst();
                if (current == null) {
                    // 新建City
                    City c = realm.createObject(City.class);
                    c.setCityId(city.getCityId());
                    c.setCityName(city.getCityName());
                    c.setId(city.getId());
                    c.setProvinceName(city.getProvinceName());
                    c.setShotEName(city.getShotEName());
                    c.setTrainCode(city.getTrainCode());
                    c.setTrainEName(city.getTrainEName());
                    c.setTrainName(city.getTrainName());
                    c.setHistoryCity(true);
                    // date holds the time in milliseconds as text: digits of one length, so
                    // history ordering on "date" is by time.
                    c.setDate(String.valueOf(new Date().getTime()));
                    //查询历史城市是否过多 需要删除最老的指定城市
                    long size = activity.realm.where(City.class).equalTo("isHistoryCity", true).count();
                    // The count includes the row just created, so it reaches 7 when a seventh
                    // distinct city is added; the oldest row by ascending date is then deleted,
                    // leaving six. One row at most is removed per call.
                    if (size > 6) {
                        City maxHistory = activity.realm.where(City.class).equalTo("isHistoryCity", true).findAll().sort("date", Sort.ASCENDING).first();
                        maxHistory.deleteFromRealm();
                    }
                }
            }
        });
    }

    /**
     * 缓存城市列表（Train）
     */
    public final void cacheCities(final Train t) {
        // Returns without writing when the activity is gone.
        if (activity == null) return;
        //先清理掉城市
        activity.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                //清理里面的城市
                realm.where(City.class)
                        .equalTo("isHistoryCity", false)
                        .findAll()
                        .deleteAllFromRealm();
                // Every non-history row is deleted first, which makes this a full replace while
                // history rows survive; t and its city list must be non-null for the loop to run.
                for (int i = 0; i < t.getCities().size(); i++) {
                    City c = t.getCities().get(i);
                    // 新建City
                    City city = realm.createObject(City.class);
                    city.setCityId(c.getCityId());
                    city.setCityName(c.getCityName());
                    city.setId(c.getId());
                    city.setProvinceName(c.getProvinceName());
                    city.setShotEName(c.getShotEName());
                    city.setTrainCode(c.getTrainCode());
                    city.setTrainEName(c.getTrainEName());
                    city.setTrainName(c.getTrainName());
                    // Each cached row gets isHotCity false; isHistoryCity is not set here.
                    city.setHotCity(false);
                }
            }
        });
    }
}
