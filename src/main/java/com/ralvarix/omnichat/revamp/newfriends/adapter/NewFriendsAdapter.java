/*
 * Binds NewFriendItem entries to rows showing a name, a secondary line, an avatar and an action
 * button. The button's text and style depend on the entry's type. Tapping the button forwards the
 * row position to this adapter's own NewFriendsPresenter for type 0 (add) or type 3 (accept). The
 * constructor casts the context to NewFriendsActivity to build that presenter, so any other
 * context fails there with a ClassCastException.
 */
package com.ralvarix.omnichat.revamp.newfriends.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.entity.NewFriendItem;
import com.ralvarix.omnichat.revamp.newfriends.activity.NewFriendsActivity;
import com.ralvarix.omnichat.revamp.newfriends.holder.NewFriendViewHolder;
import com.ralvarix.omnichat.revamp.newfriends.presenter.NewFriendsPresenter;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.List;

public final class NewFriendsAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Reassigned by NewFriendsActivity.refreshAdapter just before notifyDataSetChanged.
     */
    public List<NewFriendItem> items;
    NewFriendsPresenter presenter;

    public NewFriendsAdapter(Context context, List<NewFriendItem> items) {
        this.context = context;
        this.items = items;
        this.presenter = new NewFriendsPresenter((NewFriendsActivity) context);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        if (this.items == null) return 0;
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend, parent, false);
        return new NewFriendViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        NewFriendViewHolder viewHolder = (NewFriendViewHolder) holder;

        final NewFriendItem item = items.get(i);

        // Rows are recycled, so the text colour is reset before the switch. A type outside 0 to 3
        // keeps the text and background of whatever item the holder showed last.
        viewHolder.cancelButton.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        switch (item.type) {
            case 0:
                viewHolder.cancelButton.setText(R.string.new_friend_add);
                viewHolder.cancelButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_loyalty_selector));
                viewHolder.cancelButton.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                break;
            case 1:
                viewHolder.cancelButton.setText(R.string.new_friend_added);
                viewHolder.cancelButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_cancel_selector));
                viewHolder.cancelButton.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                break;
            case 2:
                viewHolder.cancelButton.setText(R.string.new_friend_validating);
                // Type 2 shows its label without a button background.
                viewHolder.cancelButton.setBackground(null);
                viewHolder.cancelButton.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                break;
            case 3:
                viewHolder.cancelButton.setText(R.string.new_friend_accept);
                viewHolder.cancelButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_dark_selector));
                viewHolder.cancelButton.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                break;
            default:
                break;
        }

        String username = item.name;
        // An empty or missing name falls back to the phone number, and the initials below are
        // taken from this displayed value.
        if (username == null || username.equals("")) {
            username = item.phone;
        }

        viewHolder.usernameView.setText(username);

        String signature = item.contactName;
        // The secondary line uses the contact name and also falls back to the phone number.
        if (signature == null || signature.equals("")) {
            signature = item.phone;
        }

        viewHolder.signView.setText(signature);

        String initials = AppUtils.getInitials(username);
        ContextCompat.getColor(context, R.color.colorAccent);
        ImageUtils.loadAvatarWithClick(
                context, item.headsmall,
                viewHolder.headerView,
                initials,
                item.uid,
                true
        );

        // A missing or blank phone hides the row with INVISIBLE, which keeps its space in the
        // list, instead of removing it.
        if (item.phone == null || (item.phone != null && (item.phone != null && item.phone.trim().length() == 0))) {
            viewHolder.rootView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.rootView.setVisibility(View.VISIBLE);
        }

        viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item and i are captured at bind time. Types 1 and 2 do nothing on tap.
                switch (item.type) {
                    case 0:
                        presenter.addFriends(i); break;
                    case 3:
                        presenter.accept(i); break;
                }
            }
        });
    }
}
