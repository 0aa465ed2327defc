/*
 * Report summary holding a date string, a transaction count and a total amount kept as text, each
 * nullable.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Detail (
    @SerializedName("date")
    var date: String?,
    @SerializedName("total_transation")
    var totalTransation: Int?,
    @SerializedName("total_amount")
    var totalAmount: String?
) : Serializable
