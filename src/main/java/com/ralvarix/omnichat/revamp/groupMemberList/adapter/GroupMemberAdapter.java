/*
 * Binds group members to rows showing nickname, avatar with initials and an owner label, with null
 * items shown as a progress row by the paging base class. When hosted by GroupMemberListActivity,
 * the adapter reads that activity's room and user ids to decide whether a row's avatar click
 * listener is cleared.
 */
package com.ralvarix.omnichat.revamp.groupMemberList.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.groupMemberList.activity.GroupMemberListActivity;
import com.ralvarix.omnichat.revamp.groupMemberList.holder.MemberViewHolder;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.ArrayList;

public class GroupMemberAdapter extends PagingRecyclerAdapter {

    private Context context;
    private String currentUid;


    /**
     * currentUid is the uid whose row gets the owner label; the member list activity passes the
     * room owner's uid.
     */
    public GroupMemberAdapter(Context context, String currentUid, ArrayList<Login> memberList){
        this.context = context;
        this.currentUid = currentUid;
        this.items = memberList;
    }

    /**
     * With an empty currentUid, no row shows the owner label.
     */
    public GroupMemberAdapter(Context context, ArrayList<Login> memberList){
        this.context = context;
        this.items = memberList;
        currentUid = "";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Null items get a progress row (see getItemViewType); every other item gets a member row.
        if (viewType == progressViewType){
            return createProgressViewHolder(parent);
        }
        return new MemberViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_member, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
        if (viewHolder instanceof MemberViewHolder){
            Login login = (Login) items.get(position);
            MemberViewHolder holder = (MemberViewHolder) viewHolder;
            holder.itemView.setTag(login);

            holder.usernameText.setText(login.nickname);
            holder.ownerText.setVisibility(!TextUtils.isEmpty(currentUid) && login.uid.equals(currentUid)? View.VISIBLE : View.GONE);
            // Initials come from the remark when one is set, otherwise from the nickname.
            String initials = AppUtils.getInitials((TextUtils.isEmpty(login.remark)) ? login.nickname : login.remark);
            ContextCompat.getColor(context, R.color.colorAccent);
            ImageUtils.loadAvatar(context, login.headsmall, holder.headerImage, true, initials, login.uid);

            // The avatar stays clickable only for the owner, for the member's own row, or when the group allows viewing profiles
            ImageView headerImage = holder.headerImage;
            // The code only ever removes a listener here. For example, with owner "A", viewer "B",
            // row "C" and enableAddContact false, the listener is cleared; if the viewer is "A",
            // the avatar keeps whatever listener it already had.
            if(context != null && context instanceof GroupMemberListActivity ) {
                if(((GroupMemberListActivity) context).groupRoom == null){
                    headerImage.setOnClickListener(null);
                } else if (!((GroupMemberListActivity) context).roomUid.equals(((GroupMemberListActivity)context).currentUserId)
                        && (login == null || !TextUtils.equals(login.uid, ((GroupMemberListActivity) context).currentUserId))
                        && !((GroupMemberListActivity) context).groupRoom.enableAddContact) {
                    headerImage.setOnClickListener(null);
                }
            } else {
                headerImage.setOnClickListener(null);
            }

        }

    }


    @Override
    public int getItemViewType(int position) {
        // A null item marks the loading row at the end of a page.
        if (items.get(position)==null){
            return progressViewType;
        }
        return itemViewType;
    }
}
