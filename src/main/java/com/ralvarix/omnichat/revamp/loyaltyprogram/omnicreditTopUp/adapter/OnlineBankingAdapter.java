/*
 * Lists banks as tiles with radio buttons and keeps a single selection in the OnlineBanking
 * models' isSelected flags. Each bind stores its view holder in the model and tags the row with
 * its position. A tap then unchecks every stored holder's radio, marks the tapped model and calls
 * onItemSelected. That hook is empty here and is overridden by subclasses.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.OnlineBanking;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.viewholder.PaymentOptionViewHolder;
import com.ralvarix.omnichat.utils.DensityUtils;

import java.util.ArrayList;

public class OnlineBankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from the constructor; selection flags are written straight into these
     * objects.
     */
    private ArrayList<OnlineBanking> bankings = new ArrayList<>();

    private Context context;

    public OnlineBankingAdapter(Context context, ArrayList<OnlineBanking> bankings) {
        this.context = context;
        this.bankings = bankings;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_omnicredit_top_up_payment, parent, false);
        return new PaymentOptionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PaymentOptionViewHolder) {
            final PaymentOptionViewHolder mHolder = (PaymentOptionViewHolder) holder;

            final OnlineBanking online = bankings.get(position);

            mHolder.linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_corner_border_loyalty_search));

            mHolder.iconImageView.setImageResource(online.getIcon());
            // Storing the holder in the model lets the click handler flip radios directly without
            // calling notifyDataSetChanged.
            online.setHolder(mHolder);

            // The radio shows the model flag on every bind, so a recycled row shows the right
            // state; it is not clickable or focusable, so taps reach the row layout.
            mHolder.radioButton.setChecked(online.isSelected);
            mHolder.radioButton.setClickable(false);
            mHolder.radioButton.setFocusable(false);

            // The click listener reads this tag back to learn which item the row shows.
            mHolder.linearLayout.setTag(position);

            int padding = DensityUtils.dpToPx(context, 2);

            // Three-column grid: drop the padding on the outer edges of the first two rows
            if (position == 0 || position == 3) {
                if(position == 0) {
                    mHolder.relativeLayout.setPadding(0, 0, padding, padding);
                } else {
                    mHolder.relativeLayout.setPadding(0, padding, padding, padding);
                }

            } else if (position == 2 || position == 5) {
                if(position == 2) {
                    mHolder.relativeLayout.setPadding(padding, 0, 0, padding);
                } else {
                    mHolder.relativeLayout.setPadding(padding, padding, 0, padding);
                }
            } else if (position == 1) {
                mHolder.relativeLayout.setPadding(padding, 0, padding, padding);
            } else {
                // Position 4 and any position from 6 onward keep padding on all four sides.
                mHolder.relativeLayout.setPadding(padding, padding, padding, padding);
            }

            mHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null && v.getTag() instanceof Integer) {

                        int position = (int) v.getTag();

                        // Tapping the already-selected bank skips the reset but still reaches
                        // onItemSelected.
                        if (!bankings.get(position).isSelected) {
                            // Clearing every model and every known radio first keeps at most one
                            // item selected.
                            for (int i = 0; i < bankings.size(); i ++) {
                                bankings.get(i).isSelected = false;
                                if (bankings.get(i).getHolder() != null && bankings.get(i).getHolder().radioButton != null)
                                    bankings.get(i).getHolder().radioButton.setChecked(false);
                            }
                            bankings.get(position).setSelected(true);
                            if (bankings.get(position).getHolder() != null && bankings.get(position).getHolder().radioButton != null)
                                bankings.get(position).getHolder().radioButton.setChecked(true);
                        }

                        // Called on every valid tap, including repeat taps on the current choice.
                        onItemSelected(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return bankings == null ? 0 : bankings.size();
    }

    /**
     * Empty by default; subclasses override it to react to a pick, as the payment activity does to
     * set its channel code.
     */
    public void onItemSelected(int position) {

    }
}
