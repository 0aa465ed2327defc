/*
 * Requests a merchant's transaction summary through LoyaltyApi and hands the parsed result to the
 * report fragment. Gson decodes the JSON response into MerchantResult. Its data is wrapped in a
 * MerchantReportFragment.SummaryUpdater that runs on the host activity's UI thread. Each API
 * failure callback posts a ToastEvent on the event bus and then calls showError on the fragment
 * with the same text. A static helper compares a stored day string with a calendar date.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch

import android.text.format.DateFormat
import com.google.gson.Gson
import com.ralvarix.omnichat.R
import com.ralvarix.omnichat.eventbusevent.ToastEvent
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.LoyaltyApi
import com.ralvarix.omnichat.revamp.loyaltyprogram.merchantreport.MerchantReportFragment
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantResult
import com.ralvarix.omnichat.utils.EventBusUtils
import java.util.Calendar

internal class MerchantCoverLoader(mActivity: MerchantReportFragment){

    private val activity: MerchantReportFragment? = mActivity

    /**
     * Returns without a request when no fragment is held; merchantId, date and pageDate go to the
     * API unchanged, nulls included.
     */
    fun loadMerchantCover(merchantId: Long?, date: String?, pageDate: String?){
        if(activity == null)
            return
        LoyaltyApi.listTransactionSummary(activity.context, merchantId, date, pageDate, object :LoadCallback{
            override fun onSuccess(response: String) {
                if(activity == null)
                    return
                // Parse failures both end in the generic error
                // toast, and the fragment gets no showError call on this path.
                try {
                    val result =
                        Gson().run {
                            fromJson(
                                response,
                                MerchantResult::class.java
                            )
                        }
                    // The fragment's host activity is read when the response arrives, so a
                    // fragment that has no activity by then gets neither an update nor an error.
                    activity.activity?.runOnUiThread(MerchantReportFragment.SummaryUpdater(activity, result.data))
                } catch (ex: Exception) {
                    EventBusUtils.postEvent(ToastEvent(activity.getString(R.string.multi_usage_error)))
                }
            }

            override fun onException(message: String, code: Exception, statusCode: Int) {
                if(activity == null)
                    return
                EventBusUtils.postEvent(ToastEvent(message))
                activity.showError(message)
            }

            override fun onFailure(code: Int, error: String) {
                if(activity == null)
                    return
                EventBusUtils.postEvent(ToastEvent(error))
                activity.showError(error)
            }

            override fun onMessage(error: String) {
                if(activity == null)
                    return
                EventBusUtils.postEvent(ToastEvent(error))
                activity.showError(error)
            }
        })
    }

    companion object {

        @JvmStatic
        fun isSameDay(storeToday: String, calendar: Calendar?): Boolean {
            return storeToday == DateFormat.format("yyyyMMMdd", calendar?.time).toString()
        }
    }
}
