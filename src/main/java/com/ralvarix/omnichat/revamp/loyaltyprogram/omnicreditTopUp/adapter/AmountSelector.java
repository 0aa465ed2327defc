/*
 * Runnable that marks one amount as selected in an AmountAdapter and then refreshes the list.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.adapter;

public final class AmountSelector implements Runnable {
    final AmountAdapter adapter;
    final int position;

    public AmountSelector(AmountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void run() {
        // The index is written before notifying, so the rebind sees the new selection; overwriting
        // it replaces any earlier choice.
        this.adapter.selectedIndex = this.position;
        this.adapter.notifyDataSetChanged();
    }
}
