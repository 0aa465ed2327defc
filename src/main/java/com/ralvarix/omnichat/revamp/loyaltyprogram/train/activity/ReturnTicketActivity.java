/*
 * Shows the passengers of an order and lets the user choose which tickets to refund before opening
 * the cancel dialog. The order and an isFlight flag come from the intent. Tapping a row toggles
 * that passenger's selection and keeps selectedOrderNos in step with the ticket order numbers.
 * Confirm joins the selected numbers with commas and hands them, the order and the flag to
 * CancelOrderDialog.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter.PassengerAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.dialog.CancelOrderDialog;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Order;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.util.ArrayList;

/**
 * ReturnTicketActivity - 승차권 환불 activity
 */
public class ReturnTicketActivity extends BaseActivity implements View.OnClickListener{
    public RecyclerView recyclerView;
    public TextView confirmButton;
    public PassengerAdapter passengerAdapter;

    private Order order;
    private boolean isFlight;

    /**
     * Ticket order numbers of the selected passengers, in the order they were tapped.
     */
    public ArrayList<String> selectedOrderNos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isFlight = getIntent().getBooleanExtra("isFlight", false);
        order = (Order) getIntent().getSerializableExtra("order");
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        confirmButton = (TextView)findViewById(R.id.text_view_confirm);

        // The click handler reads rows back through passengerAdapter.passengers by position.
        passengerAdapter = new PassengerAdapter(activityContext, order.getPassengers(), false, true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(passengerAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        confirmButton.setOnClickListener(this);

        // ItemClickSupport
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;
    }

    // ClickListener
    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        // Ignores rows whose isCanceled is 1; any other tap flips that passenger's selection.
        @Override
        public void onItemClick(RecyclerView parent, int position, View v) {
            // is not available
            if(passengerAdapter.passengers.get(position).getIsCanceled() == 1) return;

            // already selected
            if (passengerAdapter.passengers.get(position).isSelected()) {
                // On deselect, the model flag, the row's check box and the list are updated
                // together; remove drops only the first matching number.
                passengerAdapter.passengers.get(position).setSelected(false);
                passengerAdapter.passengers.get(position).getPassengerHolder().check_box.setChecked(false);
                selectedOrderNos.remove(passengerAdapter.passengers.get(position).getTicket_order_no());
            }else{
                // Selecting appends the number, so the joined string follows tap order.
                passengerAdapter.passengers.get(position).setSelected(true);
                passengerAdapter.passengers.get(position).getPassengerHolder().check_box.setChecked(true);
                selectedOrderNos.add(passengerAdapter.passengers.get(position).getTicket_order_no());
            }

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text_view_confirm:
                if (order == null) {
                    return;
                }

                // An empty selection and a selected passenger whose ticket order number is "" both
                // stop with the same toast.
                if (selectedOrderNos.size() == 0 ) {
                    showToast(getString(R.string.select_passenger_msg));
                    return;
                }

                if (selectedOrderNos.contains("")) {
                    showToast(getString(R.string.select_passenger_msg));
                    return;
                }

                // Joins with commas and no trailing comma, so ["A1", "B2"] gives "A1,B2" and a
                // single "A1" stays "A1".
                String passengerOrderNos = "";
                for(int i=0; i<selectedOrderNos.size();i++) {
                    if (i != selectedOrderNos.size() - 1) {
                        passengerOrderNos += selectedOrderNos.get(i) + ",";
                    } else {
                        passengerOrderNos += selectedOrderNos.get(i);
                    }
                }

                CancelOrderDialog.newInstance(this, isFlight, order, passengerOrderNos)
                        .show(getSupportFragmentManager(), "ReturnTicketDialogFragment");
                break;
        }
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.refund);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_return_ticket;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }
}
