/*
 * Holder for a total row that keeps a currency string and reuses child views found by id.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.holder

import android.support.v7.widget.RecyclerView
import android.view.View

class TotalViewHolder(val container : View?, var currency : String) : RecyclerView.ViewHolder(container!!) {
    private var viewCache : HashMap<Int, View?>? =null

    val containerView: View?
        get() = container
    /**
     * A cache hit skips findViewById; a miss searches containerView and caches the view only if
     * found, while a null row or unknown id returns null without caching.
     */
    fun findCachedView(resId : Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return with(viewCache!![resId]) {
            if (this == null) {
                with(containerView) {
                    this?.findViewById<View>(resId)?.apply {
                        viewCache!![resId] = this
                    }?: return  null
                }
            } else this
        }
    }
}
