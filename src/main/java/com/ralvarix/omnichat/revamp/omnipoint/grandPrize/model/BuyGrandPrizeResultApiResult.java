/*
 * Gson model of a ticket purchase response, carrying the purchase outcome code, round, purchased
 * number and point balance. Helpers test for success and read single digits of the purchased
 * number.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

public class BuyGrandPrizeResultApiResult extends ApiResult {

    private static int BUY_SUCCESS = 1; //성공
    private static int BUY_FAIL = 2; //실패

    @SerializedName("buy_success")
    private int buySuccess;

    @SerializedName("round_number")
    private int roundNumber;

    @SerializedName("purchased_number")
    private String purchasedNumber;

    @SerializedName("point_balance")
    private int pointBalance;

    /**
     * True only for code 1; code 2, or 0 when buy_success is absent, reads as failure.
     */
    public boolean isBuySuccess() {
        return buySuccess == BUY_SUCCESS;
    }

    public int getBuySuccess() {
        return buySuccess;
    }

    public void setBuySuccess(int buySuccess) {
        this.buySuccess = buySuccess;
    }

    public int getRoundNumber() {
        return roundNumber;
    }

    public void setRoundNumber(int roundNumber) {
        this.roundNumber = roundNumber;
    }

    public String getPurchasedNumber() {
        return purchasedNumber;
    }

    public void setPurchasedNumber(String purchasedNumber) {
        this.purchasedNumber = purchasedNumber;
    }

    public int getPointBalance() {
        return pointBalance;
    }

    public void setPointBalance(int pointBalance) {
        this.pointBalance = pointBalance;
    }

    /**
     * 구매번호 특정위치 숫자 정보 반환
     */
    public int getNumberAtPosition(int n) {
        // Returns the digit at index n, or 0 past the end: for "4071", n = 2 gives 7 and n = 4
        // gives 0, so 0 can mean either a zero digit or no digit. n must be non-negative and
        // purchasedNumber non-null, and a non-digit character makes parseInt throw.
        if (n <= purchasedNumber.length() - 1) {
            String oneChar = String.valueOf(purchasedNumber.charAt(n));
            return Integer.parseInt(oneChar);
        }
        return 0;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static BuyGrandPrizeResultApiResult fromJson(String jsonString) {
        // Returns null instead of throwing when Gson cannot parse the text.
        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonString, BuyGrandPrizeResultApiResult.class);
        } catch (Exception e) {
            return null;
        }
    }
}
