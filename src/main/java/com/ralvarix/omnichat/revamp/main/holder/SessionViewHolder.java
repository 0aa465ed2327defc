package com.ralvarix.omnichat.revamp.main.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.AppUtils2;

import java.sql.Date;

/**
 * Binds one chat session row. The layout must contain every id looked up in bindViews.
 */
public class SessionViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout rootLayout;
    public ImageView muteIcon;
    public TextView usernameText;
    public TextView datetimeText;
    public TextView contentText;
    public TextView newMessageIndicator; // 읽지 않은 메시지 수
    public ImageView headerImage;
    public LinearLayout groupHeader;
    private View divider; // 구분선

    public SessionViewHolder(View itemView) {
        super(itemView);
        this.bindViews(itemView);
    }

    @Override
    public int hashCode() {
        // Dereferences seven bound views, so it throws if any of those ids was missing from the
        // layout.
        return usernameText.hashCode() + contentText.hashCode() + datetimeText.hashCode() + newMessageIndicator.hashCode() + headerImage.hashCode() + groupHeader.hashCode() + rootLayout.hashCode();
    }

    /**
     * Final so subclasses cannot change which ids are bound. It may run more than once; each call
     * just looks the views up again.
     */
    public final void bindViews(View itemView) {
        rootLayout = itemView.findViewById(R.id.linear_layout);
        usernameText = itemView.findViewById(R.id.text_view_username);
        datetimeText = itemView.findViewById(R.id.text_view_received_datetime);
        contentText = itemView.findViewById(R.id.text_view_content);
        newMessageIndicator = itemView.findViewById(R.id.text_view_new_message_indicator);
        headerImage = itemView.findViewById(R.id.image_view_header);
        muteIcon = itemView.findViewById(R.id.image_view_mute);
        groupHeader = itemView.findViewById(R.id.linear_layout_group_header);
        divider = itemView.findViewById(R.id.view_divider);
    }

    public final void bindSession(Session session, Context context, Login login) {
        // Holders are recycled, so visibility and the default image are reset before each bind.
        groupHeader.setVisibility(View.GONE);
        headerImage.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);

        // 사용자 이름
        usernameText.setText(session.name);

        // 기본 헤더 이미지 설정
        headerImage.setImageResource(R.drawable.contact_default_header);

        // 읽지 않은 메시지 수
        newMessageIndicator.setText(String.valueOf(session.mUnreadCount));
        // The count text is set even when the indicator is hidden, for example "0" for a session
        // with nothing unread.
        if (session.mUnreadCount <= 0) {
            newMessageIndicator.setVisibility(View.GONE);
            datetimeText.setTextColor(ContextCompat.getColor(context, R.color.text_secondary));
        } else if (session.mUnreadCount > 0) {
            newMessageIndicator.setVisibility(View.VISIBLE);
            datetimeText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        }

        // 날짜
        datetimeText.setText(AppUtils2.formatChatTime(context, new Date(session.lastMessageTime), session.lastMessageTime));

        // 내용
        if (session.lastMessageTypeFile == 0) {
            // Type 0 clears the time written just above as well as the preview.
            datetimeText.setText("");
            contentText.setText("");
        } else if (session.lastMessageTypeFile == 1) {
            // A text message with no body or no sender shows no time and no preview.
            if (TextUtils.isEmpty(session.lastMessage) || TextUtils.isEmpty(session.lastMessageFromId)) {
                datetimeText.setText("");
                contentText.setText("");
            } else {
                // login must be non-null here. The "user has left" text appears only when the
                // message is the receiver-has-left string and this user sent it.
                if (!(session.lastMessage.equals(context.getString(R.string.chat_main_secret_message_receiver_has_left)) && login.uid.equals(session.lastMessageFromId))) {
                    // 멘션된 경우 알림 문구를 앞에 붙인다
                    String content = AppUtils.decodeUrl(session.lastMessage);
                    if (session.isUserTaggedInMessage(context)) {
                        String textWithTag = context.getString(R.string.chat_notification_you_were_mentioned) + content;
                        contentText.setText(AppUtils.fromHtml(textWithTag));
                    } else {
                        contentText.setText(AppUtils.fromHtml(content));
                    }
                } else {
                    contentText.setText(R.string.chat_main_secret_message_user_has_left);
                }
            }
        } else if (session.lastMessageTypeFile == 3) {
            // Types not listed in this chain leave contentText as it was, so a recycled row keeps
            // its previous preview.
            contentText.setText("[" + context.getString(R.string.chat_tab_voice_message) + "]");
        } else if (session.lastMessageTypeFile == 2) {
            contentText.setText("[" + context.getString(R.string.chat_tab_picture) + "]");
        } else if (session.lastMessageTypeFile == 4) {
            contentText.setText("[" + context.getString(R.string.chat_tab_location) + "]");
        } else if (session.lastMessageTypeFile == 5) {
            contentText.setText("[" + context.getString(R.string.chat_tab_contact_card) + "]");
        } else if (session.lastMessageTypeFile == 11) {
            contentText.setText("[" + context.getString(R.string.chat_tab_audio_call) + "]");
        } else if (session.lastMessageTypeFile == 10) {
            contentText.setText("[" + context.getString(R.string.chat_tab_video_call) + "]");
        } else if (session.lastMessageTypeFile == 12) {
            contentText.setText("[" + context.getString(R.string.chat_tab_video) + "]");
        } else if (session.lastMessageTypeFile == 13) {
            contentText.setText("[" + context.getString(R.string.chat_tab_sight) + "]");
        } else if (session.lastMessageTypeFile == 14) {
            contentText.setText("[" + context.getString(R.string.chat_tab_end_secret_chat) + "]");
        } else if (session.lastMessageTypeFile == 15) {
            contentText.setText("[" + context.getString(R.string.chat_tab_recall_message) + "]");
        } else if (session.lastMessageTypeFile == 16) {
            contentText.setText("[" + context.getString(R.string.chat_tab_reminder_message) + "]");
        } else if (session.lastMessageTypeFile == 101) {
            contentText.setText("[" + context.getString(R.string.chat_tab_doc) + "]");
        } else if (session.lastMessageTypeFile == 102) {
            contentText.setText("[" + context.getString(R.string.sticker) + "]");
        } else if (session.lastMessageTypeFile == 103) {
            contentText.setText("[" + context.getString(R.string.red_packet) + "]");
        } else if (session.lastMessageTypeFile == 104) {
            contentText.setText("[" + context.getString(R.string.official_account) + "]");
        } else if (session.lastMessageTypeFile == 202 || session.lastMessageTypeFile == 203 || session.lastMessageTypeFile == 201) {
            // JSON 형식의 내용은 표시하지 않는다
            if (session.lastMessage.startsWith("{") && session.lastMessage.endsWith("}")) {
                contentText.setText("");
            } else {
                contentText.setText(session.lastMessage);
            }
        }

        // Any non-zero isTop counts as pinned.
        if (session.isTop != 0) {
            // 상단 고정된 세션의 배경 색상
            rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentSuperLight));
            if (!"omnichat".contains("omnichat")) {
                if ("omnichat".equals("uny")) {
                    return;
                } else {
                    datetimeText.setTextColor(ContextCompat.getColor(context, android.R.color.white));

                }
            }

        } else {
            // 클릭 시 선택 효과가 보이는 기본 배경
            TypedValue typedValue = new TypedValue();
            // Resolves the theme's selectable background so unpinned rows show touch feedback. It
            // also replaces a pinned colour left on a recycled holder.
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
            rootLayout.setBackgroundResource(typedValue.resourceId);
        }

        // 음소거 표시
        muteIcon.setVisibility(session.isMute == 1 ? View.VISIBLE : View.GONE);
    }

}
