/*
 * Shows a merchant's payment report for one calendar day, starting from a date passed in the
 * intent. onCreate derives endCalendar as the next day, attaches a ReportAdapter over the shared
 * reports list and calls loadTransactions right away. HistoryReportUpdater turns a loader result
 * into header, total and transaction rows; onLoadFailed shows a retry layout that calls
 * loadTransactions again. A menu action opens PaymentAssistantSearchActivity for the same
 * merchant.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import com.ralvarix.omnichat.R
import com.ralvarix.omnichat.activities.BaseActivity
import com.ralvarix.omnichat.constants.IntentKeys
import com.ralvarix.omnichat.base.BaseFragment.RetryCallback
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.adapter.ReportAdapter
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.model.PaymentReportApiResult
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.model.ReportCover
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.report.PaymentReportLoader
import com.superant.yola.util.ui.io.doist.recyclerviewext.sticky_headers.StickyHeadersLinearLayoutManager
import android.text.format.DateFormat
import android.support.v7.widget.RecyclerView
import java.util.Calendar

class TransactionHistoryListActivity : BaseActivity() {
    var reports: MutableList<ReportCover> = mutableListOf()
    var adapter: ReportAdapter? = null
    private var presenter: PaymentReportLoader? = null
    private var merchant: Merchant? = null

    private var startCalendar: Calendar? = null
    private var endCalendar: Calendar? = null

    override fun getToolbarTitle(): String {
        return getString(R.string.omnipoint_transaction_history)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_transaction_history_list
    }

    override fun isDisplayHomeAsUp(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent?.let { intent ->
            merchant = intent.getSerializableExtra(IntentKeys.MERCHANT) as Merchant?
            startCalendar = intent.getSerializableExtra(IntentKeys.START_DATE) as Calendar?
        }

        // End is start plus one day, so with the midnight pattern below the query spans exactly
        // one day; a start at 15:30 on day N asks for day N 00:00:00 to day N+1 00:00:00.
        endCalendar = Calendar.getInstance()
        endCalendar?.time = startCalendar?.time
        endCalendar?.add(Calendar.DAY_OF_YEAR, 1)

        adapter = ReportAdapter(this, reports)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.setHasFixedSize(true)
        val layoutManager = StickyHeadersLinearLayoutManager<ReportAdapter>(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        presenter = PaymentReportLoader(this)
        loadTransactions()
    }

    fun loadTransactions() {
        showLoadingLayout(true)
        // Digits and colons are literal in DateFormat patterns, so the time part is always
        // midnight; formatting uses the device's default time zone.
        presenter?.fetchPaymentReport(merchant?.id,
                DateFormat.format("yyyy-MM-dd 00:00:00", startCalendar?.time).toString(),
                DateFormat.format("yyyy-MM-dd 00:00:00", endCalendar?.time).toString())
    }

    /**
     * Each retry goes back through loadTransactions, which shows the loading layout again before
     * refetching.
     */
    fun onLoadFailed(message: String) {
        runOnUiThread(Runnable { showRetryLayout(true, object : RetryCallback {
            override fun onRetry() {
                loadTransactions()
            }
        }) })


    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_search -> {
                // Only the merchant is passed; the search screen starts with its own range ending
                // at now.
                val i = Intent(this, PaymentAssistantSearchActivity::class.java)
                i.putExtra(IntentKeys.MERCHANT, merchant)
                startActivity(i)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_payment_assistant, menu)
        // Returning true makes the inflated search item visible.
        return true
    }

    /**
     * Appends rows to the activity's reports list without clearing it, then always hides the
     * no-data layout.
     */
    class HistoryReportUpdater(private val activity: TransactionHistoryListActivity, private val paymentResult: PaymentReportApiResult) : Runnable {
        override fun run() {
            activity.showNoDataLayout(false)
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

            // Rows were added in bulk, so the adapter is told to rebind everything.
            activity.adapter?.notifyDataSetChanged()
        }
    }
}
