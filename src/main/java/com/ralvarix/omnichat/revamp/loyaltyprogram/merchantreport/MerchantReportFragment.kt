/*
 * Shows a merchant's summary totals for a daily, weekly or monthly period and lets the user pick
 * the period's dates. The fragment keeps the selected period in baseDate (daily and monthly) or in
 * startDate and endDate (weekly). The pickers change those calendars and then call
 * updateDateLabels before loadReport. updateDateLabels also records selectedKey, which the pickers
 * use to skip reloading the period already shown. loadReport turns the period into a start and an
 * exclusive end timestamp for MerchantCoverLoader. Results come back through SummaryUpdater or
 * showError, both of which run their view work on the UI thread.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.merchantreport

import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralvarix.omnichat.R
import com.ralvarix.omnichat.constants.IntentKeys
import com.ralvarix.omnichat.base.BaseFragment
import com.ralvarix.omnichat.e.MessageDateListener
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.MerchantReportActivity.ReportPeriod
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.MerchantCoverLoader
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantCover
import com.ralvarix.omnichat.utils.AppDateUtils
import com.ralvarix.omnichat.utils.ReminderPicker
import java.util.Calendar

/**
 * Shows a merchant's report summary for a daily, weekly or monthly period.
 */
class MerchantReportFragment : BaseFragment(), MessageDateListener {

    /**
     * Read from the arguments in onCreate. It decides which layout, labels and query range are
     * used.
     */
    private var viewType: ReportPeriod? = null
    /**
     * Anchor date for daily and monthly reports. If no date was passed in, onViewCreated sets it
     * to now. Monthly loads reset it to the first of its month.
     */
    private var baseDate: Calendar? = null
    /**
     * First day of the weekly range. Both pickers keep it six days before endDate, so the range
     * covers seven calendar days.
     */
    private var startDate: Calendar? = null
    private var endDate: Calendar? = null
    private var presenter: MerchantCoverLoader? = null
    private var merchant: Merchant? = null
    /**
     * Stays false until the first SummaryUpdater runs, and is set back to false on retry. While
     * false, loadReport shows the full loading layout; once true, it shows a progress dialog
     * instead.
     */
    private var loading: Boolean = false

    private var listener: OnFragmentInteractionListener? = null

    /**
     * Key for the current day, taken once when the view is created.
     */
    private var todayKey: String = ""
    /**
     * Key of the period now on screen, written by updateDateLabels. A picker returns early when
     * its choice matches this key.
     */
    private var selectedKey: String = ""


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_merchanr_report, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // The keys read here are the ones newInstance writes.
        arguments?.let {
            merchant = it.getSerializable(IntentKeys.MERCHANT) as Merchant?
            viewType = it.getSerializable("INTENT_VIEW_TYPE") as ReportPeriod?
            baseDate = it.getSerializable(IntentKeys.DATE) as Calendar?

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The loader gets this fragment, so it can later call showError on it.
        presenter = MerchantCoverLoader(this)

        if (baseDate == null)
            baseDate = Calendar.getInstance()

        // startDate and endDate are separate Calendar instances. The base time is copied into each
        // of them, so later add calls on one do not move the others.
        endDate = Calendar.getInstance()
        startDate = Calendar.getInstance()

        if (baseDate != null) {
            endDate?.time = baseDate?.time
            startDate?.time = baseDate?.time
        }

        // By default the week ends on the base date and starts six days earlier.
        startDate?.add(Calendar.DAY_OF_YEAR, -6)


        todayKey = DateFormat.format("yyyyMMMdd", Calendar.getInstance()?.time).toString()

        view!!.findViewById<RelativeLayout>(R.id.loading_layout)!!.setBackgroundColor(ContextCompat.getColor(activity!!, android.R.color.white))


        // Labels come before the load so that selectedKey is set before any picker compares
        // against it.
        updateDateLabels()
        loadReport()

        // Picking a start day moves the end to six days later, keeping a seven-day range.
        view!!.findViewById<View>(R.id.startDayLayout)!!.setOnClickListener {
            ReminderPicker(activity!!, startDate, getString(R.string.weekly), object : MessageDateListener{
                override fun onCalendarDate(sDate: Calendar?) {

                    // startDate is replaced by the picker's Calendar before the duplicate check,
                    // so it takes the picked instance even when the method returns early.
                    startDate = sDate
                    if(null != presenter && MerchantCoverLoader.isSameDay(selectedKey, sDate)) return

                    endDate?.time = startDate?.time
                    endDate?.add(Calendar.DAY_OF_YEAR, 6)

                    updateDateLabels()
                    loadReport()
                }

                override fun onCalendarMessage(sDate: Calendar?, messageInfo: MessageInfo?) {}

            })
        }
        // Picking an end day moves the start to six days earlier. The duplicate check runs after
        // that, because in weekly mode selectedKey holds the start day.
        view!!.findViewById<View>(R.id.endDayLayout)!!.setOnClickListener {

            ReminderPicker(activity!!, endDate, getString(R.string.weekly), object : MessageDateListener{
                override fun onCalendarDate(sDate: Calendar?) {

                    endDate = sDate

                    startDate?.time = endDate?.time
                    startDate?.add(Calendar.DAY_OF_YEAR, -6)

                    if(null != presenter && MerchantCoverLoader.isSameDay(selectedKey, startDate)) return

                    updateDateLabels()
                    loadReport()
                }

                override fun onCalendarMessage(sDate: Calendar?, messageInfo: MessageInfo?) {}

            })
        }

        // Daily mode opens a ReminderPicker that reports back to this fragment's onCalendarDate.
        // Monthly mode opens a spinner-style DatePickerDialog with the day column hidden. Other
        // periods do nothing here.
        view!!.findViewById<ConstraintLayout>(R.id.dateDisplayLayout)!!.setOnClickListener {
            var dateSetListener: DatePickerDialog.OnDateSetListener? = null
            viewType?.let {
                when (it) {
                    //Daily
                    ReportPeriod.DAILY -> {

                        ReminderPicker(activity!!, baseDate, getString(R.string.daily), this)
                    }
                    ReportPeriod.MONTHLY -> {
                        //Monthly
                        dateSetListener = object : DatePickerDialog.OnDateSetListener {
                            override fun onDateSet(
                                view: DatePicker?,
                                year: Int,
                                monthOfYear: Int,
                                dayOfMonth: Int
                            ) {

                                // Only the month matters, so the day is forced to 1. This matches
                                // what loadReport does for monthly queries.
                                baseDate?.set(year, monthOfYear, 1)

                                // The picked month is compared with the month-only selectedKey,
                                // and the report reloads only when the month changed. The labels
                                // are refreshed either way.
                                if(null != presenter && selectedKey != DateFormat.format("yyyyMMM", baseDate?.time).toString()){
                                    loadReport()
                                }

                                updateDateLabels()
                            }


                        }

                        // These non-null assertions rely on onViewCreated having already given
                        // baseDate a value.
                        val thisYear = baseDate?.get(Calendar.YEAR)!!
                        val thisMonth = baseDate?.get(Calendar.MONTH)!!
                        val thisDay = baseDate?.get(Calendar.DAY_OF_MONTH)!!

                        val dialog =  DatePickerDialog(
                            activity!!,
                            android.R.style.Theme_Holo_Light_Dialog,
                            dateSetListener, thisYear, thisMonth, thisDay
                        )

                        dialog.setTitle(getString(R.string.monthly))
                        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        dialog.show()

                        // Find day spinner view and hide it
                        val daySpinnerId: Int = resources.getIdentifier("day","id","android")
                        (dialog.datePicker.findViewById<View>(daySpinnerId) as View).visibility = View.GONE

                    }
                    else -> {
                    }
                }
            }


        }

    }

    /**
     * The host must implement OnFragmentInteractionListener, or attaching fails with a
     * RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    public override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Declares no methods. It is used only for the host check in onAttach.
     */
    interface OnFragmentInteractionListener {

    }

    companion object Factory {
        /**
         * Stores the merchant, period and date under the keys that onCreate reads. A null date
         * makes onViewCreated fall back to the current time.
         */
        fun newInstance(
            merchant: Merchant?,
            viewType: ReportPeriod,
            date: Calendar?
        ): MerchantReportFragment {

            val fragment = MerchantReportFragment()
            val args = Bundle()
            args.putSerializable(IntentKeys.MERCHANT, merchant)
            args.putSerializable("INTENT_VIEW_TYPE", viewType)
            args.putSerializable(IntentKeys.DATE, date)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Receives the date chosen in the daily picker opened from dateDisplayLayout. It returns early
     * when the date matches selectedKey. Otherwise it adopts the date as baseDate, then refreshes
     * the labels and reloads.
     */
    override fun onCalendarDate(selectedDate: Calendar?) {
        when (viewType) {
            ReportPeriod.DAILY -> {
                if (null != presenter && MerchantCoverLoader.isSameDay(selectedKey, selectedDate)) return
                baseDate = selectedDate
                updateDateLabels()
                loadReport()
            }
            ReportPeriod.MONTHLY -> {
                if (null != presenter && MerchantCoverLoader.isSameDay(selectedKey, selectedDate)) return
                baseDate = selectedDate
                updateDateLabels()
                loadReport()
            }
            else -> {
            }
        }
    }

    override fun onCalendarMessage(selectedDate: Calendar?, messageInfo: MessageInfo?) {

    }

    /**
     * Each query sends a start and an end time at midnight, with the end exclusive. The loader is
     * told the merchant id and that range.
     */
    fun loadReport() {
        // Before the first result a full loading layout covers the screen. After that, reloads
        // show a progress dialog instead.
        if (loading) {
            showProgressDialog(getString(R.string.loading))
        } else {
            setLoadingVisible(view, true)
        }

        viewType?.let {
            when (it) {
                ReportPeriod.DAILY -> {
                    // Daily range: the end is the base day plus one, so a base on the 10th queries
                    // the 10th at midnight up to the 11th at midnight.
                    val endDateCalendar = Calendar.getInstance()

                    endDateCalendar.time = baseDate?.time
                    endDateCalendar.add(Calendar.DAY_OF_YEAR, 1)

                    presenter?.loadMerchantCover(
                        merchant?.id,
                        DateFormat.format("yyyy-MM-dd 00:00:00", baseDate?.time).toString(),
                        DateFormat.format("yyyy-MM-dd 00:00:00", endDateCalendar!!.time).toString()
                    )
                }
                ReportPeriod.WEEKLY -> {
                    // Weekly range: startDate through endDate plus one day. A start on the 4th and
                    // an end on the 10th query up to the 11th at midnight.
                    val endDateCalendar = Calendar.getInstance()

                    endDateCalendar.time = endDate?.time
                    endDateCalendar.add(Calendar.DAY_OF_YEAR, 1)

                    presenter?.loadMerchantCover(
                        merchant?.id,
                        DateFormat.format("yyyy-MM-dd 00:00:00", startDate?.time).toString(),
                        DateFormat.format("yyyy-MM-dd 00:00:00", endDateCalendar!!.time).toString()
                    )
                }
                ReportPeriod.MONTHLY -> {
                    // Monthly range: baseDate itself is moved to day 1, and the end is one month
                    // later. A base on the 15th queries from the 1st to the 1st of the next month.
                    baseDate?.set(baseDate?.get(Calendar.YEAR)!!, baseDate?.get(Calendar.MONTH)!!, 1)

                    val endDateCalendar = Calendar.getInstance()

                    endDateCalendar.time = baseDate?.time
                    endDateCalendar.add(Calendar.MONTH, 1)

                    presenter?.loadMerchantCover(
                        merchant?.id,
                        DateFormat.format("yyyy-MM-dd 00:00:00", baseDate?.time).toString(),
                        DateFormat.format("yyyy-MM-dd 00:00:00", endDateCalendar!!.time).toString()
                    )
                }
            }
        }
    }


    /**
     * Switches between the single-date layout and the weekly two-date layout, fills in the visible
     * dates and updates selectedKey for the period shown.
     */
    fun updateDateLabels() {
        viewType?.let {
            when (it) {
                ReportPeriod.DAILY -> {
                    view!!.findViewById<LinearLayout>(R.id.selectDate)!!.visibility =
                        LinearLayout.VISIBLE
                    view!!.findViewById<ConstraintLayout>(R.id.weeklyLayout)!!.visibility =
                        LinearLayout.GONE
                    // The daily key includes the day, so picking another time on the same day can
                    // be told apart from a new day.
                    selectedKey = DateFormat.format("yyyyMMMdd", baseDate?.time).toString()
                    var selectedDateDisplay = AppDateUtils.formatDate(
                        AppDateUtils.dateFormats[0],
                        AppDateUtils.defaultTimeZone,
                        baseDate?.time
                    )

                    // The date is compared with the key captured at view creation, so the "today"
                    // wording follows that moment, not the current clock.
                    if(null != presenter && MerchantCoverLoader.isSameDay(todayKey, baseDate)) {
                        selectedDateDisplay = getString(R.string.today_value, selectedDateDisplay)
                    }

                    view!!.findViewById<TextView>(R.id.selectedDate)!!.apply {
                        text = selectedDateDisplay
                    }
                }
                ReportPeriod.WEEKLY -> {
                    view!!.findViewById<LinearLayout>(R.id.selectDate)!!.visibility =
                        LinearLayout.GONE
                    view!!.findViewById<ConstraintLayout>(R.id.weeklyLayout)!!.visibility =
                        LinearLayout.VISIBLE

                    // The weekly key is the start day only. The end always follows six days later,
                    // so the start alone identifies the range.
                    selectedKey = DateFormat.format("yyyyMMMdd", startDate?.time).toString()
                    view!!.findViewById<TextView>(R.id.startDay)!!.apply {
                        text = AppDateUtils.formatDate(
                            AppDateUtils.dateFormats[0],
                            AppDateUtils.defaultTimeZone,
                            startDate?.time
                        )
                    }

                    view!!.findViewById<TextView>(R.id.endDay)!!.apply {
                        text = AppDateUtils.formatDate(
                            AppDateUtils.dateFormats[0],
                            AppDateUtils.defaultTimeZone,
                            endDate?.time
                        )
                    }

                }

                ReportPeriod.MONTHLY -> {
                    view!!.findViewById<LinearLayout>(R.id.selectDate)!!.visibility =
                        LinearLayout.VISIBLE
                    view!!.findViewById<ConstraintLayout>(R.id.weeklyLayout)!!.visibility =
                        LinearLayout.GONE

                    // The monthly key has no day part, so any day within the same month counts as
                    // the same selection.
                    selectedKey = DateFormat.format("yyyyMMM", baseDate?.time).toString()

                    view!!.findViewById<TextView>(R.id.selectedDate)!!.apply {
                        text = AppDateUtils.formatDate(
                            AppDateUtils.dateFormats[7],
                            AppDateUtils.defaultTimeZone,
                            baseDate?.time
                        )
                    }
                }
            }
        }
    }


    /**
     * Runs the view changes on the UI thread. The retry callback resets loading so that the retry
     * uses the full loading layout again.
     */
    override fun showError(message: String) {
        activity?.runOnUiThread(object: Runnable {
            override fun run() {
                hideProgress()
                showRetryState(view, true, object: BaseFragment.RetryCallback {
                    override fun onRetry() {
                        loading = false
                        loadReport()
                    }
                })
            }
        })

    }

    /**
     * Runnable that copies a loaded cover's totals into the views, so it must run on the UI
     * thread. A null cover, or any null step in the chain, leaves the text null.
     */
    class SummaryUpdater(val fragment: MerchantReportFragment, val cover: MerchantCover?): Runnable {
        override fun run() {
            if(fragment.loading){
                fragment.hideProgress()
            }

            fragment.setEmptyVisible(fragment.view, false)

            // Marks that a result has been shown, so later loads use the progress dialog.
            fragment.loading = true

            fragment.view!!.findViewById<TextView>(R.id.totalAmount)!!.apply {
                text = cover?.report?.detail?.total_amount
            }

            fragment.view!!.findViewById<TextView>(R.id.totalCustomer)!!.apply {
                text = cover?.report?.detail?.total_customer?.toString()
            }

            fragment.view!!.findViewById<TextView>(R.id.totalTransation)!!.apply {
                text = cover?.report?.detail?.total_transation?.toString()
            }

            fragment.view!!.findViewById<TextView>(R.id.totalAvg)!!.apply {
                // An average equal to "0.00" is shown as "0". Any other value, including null, is
                // shown as given.
                text = if(cover?.report?.detail?.total_avg.equals("0.00")) "0" else cover?.report?.detail?.total_avg
            }

            fragment.view!!.findViewById<TextView>(R.id.currency)!!.apply {
                text = fragment.getString(R.string.currency_value, cover?.merchant?.currency)
            }

            // Both currency labels get the same formatted string built from the merchant's
            // currency.
            fragment.view!!.findViewById<TextView>(R.id.crsValue)!!.apply {
                text = fragment.getString(R.string.currency_value, cover?.merchant?.currency)
            }
        }
    }
}
