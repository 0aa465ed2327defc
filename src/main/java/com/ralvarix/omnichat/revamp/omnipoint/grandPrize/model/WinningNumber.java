/*
 * Holds one winning number and its status as boxed Integers, read by Gson from the winning_numbers
 * entries of the result response.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WinningNumber {

    /**
     * Both fields can be null when a key is absent, so unboxing either getter's value can throw a
     * NullPointerException.
     */
    @Expose
    @SerializedName("winning_number")
    private Integer winningNumber;
    @Expose
    @SerializedName("status")
    private Integer status;

    public WinningNumber(Integer winningNumber, Integer status) {
        this.winningNumber = winningNumber;
        this.status = status;
    }

    /**
     * 당첨 번호
     */
    public Integer getWinningNumber() {
        return winningNumber;
    }

    /**
     * 당첨 번호
     */
    public void setWinningNumber(Integer winningNumber) {
        this.winningNumber = winningNumber;
    }

    /**
     * 당첨 상태
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * 당첨 상태
     */
    public void setStatus(Integer status) {
        this.status = status;
    }
}
