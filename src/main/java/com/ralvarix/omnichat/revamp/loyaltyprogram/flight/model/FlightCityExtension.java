/*
 * Pairs the currently chosen FlightCity with previously chosen ones; the list starts empty, but
 * setHistoryCities stores the given reference as is, which may be null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model;

import java.util.ArrayList;
import java.util.List;

public class FlightCityExtension {
	private FlightCity city;//当前选中的城市
	private List<FlightCity> historyCities = new ArrayList<>();//历史城市

	public FlightCity getCity() {
		return city;
	}

	public void setCity(FlightCity city) {
		this.city = city;
	}

	public List<FlightCity> getHistoryCities() {
		return historyCities;
	}

	public void setHistoryCities(List<FlightCity> historyCities) {
		this.historyCities = historyCities;
	}
}
