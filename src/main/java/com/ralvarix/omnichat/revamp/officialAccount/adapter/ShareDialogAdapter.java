/*
 * Paging adapter for a share dialog that shows one avatar per user in the inherited items list.
 * The base class's progress view type gets a progress row, and every other type gets an avatar
 * row. Binding can square the avatar to a share of the screen width, then loads it from the user's
 * headsmall image, display-name initials and uid.
 */
package com.ralvarix.omnichat.revamp.officialAccount.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.officialAccount.e.AvatarHolder;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.ArrayList;

public final class ShareDialogAdapter extends PagingRecyclerAdapter {
    private Context context;
    private int screenWidth;

    /**
     * items is the field inherited from PagingRecyclerAdapter and is assigned the caller's list
     * directly.
     */
    public ShareDialogAdapter(Context context, ArrayList<? extends Login> items, int screenWidth) {
        this.context = context;
        this.items = items;
        this.screenWidth = screenWidth;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == progressViewType)
            return createProgressViewHolder(parent);

        return new AvatarHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AvatarHolder avatarHolder = (AvatarHolder) holder;
        Login user = (Login) items.get(position);
        // A non-positive width leaves the layout's own avatar size in place. A width of 1080 gives
        // 1080 / 7 = 154 pixels by integer division, for both width and height.
        if (screenWidth > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatarHolder.avatar.getLayoutParams();
            layoutParams.width = screenWidth / 7;
            layoutParams.height = screenWidth / 7;
            avatarHolder.avatar.setLayoutParams(layoutParams);
        }
        ContextCompat.getColor(context, R.color.colorAccent);
        // The avatar is loaded with the context given to the constructor, not with the holder's
        // view context.
        ImageUtils.loadAvatarFull(context, user.headsmall, avatarHolder.avatar, true, AppUtils.getInitials(AppUtils.getDisplayName(user)), user.uid, false, false);
    }
}
