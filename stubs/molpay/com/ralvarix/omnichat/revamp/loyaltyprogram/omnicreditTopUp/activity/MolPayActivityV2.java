/*
 * Stand-in for the MOLPay payment screen (the MOLPay mobile SDK's activity, which the app starts under
 * this name). MOLPay is billing and can't be had here, so this screen never takes a payment: it
 * answers at once, as the gateway does for a payment that wasn't made, with status "11" for the
 * order and amount it was given, and the app's own result handling takes it from there.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class MolPayActivityV2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<?, ?> details = (Map<?, ?>) getIntent().getSerializableExtra("paymentDetails");
        JSONObject result = new JSONObject();
        try {
            result.put("status_code", "11");
            result.put("order_id", details == null ? "" : String.valueOf(details.get("mp_order_ID")));
            result.put("amount", details == null ? "" : String.valueOf(details.get("mp_amount")));
            result.put("channel", details == null ? "" : String.valueOf(details.get("mp_channel")));
            result.put("txn_ID", "");
            result.put("err_desc", "Payment was not made");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(RESULT_OK, new Intent().putExtra("transactionResult", result.toString()));
        finish();
    }
}
