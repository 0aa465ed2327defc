/*
 * Wraps the flight list of one API response, adding a Gson-mapped flights array to what ApiResult
 * carries; a missing flights key keeps the empty list, while a JSON null sets it to null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 航班信息大封皮
 */

public class FlightScheduleCover extends ApiResult implements Serializable {

	@Expose
	@SerializedName("flights")
	private ArrayList<FlightSchedule> flights = new ArrayList<>(); //FlightSchedule 数组

	public ArrayList<FlightSchedule> getFlights() {
		return flights;
	}

	public void setFlights(ArrayList<FlightSchedule> flights) {
		this.flights = flights;
	}
}
