package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 航班信息大封皮
 */

public class FlightScheduleCover extends ApiResult implements Serializable {

	/**
	 * Starts empty, so a cover whose flights were never set yields an empty list, not null.
	 * getFlights returns the live list.
	 */
	@a_2
	@c_2(a = "flights")
	private ArrayList<FlightSchedule> flights = new ArrayList<>(); //FlightSchedule 数组

	public ArrayList<FlightSchedule> getFlights() {
		return flights;
	}

	public void setFlights(ArrayList<FlightSchedule> flights) {
		this.flights = flights;
	}
}
