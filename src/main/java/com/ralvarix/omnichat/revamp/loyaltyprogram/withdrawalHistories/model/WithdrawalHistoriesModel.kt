/*
 * Top-level withdrawal history response: extends ApiResult and holds the payload under the JSON
 * key data.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.model

import com.google.gson.annotations.SerializedName
import com.ralvarix.omnichat.customclasses.ApiResult
import java.io.Serializable

data class WithdrawalHistoriesModel (
    @SerializedName("data")
    var data: Data?
) : ApiResult(), Serializable
