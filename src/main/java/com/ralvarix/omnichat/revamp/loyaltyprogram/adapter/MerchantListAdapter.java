/*
 * Lists merchants in a RecyclerView with header and footer support from
 * HeaderFooterRecyclerAdapter. The header and the merchant rows use the merchant row layout, and
 * the footer is a load-more row. Each merchant row shows the company's first image, its name and
 * its intro. Tapping a row opens the member card screen when the merchant has a member and a card
 * token, or the join screen otherwise. The constructor's context must be an Activity for the
 * transition animation.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.CardDetailsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.JoinMerchantDetailsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Company;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.utils.ImageUtils;

public class MerchantListAdapter extends com.headerfooter.adapter.HeaderFooterRecyclerAdapter<RecyclerView.ViewHolder, String, Merchant, String> {

    private final String logTag = MerchantListAdapter.class.getName();
    /**
     * Used for image loading, the load-more text and starting screens. It is cast to Activity on
     * Lollipop and later.
     */
    private Context context;

    public MerchantListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merchants_list, null);
        return new MerchantViewHolder(v);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merchants_list, null);
        return new MerchantViewHolder(v);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loadmore, null);
        return new LoadMoreViewHolder(v);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder headHolder, int position) {
        MerchantViewHolder merchantViewHolder = (MerchantViewHolder) headHolder;
        // The holder binds the views and also attaches the click listener for this merchant.
        merchantViewHolder.bindMerchant(getItem(position));
    }

    public final class MerchantViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;
        protected ImageView merchantIcon;
        protected TextView nameText;
        protected TextView descText;


        public MerchantViewHolder(View itemView) {
            super(itemView);
            // A view of the wrong type makes a cast throw. The exception is printed, and the
            // fields after it stay null.
            try {
                this.rootView = itemView;
                merchantIcon = (ImageView) itemView.findViewById(R.id.merchant_icon);
                nameText = (TextView) itemView.findViewById(R.id.name);
                descText = (TextView) itemView.findViewById(R.id.desc);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public final void bindMerchant(final Merchant merchant) {
            // A null merchant or company throws inside this try. The error is printed, and the
            // recycled row keeps its previous image, text and click listener.
            try {
                final Company company = merchant.getCompany();
                // Only the first company image is used, and a null or empty list shows the
                // placeholder directly. The same placeholder id is also handed to the loader.
                if (company.getImages() != null && company.getImages().size()!=0) {
                    final String imgUrl = company.getImages().get(0) ;
                    Integer imgId = Integer.valueOf(R.drawable.placeholder_merchant);
                    ImageUtils.loadCircleImageOptional(context, imgUrl, merchantIcon, true, imgId);
                } else {
                    merchantIcon.setImageResource(R.drawable.placeholder_merchant);
                }

                nameText.setText(company.getName());
                descText.setText(company.getIntro());

                // A new listener is set on every bind, so a tap always refers to the merchant last
                // bound to this recycled row.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();

                        // Both conditions are needed for the card screen. A merchant with no
                        // member, or with an empty token, goes to the join screen with the full
                        // merchant object instead.
                        if(merchant.getMember()!=null && !TextUtils.isEmpty(merchant.getCard_token())) {
                            intent.setClass(context, CardDetailsActivity.class);
                            intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_CARD_TOKEN", merchant.getCard_token());

                        } else {
                            intent.setClass(context, JoinMerchantDetailsActivity.class);
                            intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", merchant);
                        }

                        //transition effect
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Shared-element transitions exist only from Lollipop on. The icon
                            // view is paired with the transition name merchant_icon, and the cast
                            // requires an Activity context.
                            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                    (Activity) context, Pair.create((View) merchantIcon, "merchant_icon"));
                            context.startActivity(intent, activityOptions.toBundle());
                        } else {
                            context.startActivity(intent);
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;
        protected RelativeLayout loadMoreLayout;
        protected TextView loadMoreText;


        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            try {
                this.rootView = itemView;
                loadMoreLayout = (RelativeLayout) itemView.findViewById(R.id.load_more_layout);
                loadMoreText = (TextView) itemView.findViewById(R.id.load_more_text);

                // Each new footer holder is forced visible and given the load-more string. If a
                // lookup or cast throws, the error is printed and the remaining setup is skipped.
                loadMoreLayout.setVisibility(View.VISIBLE);

                loadMoreText.setText(context.getString(R.string.load_more));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
