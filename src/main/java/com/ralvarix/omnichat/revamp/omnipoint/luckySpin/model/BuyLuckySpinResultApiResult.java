/*
 * Holds the server reply to buying a lucky spin: whether the purchase went through, which result
 * came out, a message and the new point balance, on top of the fields inherited from ApiResult.
 * fromJson builds an instance from the reply text and toJson writes it back, with the
 * @SerializedName keys mapping the snake_case JSON names to the fields.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

public class BuyLuckySpinResultApiResult extends ApiResult {

    /**
     * Code the server sends in buy_success when the purchase went through; isBuySuccess compares
     * against it, so any other value, including the default 0 when the key is absent, reads as a
     * failed buy.
     */
    private static int BUY_SUCCESS = 1;
    private static int BUY_FAIL = 2;

    @SerializedName("buy_success")
    private int buySuccess;

    @SerializedName("result_index")
    private int resultIndex;

    @SerializedName("result_message")
    private String resultMessage;

    @SerializedName("point_balance")
    private int pointBalance;

    private static int WIN  = 1;
    private static int LOSE = 2;

    public boolean isBuySuccess() {
        return buySuccess == BUY_SUCCESS;
    }

    public int getBuySuccess() {
        return buySuccess;
    }

    public void setBuySuccess(int buySuccess) {
        this.buySuccess = buySuccess;
    }

    public int getResultIndex() {
        return resultIndex;
    }

    public void setResultIndex(int resultIndex) {
        this.resultIndex = resultIndex;
    }

    /**
     * Win is read from the inherited API result code, not from buySuccess or resultIndex: only a
     * code of 1 counts as a win.
     */
    public boolean isWin() {
        return getApiResult() == WIN;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public int getPointBalance() {
        return pointBalance;
    }

    public void setPointBalance(int pointBalance) {
        this.pointBalance = pointBalance;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Any exception thrown while parsing, such as for malformed JSON, is swallowed and yields
     * null, so callers must check for null.
     */
    public static BuyLuckySpinResultApiResult fromJson(String json) {

        BuyLuckySpinResultApiResult buyLuckySpinResultApiResult;

        try {
            Gson gson = new Gson();
            buyLuckySpinResultApiResult = gson.fromJson(json, BuyLuckySpinResultApiResult.class);
        } catch (Exception e) {
            buyLuckySpinResultApiResult = null;
        }

        return buyLuckySpinResultApiResult;
    }

}
