/*
 * Runs a date-range search of a merchant's payment report and shows the result as a sticky-header
 * list. onCreate reads the merchant from the intent, builds a PaymentReportLoader and wires two
 * ReminderPicker buttons that edit startCalendar and endCalendar, each keeping the other end of
 * the range in step. The search button stays dimmed and disabled until a start time is picked;
 * then it shows a non-cancelable progress dialog and asks the loader for the report.
 * SearchReportUpdater later replaces the shared reports list, which the adapter renders, and
 * dismisses the dialog; onLoadFailed only dismisses it.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.ralvarix.omnichat.R
import com.ralvarix.omnichat.activities.BaseActivity
import com.ralvarix.omnichat.constants.IntentKeys
import com.ralvarix.omnichat.e.MessageDateListener
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.adapter.ReportAdapter
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.model.PaymentReportApiResult
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.model.ReportCover
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.report.PaymentReportLoader
import com.ralvarix.omnichat.utils.AppDateUtils
import com.ralvarix.omnichat.utils.ReminderPicker
import com.superant.yola.util.ui.io.doist.recyclerviewext.sticky_headers.StickyHeadersLinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import java.util.Calendar

class PaymentAssistantSearchActivity : BaseActivity() {

    /**
     * Backing list handed to ReportAdapter by reference, so SearchReportUpdater fills this same
     * list and then notifies the adapter.
     */
    var reports: MutableList<ReportCover> = mutableListOf()
    var adapter: ReportAdapter? = null
    private var presenter: PaymentReportLoader? = null
    private var merchant: Merchant? = null

    private var startCalendar: Calendar? = null
    private var endCalendar: Calendar? = null

    /**
     * Bounds passed to every ReminderPicker; minMillis stays 0 and maxMillis is set once to the
     * time the screen was created.
     */
    private var minMillis: Long = 0
    private var maxMillis: Long = 0

    override fun getToolbarTitle(): String {
        return getString(R.string.paymen_assistant_search)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_payment_assistant_search
    }

    override fun isDisplayHomeAsUp(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let { intent ->
            merchant = intent.getSerializableExtra(IntentKeys.MERCHANT) as Merchant?
        }
        adapter = ReportAdapter(this, reports)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        val search = findViewById<TextView>(R.id.search)!!
        val startDay = findViewById<View>(R.id.startDay)!!
        val endDay = findViewById<View>(R.id.endDay)!!
        val displayStartDay = findViewById<TextView>(R.id.displayStartDay)!!
        val displayEndDay = findViewById<TextView>(R.id.displayEndDay)!!
        recyclerView.setHasFixedSize(true)
        val layoutManager = StickyHeadersLinearLayoutManager<ReportAdapter>(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        presenter = PaymentReportLoader(this)

        startCalendar = Calendar.getInstance()

        endCalendar = Calendar.getInstance()

        // Both calendars start at now, so the pickers' upper bound is the moment the screen
        // opened.
        maxMillis = endCalendar?.time?.time!!
        displayEndDay.text = AppDateUtils.formatDateWithPattern(endCalendar?.time, AppDateUtils.defaultTimeZone, "yyyy-MM-dd HH:mm")

        search.setOnClickListener {
            // The start label is only filled by a picker callback, so a search needs a chosen
            // start time.
            if (displayStartDay.text.toString().isEmpty()) return@setOnClickListener
            // Stays up until SearchReportUpdater.run or onLoadFailed dismisses it.
            showProgressDialogNotCancelable(getString(R.string.loading))
            presenter?.fetchPaymentReport(merchant?.id,
                    AppDateUtils.formatDateWithPattern(startCalendar?.time, AppDateUtils.defaultTimeZone, "yyyy-MM-dd HH:mm:ss"),
                    AppDateUtils.formatDateWithPattern(endCalendar?.time, AppDateUtils.defaultTimeZone, "yyyy-MM-dd HH:mm:ss"))
        }

        // 102 of 255 is about 40% opacity, marking the button as inactive until the start picker's
        // callback restores 255 and enables it.
        search.background.alpha = 102
        search.setTextColor(ContextCompat.getColor(this, R.color.divider))
        search.isClickable = false
        search.isEnabled = false
        startDay.setOnClickListener {
            ReminderPicker(this, startCalendar, getString(R.string.meeting_start_time), minMillis, maxMillis, object : MessageDateListener {

                override fun onCalendarDate(calendar: Calendar) {
                    // The picker's calendar replaces the field, so later range checks and the
                    // search use it directly.
                    startCalendar = calendar
                    // When the range is invalid, end is pulled to start plus 20 days and capped at
                    // now; for example a start on day 5 at 10:00 gives an end on day 25 at 10:00,
                    // or the current time if day 25 is still ahead.
                    if (PaymentReportLoader.isOutOfRange(startCalendar, endCalendar) || PaymentReportLoader.isEndBeforeStart(startCalendar, endCalendar)) {
                        // move the end date 20 days after the new start, but not past now
                        endCalendar?.time = startCalendar?.time
                        endCalendar?.add(Calendar.DAY_OF_YEAR, 20)

                        endCalendar?.time?.apply {
                            if (after(Calendar.getInstance()?.time)) {
                                endCalendar?.time = Calendar.getInstance()?.time
                            }
                        }

                        displayEndDay.text = AppDateUtils.formatDateWithPattern(endCalendar?.time, AppDateUtils.defaultTimeZone, "yyyy-MM-dd HH:mm")
                    }

                    // Only choosing a start time enables search; picking an end time alone leaves
                    // it disabled.
                    search.background.alpha = 255
                    search.setTextColor(ContextCompat.getColor(this@PaymentAssistantSearchActivity, R.color.white))
                    search.isClickable = true
                    search.isEnabled = true


                    displayStartDay.text = AppDateUtils.formatDateWithPattern(startCalendar?.time, AppDateUtils.defaultTimeZone, "yyyy-MM-dd HH:mm")
                }

                override fun onCalendarMessage(calendar: Calendar, info: MessageInfo) {

                }
            })
        }
        // Mirrors the start picker, but adjusts the start side and enables nothing.
        endDay.setOnClickListener {
            ReminderPicker(this, endCalendar, getString(R.string.meeting_end_time), minMillis, maxMillis, object : MessageDateListener {
                override fun onCalendarDate(calendar: Calendar) {
                    endCalendar = calendar
                    // An invalid range moves start to 20 days before the new end, for example an
                    // end on day 30 gives a start on day 10 at the same time; this side has no
                    // clamp against minMillis.
                    if (PaymentReportLoader.isOutOfRange(startCalendar, endCalendar) || PaymentReportLoader.isEndBeforeStart(startCalendar, endCalendar)) {
                        // move the start date 20 days before the new end
                        startCalendar?.time = endCalendar?.time
                        startCalendar?.add(Calendar.DAY_OF_YEAR, -20)

                        displayStartDay.text = AppDateUtils.formatDateWithPattern(startCalendar?.time, AppDateUtils.defaultTimeZone, "yyyy-MM-dd HH:mm")
                    }

                    displayEndDay.text = AppDateUtils.formatDateWithPattern(endCalendar?.time, AppDateUtils.defaultTimeZone, "yyyy-MM-dd HH:mm")
                }

                override fun onCalendarMessage(calendar: Calendar, info: MessageInfo) {

                }
            })
        }
    }

    /**
     * Runnable that takes a loader result and rebuilds the visible list in place on the owning
     * activity.
     */
    class SearchReportUpdater(private val activity: PaymentAssistantSearchActivity, private val paymentResult: PaymentReportApiResult) : Runnable {

        override fun run() {
            activity.dismissProgressDialog()
            // Clearing first makes each search replace the previous rows instead of adding to
            // them.
            activity.reports.clear()
            // An empty report list shows the no-data layout; any other result hides it.
            if (paymentResult.data?.reports?.size == 0) {
                activity.showNoDataLayout(true)
            } else {
                activity.showNoDataLayout(false)
            }
            val adapter = activity.adapter
            adapter?.run {
                setCurrency(paymentResult.data.merchant.currency)
            }
            // each report adds rows of view type 0 and 1, then one row of view type 2 per transaction
            for (report in paymentResult.data.reports) {
                val dateRow = ReportCover()
                dateRow.detail = report.detail
                dateRow.viewType = 0
                activity.reports.add(dateRow)

                val totalRow = ReportCover()
                totalRow.detail = report.detail
                totalRow.viewType = 1
                activity.reports.add(totalRow)

                for (t in report.transactions) {
                    val transactionRow = ReportCover()
                    transactionRow.detail = report.detail
                    transactionRow.transaction = t
                    transactionRow.viewType = 2
                    activity.reports.add(transactionRow)
                }
            }
            // The whole list was rebuilt, so a full rebind is used rather than per-item
            // notifications.
            activity.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * runOnUiThread lets this be called from any thread; the message is not shown and the list
     * keeps its previous rows.
     */
    fun onLoadFailed(message: String) {
        runOnUiThread(Runnable { dismissProgressDialog() })
    }
}
