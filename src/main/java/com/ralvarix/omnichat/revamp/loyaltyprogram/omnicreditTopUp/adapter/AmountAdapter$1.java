package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.adapter;

public final class AmountAdapter$1 implements Runnable {
    final AmountAdapter adapter;
    final int position;

    public AmountAdapter$1(AmountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void run() {
        this.adapter.selectedIndex = this.position;
        this.adapter.notifyDataSetChanged();
    }
}
