package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlinx.android.extensions.LayoutContainer

/**
 * container must be non-null; passing null throws at construction.
 */
class ContainerViewHolder(private val container : View?) : RecyclerView.ViewHolder(container!!), LayoutContainer {
    private var viewCache : HashMap<Int, View>? =null

    override val containerView: View?
        get() = container

}
