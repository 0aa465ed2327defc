/*
 * Reuses the product message layout for a bubble that shows only an image. The constructor hides
 * the product-only parts, and getBubble is overridden so that the inherited bind styles this
 * class's own bubble view.
 */
package com.ralvarix.omnichat.revamp.officialAccount.e;

import android.view.View;
import android.widget.ImageView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.widgets.BoundedLinearLayout;

public final class ImageBubbleHolder extends ProductHolder {
    public ImageView image;
    private BoundedLinearLayout bubble2;

    public ImageBubbleHolder(View itemView) {
        super(itemView);
        this.bubble2 = (BoundedLinearLayout) itemView.findViewById(R.id.bounded_linear_layout);
        this.image = (ImageView) itemView.findViewById(R.id.image_view);
        // These fields are already set at this point, because super(itemView) runs ProductHolder's
        // lookups first.
        this.divider.setVisibility(View.GONE);
        this.productImage.setVisibility(View.GONE);
        this.dividerView.setVisibility(View.GONE);
    }

    @Override
    public final BoundedLinearLayout getBubble() {
        return this.bubble2;
    }
}
