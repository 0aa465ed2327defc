/*
 * Holds the single text view of a plain broadcast text row, besides BaseViewHolder's shared row
 * views.
 */
package com.ralvarix.omnichat.revamp.broadcast.holder;

import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

/** Broadcast text row. */
public class TextViewHolder extends BaseViewHolder {
    public TextView textView;

    public TextViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.text_view_content);
    }
}
