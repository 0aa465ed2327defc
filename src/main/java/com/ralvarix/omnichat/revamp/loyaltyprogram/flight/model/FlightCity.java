/*
 * Holds one airport city for flight booking. The Gson-mapped fields (id, codes, names, province
 * and city) come from JSON, while date and the selected and history flags are local state. Every
 * public getter and setter goes through a realmGet$/realmSet$ pair that reads or writes the field
 * directly, so a subclass overriding that pair intercepts all access. Identity for equals and
 * hashCode rests on the id alone.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * 飞机票的城市对象
 */
public class FlightCity extends RealmObject implements Serializable {

	private String date;
	//当前选中的城市
	private boolean isSelectedCity;

	//历史城市
	private boolean isHistoryCity;


	/**
	 * id is the only value that equals and hashCode use; when JSON omits it, the int default of 0
	 * applies, so all such cities compare equal to each other.
	 */
	@Expose
	@SerializedName("id")
	private int id;//id
	@Expose
	@SerializedName("flightCode")
	private String flightCode;//airportId
	@Expose
	@SerializedName("flightName")
	private String flightName;//name
	@Expose
	@SerializedName("flightEName")
	private String flightEName;//english Name
	@Expose
	@SerializedName("shotEName")
	private String shotEName;//shortEnglish name
	@Expose
	@SerializedName("provinceName")
	private String provinceName;//provinceName
	@Expose
	@SerializedName("cityId")
	private String cityId;//cityId（城市id）
	@Expose
	@SerializedName("cityName")
	private String cityName;				//cityName（城市名称）


	/**
	 * Both flags are cleared through realmSet$ rather than by field assignment, so an overriding
	 * subclass's setter also receives the false defaults.
	 */
	public FlightCity() {
		realmSet$isHistoryCity(false);
		realmSet$isSelectedCity(false);
	}

	/**
	 * Reads through realmGet$ rather than the field so that an overriding accessor pair is
	 * honoured; every other getter and setter here takes the same route.
	 */
	public boolean isHistoryCity() {
		return realmGet$isHistoryCity();
	}

	public void setHistoryCity(boolean historyCity) {
		realmSet$isHistoryCity(historyCity);
	}

	public boolean isSelectedCity() {
		return realmGet$isSelectedCity();
	}

	public void setSelectedCity(boolean selectedCity) {
		realmSet$isSelectedCity(selectedCity);
	}

	public String getDate() {
		return realmGet$date();
	}

	public void setDate(String date) {
		realmSet$date(date);
	}

	public int getId() {
		return realmGet$id();
	}

	public void setId(int id) {
		realmSet$id(id);
	}

	public String getFlightCode() {
		return realmGet$flightCode();
	}

	public void setFlightCode(String flightCode) {
		realmSet$flightCode(flightCode);
	}

	public String getFlightName() {
		return realmGet$flightName();
	}

	public void setFlightName(String flightName) {
		realmSet$flightName(flightName);
	}

	public String getFlightEName() {
		return realmGet$flightEName();
	}

	public void setFlightEName(String flightEName) {
		realmSet$flightEName(flightEName);
	}

	public String getShotEName() {
		return realmGet$shotEName();
	}

	public void setShotEName(String shotEName) {
		realmSet$shotEName(shotEName);
	}

	public String getProvinceName() {
		return realmGet$provinceName();
	}

	public void setProvinceName(String provinceName) {
		realmSet$provinceName(provinceName);
	}

	public String getCityId() {
		return realmGet$cityId();
	}

	public void setCityId(String cityId) {
		realmSet$cityId(cityId);
	}

	public String getCityName() {
		return realmGet$cityName();
	}

	public void setCityName(String cityName) {
		realmSet$cityName(cityName);
	}

	/**
	 * Equal only when both objects have exactly the same runtime class and the same id; names,
	 * codes and flags are ignored, so a city with id 12 marked selected equals a copy with id 12
	 * that is not. Because getClass is compared, a subclass instance never equals a plain
	 * FlightCity.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		FlightCity city = (FlightCity) o;
		return realmGet$id() == city.realmGet$id();
	}

	/**
	 * Returns the id itself, e.g. 12, which agrees with equals, so cities sharing an id collapse
	 * to one entry in a HashSet.
	 */
	@Override
	public int hashCode() {
		return realmGet$id();
	}

	/**
	 * These realmGet$/realmSet$ methods are the only code that touches the fields directly.
	 */
	public String realmGet$cityId() {
		return cityId;
	}

	public String realmGet$cityName() {
		return cityName;
	}

	public String realmGet$date() {
		return date;
	}

	public String realmGet$flightCode() {
		return flightCode;
	}

	public String realmGet$flightEName() {
		return flightEName;
	}

	public String realmGet$flightName() {
		return flightName;
	}

	public int realmGet$id() {
		return id;
	}

	public boolean realmGet$isHistoryCity() {
		return isHistoryCity;
	}

	public boolean realmGet$isSelectedCity() {
		return isSelectedCity;
	}

	public String realmGet$provinceName() {
		return provinceName;
	}

	public String realmGet$shotEName() {
		return shotEName;
	}

	public void realmSet$cityId(String cityId) {
		this.cityId = cityId;
	}

	public void realmSet$cityName(String cityName) {
		this.cityName = cityName;
	}

	public void realmSet$date(String date) {
		this.date = date;
	}

	public void realmSet$flightCode(String flightCode) {
		this.flightCode = flightCode;
	}

	public void realmSet$flightEName(String flightEName) {
		this.flightEName = flightEName;
	}

	public void realmSet$flightName(String flightName) {
		this.flightName = flightName;
	}

	public void realmSet$id(int id) {
		this.id = id;
	}

	public void realmSet$isHistoryCity(boolean isHistoryCity) {
		this.isHistoryCity = isHistoryCity;
	}

	public void realmSet$isSelectedCity(boolean isSelectedCity) {
		this.isSelectedCity = isSelectedCity;
	}

	public void realmSet$provinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void realmSet$shotEName(String shotEName) {
		this.shotEName = shotEName;
	}
}
