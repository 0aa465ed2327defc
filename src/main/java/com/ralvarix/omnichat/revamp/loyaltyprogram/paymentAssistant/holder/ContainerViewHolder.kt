/*
 * Holds a RecyclerView row view and exposes it as containerView; a null view throws at
 * construction.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.holder

import android.support.v7.widget.RecyclerView
import android.view.View

class ContainerViewHolder(private val container : View?) : RecyclerView.ViewHolder(container!!) {
    private var viewCache : HashMap<Int, View>? =null

    val containerView: View?
        get() = container

}
