/*
 * Persists one saved flight search per record: the user id, the departure and arrival airport
 * codes and names, and a string form of the history. Like FlightCity, each public accessor
 * delegates to a realmGet$/realmSet$ pair that touches the field directly, so an overriding
 * subclass sees every access. There are no Gson annotations and no equals or hashCode, so two
 * records holding the same values are still distinct objects.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * 机票列表的历史记录
 */
public class FlightHistory extends RealmObject implements Serializable {

	/**
	 * Every field starts as null until its setter runs; nothing here checks that a record names
	 * both endpoints.
	 */
	private String mUserId;
	private String mFromFlightCode, mFromFlightName;
	private String mToFlightCode, mToFlightName;
	//以字符串形式存储的历史纪录
	private String mStrSaveHistory;

	/**
	 * Unlike FlightCity, no field gets a default.
	 */
	public FlightHistory() {
	}

	public String getUserId() {
		return realmGet$mUserId();
	}

	public void setUserId(String userId) {
		realmSet$mUserId(userId);
	}

	public String getFromFlightCode() {
		return realmGet$mFromFlightCode();
	}

	public void setFromFlightCode(String fromFlightCode) {
		realmSet$mFromFlightCode(fromFlightCode);
	}

	public String getFromFlightName() {
		return realmGet$mFromFlightName();
	}

	public void setFromFlightName(String fromFlightName) {
		realmSet$mFromFlightName(fromFlightName);
	}

	public String getToFlightCode() {
		return realmGet$mToFlightCode();
	}

	public void setToFlightCode(String toFlightCode) {
		realmSet$mToFlightCode(toFlightCode);
	}

	public String getToFlightName() {
		return realmGet$mToFlightName();
	}

	public void setToFlightName(String toFlightName) {
		realmSet$mToFlightName(toFlightName);
	}

	/**
	 * Returns the stored string unchanged; this class neither builds nor parses its contents.
	 */
	public String getStrSaveHistory() {
		return realmGet$mStrSaveHistory();
	}

	public void setStrSaveHistory(String strSaveHistory) {
		realmSet$mStrSaveHistory(strSaveHistory);
	}


	public String realmGet$mFromFlightCode() {
		return mFromFlightCode;
	}

	public String realmGet$mFromFlightName() {
		return mFromFlightName;
	}

	public String realmGet$mStrSaveHistory() {
		return mStrSaveHistory;
	}

	public String realmGet$mToFlightCode() {
		return mToFlightCode;
	}

	public String realmGet$mToFlightName() {
		return mToFlightName;
	}

	public String realmGet$mUserId() {
		return mUserId;
	}

	public void realmSet$mFromFlightCode(String mFromFlightCode) {
		this.mFromFlightCode = mFromFlightCode;
	}

	public void realmSet$mFromFlightName(String mFromFlightName) {
		this.mFromFlightName = mFromFlightName;
	}

	public void realmSet$mStrSaveHistory(String mStrSaveHistory) {
		this.mStrSaveHistory = mStrSaveHistory;
	}

	public void realmSet$mToFlightCode(String mToFlightCode) {
		this.mToFlightCode = mToFlightCode;
	}

	public void realmSet$mToFlightName(String mToFlightName) {
		this.mToFlightName = mToFlightName;
	}

	public void realmSet$mUserId(String mUserId) {
		this.mUserId = mUserId;
	}
}
