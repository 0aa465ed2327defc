/*
 * Renders a pageable list of ticket orders, one card per Order, with a progress row for loading
 * more. The items list, progressViewType and createProgressViewHolder come from
 * PagingRecyclerAdapter. addItem appends a null entry, which binding skips and which serves as the
 * progress row. isFlight only swaps the icon between flight and train.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Order;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder.TrainTicketViewHolder;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderAdapter extends PagingRecyclerAdapter {
    private Context context;
    private boolean isFlight;

    protected OrderAdapter(Context context, boolean isFlight, ArrayList<Order> items) {
        super();
        this.context = context;
        this.items = items;
        this.isFlight = isFlight;
    }

    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == progressViewType) {
            return createProgressViewHolder(parent);
        }

        return new TrainTicketViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_ticket_order_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder type check skips progress rows, and the null check skips the placeholder
        // entries added by addItem.
        if (holder instanceof TrainTicketViewHolder) {
            Order item = (Order) items.get(position);
            final TrainTicketViewHolder myHolder = (TrainTicketViewHolder) holder;
            if (item != null) {
                myHolder.imageView.setImageResource(isFlight ? R.drawable.ic_flight : R.drawable.ic_train);
                myHolder.text_view_station.setText(item.getDepartureStation().getName() + " - " + item.getArrivalStation().getName());
                myHolder.text_view_train_code.setText(item.getSessionNumber());
                // Passenger names are joined with "/" and no trailing separator, so names A, B and
                // C give "A/B/C". A single passenger gives just that name, and no passengers give
                // an empty string.
                String name = "";
                for (int i = 0; i < item.getPassengers().size(); i++) {
                    if (i != item.getPassengers().size() - 1) {
                        name += item.getPassengers().get(i).getPassengerName() + "/";
                    } else {
                        name += item.getPassengers().get(i).getPassengerName();
                    }
                }
                myHolder.text_view_passsenger_name.setText(name);
                myHolder.text_view_status.setText(item.getOrderStatus().getStatus());
                // The payable price string is parsed as a double and shown with two decimals, so
                // "12.5" becomes "¥ 12.50"; a non-numeric value throws NumberFormatException.
                myHolder.text_view_ticket_price.setText("¥ " + priceFormat.format(Double.parseDouble(item.getPayablePrice())));
                Date departDate = LocalizedDateUtils.parseDate(item.getDepartureStation().getDepartureDate(), "yyyy-MM-dd");
                myHolder.text_view_date_time.setText(LocalizedDateUtils.formatLocalized(departDate, LocalizedDateUtils.dateFormats[11])
                        + " " + item.getDepartureStation().getDepartureTime() + " " + context.getResources().getString(R.string.depart));
                // Status colour is chosen by code: "1" and "9" get their own colours, and any
                // other non-empty code gets the default one. An empty code leaves whatever colour
                // the recycled view already had.
                if (!TextUtils.isEmpty(item.getOrderStatus().getCode())) {
                    switch (item.getOrderStatus().getCode()) {
                        case "1":
                            myHolder.text_view_status.setTextColor(ContextCompat.getColor(context, R.color.btn_omnimerchant_color_normal));
                            break;
                        case "9":
                            myHolder.text_view_status.setTextColor(ContextCompat.getColor(context, R.color.bg_login_center_color));
                            break;
                        case "0":
                        case "2":
                        default:
                            myHolder.text_view_status.setTextColor(ContextCompat.getColor(context, R.color.bg_login_start_color));
                            break;
                    }
                }
            }
        }
    }

    @Override
    public final void addItem() {
        // Posting to the main looper lets callers use this from any thread, while the list change
        // and the insert notification run together on the UI thread, so the adapter's count
        // matches what the RecyclerView was told.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                items.add(null);
                notifyItemInserted(items.size() - 1);
            }
        });

    }
}
