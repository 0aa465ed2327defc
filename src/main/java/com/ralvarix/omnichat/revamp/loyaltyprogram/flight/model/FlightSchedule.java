/*
 * Maps one flight entry from JSON through Gson: aircraft type, departure and arrival station
 * details taken from the train model, flight info, adult fare and taxes, and the list of bookable
 * seats. It holds data only and computes nothing, so any total such as fare plus fuel tax plus
 * airport tax must be added by the caller.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ArrivalStation;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.DepartureStation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 飞机航班信息
 */

public class FlightSchedule implements Serializable{


	@Expose
	@SerializedName("planeType")
	private String planeType;
	@Expose
	@SerializedName("departureStation")
	private DepartureStation departureStation;//出发信息
	@Expose
	@SerializedName("arrivalStation")
	private ArrivalStation arrivalStation;//到达信息
	@Expose
	@SerializedName("flight")
	private FlightInfo flight;
	/**
	 * The JSON key is ticket_price, unlike the camelCase keys beside it. Each amount stays 0.0
	 * when its key is absent, and as doubles, fractional sums can carry binary rounding error.
	 */
	@Expose
	@SerializedName("ticket_price")
	private double ticketPrice;//成人票票面价
	@Expose
	@SerializedName("adultFuelTax")
	private double adultFuelTax;//成人燃油费
	@Expose
	@SerializedName("adultAirportTax")
	private double adultAirportTax;//成人机场建设费

	/**
	 * Starts as an empty list and stays so when the key is missing, but a JSON null or
	 * setSeats(null) leaves it null.
	 */
	@Expose
	@SerializedName("seats")
	private ArrayList<FlightSeat> seats = new ArrayList<>();//仓位信息数组


	public String getPlaneType() {
		return planeType;
	}

	public void setPlaneType(String planeType) {
		this.planeType = planeType;
	}

	public DepartureStation getDepartureStation() {
		return departureStation;
	}

	public void setDepartureStation(DepartureStation departureStation) {
		this.departureStation = departureStation;
	}

	public FlightInfo getFlight() {
		return flight;
	}

	public void setFlight(FlightInfo flight) {
		this.flight = flight;
	}

	public double getAdultFuelTax() {
		return adultFuelTax;
	}

	public void setAdultFuelTax(double adultFuelTax) {
		this.adultFuelTax = adultFuelTax;
	}

	public ArrivalStation getArrivalStation() {
		return arrivalStation;
	}

	public void setArrivalStation(ArrivalStation arrivalStation) {
		this.arrivalStation = arrivalStation;
	}

	public double getTicketPrice() {
		return ticketPrice;
	}

	public void setTicketPrice(double ticketPrice) {
		this.ticketPrice = ticketPrice;
	}

	public double getAdultAirportTax() {
		return adultAirportTax;
	}

	public void setAdultAirportTax(double adultAirportTax) {
		this.adultAirportTax = adultAirportTax;
	}

	public ArrayList<FlightSeat> getSeats() {
		return seats;
	}

	public void setSeats(ArrayList<FlightSeat> seats) {
		this.seats = seats;
	}
}
