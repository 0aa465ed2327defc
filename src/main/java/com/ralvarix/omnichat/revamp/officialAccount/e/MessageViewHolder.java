/*
 * Base holder for one message row in an official account chat, whose subclasses add the views for
 * each message type. bind fills the shared parts of a row: an optional date header, the sender's
 * avatar, the time sent and the bubble background. It reads the login and the merchant image URL
 * from the activity that is passed in. The bubble is always reached through getBubble, so a
 * subclass can swap in a different bubble view.
 */
package com.ralvarix.omnichat.revamp.officialAccount.e;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountChatRoomActivity;
import com.ralvarix.omnichat.revamp.officialAccount.model.Message;
import com.ralvarix.omnichat.utils.AppDateUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.widgets.BoundedLinearLayout;

import org.joda.time.DateTimeZone;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    public TextView chatTime;
    public ImageView resendIcon;
    private ImageView profileImage;
    private BoundedLinearLayout bubble;
    private TextView time;

    public MessageViewHolder(View itemView) {
        super(itemView);
        this.chatTime = (TextView) itemView.findViewById(R.id.text_view_chat_time);
        this.profileImage = (ImageView) itemView.findViewById(R.id.image_view_profile);
        this.bubble = (BoundedLinearLayout) itemView.findViewById(R.id.bounded_linear_layout);
        this.time = (TextView) itemView.findViewById(R.id.text_view_time);
        this.resendIcon = (ImageView) itemView.findViewById(R.id.imgResend);
    }

    public final void bind(Message model, OfficialAccountChatRoomActivity activity) {
        // Hidden first so a recycled row never keeps the header of the message it showed before;
        // it is shown again only when this message has a non-empty chat time.
        this.chatTime.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(model.getChatTime())) {
            this.chatTime.setVisibility(View.VISIBLE);
            this.chatTime.setText(model.getChatTime());
        }
        if (model.isOwner()) {

            // The avatar is loaded only when the activity and its login both exist; otherwise the
            // image view keeps whatever it showed last.
            if (activity != null && activity.login != null) {
                String userPic = activity.login.headsmall;
                String name = AppUtils.getInitials(AppUtils.getDisplayName(activity.login));
                int placeHolderColor = ContextCompat.getColor(activity, R.color.primary);
                // Passes the user's picture, the initials of the display name and the uid, so
                // loadAvatar has data to draw from when the picture is missing.
                ImageUtils.loadAvatar(activity, userPic, profileImage, true, name, activity.login.uid);
            }
        } else {
            String url = activity.imageUrl;

            // Messages from the other side show the activity's merchant image, with the merchant
            // placeholder drawable used if that image can't be loaded.
            ImageUtils.loadImageWithFallback(activity, url, profileImage, true, R.drawable.placeholder_merchant);
        }
        DateTimeZone timeZone = AppDateUtils.defaultZone;
        // The creation time, as milliseconds, is shown in the default zone as hour, minutes and
        // AM/PM, for example "3:05 PM".
        this.time.setText(AppDateUtils.formatDateInZone("h:mm a", timeZone, timeZone, model.getCreatedAtTimestampConvertToMilisSecond()));
        styleBubble(this.getBubble(), model.isOwner());
    }

    /**
     * Subclasses override this to return a different bubble view for styling.
     */
    public BoundedLinearLayout getBubble() {
        return this.bubble;
    }

    private static void styleBubble(BoundedLinearLayout view, boolean isOwner) {
        // Clears any pressed state left over from the row's last use before the new background is
        // set.
        view.setPressed(false);
        int backgroundColor = ContextCompat.getColor(view.getContext(), isOwner ? R.color.right_bubble_normal : R.color.left_bubble_normal);
        int pressColor = ContextCompat.getColor(view.getContext(), R.color.bubble_click);
        // setBackground only exists from API 16 (Jelly Bean), so older devices use the older
        // setBackgroundDrawable call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(AppUtils.createStateDrawable(view.getContext(), (isOwner ? R.drawable.msg_out : R.drawable.msg_in), backgroundColor, pressColor));
        } else {
            view.setBackgroundDrawable(AppUtils.createStateDrawable(view.getContext(), (isOwner ? R.drawable.msg_out : R.drawable.msg_in), backgroundColor, pressColor));
        }

        view.setMinimumWidth(AppUtils.dpToPx(view.getContext(), 100));
        // Width and height are both capped at four sixths of the screen width, using integer
        // division: a screen 1080 px wide gives 1080 / 6 * 4 = 720 px.
        view.setMaxWidth(AppUtils.getScreenSize(view.getContext()).x / 6 * 4);
        view.setMaxHeight(AppUtils.getScreenSize(view.getContext()).x / 6 * 4);
    }
}
