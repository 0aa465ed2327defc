/*
 * Wraps the nullable report detail found under the JSON key detail.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

 data class Report(
    @SerializedName("detail")
    var detail: Detail?) : Serializable
