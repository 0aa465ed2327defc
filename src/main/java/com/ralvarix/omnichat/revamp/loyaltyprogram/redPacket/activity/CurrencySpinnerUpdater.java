/*
 * Fills the activity's currency spinner with one "title (credits)" label per Currency, in list
 * order. It then records the chosen currency's code in activity.currencyCode. Because labels are
 * built in list order, spinner position i maps directly to currencies index i. As a Runnable that
 * touches views, it has to run on the UI thread.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.Currency;

import java.util.ArrayList;
import java.util.List;

public final class CurrencySpinnerUpdater implements Runnable {
    final CreateRedPacketActivity activity;
    final ArrayList currencies;

    public CurrencySpinnerUpdater(CreateRedPacketActivity createRedPacketActivity, ArrayList currencies) {
        this.activity = createRedPacketActivity;
        this.currencies = currencies;
    }

    @Override
    public final void run() {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < currencies.size(); i++)
            strings.add(((Currency) currencies.get(i)).getTitle() + " (" +
                    activity.getString(R.string.param_credits, ((Currency) currencies.get(i)).getCreditBalance())
                    + ")");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity.activityContext, android.R.layout.simple_spinner_item, strings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activity.currencySpinner.setAdapter(adapter);
        activity.currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                // Shrinks the spinner's displayed selected view to 12sp text.
                TextView textView = (TextView) adapterView.getChildAt(0);
                if (textView != null)
                    textView.setTextSize(12f);
                activity.currencyCode = ((Currency)currencies.get(i)).getCode();
            }
            @Override
            public final void onNothingSelected(android.widget.AdapterView<?> adapterView) {
                // With nothing selected, the first currency is used, so the list needs at least
                // one entry.
                activity.currencyCode = ((Currency)currencies.get(0)).getCode();
            }
        });
    }
}
