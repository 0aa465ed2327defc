/*
 * Groups one response's report, bank details and withdrawal history list; Gson leaves any absent
 * key as null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Data (
    @SerializedName("report")
    var report: Report?,
    @SerializedName("bank_details")
    var bankDetails: BankDetails?,
    @SerializedName("withdrawal_histories")
    var withdrawalHistories: List<WithdrawalHistory>?
) : Serializable
