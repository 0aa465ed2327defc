/*
 * Describes a station city for train booking, stored in Realm and filled from JSON by Gson. The
 * mapped fields carry station codes and names, province and city identity. isHotCity,
 * isHistoryCity, isSelectedCity and date are extra state set through setters, and construction
 * forces the three flags to false. equals and hashCode use the numeric id alone, so sets and list
 * lookups treat two City objects with the same id as one entry, whatever their names or flags.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * <p>
 * 도시 정보를 처리하기 위해 사용되는 모델 클래스
 * </p>
 */
public class City extends RealmObject implements Serializable {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("trainCode")
    private String trainCode;
    @Expose
    @SerializedName("trainName")
    private String trainName;
    @Expose
    @SerializedName("trainEName")
    private String trainEName;
    @Expose
    @SerializedName("shotEName")
    private String shotEName;
    @Expose
    @SerializedName("provinceName")
    private String provinceName;
    @Expose
    @SerializedName("cityId")
    private String cityId;
    @Expose
    @SerializedName("cityName")
    private String cityName;
    /**
     * Not JSON-mapped like the fields above. They hold three flags and a date string that only
     * change through the setters or realmSet$ accessors.
     */
    private boolean isHotCity;
    private boolean isHistoryCity;
    private boolean isSelectedCity;
    private String date;

    /**
     * Sets the three flags to false through the realmSet$ accessors. A City built here starts
     * neither hot, history nor selected.
     */
    public City() {
        realmSet$isHotCity(false);
        realmSet$isHistoryCity(false);
        realmSet$isSelectedCity(false);
    }

    /**
     * Getter and setter names differ in form (getIsSelectedCity against setSelectedCity,
     * isHistoryCity against setHistoryCity). Tools that pair accessors by JavaBean naming
     * therefore see them as separate properties.
     */
    public boolean getIsSelectedCity() {
        return realmGet$isSelectedCity();
    }

    public void setSelectedCity(boolean selectedCity) {
        this.realmSet$isSelectedCity(selectedCity);
    }

    public String getDate() {
        return realmGet$date();
    }

    public void setDate(String date) {
        this.realmSet$date(date);
    }

    public boolean isHistoryCity() {
        return realmGet$isHistoryCity();
    }

    public void setHistoryCity(boolean historyCity) {
        this.realmSet$isHistoryCity(historyCity);
    }

    public boolean getIsHotCity() {
        return realmGet$isHotCity();
    }

    public void setHotCity(boolean hotCity) {
        this.realmSet$isHotCity(hotCity);
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        this.realmSet$id(id);
    }

    public String getTrainCode() {
        return realmGet$trainCode();
    }

    public void setTrainCode(String trainCode) {
        this.realmSet$trainCode(trainCode);
    }

    public String getTrainName() {
        return realmGet$trainName();
    }

    public void setTrainName(String trainName) {
        this.realmSet$trainName(trainName);
    }

    public String getTrainEName() {
        return realmGet$trainEName();
    }

    public void setTrainEName(String trainEName) {
        this.realmSet$trainEName(trainEName);
    }

    public String getShotEName() {
        return realmGet$shotEName();
    }

    public void setShotEName(String shotEName) {
        this.realmSet$shotEName(shotEName);
    }

    public String getProvinceName() {
        return realmGet$provinceName();
    }

    public void setProvinceName(String provinceName) {
        this.realmSet$provinceName(provinceName);
    }

    public String getCityId() {
        return realmGet$cityId();
    }

    public void setCityId(String cityId) {
        this.realmSet$cityId(cityId);
    }

    public String getCityName() {
        return realmGet$cityName();
    }

    public void setCityName(String cityName) {
        this.realmSet$cityName(cityName);
    }

    /**
     * Two cities are equal when they have the same runtime class and the same id. The ternary
     * reduces to plain id equality: ids 5 and 5 take the first branch and give true, 0 and 0 take
     * the second and give true, and 0 and 7 give false. Names, codes and flags are ignored, and
     * the getClass check means a subclass instance never equals a plain City.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        City city = (City) o;
        return realmGet$id() != 0 ? realmGet$id() == city.realmGet$id() : city.realmGet$id() == 0;
    }

    /**
     * Returns the id itself (the 0 branch also yields the id), which keeps hashCode consistent
     * with equals: equal ids give equal hashes, and id 42 hashes to 42.
     */
    @Override
    public int hashCode() {
        return realmGet$id() != 0 ? realmGet$id() : 0;
    }

    /**
     * Plain field accessors behind the public getters and setters; every public read and write
     * passes through them.
     */
    public String realmGet$cityId() {
        return this.cityId;
    }

    public String realmGet$cityName() {
        return this.cityName;
    }

    public String realmGet$date() {
        return this.date;
    }

    public int realmGet$id() {
        return this.id;
    }

    public boolean realmGet$isHistoryCity() {
        return this.isHistoryCity;
    }

    public boolean realmGet$isHotCity() {
        return this.isHotCity;
    }

    public boolean realmGet$isSelectedCity() {
        return this.isSelectedCity;
    }

    public String realmGet$provinceName() {
        return this.provinceName;
    }

    public String realmGet$shotEName() {
        return this.shotEName;
    }

    public String realmGet$trainCode() {
        return this.trainCode;
    }

    public String realmGet$trainEName() {
        return this.trainEName;
    }

    public String realmGet$trainName() {
        return this.trainName;
    }

    public void realmSet$cityId(String value) {
        this.cityId = value;
    }

    public void realmSet$cityName(String value) {
        this.cityName = value;
    }

    public void realmSet$date(String value) {
        this.date = value;
    }

    public void realmSet$id(int value) {
        this.id = value;
    }

    public void realmSet$isHistoryCity(boolean value) {
        this.isHistoryCity = value;
    }

    public void realmSet$isHotCity(boolean value) {
        this.isHotCity = value;
    }

    public void realmSet$isSelectedCity(boolean value) {
        this.isSelectedCity = value;
    }

    public void realmSet$provinceName(String value) {
        this.provinceName = value;
    }

    public void realmSet$shotEName(String value) {
        this.shotEName = value;
    }

    public void realmSet$trainCode(String value) {
        this.trainCode = value;
    }

    public void realmSet$trainEName(String value) {
        this.trainEName = value;
    }

    public void realmSet$trainName(String value) {
        this.trainName = value;
    }

}
