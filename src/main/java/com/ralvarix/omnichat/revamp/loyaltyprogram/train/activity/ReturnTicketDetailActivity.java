/*
 * Shows the cancelled parts of a train order as a vertical list. onCreate reads the serialized
 * Order passed in the launching intent under "order", takes its cancelled-order list and hands
 * that list to the adapter. The base activity supplies the layout, toolbar title and up button
 * through the three overrides.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter.CanceledOrderAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.CanceledOrder;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Order;

import java.util.ArrayList;
import java.util.List;

public class ReturnTicketDetailActivity extends BaseActivity {
  private RecyclerView recyclerView;
  private CanceledOrderAdapter adapter;
  /**
   * Starts empty so the adapter still gets a non-null list when the intent carries no order.
   */
  private List<CanceledOrder> canceledOrders = new ArrayList<>();
  private Order order;

  @Override
  public final String getToolbarTitle() {
    return getString(R.string.refund_details);
  }

  @Override
  public final int getLayoutResId() {
    return R.layout.activity_return_ticket_detail;
  }

  @Override
  public final boolean isDisplayHomeAsUp() {
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    order = (Order) getIntent().getSerializableExtra("order");
    if (order != null) {
      // Replaces the empty default only when an order arrived; the adapter is built afterwards, so
      // it sees whichever list is set here.
      canceledOrders = order.getCanceledOrders();
    }

    recyclerView = findViewById(R.id.recycler_view);
    adapter = new CanceledOrderAdapter(activityContext, canceledOrders);

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
  }
}
