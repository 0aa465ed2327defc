/*
 * Applies a loaded set of spin prizes on the UI side. It stores the spin cost in the activity,
 * rebuilds the activity's prize list in wheel order, refills the prize adapter and dismisses the
 * progress dialog.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.activity;

import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.adapter.LuckySpinPrizeAdapter;

import java.util.ArrayList;

public final class PrizesLoadedRunnable implements Runnable {

    final LuckySpinActivity activity;
    final int amount;
    final ArrayList prizes;

    public PrizesLoadedRunnable(LuckySpinActivity spinActivity, int amount, ArrayList prizes) {
        activity = spinActivity;
        this.amount = amount;
        this.prizes = prizes;
    }

    @Override
    public final void run() {
        activity.lastSpinAmount = amount;
        activity.prizes.clear();
        activity.prizes.addAll(prizes);

        ArrayList newPrizes = new ArrayList();
        newPrizes.addAll(activity.prizes);

        // interleave the prizes into wheel order; fewer than nine prizes keep their received order
        for (int i = 0; activity.prizes.size() >= 9 && i < activity.prizes.size(); i++) {
            if (i == 0) {
                newPrizes.set(0, activity.prizes.get(0));
            } else if (i == 5) {
                newPrizes.set(1, activity.prizes.get(5));
            } else if (i == 1) {
                newPrizes.set(2, activity.prizes.get(1));
            }
            else if (i == 6) {
                newPrizes.set(3, activity.prizes.get(6));
            }
            else if (i == 2) {
                newPrizes.set(4, activity.prizes.get(2));
            }
            else if (i == 7) {
                newPrizes.set(5, activity.prizes.get(7));
            }
            else if (i == 3) {
                newPrizes.set(6, activity.prizes.get(3));
            }
            else if (i == 8) {
                newPrizes.set(7, activity.prizes.get(8));
            }
            else if (i == 4) {
                newPrizes.set(8, activity.prizes.get(4));
            }
            else {
                newPrizes.set(9, activity.prizes.get(9));
            }
        }

        activity.prizes.clear();
        activity.prizes.addAll(newPrizes);

        LuckySpinPrizeAdapter adapter = activity.prizeAdapter;
        // The adapter gets the prizes in received order, not the interleaved list. It keeps its
        // previous contents when the new list is empty.
        if (prizes != null && prizes.size() != 0) {
            adapter.prizes.clear();
            adapter.prizes.addAll(prizes);
        }
        adapter.notifyDataSetChanged();
        activity.dismissProgressDialog();
    }
}
