/*
 * Drives a RecyclerView of payment report rows in which date header rows stay pinned through the
 * StickyHeaders interface. Each ReportCover in the list carries its own viewType: 0 gives a date
 * header, 1 a totals row and any other value a transaction row. getItemViewType maps that field to
 * a row type, and onCreateViewHolder inflates the matching layout and holder. onBindViewHolder
 * then fills the holder's TextViews from the cover's detail or transaction. The currency label set
 * through setCurrency is passed into holders when they are created.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvarix.omnichat.R
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.holder.ContainerViewHolder
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.holder.CurrencyViewHolder
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.holder.TotalViewHolder
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.model.ReportCover
import com.ralvarix.omnichat.utils.AppDateUtils
import com.superant.yola.util.ui.io.doist.recyclerviewext.sticky_headers.StickyHeaders
import java.util.Date

class ReportAdapter (private val mContext: Context, private var listData: List<ReportCover>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaders, StickyHeaders.ViewSetup {

    /**
     * Header rows use type 0; isStickyHeader, getItemViewType, onCreateViewHolder and
     * onBindViewHolder all compare against this value.
     */
    private var viewTypeDate = 0

    private val viewTypeTotal = 1

    private val viewTypeItem = 2

    /**
     * Starts empty, so holders created before setCurrency is called get an empty label.
     */
    private var currency:String = ""

    /**
     * Only rows whose viewType equals 0 are pinned; the index must lie within listData or the
     * lookup throws.
     */
    override fun isStickyHeader(i: Int): Boolean {
        val reportCover:ReportCover? = listData[i] as? ReportCover
        if(reportCover != null)
        {
            if(reportCover.viewType == viewTypeDate)
                return true
        }
        return false
    }

    /**
     * Both StickyHeaders.ViewSetup hooks are empty, so the pinned header view is left as it was
     * bound.
     */
    override fun a(stickyHeader: View) {

    }

    override fun b(stickyHeader: View) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == viewTypeDate){
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_collection_record_date, parent, false)
            val holder = ContainerViewHolder(v)
            return holder
        }else if(viewType == viewTypeTotal){
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_collection_record_total, parent, false)
            return TotalViewHolder(v, this.currency)
        }else{
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_collection_record, parent, false)
            val holder = CurrencyViewHolder(v, this.currency)
            return holder
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)

        if(viewType == viewTypeDate){
            // Each branch casts with as?, so a holder of an unexpected class is left unbound
            // instead of throwing.
            val containerViewHolder = holder as? ContainerViewHolder
            if(containerViewHolder != null){
                val reportCover = listData[position]
                val dateValueView = containerViewHolder.containerView?.findViewById(R.id.displatDate) as? TextView

                if(dateValueView != null){
                    // The stored date is read as yyyy-MM-dd and then reformatted with the first
                    // pattern in AppDateUtils.dateFormats for the default time zone.
                    val sdf = AppDateUtils.dateFormats[0]
                    val fromZone = AppDateUtils.defaultTimeZone
                    val formattedDate = AppDateUtils.parseDate("yyyy-MM-dd", reportCover.detail.date)
                    val filteredDate = AppDateUtils.formatDate(sdf, fromZone, formattedDate)
                    dateValueView.text = filteredDate
                }
            }
        }
        else if(viewType == viewTypeTotal){
            val totalViewHolder = holder as? TotalViewHolder
            if(totalViewHolder != null){
                val reportCover = listData[position]
                val transationCount = totalViewHolder.containerView?.findViewById(R.id.transation) as? TextView
                // If detail is null, the safe call yields null and toString shows the literal text
                // null.
                transationCount?.text = reportCover.detail?.totalTransation.toString()

                val currency = totalViewHolder.containerView?.findViewById(R.id.currencyValue) as? TextView
                currency?.text = totalViewHolder.container?.context?.run { getString(R.string.param_crs, reportCover.detail?.totalAmount) }

                val currencyTotal = totalViewHolder.containerView?.findViewById(R.id.crsValue) as? TextView
                // The total label uses the holder's own currency value from creation time, not the
                // adapter's current field.
                currencyTotal?.text = totalViewHolder.container?.context?.run { getString(R.string.totla_current, totalViewHolder.currency) }

            }
        }
        else if(viewType == viewTypeItem){
            val currencyViewHolder = holder as? CurrencyViewHolder
            if(currencyViewHolder != null){
                val reportCover = listData[position]
                val payeeView = currencyViewHolder.containerView?.findViewById(R.id.name) as? TextView
                payeeView?.text = reportCover.transaction?.from

                val createAtView = currencyViewHolder.containerView?.findViewById(R.id.createAt) as? TextView
                // updatedAt is treated as epoch milliseconds and shown as 12-hour time with an
                // AM/PM marker; a null transaction or updatedAt throws NullPointerException here.
                createAtView?.text = AppDateUtils.formatDateWithPattern(Date(reportCover.transaction?.updatedAt!!), AppDateUtils.defaultTimeZone, "hh:mm aaa")

                val currency = currencyViewHolder.containerView?.findViewById(R.id.currencyValue) as? TextView
                currency?.text = currencyViewHolder.container?.context?.run { getString(R.string.in_currency_param, currencyViewHolder.currency) }

                val cradit = currencyViewHolder.containerView?.findViewById(R.id.crsValue) as? TextView
                cradit?.text = currencyViewHolder.container?.context?.run { getString(R.string.param_crs, reportCover.transaction?.amount) }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only 0 and 1 are passed through; any other value, say 5, is reported as type 2 so it
        // binds as a transaction row.
        if(listData[position].viewType.equals(viewTypeDate))
            return viewTypeDate
        if(listData[position].viewType.equals(viewTypeTotal))
            return viewTypeTotal
        return viewTypeItem
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    /**
     * Reassigning the field leaves existing holders with the string reference they received in
     * onCreateViewHolder; only holders created afterwards see the new label.
     */
    fun setCurrency(currency: String){
        this.currency = currency
    }
}
