/*
 * Adds the views of a product message (title, description, product image and two divider views) to
 * the shared message row. Binding and bubble styling come unchanged from MessageViewHolder.
 * ImageBubbleHolder extends this class and hides the product parts it doesn't need.
 */
package com.ralvarix.omnichat.revamp.officialAccount.e;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public class ProductHolder extends MessageViewHolder {
    public TextView title;
    public TextView description;
    public ImageView productImage;
    /**
     * Package-private, so subclasses in this package can hide it.
     */
    LinearLayout divider;
    public View dividerView;

    public ProductHolder(View itemView) {
        super(itemView);
        this.title = (TextView) itemView.findViewById(R.id.text_view_title);
        this.description = (TextView) itemView.findViewById(R.id.text_view_desc);
        this.productImage = (ImageView) itemView.findViewById(R.id.image_view_product);
        this.divider = (LinearLayout) itemView.findViewById(R.id.linear_layout_divider);
        this.dividerView = itemView.findViewById(R.id.view_divider);
    }
}
