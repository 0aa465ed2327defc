/*
 * Shows order passengers in one of three modes chosen by the constructor flags. showStatus gives
 * numbered rows with a coloured status. selectable, used with ReturnTicketActivity, pre-checks
 * each passenger that is not cancelled and adds that passenger's ticket order number to the
 * activity's shared selectedOrderNos list. With neither flag the rows are editable, with a remove
 * button that calls onPassengerClick and a missing identity number shown in red. Every mutator
 * posts its change to the main looper and then calls the matching notify method and the
 * onDataChanged hook.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity.FlightOrderDetailActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.ReturnTicketActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.OrderPassenger;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder.PassengerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 승객정보 Adapter
 */

public class PassengerAdapter extends RecyclerView.Adapter {

    /**
     * The constructor stores the caller's list itself, so setPassengers, addPassenger and
     * removePassenger also change the caller's list.
     */
    public List<OrderPassenger> passengers = new ArrayList<>();
    private Context context;
    private boolean showStatus;
    private boolean selectable;
    /**
     * In selectable mode this becomes ReturnTicketActivity's own list, so the order numbers added
     * here are seen by the activity.
     */
    private ArrayList<String> selectedOrderNos = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_passenger, parent, false);

        return new PassengerViewHolder(viewItem);
    }

    public void onDataChanged() {
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        PassengerViewHolder holder = (PassengerViewHolder) viewHolder;
        final OrderPassenger passenger = passengers.get(position);

        // showStatus takes priority; selectable is checked only when showStatus is false.
        if (this.showStatus) {
            bindPassengerInfo(holder, position, passenger);


        } else {
            if(selectable) {
                // The checkbox is display-only: a passenger with getIsCanceled() 0 is shown
                // checked, and any other value hides it unchecked.
                holder.check_box.setClickable(false);
                if (passenger.getIsCanceled() == 0) {
                    holder.check_box.setVisibility(View.VISIBLE);
                    holder.check_box.setChecked(true);
                } else {
                    holder.check_box.setVisibility(View.GONE);
                    holder.check_box.setChecked(false);
                }
                // A checked passenger is marked selected and its order number is added once; an
                // unchecked passenger is only marked unselected and no order number is removed.
                if (holder.check_box.isChecked()) {
                    passenger.setSelected(true);
                    if (!selectedOrderNos.contains(passenger.getTicket_order_no())) {

                        selectedOrderNos.add(passenger.getTicket_order_no());

                    }
                } else
                    passenger.setSelected(false);
                // The holder is stored on the passenger so code holding the passenger can reach
                // its row.
                passengers.get(position).setPassengerHolder(holder);
                bindPassengerInfo(holder, position, passenger);

            } else {
                // Editable mode: the ticket type plus a remove control that hands the passenger to
                // the onPassengerClick hook.
                holder.text_view_ticket_type.setText(passenger.getTicket().getType());
                holder.linear_layout_user_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPassengerClick(passenger);
                    }
                });
            }
        }

        holder.text_view_passeger_name.setText(passenger.getPassengerName());
        /**
         * 주문한 루프에서는 티켓번호와 좌석정보를 표시하지 않음
         */
        if (!showStatus && !selectable) {
            // In editable mode the document must be non-null; an empty value shows the
            // incomplete_record text in red, and a value resets the colour to black so a recycled
            // row does not stay red.
            holder.text_view_auth_type.setText(context.getString(R.string.identity_in_chinese));

            holder.text_view_auth_no.setText(!TextUtils.isEmpty(passenger.getDocument().getValue()) ? passenger.getDocument().getValue() : context.getString(R.string.incomplete_record));
            if (TextUtils.isEmpty(passenger.getDocument().getValue())) {
                holder.text_view_auth_no.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
            } else {
                holder.text_view_auth_no.setTextColor(context.getResources().getColor(android.R.color.black));
            }
            return;
        }

        // The status and selectable modes also accept a null document and show blank fields.
        if (passenger.getDocument() != null) {
            holder.text_view_auth_type.setText(context.getString(R.string.identity_in_chinese));
            holder.text_view_auth_no.setText(!TextUtils.isEmpty(passenger.getDocument().getValue()) ? passenger.getDocument().getValue() : "");
        } else {
            holder.text_view_auth_type.setText("");
            holder.text_view_auth_no.setText("");
        }
    }

    @Override
    public int getItemCount() {
        if (passengers == null) return 0;

        return passengers.size();
    }

    /**
     * Shared by the status and selectable modes: it numbers the row from its position (position 0
     * shows "1."), hides the edit controls and shows the ticket order number only when it is
     * non-empty.
     */
    private void bindPassengerInfo(PassengerViewHolder holder, int position, OrderPassenger passenger) {
        holder.image_view_next.setVisibility(View.GONE);
        holder.linear_layout_user_remove.setVisibility(View.GONE);
        holder.text_view_count.setVisibility(View.VISIBLE);
        holder.text_view_ticket_number.setVisibility(View.GONE);

        holder.text_view_count.setText((position + 1) + ".");

        if (TextUtils.isEmpty(passenger.getTicket_order_no())) {
            holder.text_view_ticket_number.setVisibility(View.GONE);
        } else {
            holder.text_view_ticket_number.setVisibility(View.VISIBLE);
            holder.text_view_ticket_number.setText(passenger.getTicket_order_no());
        }

        // Flight order details show seat info on its own line; elsewhere the seat name is added to
        // the type, as in "Adult - Second class".
        if (context instanceof FlightOrderDetailActivity) {
            holder.text_view_ticket_type.setText(passenger.getTicket().getType());
            holder.text_view_info.setText(passenger.getSeat().getInfo());
            holder.text_view_info.setVisibility(View.VISIBLE);
        } else {
            holder.text_view_ticket_type.setText(passenger.getTicket().getType() + " - " + passenger.getSeat().getName());
            holder.text_view_info.setVisibility(View.GONE);
        }

        if (showStatus) {
            holder.text_view_status.setVisibility(View.VISIBLE);
            holder.text_view_status.setText(passenger.getStatus().getName());

            // Status code to colour: 0, 6 and any unlisted code use bg_login_start_color; 1, 10
            // and 11 use btn_omnimerchant_color_normal; 7 and 9 use bg_login_center_color.
            switch (passenger.getStatus().getCode()) {
                case 0:
                case 6:
                    holder.text_view_status.setTextColor(ContextCompat.getColor(context, R.color.bg_login_start_color));
                    break;
                case 1:
                case 10:
                case 11:
                    holder.text_view_status.setTextColor(ContextCompat.getColor(context, R.color.btn_omnimerchant_color_normal));
                    break;
                case 7:
                case 9:
                    holder.text_view_status.setTextColor(ContextCompat.getColor(context, R.color.bg_login_center_color));
                    break;
                default:
                    holder.text_view_status.setTextColor(ContextCompat.getColor(context, R.color.bg_login_start_color));
                    break;

            }
        }
    }

    /**
     * Hook for the remove control in editable mode; it is empty here.
     */
    public void onPassengerClick(OrderPassenger passenger) {
    }




    /**
     * A null passenger is ignored; otherwise it is added at the end and only that last index is
     * notified.
     */
    public final void addPassenger(final OrderPassenger passenger) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (passenger == null) return;
                passengers.add(passenger);
                notifyItemInserted(passengers.size() - 1);
                onDataChanged();
            }
        });

    }

    /**
     * selectable == true requires a ReturnTicketActivity context, or the cast throws.
     */
    public PassengerAdapter(Context context, List<OrderPassenger> passengers, boolean showStatus, boolean selectable) {
        this.context = context;
        this.passengers = passengers;
        this.showStatus = showStatus;
        this.selectable = selectable;
        if(selectable)
            selectedOrderNos = ((ReturnTicketActivity)this.context).selectedOrderNos;
    }

    public final void setPassengers(final List<OrderPassenger> passengers) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The copy is taken before clearing, so passing the adapter's own list does not
                // wipe out the data being set.
                final List<OrderPassenger> incoming = passengers != null ? new ArrayList<>(passengers) : null;
                if (PassengerAdapter.this.passengers.size() > 0) {
                    PassengerAdapter.this.passengers.size();
                    PassengerAdapter.this.passengers.clear();
                }
                if (incoming != null) {
                    PassengerAdapter.this.passengers.addAll(incoming);
                }
                notifyDataSetChanged();
                onDataChanged();
            }
        });

    }

    public final void removePassenger(final int index) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // An index past the end is ignored, so a removal already done by an earlier post
                // does nothing.
                if (passengers.size() == 0 || index > passengers.size() - 1)
                    return;
                passengers.remove(index);
                notifyItemRemoved(index);
                onDataChanged();
            }
        });
    }

    public final void updatePassenger(final OrderPassenger newPassenger) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The lookup uses OrderPassenger.equals; the equal element is replaced by the new
                // object and only its index is notified.
                if(passengers.contains(newPassenger)) {
                    PassengerAdapter.this.passengers.set(passengers.indexOf(newPassenger), newPassenger);
                    notifyItemChanged(passengers.indexOf(newPassenger));
                }
            }
        });
    }

}
