/*
 * Drives the settings list, drawing a profile header row or a menu row for each SettingItem
 * according to its isHeader flag. The header shows the signed-in user, loaded lazily into login
 * and reloaded on QR taps, and opens either a chat with the user themself or the user's QR code
 * screen. Menu rows are reset and rebuilt on every bind, either as a labelled row with icon and
 * arrow or, when isSplit is non-zero, as a short blank separator. Whether the self-chat row can
 * appear is fixed at construction from a boolean resource.
 */
package com.ralvarix.omnichat.revamp.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.contactList.viewholder.HeaderViewHolder;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.holder.MenuItemViewHolder;
import com.ralvarix.omnichat.revamp.main.model.SettingItem;
import com.ralvarix.omnichat.revamp.qrCode.activity.QRCodeActivity;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.ArrayList;

public final class SettingAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this initial list with the caller's list reference, so later
     * changes the caller makes to that list show here once the adapter rebinds.
     */
    public ArrayList<SettingItem> items = new ArrayList<>();
    /**
     * Cached signed-in user; filled on a header bind when null, and replaced on every QR tap.
     */
    public Login login;
    private Context context;
    /**
     * View type ids returned by getItemViewType; onCreateViewHolder builds a header only for
     * typeHeader and a menu row for any other value.
     */
    private int typeItem = 1;
    private int typeHeader = 2;
    private boolean chatWithYourselfEnabled;

    public SettingAdapter(Context context, ArrayList<SettingItem> items) {
        // Read once here, so rebinding the header cannot change whether the self-chat row is
        // allowed.
        this.chatWithYourselfEnabled = context.getResources().getBoolean(R.bool.is_chat_with_yourself_enable);
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getItemViewType(int position) {
        if (items.get(position).isHeader) {
            return typeHeader;
        } else {
            return typeItem;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeHeader) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_friend, parent, false));
        }
        return new MenuItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false));
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder userHolder = (HeaderViewHolder) holder;
            // Every header bind hides the friend-request row and divider and shows the self-chat
            // and QR rows before the checks below may hide the self-chat row again.
            userHolder.friendRequestLayout.setVisibility(View.GONE);
            userHolder.divider.setVisibility(View.GONE);

            userHolder.chatWithMyselfLayout.setVisibility(View.VISIBLE);
            userHolder.qrCodeLayout.setVisibility(View.VISIBLE);

            if (chatWithYourselfEnabled) {
                // Login is loaded only when none is cached; if none is stored either, the
                // self-chat row is hidden instead of showing empty fields.
                if (login == null)
                    login = UserApi.loadLogin(context);
                if (login != null) {
                    userHolder.myNameText.setText(AppUtils.getDisplayName(login));
                    userHolder.phoneNoText.setText(login.phone);
                    String initials = AppUtils.getInitials(AppUtils.getDisplayName(login));
                    ContextCompat.getColor(context, R.color.colorAccent);
                    ImageUtils.loadAvatarWithClick(context, login.headsmall, userHolder.profileImage, initials, login.uid, false);
                } else {
                    userHolder.chatWithMyselfLayout.setVisibility(View.GONE);
                }
            } else {
                userHolder.chatWithMyselfLayout.setVisibility(View.GONE);
            }

            // The listener is attached even when the row was hidden above.
            userHolder.chatWithMyselfLayout.setOnClickListener(new View.OnClickListener() {

                public final void onClick(View view) {
                    Login login = UserApi.loadLogin(context);
                    // Builds a chat target for the current user: uid from UserApi, the localized
                    // "you" string as nickname and remark, and the stored head image or an empty
                    // string when no login is stored; mIsRoom is set to 600 before it is passed as
                    // the "data" extra.
                    Login chatLogin = new Login();
                    chatLogin.uid = UserApi.getUid(context);
                    chatLogin.nickname = context.getString(R.string.you);
                    chatLogin.remark = context.getString(R.string.you);
                    if (login == null)
                        chatLogin.headsmall = "";
                    else
                        chatLogin.headsmall = UserApi.loadLogin(context).headsmall;
                    chatLogin.mIsRoom = 600;
                    Intent intent = new Intent(context, ChatMainActivity.class);
                    intent.putExtra("data", chatLogin);
                    context.startActivity(intent);
                }
            });

            userHolder.qrCodeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Reloads login on each tap, refreshing the cached field; with no stored login
                    // the tap does nothing.
                    login = UserApi.loadLogin(context);
                    if (login != null) {
                        Intent intent = new Intent();
                        intent.setClass(context, QRCodeActivity.class);
                        intent.putExtra("mIsSingleChat", true);
                        intent.putExtra("mUserId", login.uid);
                        // Display name falls back from remark to nickname to name; when all three
                        // are empty no mUsername extra is sent.
                        if (!TextUtils.isEmpty(login.remark)) {
                            intent.putExtra("mUsername", login.remark);
                        } else if (!TextUtils.isEmpty(login.nickname)) {
                            intent.putExtra("mUsername", login.nickname);
                        } else if (!TextUtils.isEmpty(login.name)) {
                            intent.putExtra("mUsername", login.name);
                        }
                        intent.putExtra("mUserReferralCode", login.user_code);
                        intent.putExtra("userImageUrl", login.headsmall);
                        context.startActivity(intent);
                    }
                }
            });

        } else if (holder instanceof MenuItemViewHolder) {
            // Every bind first resets background, height and visibility to the normal-row state,
            // since a recycled holder may last have been a separator with 25dp height, a colored
            // background and hidden views.
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            MenuItemViewHolder menuHolder = (MenuItemViewHolder) holder;
            final SettingItem item = items.get(position);
            menuHolder.icon.setVisibility(View.VISIBLE);
            menuHolder.container.setBackgroundResource(outValue.resourceId);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menuHolder.container.getLayoutParams();
            // 50dp converted to pixels for the current screen density.
            params.height = DensityUtils.dpToPx(context, 50);
            menuHolder.container.setLayoutParams(params);

            menuHolder.nameText.setVisibility(View.VISIBLE);
            menuHolder.nextArrow.setVisibility(View.VISIBLE);
            menuHolder.divider.setVisibility(View.VISIBLE);
            if (item.isSplit == 0) {
                // A settingIcon of 0 means no icon resource, so the icon view is hidden rather
                // than given an image.
                if (item.settingIcon == 0)
                    menuHolder.icon.setVisibility(View.GONE);
                else
                    menuHolder.icon.setImageResource(item.settingIcon);
                menuHolder.nameText.setText(item.settingName);
                menuHolder.divider.setVisibility(item.isShowDivider ? View.VISIBLE : View.GONE);
            } else {
                // Separator rows shrink to 25dp, take the section-header color as background and
                // hide every child, overriding the reset above.
                LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) menuHolder.container.getLayoutParams();
                layoutparams.height = DensityUtils.dpToPx(context, 25);
                menuHolder.container.setLayoutParams(layoutparams);
                menuHolder.container.setBackgroundColor(context.getResources().getColor(R.color.color_alphabet_person_header_background));

                menuHolder.icon.setVisibility(View.GONE);
                menuHolder.nameText.setVisibility(View.GONE);
                menuHolder.nextArrow.setVisibility(View.GONE);
                menuHolder.divider.setVisibility(View.GONE);
            }
        }
    }


}
