/*
 * Gson model of the grand prize result response: round number, next round start time, winning
 * numbers and ticket price. The result callback uses the round number for the round label and the
 * start time to decide whether to run a countdown.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.ArrayList;
import java.util.List;

public class GrandPrizeResultApiResult extends ApiResult {

    /**
     * Boxed, so it is null when round_number is absent; string concatenation then prints "null".
     */
    @Expose
    @SerializedName("round_number")
    private Integer roundNumber;
    /**
     * The result callback compares this with System.currentTimeMillis, so it is read as epoch
     * milliseconds. It is left at 0 when absent, which starts no countdown.
     */
    @SerializedName("next_event")
    private long nextRoundStartTimestamp;
    @Expose
    @SerializedName("winning_numbers")
    private List<WinningNumber> winningNumbers = new ArrayList<>();
    @SerializedName("ticket_price")
    private int ticketPrice;

    /**
     * 회차 정보
     */
    public Integer getRoundNumber() {
        return roundNumber;
    }

    /**
     * 회차 정보
     */
    public void setRoundNumber(Integer roundNumber) {
        this.roundNumber = roundNumber;
    }

    /**
     * 다음 회차 시작시간
     */
    public long getNextRoundStartTimestamp() {
        return nextRoundStartTimestamp;
    }

    /**
     * 다음 회차 시작시간
     */
    public void setNextRoundStartTimestamp(long nextRoundStartTimestamp) {
        this.nextRoundStartTimestamp = nextRoundStartTimestamp;
    }

    /**
     * 당첨번호 목록
     */
    public List<WinningNumber> getWinningNumbers() {
        return winningNumbers;
    }

    /**
     * 당첨번호 목록
     */
    public void setWinningNumbers(List<WinningNumber> winningNumbers) {
        this.winningNumbers = winningNumbers;
    }

    /**
     * 응모가격
     */
    public int getTicketPrice() {
        return ticketPrice;
    }

    /**
     * 응모가격
     */
    public void setTicketPrice(int ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static GrandPrizeResultApiResult fromJson(String jsonString) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonString, GrandPrizeResultApiResult.class);
        } catch (Exception e) {
            return null;
        }
    }
}
