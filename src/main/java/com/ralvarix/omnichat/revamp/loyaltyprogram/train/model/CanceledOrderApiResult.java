/*
 * Extends the common ApiResult with the single cancellation record returned by the cancel-order
 * call.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

/**
 * <p>
 * 주문 취소 API 결과를 처리하기 위해 사용되는 모델 클래스
 * </p>
 */
public class CanceledOrderApiResult extends ApiResult  implements Serializable {
    /**
     * The JSON key is plural, but its value is read into one CanceledOrder object. The payload
     * must therefore hold an object here; an array under this key makes Gson fail to parse.
     */
    @Expose
    @SerializedName("canceledOrders")
    private CanceledOrder canceledOrder;

    public CanceledOrder getCanceledOrder() {
        return canceledOrder;
    }

    public void setCanceledOrder(CanceledOrder canceledOrder) {
        this.canceledOrder = canceledOrder;
    }

}
