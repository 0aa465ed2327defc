/*
 * Holds the image, name text and container views of one bill category row, looked up once from the
 * item view so each bind reuses them instead of calling findViewById again.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

final public class BillCategoryViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView categoryName;
    public RelativeLayout container;

    public BillCategoryViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image_view_bill_catgeory);
        categoryName = itemView.findViewById(R.id.text_view_bill_category);
        container = itemView.findViewById(R.id.relative_layout_bill_category);
    }
}
