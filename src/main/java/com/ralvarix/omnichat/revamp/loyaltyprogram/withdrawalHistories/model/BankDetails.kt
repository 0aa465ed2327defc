/*
 * Payout bank account: holder name, bank, account number and SWIFT code, read by Gson from
 * snake_case JSON keys, all nullable.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BankDetails (
    @SerializedName("account_holder_name")
    var accountHolderName: String?,
    @SerializedName("bank_name")
    var bankName: String?,

    @SerializedName("account_number")
    var accountNumber: String?,
    @SerializedName("bank_swift_code")
    var bankSwiftCode: String?
) : Serializable
