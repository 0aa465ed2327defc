/*
 * Renders the redeem product list in a RecyclerView, where a null entry in products stands for the
 * bottom progress row and every other entry is a product card. Cards show name, image, cost and
 * remaining quantity, and open RedeemDetailsActivity with that product when tapped. The list is
 * replaced and extended from outside through the public products field, and the callback field
 * keeps the load-more listener handed in by the activity.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.adapter2;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.common.viewholder.ProgressViewHolder;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.activity.RedeemDetailsActivity;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.model.Product;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.adapter.RedeemProductViewHolder;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class RedeemProductAdapter extends RecyclerView.Adapter {

    private Context context;
    public ArrayList<Product> products = new ArrayList<>();
    public LoadMoreListener callback;
    /**
     * View types returned by getItemViewType: 1 for a product card, 2 for the progress row.
     */
    private int TYPE_ITEM = 1;
    private int TYPE_PROGRESS = 2;

    public RedeemProductAdapter(Context context, LoadMoreListener callback) {

        this.context = context;
        // The list starts out null, which getItemCount reports as zero items until a list is
        // assigned.
        this.products = null;
        this.callback = callback;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        // Any type other than 1 gets the progress layout and a ProgressViewHolder.
        if (viewType == TYPE_ITEM) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voucher_redeem, parent, false);
            viewHolder = new RedeemProductViewHolder(view);

        } else {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_progress_bar, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof RedeemProductViewHolder) {

            final Product product = products.get(position);

            RedeemProductViewHolder redeemProductViewHolder = (RedeemProductViewHolder) holder;
            redeemProductViewHolder.titleText.setText(product.getName());

            ImageUtils.loadImageWithPlaceholder(context, product.getImageUrl(), redeemProductViewHolder.imageView, R.drawable.placeholder_hq);

            redeemProductViewHolder.costImageView.setColorFilter(context.getResources().getColor(R.color.redeem_icon_point));

            // Zero and negative stock both show as "0", so a quantity of -3 reads as 0 items left.
            String quantity = product.getQuantity() <= 0 ? "0" : product.getQuantity() + "";

            redeemProductViewHolder.limitLabel.setLabelText(context.getString(R.string.items_left, quantity));

            String className = RedeemProductAdapter.class.getSimpleName();
            int visible = redeemProductViewHolder.limitLabel.getVisibility();

            redeemProductViewHolder.costText.setText(String.valueOf(product.getCost()));

            // Status text is hidden for every product in this list.
            redeemProductViewHolder.statusText.setVisibility(View.GONE);

            redeemProductViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The list is checked again at tap time because position was captured at bind
                    // time; if the index is now out of range the list is redrawn instead of
                    // opening details, e.g. a tap at position 5 after the list shrank to 4 items.
                    if (products.size() == 0) {

                        RedeemProductAdapter.this.notifyDataSetChanged();
                        return;
                    }

                    if ((products.size() - 1) < position) {

                        RedeemProductAdapter.this.notifyDataSetChanged();
                        return;
                    }

                    AnalyticsUtils.logCustomEvent(context.getResources().getString(R.string.event_category_others),
                            context.getResources().getString(R.string.view_redeem_items_details));

                    Intent intent = new Intent(context, RedeemDetailsActivity.class);
                    // The product travels to the details screen as a Serializable extra under the
                    // key "product".
                    intent.putExtra("product", (Serializable) products.get(position));
                    context.startActivity(intent);

                }
            });

        } else {

            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            // Progress rows spin without showing a fixed amount.
            progressViewHolder.progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {

        if (products == null) {
            return 0;
        } else {
            return products.size();
        }
    }

    @Override
    public int getItemViewType(int position) {

        // A null entry is how the progress row is represented, so code appending a page must
        // replace or remove that null.
        if (products.get(position) == null) {
            return TYPE_PROGRESS;
        } else {
            return TYPE_ITEM;
        }
    }

}
