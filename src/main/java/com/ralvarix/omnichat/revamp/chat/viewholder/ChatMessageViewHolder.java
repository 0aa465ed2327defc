/*
 * Shared binding for chat message rows. Each subclass finds its own views and then calls setup,
 * which looks up the common name, time, avatar, chat-time, spacing and resend views and copies the
 * current login and the pin flag from the adapter. bind is then called for each message. It sets
 * the chat time, the sender name and its visibility, the pin icon and the time color, then loads
 * the avatar, wires long-press and resend, and sets whether name and avatar are enabled. setup
 * must run before bind, because bind dereferences the views and the adapter that setup stores.
 * Taps on the name or avatar open the sender's profile through one shared listener.
 */
package com.ralvarix.omnichat.revamp.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import jp.wasabeef.picasso.transformations.CropCircleTransformation;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.adapter.MessageAdapter;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.userInfo.activity.UserInfoActivity;
import com.ralvarix.omnichat.utils.AppDateUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.squareup.picasso.Picasso;

/**
 * Abstract base view holder for chat message items. It binds the name, avatar, time and resend views that the
 * message layouts share.
 */
public abstract class ChatMessageViewHolder extends RecyclerView.ViewHolder {

    /**
     * Carries the bound MessageInfo as its tag, as avatarView does, so the shared
     * profileClickListener can tell which message was tapped.
     */
    public TextView nameView;
    public TextView timeView;
    public ImageView avatarView;
    public TextView chatTimeView;
    public View spacingView;
    /**
     * Set in setup and used for resources, image loading and starting activities.
     * updateEnabledState grants enabled only when it is a ChatMainActivity with a presenter.
     */
    public Context context;
    /**
     * Package-private, and null when the layout has no imgResend view; bindResend tests for that
     * before using it.
     */
    ImageView resendView;
    /**
     * Source of currentLogin, the multi-select state and selected ids, the long-press listener and
     * onMessageAction.
     */
    private MessageAdapter adapterCallback;
    /**
     * Copied from the adapter once in setup, so a later reassignment of the adapter's field is not
     * seen here. While it is null, no message counts as the user's own for the name and avatar.
     */
    private Login currentLogin;
    /**
     * Read once from a boolean resource. When it is false, the pin icon never shows, even for
     * selected messages.
     */
    private boolean pinEnabled;

    /**
     * Constructor.
     *
     * @param itemView The reference to item view.
     */
    public ChatMessageViewHolder(View itemView) {
        // No views are looked up here; subclasses find their own views and must then call setup.
        super(itemView);
    }

    /**
     * This instantiate views defined in base layout and populate required fields.
     *
     * @param chatCallback Adapter that owns this holder.
     * @param context      Context the holder is shown in.
     */
    public final void setup(final MessageAdapter chatCallback, final Context context) {
        nameView = itemView.findViewById(R.id.txtName);
        timeView = itemView.findViewById(R.id.txtTime);
        avatarView = itemView.findViewById(R.id.imgProfile);
        chatTimeView = itemView.findViewById(R.id.txtChatTime);
        spacingView = itemView.findViewById(R.id.spacing);
        // spacingView and resendView may be null for layouts without those ids, and bind and
        // bindResend test for that. The other base views are used unchecked.
        resendView = itemView.findViewById(R.id.imgResend);
        adapterCallback = chatCallback;
        this.context = context;
        currentLogin = adapterCallback.currentLogin;
        pinEnabled = this.context.getResources().getBoolean(R.bool.is_pin_module_enable);
        // Hidden until bind finds a non-empty chatTime.
        chatTimeView.setVisibility(View.GONE);
    }

    /**
     * Binds the message to the shared base views.
     */
    public final void bind(final MessageInfo info, Login info_login, boolean showName, final int position) {
        // Reset on every bind because holders are recycled; without it, a row would keep the
        // chat-time header of the message it showed before.
        chatTimeView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(info.chatTime)) {
            chatTimeView.setVisibility(View.VISIBLE);
            chatTimeView.setText(info.chatTime);
        }
        String name = info.fromname;
        // For the user's own messages, the login's name replaces the sender name carried in the
        // message.
        if (currentLogin != null && currentLogin.uid.equals(info.fromid)) {
            name = currentLogin.name;
        }
        nameView.setText(name);
        nameView.setTag(info);
        nameView.setOnClickListener(profileClickListener);
        avatarView.setOnClickListener(profileClickListener);
        avatarView.setVisibility(View.VISIBLE);
        avatarView.setTag(info);
        // Reset to visible each time, because the 300 branch below may have hidden it for an
        // earlier message.
        if (spacingView != null)
            spacingView.setVisibility(View.VISIBLE);
        // Name visibility follows info_login.mIsRoom: 100 and 600 hide it, 500 shows it and 300
        // defers to showName. Any other value leaves the visibility from the previous bind in
        // place.
        switch (info_login.mIsRoom) {
            case 100:
                nameView.setVisibility(View.GONE);
                break;
            case 300:
                // Without a spacing view only the name is toggled; with one, name and spacing are
                // hidden or shown together.
                if (spacingView == null) {
                    if (!showName)
                        nameView.setVisibility(View.GONE);
                    else
                        nameView.setVisibility(View.VISIBLE);
                } else {
                    if (!showName) {
                        spacingView.setVisibility(View.GONE);
                        nameView.setVisibility(View.GONE);
                    } else {
                        spacingView.setVisibility(View.VISIBLE);
                        nameView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 500:
                nameView.setVisibility(View.VISIBLE);
                break;
            case 600:
                nameView.setVisibility(View.GONE);
                break;
        }
        // If the message is by me, we don't want to show the name
        if ((info).getIsMine(context))
            nameView.setVisibility(View.GONE);

        // Both branches set the compound drawables, so a recycled row drops a pin left from its
        // earlier message. Example: multiSelect true and the id in selectedIds, but pinEnabled
        // false, gives no pin.
        if (adapterCallback.multiSelect && adapterCallback.selectedIds.contains((info).id) && pinEnabled) {
            Drawable pin = context.getResources().getDrawable(R.drawable.ic_pin);
            DrawableCompat.setTint(pin, ContextCompat.getColor(context, R.color.color_avatar));
            timeView.setCompoundDrawablesWithIntrinsicBounds(pin, null, null, null);
        } else {
            timeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // Formats info.time as a 12-hour clock with the same zone on both sides, so a time of
        // 14:05 shows as 2:05 PM.
        timeView.setText(AppDateUtils
                .formatDateInZone("h:mm a", AppDateUtils.defaultZone, AppDateUtils.defaultZone, info.time));
        // The color depends on is_delete. The typefile check below runs afterwards and overrides
        // either color with white for the types it lists.
        if (info.is_delete == 1)
            timeView.setTextColor(ContextCompat.getColor(context, R.color.secret_chat_time));
        else {
            timeView.setTextColor(ContextCompat.getColor(context, R.color.gray));
        }
        if (info.typefile == 2 || info.typefile == 4 || info.typefile == 12
            || info.typefile == 13 || info.typefile == 5 || info.typefile == 102) {
            timeView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        }
        // loadAvatar also binds the avatar long-press. updateEnabledState may return early and
        // leave the enabled states untouched.
        loadAvatar(info);
        bindResend(info, position);
        updateEnabledState(info.fromid);
    }

    /**
     * Load avatar.
     *
     * @param info Message whose sender avatar is shown.
     */
    private void loadAvatar(final MessageInfo info) {
        // Without a context no image is requested, but the long-press is still bound below.
        if (context != null) {
            String name = info.fromname;
            String imgUrl = info.fromurl;
            // Own messages use the login's display name and small head image instead of the values
            // carried in the message.
            if (currentLogin != null && currentLogin.uid.equals(info.fromid)) {
                name = AppUtils.getDisplayName(currentLogin);
                imgUrl = currentLogin.headsmall;
            }
            String initials = AppUtils.getInitials(name);
            // The initials drawable serves as both placeholder and error image, so the circle
            // shows initials until, or instead of, the remote image.
            Drawable initialDrawable = createAvatarDrawable(initials);

            ImageUtils.applyCircleBorder(context, avatarView);
            // Picasso rejects an empty path, so "#" is passed when the URL is empty, and the
            // initials placeholder covers that case.
            Picasso.with(context).load(TextUtils.isEmpty(imgUrl) ? "#" :
                    imgUrl).transform(new CropCircleTransformation())
                    .error(initialDrawable).placeholder(initialDrawable).into(avatarView, null);
        }
        bindLongClick(info, avatarView);
    }

    /**
     * Creates avatar drawable based on string.
     *
     * @return Drawable
     */
    private Drawable createAvatarDrawable(String initials) {
        // An empty initials string becomes a single space, which gives a plain circle in the
        // avatar color.
        if (TextUtils.isEmpty(initials)) {
            initials = " ";
        }
        int color = ContextCompat.getColor(context, R.color.color_avatar);
        Drawable drawable = TextDrawable.builder().buildRound(initials, color);
        return drawable;
    }

    /**
     * Bind long-clicked with profile view.
     *
     * @param info    Message info.
     * @param profile Image view.
     */
    private void bindLongClick(final MessageInfo info, ImageView profile) {
        // Both long-press handlers return true to consume the event. Own avatars report an empty
        // string to the adapter's listener, and others report the sender id.
        if ((info).getIsMine(context)) {
            profile.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    adapterCallback.listener.onResult("");
                    return true;
                }
            });
        } else {
            profile.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    adapterCallback.listener.onResult((info).fromid);
                    return true;
                }
            });
        }
    }

    /**
     * Bind resend.
     *
     * @param msg        Message info.
     * @param adapterPos Current adapter position.
     */
    private void bindResend(final MessageInfo msg, final int adapterPos) {
        // Only own messages in layouts with a resend view are handled here. The button is hidden
        // first and shown again only when getSendState() is 0.
        if ((msg).getIsMine(context) && resendView != null) {
            resendView.setVisibility(View.GONE);
            if ((msg).getSendState() == 0) {
                resendView.setVisibility(View.VISIBLE);
                resendView.setTag(msg);
                resendView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The message comes from the view tag, while adapterPos is the position
                        // captured at bind time; both are handed to the adapter's onMessageAction.
                        MessageInfo info = (MessageInfo) v.getTag();
                        MessageAdapter.class.getName();
                        new StringBuilder().append("chat 1 = ").append(info);
                        adapterCallback.onMessageAction(info, adapterPos);
                    }
                });
            }
        }
    }

    /**
     * Shared by nameView and avatarView, so the tapped view's tag identifies the message. The
     * profile opens with the sender uid and type 2, plus isLogin 1 when the sender is the stored
     * user.
     */
    private View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MessageInfo info = (MessageInfo) v.getTag();
            Intent detailsIntent = new Intent(context, UserInfoActivity.class);
            detailsIntent.putExtra("uid", info.fromid);
            // This own-user test uses UserUtils.getUserId rather than currentLogin, so it can hold
            // even when currentLogin is null.
            if (info.getFromId().equals(UserUtils.getUserId(context))) {
                detailsIntent.putExtra("isLogin", 1);
            }
            detailsIntent.putExtra("type", 2);
            context.startActivity(detailsIntent);
        }
    };

    /**
     * Update the enabled state for the name and avatar views based on the chat type, group ownership and sender.
     */
    private void updateEnabledState(String uid) {
        // When the layout has a content_layout that is gone, the method returns and the enabled
        // states from the previous bind stay as they were.
        if (itemView != null && itemView.findViewById(R.id.content_layout) != null && itemView
                .findViewById(R.id.content_layout).getVisibility() == View.GONE) {
            return;
        }

        // Stays false when the context is not a ChatMainActivity or its presenter is null.
        boolean enabled = false;
        if (context != null && context instanceof ChatMainActivity && ((ChatMainActivity) context).presenter != null) {
            // Enabled at once when chatType is 100, when the user owns the room, or when the
            // sender is the current login.
            if (((ChatMainActivity) context).presenter.chatType == 100 || (
                    ((ChatMainActivity) context).presenter.room != null
                            && ((ChatMainActivity) context).presenter.room.isOwner == 1)
                    || (currentLogin != null && TextUtils.equals(currentLogin.uid, uid))) {
                enabled = true;
            } else if (((ChatMainActivity) context).presenter.room != null && (
                    ((ChatMainActivity) context).presenter.chatType == 300
                            || ((ChatMainActivity) context).presenter.room.isOwner == 1)) {
                enabled = ((ChatMainActivity) context).presenter.room.enableAddContact;
            }
        }
        // A disabled view does not deliver taps, so this gates profileClickListener and the avatar
        // long-press for this row.
        nameView.setEnabled(enabled);
        avatarView.setEnabled(enabled);
    }
}
