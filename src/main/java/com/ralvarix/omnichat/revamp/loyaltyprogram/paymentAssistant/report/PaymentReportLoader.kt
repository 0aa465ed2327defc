/*
 * Fetches a shop's payment report for a date range through LoyaltyApi and sends the outcome to
 * whichever screen owns this loader. The companion offers two static date checks that callers can
 * run before fetching. Each callback reads the activity field again, so clearing it drops later
 * results. A successful response is parsed with Gson and handed to a screen-specific updater on
 * the UI thread, while failure callbacks show a toast and call onLoadFailed.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.report

import com.google.gson.Gson
import com.ralvarix.omnichat.R
import com.ralvarix.omnichat.activities.BaseActivity
import com.ralvarix.omnichat.eventbusevent.ToastEvent
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.LoyaltyApi
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.activity.PaymentAssistantSearchActivity
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.activity.PaymentAssistantSearchActivity.SearchReportUpdater
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.activity.TransactionHistoryListActivity
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.activity.TransactionHistoryListActivity.HistoryReportUpdater
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.model.PaymentReportApiResult
import com.ralvarix.omnichat.utils.EventBusUtils
import java.util.Calendar

class PaymentReportLoader(
    mActivity: BaseActivity
) {

    /**
     * Nullable and mutable so the owner can detach it; every callback returns early when it is
     * null.
     */
    var activity: BaseActivity ? = mActivity
    companion object {
        /**
         * True only when both values exist and the end is strictly earlier; a null end or equal
         * times give false. Example: start day 10, end day 9 gives true.
         */
        @JvmStatic
        fun isEndBeforeStart(startTime: Calendar?, endTime: Calendar?): Boolean {
            return endTime?.time?.let {
                it.before(startTime?.time)
            } ?: false
        }

        /**
         * Flags ranges longer than 20 days. Example: start day 1 sets the limit at day 21, so an
         * end on day 21 passes and an end on day 22 returns true. A reversed range of any length
         * returns false here; isEndBeforeStart covers that case.
         */
        @JvmStatic
        fun isOutOfRange(startTime: Calendar?, endTime: Calendar?): Boolean {
            val calendarFuture = Calendar.getInstance()
            calendarFuture.time = startTime?.time
            calendarFuture.add(Calendar.DAY_OF_YEAR, 20)
            //if end date is after calendarFuture
            endTime?.time?.let {
                if (it.after(calendarFuture.time)) {
                    return true
                }
            }
            // The second test measures the same gap from the other side, stepping 20 days back
            // from the end date.
            val calendarPast = Calendar.getInstance()
            calendarPast.time = endTime?.time
            calendarPast.add(Calendar.DAY_OF_YEAR, -20)
            //if startDate is before calendarPast

            startTime?.time?.let {
                if (it.before(calendarPast.time)) {
                    return true
                }
            }
            return false
        }
    }

    fun fetchPaymentReport(
        shopId: Long?,
        startDate: String?,
        endDate: String?
    ) {
        // Nothing is requested when no activity is attached.
        val currentActivity = activity ?: return
        LoyaltyApi.listPaymentReport(currentActivity, shopId, startDate, endDate, object : LoadCallback {
                override fun onSuccess(response: String) {
                    // Looked up again because the activity may have been cleared while the request
                    // was running.
                    val currentActivity = activity ?: return
                    try {
                        val result = Gson().fromJson<PaymentReportApiResult>(response, PaymentReportApiResult::class.java)
                        // Any activity that is not a TransactionHistoryListActivity is cast to
                        // PaymentAssistantSearchActivity; another type throws ClassCastException,
                        // which the catch below turns into a toast.
                        when(currentActivity) {
                            is TransactionHistoryListActivity -> {
                                currentActivity.runOnUiThread(HistoryReportUpdater(currentActivity, result))
                            }
                            else -> {
                                (currentActivity as PaymentAssistantSearchActivity).runOnUiThread(SearchReportUpdater(currentActivity, result))
                            }
                        }
                    } catch (e: Exception) {
                        // Parse and dispatch errors only show a generic toast; onLoadFailed is not
                        // called on this path.
                        EventBusUtils.postEvent(ToastEvent(currentActivity.getString(R.string.multi_usage_error)))
                    }
                }

                // The exception and code are ignored; only the message reaches the toast and the
                // screen.
                override fun onException(message: String, e: Exception, code: Int) {
                    val currentActivity = activity ?: return
                    EventBusUtils.postEvent(ToastEvent(message))
                    when(currentActivity) {
                        is TransactionHistoryListActivity -> {
                            currentActivity.onLoadFailed(message)
                        }
                        else -> {
                            (currentActivity as PaymentAssistantSearchActivity).onLoadFailed(message)
                        }
                    }
                }

                // Same toast-then-onLoadFailed handling as onException, using the error text; the
                // code is ignored.
                override fun onFailure(code: Int, error: String) {
                    val currentActivity = activity ?: return
                    EventBusUtils.postEvent(ToastEvent(error))
                    when(currentActivity) {
                        is TransactionHistoryListActivity -> {
                            currentActivity.onLoadFailed(error)
                        }
                        else -> {
                            (currentActivity as PaymentAssistantSearchActivity).onLoadFailed(error)
                        }
                    }
                }

                // Also handled as a failure: the text is shown as a toast and passed to
                // onLoadFailed.
                override fun onMessage(error: String) {
                    val currentActivity = activity ?: return
                    EventBusUtils.postEvent(ToastEvent(error))
                    when(currentActivity) {
                        is TransactionHistoryListActivity -> {
                            currentActivity.onLoadFailed(error)
                        }
                        else -> {
                            (currentActivity as PaymentAssistantSearchActivity).onLoadFailed(error)
                        }
                    }
                }
            })

    }
}
