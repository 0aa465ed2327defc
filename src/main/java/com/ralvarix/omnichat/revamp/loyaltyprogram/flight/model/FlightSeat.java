/*
 * Describes one bookable cabin class of a flight as Gson maps it from JSON: airline, seat code and
 * name, status, service level, change rules, policy id and a nested Price. Two seats count as the
 * same when their seat codes match, whatever their price or status.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightSeat implements Serializable {
	@Expose
	@SerializedName("airlineCode")
	private String airlineCode; //airlineCode	航空公司二字码
	@Expose
	@SerializedName("seatCode")
	private String seatCode;            //seatCode	仓位码
	@Expose
	@SerializedName("seatMsg")
	private String seatMsg;             //seatMsg	仓位名称
	@Expose
	@SerializedName("seatStatus")
	private String seatStatus;          //seatStatus	仓位状态
	@Expose
	@SerializedName("serviceLevel")
	private String serviceLevel;        //serviceLevel	舱型
	@Expose
	@SerializedName("price")
	private Price price;//price	真实价格
	@Expose
	@SerializedName("changeStipulate")
	private String changeStipulate;     //changeStipulate	舱位变更限制
	/**
	 * policyId is a long and stays 0 when the JSON omits it.
	 */
	@Expose
	@SerializedName("policyId")
	private long policyId;            //policyId	政策id

	public String getAirlineCode() {
		return airlineCode;
	}

	public void setAirlineCode(String airlineCode) {
		this.airlineCode = airlineCode;
	}

	public String getSeatCode() {
		return seatCode;
	}

	public void setSeatCode(String seatCode) {
		this.seatCode = seatCode;
	}

	public String getSeatMsg() {
		return seatMsg;
	}

	public void setSeatMsg(String seatMsg) {
		this.seatMsg = seatMsg;
	}

	public String getSeatStatus() {
		return seatStatus;
	}

	public void setSeatStatus(String seatStatus) {
		this.seatStatus = seatStatus;
	}

	public String getServiceLevel() {
		return serviceLevel;
	}

	public void setServiceLevel(String serviceLevel) {
		this.serviceLevel = serviceLevel;
	}

	public Price getPrice() {
		return price;
	}

	public void setPrice(Price price) {
		this.price = price;
	}

	public String getChangeStipulate() {
		return changeStipulate;
	}

	public void setChangeStipulate(String changeStipulate) {
		this.changeStipulate = changeStipulate;
	}

	public long getPolicyId() {
		return policyId;
	}

	public void setPolicyId(long policyId) {
		this.policyId = policyId;
	}

	/**
	 * Compares seatCode only, and handles null: two seats with code "Y" are equal even if one
	 * costs more, and two seats with null codes are also equal. The runtime classes must match
	 * exactly.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		FlightSeat seat = (FlightSeat) o;

		return seatCode != null ? seatCode.equals(seat.seatCode) : seat.seatCode == null;
	}

	/**
	 * Agrees with equals: the String hash of the code, or 0 when the code is null.
	 */
	@Override
	public int hashCode() {
		return seatCode != null ? seatCode.hashCode() : 0;
	}
}
