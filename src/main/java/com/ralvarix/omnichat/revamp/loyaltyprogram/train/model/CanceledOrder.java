/*
 * Carries the outcome of one order cancellation as parsed by Gson: an identifier, two status
 * strings, a failure reason, a refund flag, the application time, and nested refund and price
 * details. It is reached through the canceledOrders key of CanceledOrderApiResult. There are only
 * getters and setters; nothing is validated or derived.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * 주문 취소 및 환불 정보를 처리하기 위해 사용되는 모델 클래스
 * </p>
 */
public class CanceledOrder implements Serializable {
    @Expose
    @SerializedName("cancelNum")
    private String cancelNum;
    @Expose
    @SerializedName("cancelStatus")
    private String cancelStatus;
    /**
     * A second status string, kept apart from cancelStatus under its own key cancelCnStatus.
     */
    @Expose
    @SerializedName("cancelCnStatus")
    private String cancelCnStatus;
    @Expose
    @SerializedName("failedReason")
    private String failedReason;
    /**
     * Boxed Integer rather than int, so a missing or null isRefunded stays null instead of
     * becoming 0. Unboxing it without a null check throws NullPointerException.
     */
    @Expose
    @SerializedName("isRefunded")
    private Integer isRefunded;
    @Expose
    @SerializedName("appliedOn")
    private String appliedOn;
    @Expose
    @SerializedName("refunded")
    private Refunded refunded;
    @Expose
    @SerializedName("price")
    private Price price;

    public String getCancelNum() {
        return cancelNum;
    }

    public void setCancelNum(String cancelNum) {
        this.cancelNum = cancelNum;
    }

    public String getCancelStatus() {
        return cancelStatus;
    }

    public void setCancelStatus(String cancelStatus) {
        this.cancelStatus = cancelStatus;
    }

    public String getCancelCnStatus() {
        return cancelCnStatus;
    }

    public void setCancelCnStatus(String cancelCnStatus) {
        this.cancelCnStatus = cancelCnStatus;
    }

    public String getFailedReason() {
        return failedReason;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }

    public Integer getIsRefunded() {
        return isRefunded;
    }

    public void setIsRefunded(Integer isRefunded) {
        this.isRefunded = isRefunded;
    }

    public String getAppliedOn() {
        return appliedOn;
    }

    public void setAppliedOn(String appliedOn) {
        this.appliedOn = appliedOn;
    }

    public Refunded getRefunded() {
        return refunded;
    }

    public void setRefunded(Refunded refunded) {
        this.refunded = refunded;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

}
