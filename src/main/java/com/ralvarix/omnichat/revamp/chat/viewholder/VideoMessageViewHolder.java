/*
 * Holds the views of a video message row. They are a thumbnail image, a play icon, the bubble, the
 * unread counter, the reply preview, a DonutProgress ring and a download icon. The lookups mirror
 * AudioMessageViewHolder exactly, so both can be bound with the same field names. The inherited
 * setup runs after all of them.
 */
package com.ralvarix.omnichat.revamp.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.joanzapata.iconify.widget.IconTextView;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.adapter.MessageAdapter;
import com.ralvarix.omnichat.widgets.BoundedRelativeLayout;

public final class VideoMessageViewHolder extends ChatMessageViewHolder {
    public LinearLayout root;
    public ImageView image;
    public BoundedRelativeLayout bubble;
    public IconTextView playIcon;
    public TextView unreadCount;

    public LinearLayout replyLayout;
    public TextView replyUsername;
    public TextView replyMessage;

    /**
     * progress and downloadIcon are looked up with the same ids as in the audio holder. A shared
     * layout change must keep those ids and classes.
     */
    public DonutProgress progress;
    public ImageView downloadIcon;

    public VideoMessageViewHolder(View view, final MessageAdapter adapter, Context activity) {
        super(view);
        root = (LinearLayout) view.findViewById(R.id.root);
        image = (ImageView) view.findViewById(R.id.img);
        bubble = (BoundedRelativeLayout) view.findViewById(R.id.rl);
        playIcon = (IconTextView) view.findViewById(R.id.iconPlay);
        unreadCount = (TextView) view.findViewById(R.id.txtUnreadMsg);

        replyLayout = (LinearLayout) view.findViewById(R.id.reply_message_layout);
        replyUsername = (TextView) view.findViewById(R.id.reply_message_username);
        replyMessage = (TextView) view.findViewById(R.id.reply_message);

        progress = (DonutProgress) view.findViewById(R.id.progress);
        downloadIcon = (ImageView) view.findViewById(R.id.imgDownload);

        // Runs after the lookups so every field of this holder is assigned before the shared
        // setup.
        setup(adapter, activity);
    }

}
