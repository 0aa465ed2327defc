/*
 * Animates digit slots on the ticket purchase screen by publishing digits column by column from a
 * background thread, with a 10 ms pause between steps. Each progress update carries {digit,
 * column}. A digit is written into that slot of the activity's digit view, while the -9 marker
 * resets that slot's text colour. When the run ends, the activity's buttons are re-enabled and its
 * options menu is rebuilt.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.util;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity.BuyGrandPrizeTicketActivity;

public final class NumberRevealTask extends AsyncTask {

    private Context context;
    private int columnCount;
    private int pendingColumns;

    public NumberRevealTask(Context context, int columnCount){
        this.context = context;
        this.columnCount = columnCount;
    }

    private Void revealDigits(int[]... digitColumns) {
        pendingColumns = this.columnCount;
        // The step count comes from the last column: with columns {3,7} and {1,4,9}, steps 0 to 2
        // publish (3,0),(1,1); then (7,0),(-9,0),(4,1); then (9,1),(-9,1).
        for (int step = 0; step < digitColumns[this.columnCount - 1].length; step++) {
            for (int column = 0; column < this.columnCount; column++) {
                if (digitColumns[column].length > step) {
                    publishProgress(new Integer[]{digitColumns[column][step], column});
                    // -9 marks that this column has shown its last digit
                    if (step == digitColumns[column].length - 1) {
                        publishProgress(new Integer[]{-9, column});
                    }
                }
            }
            try {
                // Cancellation is checked once per step, so a cancelled task stops after the
                // current step, and AsyncTask then skips onPostExecute, leaving the buttons as
                // they were.
                if (isCancelled()) {
                    return null;
                }
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                Thread.interrupted();
            }
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] values) {
        return revealDigits((int[][]) values);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        ((BuyGrandPrizeTicketActivity) context).setButtonsEnabled(true);
        ((BuyGrandPrizeTicketActivity) context).invalidateOptionsMenu();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        Integer[] progress = (Integer[]) values;
        super.onProgressUpdate(progress);
        if (progress[0].intValue() == -9) {
            ((BuyGrandPrizeTicketActivity) context).digitView.resetSlotColor(context, progress[1].intValue());
            this.pendingColumns--;
            return;
        }
        ((BuyGrandPrizeTicketActivity) context).digitView.setSlotText(String.valueOf(progress[0]), progress[1].intValue());
    }
}
