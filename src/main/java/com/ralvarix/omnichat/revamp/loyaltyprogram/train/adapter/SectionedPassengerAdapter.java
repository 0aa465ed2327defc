/*
 * Flattens a passenger list into one items list that mixes String headers with Passenger rows
 * grouped by initial, for a sticky-header list that also implements SectionIndexer.
 * updatePassengers builds the items on the main looper. getSections then collects the header
 * strings and records their positions, and getPositionForSection depends on those positions.
 * Header and passenger view types inflate the same item_regular_passenger layout, and each holder
 * hides the parts it does not use. Row checkboxes mirror the hosting RegularPassengerActivity's
 * shared passengers list, and displayMode 2 shows the sign line instead of the phone number.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.RegularPassengerActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Passenger;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public final class SectionedPassengerAdapter extends com.stickyheaders.adapter.StickyHeaderAdapter<RecyclerView.ViewHolder> implements SectionIndexer {
    /**
     * A String entry is a header and a Passenger entry is a row. Any other type gets the passenger
     * view type, but binding skips it.
     */
    public List<Object> items = new ArrayList<>();

    /**
     * Filled only by getSections, so it is empty until getSections has run for the current items.
     */
    private ArrayList<Integer> sectionPositions = new ArrayList<>();
    private int displayMode = 1;
    private Context context;
    private ArrayList<Passenger> passengers = new ArrayList<>();

    /**
     * getItemViewType and isHeaderType both compare against these two ids, and onCreateViewHolder
     * checks for the passenger id.
     */
    private int headerViewType = 0;
    private int passengerViewType = 1;

    public SectionedPassengerAdapter(Context context, int displayMode) {
        // The list always starts empty; updatePassengers fills it later.
        this.items = null;

        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.context = context;
        this.displayMode = displayMode;
        // The context must be a RegularPassengerActivity; otherwise the cast throws
        // ClassCastException.
        this.passengers = ((RegularPassengerActivity) context).passengers;
    }

    public final Object[] getSections() {
        List<String> sections = new ArrayList<>();

        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        // An empty list returns null, not an empty array, and leaves the positions from the last
        // call in place.
        if (this.items.size() == 0) return null;

        // The positions are rebuilt on every call, so they follow the current items.
        this.sectionPositions.clear();
        for (int i = 0; i < this.items.size(); i++) {
            Object object = this.items.get(i);

            if (object instanceof String) {
                sections.add(String.valueOf((String) this.items.get(i)).toUpperCase());
                this.sectionPositions.add(Integer.valueOf(i));
            }
        }

        return sections.toArray(new String[0]);
    }

    public final int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * section indexes the getSections array. For example, items [A, p1, p2, B, p3] give positions
     * [0, 3]. An index out of range throws IndexOutOfBoundsException.
     */
    public final int getPositionForSection(int section) {
        return this.sectionPositions.get(section).intValue();
    }

    public final boolean isHeaderType(int viewType) {
        return (viewType == this.headerViewType);
    }

    /**
     * Builds a detached header view for the item at position. The cast throws if it is not a String.
     */
    public final View createHeaderView(RecyclerView recyclerView, int position) {
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_regular_passenger, recyclerView, false);
        new TitleViewHolder(view).bindTitle((String) this.items.get(position));
        return view;
    }

    public final int getItemCount() {
        if (this.items == null) return 0;
        return this.items.size();
    }

    /**
     * Anything that is not a String counts as a passenger row.
     */
    public final int getItemViewType(int position) {
        Object object = this.items.get(position);

        if (object instanceof String) {
            return this.headerViewType;
        }

        return this.passengerViewType;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == this.passengerViewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_regular_passenger, parent, false);
            return new PassengerViewHolder(view);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_regular_passenger, parent, false);
            return new TitleViewHolder(view);
        }
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PassengerViewHolder) {
            Object object = this.items.get(position);

            // Skips binding when the item at this position is not a Passenger.
            if (!(object instanceof Passenger)) {
                return;
            }

            Passenger passenger = (Passenger) this.items.get(position);

            PassengerViewHolder passengerHolder = (PassengerViewHolder) holder;
            // Passenger rows show the normal block with an avatar and hide the passenger block,
            // the title and the passenger name.
            passengerHolder.passengerLayout.setVisibility(View.GONE);
            passengerHolder.titleText.setVisibility(View.GONE);
            passengerHolder.passengerNameText.setVisibility(View.GONE);
            passengerHolder.normalLayout.setVisibility(View.VISIBLE);
            passengerHolder.nameText.setText(passenger.getName());
            // displayMode 2 shows the passenger's sign, and any other mode shows the phone number.
            passengerHolder.signText.setText(displayMode == 2 ? passenger.getSign() : passenger.getPhone());

            String userPic = passenger.getUserPic();
            String initials = AppUtils.getInitials(passenger.getName());
            ContextCompat.getColor(context, R.color.accent);
            // The avatar comes from the picture URL, with the name's initials passed alongside it.
            ImageUtils.loadAvatar(context, userPic, passengerHolder.profileImage, true, initials, null);

            passengerHolder.checkBox.setClickable(false);
            passengerHolder.checkBox.setChecked(passenger.isSelected());
            ((Passenger) this.items.get(position)).setHeaderPassengerHolder(passengerHolder);
            passengerHolder.itemView.setTag(passenger);
            // The activity's shared list decides the checkbox state, and the model's selected flag
            // is rewritten to match it on every bind.
            if(passengers.contains(passenger)){
                passenger.setSelected(true);
                passengerHolder.checkBox.setChecked(true);
            } else {
                passenger.setSelected(false);
                passengerHolder.checkBox.setChecked(false);
            }

        } else {
            // Any holder that is not a passenger holder is assumed to be a header, and its item
            // must be a String.
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            titleHolder.bindTitle((String) this.items.get(position));
        }
    }

    public final void updatePassengers(final List<Passenger> passengers) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null list leaves the current items untouched.
                if (passengers == null) return;

                if (SectionedPassengerAdapter.this.items == null) {
                    SectionedPassengerAdapter.this.items = new ArrayList<>();
                }
                if (SectionedPassengerAdapter.this.items.size() > 0) {
                    SectionedPassengerAdapter.this.items.clear();
                }
                // Insert an upper-case header item whenever the initial letter changes
                String currentHeader = "";
                String initial;
                // Grouping only compares each passenger with the one before, so the input must
                // already be sorted by initial. For example, Anna, Bob, Amy gives A, Anna, B, Bob,
                // A, Amy, with two A headers.
                for (int i = 0; i < passengers.size(); i++) {
                    // Uses getAlpha when it is non-null, else the first character of the name,
                    // upper-cased. For example, alpha null and name "li" give "L". An empty name
                    // throws StringIndexOutOfBoundsException.
                    initial = String.valueOf(passengers.get(i).getAlpha() != null ? passengers.get(i).getAlpha() : Character.valueOf((passengers.get(i)).getName().charAt(0))).toUpperCase();
                    // A "#" initial is stored as the header "*".
                    if (initial.equals("#")) {
                        initial = "*";
                    }

                    // currentHeader starts as "", so the first passenger always gets a header.
                    if (!TextUtils.equals(currentHeader, initial)) {
                        currentHeader = initial.toUpperCase();
                        SectionedPassengerAdapter.this.items.add(currentHeader);
                    }

                    SectionedPassengerAdapter.this.items.add(passengers.get(i));
                }
                // A single full refresh follows the rebuild, and it runs on the main thread with
                // it.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Holder for passenger rows. Its package-private views are set directly by onBindViewHolder in
     * this adapter.
     */
    public final class PassengerViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        private TextView phoneText;
        private TextView passportText;
        private ImageView profileImage;
        private LinearLayout rootView;
        LinearLayout passengerLayout;
        LinearLayout normalLayout;
        TextView nameText;
        TextView signText;
        TextView passengerNameText;
        private ImageView editImage;
        TextView titleText;

        public PassengerViewHolder(View view) {
            super(view);
            this.checkBox = (CheckBox) view.findViewById(R.id.check_box);
            this.profileImage = (ImageView) view.findViewById(R.id.image_view_profile);
            this.normalLayout = (LinearLayout) view.findViewById(R.id.linear_layout_normal);
            this.nameText = (TextView) view.findViewById(R.id.text_view_name);
            this.signText = (TextView) view.findViewById(R.id.text_view_sign);
            this.passengerLayout = (LinearLayout) view.findViewById(R.id.linear_layout_passenger);
            this.passengerNameText = (TextView) view.findViewById(R.id.text_view_name_passenger);
            this.phoneText = (TextView) view.findViewById(R.id.text_view_phone_no);
            this.passportText = (TextView) view.findViewById(R.id.text_view_passport);
            this.editImage = (ImageView) view.findViewById(R.id.image_view_edit);
            this.titleText = (TextView) view.findViewById(R.id.text_view_title);
            this.rootView = (LinearLayout) view.findViewById(R.id.root_view);
        }
    }

    /**
     * Holder for header rows; its views are looked up from the same layout as passenger rows.
     */
    public final class TitleViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private ImageView profileImage;
        private LinearLayout rootView;
        private LinearLayout passengerLayout;
        private LinearLayout normalLayout;
        private TextView nameText;
        private TextView signText;
        private TextView passengerNameText;
        private TextView phoneText;
        private TextView passportText;
        private ImageView editImage;
        private TextView titleText;

        public TitleViewHolder(View view) {
            super(view);
            this.checkBox = (CheckBox) view.findViewById(R.id.check_box);
            this.profileImage = (ImageView) view.findViewById(R.id.image_view_profile);
            this.normalLayout = (LinearLayout) view.findViewById(R.id.linear_layout_normal);
            this.nameText = (TextView) view.findViewById(R.id.text_view_name);
            this.signText = (TextView) view.findViewById(R.id.text_view_sign);
            this.passengerLayout = (LinearLayout) view.findViewById(R.id.linear_layout_passenger);
            this.passengerNameText = (TextView) view.findViewById(R.id.text_view_name_passenger);
            this.phoneText = (TextView) view.findViewById(R.id.text_view_phone_no);
            this.passportText = (TextView) view.findViewById(R.id.text_view_passport);
            this.editImage = (ImageView) view.findViewById(R.id.image_view_edit);
            this.titleText = (TextView) view.findViewById(R.id.text_view_title);
            this.rootView = (LinearLayout) view.findViewById(R.id.root_view);
        }

        /**
         * Hides the row's root_view and shows only the title text with the header string.
         */
        public final void bindTitle(String title) {
            rootView.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }
}
