/*
 * Holds the three fare numbers of one seat as Gson-mapped doubles: face price, settlement price
 * and discount. Each stays 0.0 when its JSON key is absent, and nothing here relates them to each
 * other.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Price implements Serializable {
	@Expose
	@SerializedName("parPrice")
	private double parPrice;//parPrice	票面价
	@Expose
	@SerializedName("settlePrice")
	private double settlePrice;//settlePrice	结算价
	@Expose
	@SerializedName("discount")
	private double discount;//	discount	折扣

	public double getParPrice() {
		return parPrice;
	}

	public void setParPrice(double parPrice) {
		this.parPrice = parPrice;
	}

	public double getSettlePrice() {
		return settlePrice;
	}

	public void setSettlePrice(double settlePrice) {
		this.settlePrice = settlePrice;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}
}
