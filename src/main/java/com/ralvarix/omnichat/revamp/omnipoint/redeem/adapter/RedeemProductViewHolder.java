/*
 * Holds the views of one redeemable-product row, looked up once when the holder is built. Its
 * fields are public, so the adapter that binds products can set image, title, limit label, cost
 * and status on them directly.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lid.lib.LabelTextView;
import com.ralvarix.omnichat.R;

public final class RedeemProductViewHolder extends RecyclerView.ViewHolder {
	public LabelTextView limitLabel;
	public TextView costText;
	public ImageView costImageView;
	public LinearLayout costLayout;
	public ImageView imageView;
	public TextView titleText;
	public TextView statusText;

	/**
	 * Each cast must match the view type in the row layout, or construction fails with a
	 * ClassCastException.
	 */
	public RedeemProductViewHolder(View v) {
		super(v);
		imageView = (ImageView) v.findViewById(R.id.image_view_redeem);
		titleText = (TextView) v.findViewById(R.id.text_view_redeem_title);
		limitLabel = (LabelTextView) v.findViewById(R.id.text_view_limit);
		costText = (TextView) v.findViewById(R.id.text_view_redeem_point_cost);
		costImageView = (ImageView) v.findViewById(R.id.image_view_redeem_point_cost);
		costLayout = (LinearLayout) v.findViewById(R.id.linear_layout_redeem_point_cost);
		statusText = (TextView) v.findViewById(R.id.text_view_voucher_status);
	}
}
