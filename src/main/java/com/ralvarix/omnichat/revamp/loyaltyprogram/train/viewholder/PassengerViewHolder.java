/*
 * Caches the views of an order's passenger row (name, ticket and document texts, ticket number,
 * status, info, a check box and remove controls) so each bind reuses the same references.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class PassengerViewHolder  extends RecyclerView.ViewHolder {

    /**
     * Bound to R.id.image_view_remove, whose name differs from the field's.
     */
    private ImageView user_remove_imgv;
    public ImageView image_view_next;
    public TextView text_view_count, text_view_passeger_name, text_view_ticket_type, text_view_auth_type, text_view_auth_no, text_view_ticket_number, text_view_status, text_view_info;
    public CheckBox check_box;
    /**
     * Bound to R.id.linear_layout_remove, a view separate from user_remove_imgv.
     */
    public LinearLayout linear_layout_user_remove;
    /**
     * Bound to R.id.linear_layout_passenger; the field's spelling differs from the id.
     */
    private LinearLayout linear_layout_passeger;

    /**
     * findViewById returns null for any id absent from the inflated layout, so a missing view only
     * shows up when its field is used.
     */
    public PassengerViewHolder(@NonNull View itemView) {
        super(itemView);

        user_remove_imgv = itemView.findViewById(R.id.image_view_remove);
        image_view_next = itemView.findViewById(R.id.image_view_next);
        text_view_count = itemView.findViewById(R.id.text_view_count);
        text_view_passeger_name = itemView.findViewById(R.id.text_view_passeger_name);
        text_view_ticket_type = itemView.findViewById(R.id.text_view_ticket_type);
        text_view_auth_type = itemView.findViewById(R.id.text_view_auth_type);
        text_view_auth_no = itemView.findViewById(R.id.text_view_auth_no);
        text_view_ticket_number = itemView.findViewById(R.id.text_view_ticket_number);
        text_view_status = itemView.findViewById(R.id.text_view_status);
        text_view_info = itemView.findViewById(R.id.text_view_info);
        check_box = itemView.findViewById(R.id.check_box);
        linear_layout_user_remove = itemView.findViewById(R.id.linear_layout_remove);
        linear_layout_passeger = itemView.findViewById(R.id.linear_layout_passenger);
    }

}
