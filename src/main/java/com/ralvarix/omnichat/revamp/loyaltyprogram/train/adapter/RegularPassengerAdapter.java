/*
 * Lists passengers with edit and delete controls and ticks those found in the hosting
 * RegularPassengerActivity's shared passengers selection. updatePassengers and refreshPassenger
 * post their work to the main looper, so callers may be on any thread. onPassengerChanged and
 * onDataUpdated are empty hooks for subclasses to override. Confirming a delete calls
 * onPassengerChanged, and editing starts AddAdultActivity through the fragment. UpdateRunnable and
 * PassengerRemover change the public passengers list directly and then notify the matching row.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.AddAdultActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.RegularPassengerActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.dialog.RegularPassengerFragment;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Passenger;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder.PassengerDetailViewHolder;
import com.ralvarix.omnichat.utils.DialogUtils;

import java.util.ArrayList;

public class RegularPassengerAdapter extends RecyclerView.Adapter {
    /**
     * updatePassengers replaces this list object as a whole, so a reference to the old list held
     * elsewhere no longer matches what is shown.
     */
    public ArrayList<Passenger> passengers = new ArrayList<>();
    /**
     * This is the same list object the activity holds, so selection changes made there show up at
     * the next bind.
     */
    private ArrayList<Passenger> selectedPassengers = new ArrayList<>();

    private Context context;
    public RegularPassengerFragment fragment;

    public RegularPassengerAdapter(Context context, ArrayList<Passenger> list, RegularPassengerFragment fragment) {
        this.context = context;
        this.passengers = list;
        // The context must be a RegularPassengerActivity; any other context throws
        // ClassCastException here.
        this.selectedPassengers = ((RegularPassengerActivity) context).passengers;
        this.fragment = fragment;
    }

    public final void updatePassengers(final ArrayList<Passenger> passengers) {
        // Posting defers the swap to the main thread. Even a call made on the main thread runs
        // later, not before this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RegularPassengerAdapter.this.passengers = passengers;
                RegularPassengerAdapter.this.notifyDataSetChanged();
                // Runs after the notify, so an override sees the new list already in place.
                RegularPassengerAdapter.this.onDataUpdated();
            }
        });
    }

    public final void refreshPassenger(final Passenger passenger) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // contains and indexOf match through Passenger.equals, which is identity unless
                // the model overrides it. The found slot takes the argument object, so an edited
                // copy that equals the old one replaces it.
                if (passengers.contains(passenger)) {
                    passengers.set(passengers.indexOf(passenger), passenger);
                    notifyItemChanged(passengers.indexOf(passenger));
                }
            }
        });
    }

    /**
     * Called when the user confirms a delete in the dialog. It does nothing here, so the row stays
     * unless a subclass removes it.
     */
    public void onPassengerChanged(Passenger passenger) {

    }

    /**
     * Called after updatePassengers has swapped the list and notified.
     */
    public void onDataUpdated() {

    }

    @Override
    public int getItemCount() {
        if (passengers == null) return 0;
        return passengers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_regular_passenger, parent, false);
        return new PassengerDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PassengerDetailViewHolder passengerViewHolder = (PassengerDetailViewHolder) holder;
        final Passenger passenger = passengers.get(position);
        // The passenger tag on the edit icon is what its click handler reads back.
        passengerViewHolder.itemView.setTag(passenger);
        passengerViewHolder.image_view_edit.setTag(passenger);

        // Rows share the item_regular_passenger layout, so this adapter shows the passenger block
        // and hides the normal block and the profile image.
        passengerViewHolder.linear_layout_normal.setVisibility(View.GONE);
        passengerViewHolder.linear_layout_passenger.setVisibility(View.VISIBLE);
        passengerViewHolder.image_view_profile.setVisibility(View.GONE);
        passengerViewHolder.text_view_name_passenger.setText(passenger.getName());
        passengerViewHolder.text_view_phone_no.setText(passenger.getPhone());
        passengerViewHolder.text_view_passport.setText(passenger.getDocument_no());
        // A document type of "0" shows the localized identity label, and any other value is shown
        // as it is, then " :" is appended. A null type throws.
        String usedText = passenger.getDocument_type().equals("0") ? context.getString(R.string.identity_in_chinese) : passenger.getDocument_type();
        passengerViewHolder.text_view_pass_title.setText(usedText + " :");

        passengerViewHolder.text_view_title.setVisibility(View.GONE);
        passengerViewHolder.linear_layout_edit.setVisibility(View.VISIBLE);

        // The checkbox ignores taps; only this bind code sets its state.
        passengerViewHolder.check_box.setClickable(false);

        // The shared selection check below overrides this value.
        passengerViewHolder.check_box.setChecked(passenger.isSelected());

        passengerViewHolder.image_view_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback passed to DialogUtils.showSimpleDialog forwards the passenger to
                // onPassengerChanged.
                DialogUtils.showSimpleDialog(context, R.string.delete_msg, R.string.yes, R.string.no,
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                onPassengerChanged(passenger);
                            }
                        }
                );
            }
        });

        passengerViewHolder.image_view_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the click when the tag is missing or is not a Passenger.
                if (view.getTag() == null || !(view.getTag() instanceof Passenger)) {
                    return;
                }

                Intent intent = new Intent(context, AddAdultActivity.class);
                intent.putExtra("isEdit", true);
                intent.putExtra("passenger", (Passenger) view.getTag());
                // Started from the fragment, so the fragment's onActivityResult receives the
                // result under request code 795.
                fragment.startActivityForResult(intent, 795);
            }
        });

        // The holder is stored on the model. RecyclerView reuses holders, so a stored holder may
        // later display a different passenger.
        passengers.get(position).setPassengerHolder(passengerViewHolder);

        // The activity's selection list decides the state, and the model's selected flag is
        // rewritten to match it on every bind.
        if(selectedPassengers.contains(passenger)){
            passenger.setSelected(true);
            passengerViewHolder.check_box.setChecked(true);
        } else {
            passenger.setSelected(false);
            passengerViewHolder.check_box.setChecked(false);
        }
    }

    /** Appends a passenger added on the add screen and shows its row. */
    public static final class UpdateRunnable implements Runnable {
        final RegularPassengerAdapter adapter;
        final Passenger passenger;

        public UpdateRunnable(RegularPassengerAdapter passengerAdapter, Passenger passenger) {
            this.adapter = passengerAdapter;
            this.passenger = passenger;
        }

        public final void run() {
            this.adapter.passengers.add(this.passenger);
            // Only the new last index is notified, so existing rows keep their positions; with 3
            // passengers the new row is inserted at index 3.
            this.adapter.notifyItemInserted(this.adapter.passengers.size() - 1);
        }
    }
}
