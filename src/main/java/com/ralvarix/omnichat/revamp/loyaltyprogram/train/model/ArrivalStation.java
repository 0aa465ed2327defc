/*
 * Holds one arrival stop of a train schedule as a Realm-storable object that Gson can fill from
 * JSON. Four fields map to JSON keys, and the hour and train number are extra values set through
 * setters. Every public getter and setter goes through a realmGet$ or realmSet$ accessor instead
 * of touching the field directly. A Realm-managed proxy overrides those accessors to read and
 * write the database, while a plain instance just uses its own fields.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * <p>
 * 도착역 정보를 처리하기 위해 사용되는 모델 클래스
 * </p>
 */
public class ArrivalStation extends RealmObject implements Serializable{

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("arrivalTime")
    private String arrivalTime;
    @Expose
    @SerializedName("arrivalDate")
    private String arrivalDate;

    private int arrivalTimeInHour;
    private String trainNumber;

    public ArrivalStation() {
    }

    /**
     * Copies all six values through the source's realmGet$ accessors, so the source may be a
     * Realm-managed object. The new instance is a plain object not attached to any Realm. A null
     * argument throws NullPointerException on the first read.
     */
    public ArrivalStation(ArrivalStation stationSchedule) {
        setCode(stationSchedule.realmGet$code());
        setName(stationSchedule.realmGet$name());
        setArrivalTime(stationSchedule.realmGet$arrivalTime());
        setArrivalDate(stationSchedule.realmGet$arrivalDate());
        setArrivalTimeInHour(stationSchedule.realmGet$arrivalTimeInHour());
        setTrainNumber(stationSchedule.realmGet$trainNumber());
    }

    public String getTrainNumber() {
        return realmGet$trainNumber();
    }

    public void setTrainNumber(String trainNumber) {
        this.realmSet$trainNumber(trainNumber);
    }

    public int getArrivalTimeInHour() {
        return realmGet$arrivalTimeInHour();
    }

    public void setArrivalTimeInHour(int arrivalTimeInHour) {
        this.realmSet$arrivalTimeInHour(arrivalTimeInHour);
    }

    public String getCode() {
        return realmGet$code();
    }

    public void setCode(String code) {
        this.realmSet$code(code);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        this.realmSet$name(name);
    }

    public String getArrivalTime() {
        return realmGet$arrivalTime();
    }

    public void setArrivalTime(String arrivalTime) {
        this.realmSet$arrivalTime(arrivalTime);
    }

    public String getArrivalDate() {
        return realmGet$arrivalDate();
    }

    public void setArrivalDate(String arrivalDate) {
        this.realmSet$arrivalDate(arrivalDate);
    }

    /**
     * Raw field accessors behind the public getters and setters above. Every public read and write
     * passes through these, so keep them as simple field access.
     */
    public String realmGet$arrivalDate() {
        return this.arrivalDate;
    }

    public String realmGet$arrivalTime() {
        return this.arrivalTime;
    }

    public int realmGet$arrivalTimeInHour() {
        return this.arrivalTimeInHour;
    }

    public String realmGet$code() {
        return this.code;
    }

    public String realmGet$name() {
        return this.name;
    }

    public String realmGet$trainNumber() {
        return this.trainNumber;
    }

    public void realmSet$arrivalDate(String value) {
        this.arrivalDate = value;
    }

    public void realmSet$arrivalTime(String value) {
        this.arrivalTime = value;
    }

    public void realmSet$arrivalTimeInHour(int value) {
        this.arrivalTimeInHour = value;
    }

    public void realmSet$code(String value) {
        this.code = value;
    }

    public void realmSet$name(String value) {
        this.name = value;
    }

    public void realmSet$trainNumber(String value) {
        this.trainNumber = value;
    }
}
