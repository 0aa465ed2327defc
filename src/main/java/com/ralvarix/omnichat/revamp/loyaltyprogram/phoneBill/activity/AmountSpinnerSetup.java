/*
 * Fills the phone bill amount spinner with the amounts loaded from the server and keeps the
 * activity's selected amount in step with it. It is posted to the main thread by the price
 * callback and writes straight into package-visible activity fields.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.phoneBill.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class AmountSpinnerSetup implements Runnable {
  final PhoneBillActivity activity;
  final ArrayList amounts;

  public AmountSpinnerSetup(PhoneBillActivity activity, ArrayList amounts) {
    this.activity = activity;
    this.amounts = amounts;
  }

  @Override public final void run() {
    // The list is stored first because both listener methods read the activity's copy, not this
    // field.
    activity.amountList = amounts;
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity.activityContext, android.R.layout.simple_spinner_item, amounts);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    activity.amountSpinner.setAdapter(adapter);
    activity.amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // getChildAt returns null when there is no child yet, hence the check before resizing the
        // shown text.
        TextView textView = (TextView) parent.getChildAt(0);
        if (textView != null) {
          textView.setTextSize(14.0F);
        }

        // Each change of amount recomputes the credit fee and the state of the pay button.
        activity.selectedAmount = activity.amountList.get(position);

        activity.updateFeeDisplay();
        activity.validateForm();
      }

      @Override public final void onNothingSelected(AdapterView<?> parent) {
        activity.selectedAmount = activity.amountList.get(0);

        activity.updateFeeDisplay();
        activity.validateForm();
      }
    });
  }
}
