/*
 * Gson-mapped row of a withdrawal history list; every JSON field is nullable, and the date and
 * money amounts stay raw strings that callers must parse before any arithmetic.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WithdrawalHistory(
    var isHeader: Boolean = false,
    @SerializedName("id")
    var id: Int?,
    @SerializedName("date")
    var date: String?,
    @SerializedName("sales_amount")
    var salesAmount: String?,
    @SerializedName("commission")
    var commission: String?,
    @SerializedName("payable_amount")
    var payableAmount: String?,
    @SerializedName("status")
    var status: String?,
    @SerializedName("reference_number")
    var referenceNumber: String?
) : Serializable
