package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ArrivalStation;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.DepartureStation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 飞机航班信息
 */

public class FlightSchedule implements Serializable{


	@a_2
	@c_2(a = "planeType")
	private String planeType;
	/**
	 * The station types come from the train model package, so a change to them affects train data
	 * as well.
	 */
	@a_2
	@c_2(a = "departureStation")
	private DepartureStation departureStation;//出发信息
	@a_2
	@c_2(a = "arrivalStation")
	private ArrivalStation arrivalStation;//到达信息
	@a_2
	@c_2(a = "flight")
	private FlightInfo flight;
	/**
	 * The three adult amounts are kept separate and no total is computed here. Each reads 0.0
	 * until it is set.
	 */
	@a_2
	@c_2(a = "ticket_price")
	private double ticketPrice;//成人票票面价
	@a_2
	@c_2(a = "adultFuelTax")
	private double adultFuelTax;//成人燃油费
	@a_2
	@c_2(a = "adultAirportTax")
	private double adultAirportTax;//成人机场建设费

	/**
	 * Starts empty and the getter returns the live list, so it is null only after setSeats(null).
	 */
	@a_2
	@c_2(a = "seats")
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
