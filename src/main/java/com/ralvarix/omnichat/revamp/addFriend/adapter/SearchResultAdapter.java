/*
 * RecyclerView adapter that shows Login users as rows with an avatar, a name, sign text and an
 * action button. Two flags fixed at construction drive the row layout. With showFriendButton, the
 * button's label and style follow isfriend and isAccount, and the icon layout is hidden. Without
 * it, the button reads ">" and the avatar is loaded with initials. Clicks on the row and on the
 * button both report the bound position to the single OnItemClickListener. items is public and can
 * be replaced by callers, who then need to call notifyDataSetChanged.
 */
package com.ralvarix.omnichat.revamp.addFriend.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.List;

/**
 * Adapter to handle search result data.
 */
public final class SearchResultAdapter extends RecyclerView.Adapter {
    /**
     * Adapter context, passed to each holder and used in bind for drawables and colors.
     */
    private Context context;
    private OnItemClickListener listener;
    private boolean showFriendButton;
    private boolean showSign;
    /**
     * May be null, which getItemCount treats as an empty list.
     */
    public List<Login> items;

    /**
     * Every holder comes from onCreateViewHolder as a SearchResultViewHolder, so the cast holds.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((SearchResultViewHolder) viewHolder).bind(position, items.get(position));
    }

    /**
     * Constructor for the search result adapter.
     *
     * @param context          the context to use
     * @param items            the list of items
     * @param showFriendButton boolean flag to indicate whether the friend button should be shown
     * @param showSign         boolean flag to indicate whether the sign should be shown
     * @param listener         the listener for item clicks
     */
    public SearchResultAdapter(Context context, List<Login> items, boolean showFriendButton, boolean showSign, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.showFriendButton = showFriendButton;
        this.showSign = showSign;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // attaches the view itself.
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
        return new SearchResultViewHolder(viewItem, context);
    }

    @Override
    public final long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items shift.
        return position;
    }

    /**
     * Interface for item click events.
     */
    public interface OnItemClickListener {
        /**
         * Handle item click events.
         *
         * @param position the position of the clicked item
         */
        void onClick(int position);
    }

    /**
     * ViewHolder class to hold the views for each item.
     */
    public final class SearchResultViewHolder extends RecyclerView.ViewHolder {
        protected Button validButton;
        protected ImageView avatar;
        protected Context context;
        protected TextView nicknameText;
        protected TextView signText;
        protected RelativeLayout iconLayout;
        protected View rootView;

        public SearchResultViewHolder(View viewItem, Context context) {
            super(viewItem);
            this.rootView = viewItem;
            this.context = context;
            // Views are looked up once per holder and reused on every bind.
            avatar = (ImageView) viewItem.findViewById(R.id.image_view_profile);
            iconLayout = (RelativeLayout) viewItem.findViewById(R.id.icon_parent_layout);
            nicknameText = (TextView) viewItem.findViewById(R.id.tv3);
            signText = (TextView) viewItem.findViewById(R.id.sign);
            validButton = (Button) viewItem.findViewById(R.id.valid_friends);
        }

        /**
         * Bind the item data to the views.
         *
         * @param position the position of the item
         * @param item     the item data
         */
        public final void bind(final int position, Login item) {
            // This only ever makes the sign visible; when showSign is false, the visibility from
            // the layout or an earlier bind remains.
            if (showSign) {
                signText.setVisibility(View.VISIBLE);
            }

            if (showFriendButton) {
                validButton.setVisibility(View.VISIBLE);
            } else {
                validButton.setVisibility(View.GONE);
            }

            // Falls back to uid when the nickname is null or empty.
            if (item.nickname != null && !item.nickname.equals("")) {
                nicknameText.setText(item.nickname);
            } else {
                nicknameText.setText(item.uid);
            }

            signText.setText(item.sign);

            rootView.setTag(item);
            // The listener gets the position captured at bind time, and the row and the button
            // report the same value, so the listener cannot tell which was clicked.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    listener.onClick(position);
                }
            });

            validButton.setTag(item);
            validButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    listener.onClick(position);
                }
            });

            if (showFriendButton) {
                // isfriend 0 depends on isAccount: 1 shows the add-friend label on the loyalty
                // style, and 0 shows invite on the dark style. isfriend 1 and 3 show "added" in
                // black with no background, 2 shows add friend, and 4 shows validating. Any other
                // value leaves the text and style from the previous bind. Example: isfriend 0 with
                // isAccount 1 gives the add-friend label in white on the loyalty background.
                switch (item.isfriend) {
                    case 0:
                        if (item.isAccount == 1) {
                            validButton.setText(R.string.add_friend_button_add_friend);
                            validButton.setBackground(ContextCompat.getDrawable(SearchResultAdapter.this.context, R.drawable.btn_loyalty_selector));
                            validButton.setTextColor(ContextCompat.getColor(SearchResultAdapter.this.context, android.R.color.white));
                        } else if (item.isAccount == 0) {
                            validButton.setText(R.string.add_friend_button_invite);
                            validButton.setBackground(ContextCompat.getDrawable(SearchResultAdapter.this.context, R.drawable.btn_dark_selector));
                            validButton.setTextColor(ContextCompat.getColor(SearchResultAdapter.this.context, android.R.color.white));
                        }
                        break;
                    case 1:
                        validButton.setText(R.string.add_friend_button_added_friend);
                        validButton.setTextColor(ContextCompat.getColor(SearchResultAdapter.this.context, android.R.color.black));
                        validButton.setBackground(null);
                        break;
                    case 2:
                        validButton.setText(R.string.add_friend_button_add_friend);
                        validButton.setBackground(ContextCompat.getDrawable(SearchResultAdapter.this.context, R.drawable.btn_loyalty_selector));
                        validButton.setTextColor(ContextCompat.getColor(SearchResultAdapter.this.context, android.R.color.white));
                        break;
                    case 3:
                        validButton.setText(R.string.add_friend_button_added_friend);
                        validButton.setTextColor(ContextCompat.getColor(SearchResultAdapter.this.context, android.R.color.black));
                        validButton.setBackground(null);
                        break;
                    case 4:
                        validButton.setText(R.string.add_friend_button_validating);
                        validButton.setTextColor(ContextCompat.getColor(SearchResultAdapter.this.context, android.R.color.black));
                        validButton.setBackground(null);
                        break;
                }

                if (item.isfriend != 3) {
                    validButton.setVisibility(View.VISIBLE);
                }
            } else {
                // In this mode the button was set GONE above but still gets the ">" label.
                validButton.setText(">");
            }

            if (showFriendButton) {
                // In friend-button mode the icon layout is hidden and no avatar is loaded.
                iconLayout.setVisibility(View.GONE);
            } else {
                // Initials come from the remark when it is non-empty, otherwise from the nickname.
                String initials = AppUtils.getInitials(TextUtils.isEmpty(item.remark) ? item.nickname : item.remark);
                ContextCompat.getColor(context, R.color.colorAccent);
                // Hands headsmall, the avatar view, the initials and the uid to
                // ImageUtils.loadAvatar.
                ImageUtils.loadAvatar(context, item.headsmall, avatar, true, initials, item.uid);
            }
        }

        /**
         * Hash code combining the item views.
         *
         * @return the hash code of the object
         */
        @Override
        public final int hashCode() {
            // Sums the hash codes of five held views, leaving out rootView and context, so holders
            // holding the same view objects hash equally.
            int result = avatar.hashCode();
            result += nicknameText.hashCode();
            result += validButton.hashCode();
            result += signText.hashCode();
            result += iconLayout.hashCode();
            return result;
        }
    }
}
