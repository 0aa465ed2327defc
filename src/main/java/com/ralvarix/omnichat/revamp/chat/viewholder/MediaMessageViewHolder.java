/*
 * Holds the views of a media message row: image, bounded container, play icon, unread count, reply
 * preview, download progress and download button. All are public so that the code filling a row
 * per message can reach them. The constructor looks each one up from the item view and then calls
 * setup, so the shared base views and adapter state are ready before bind runs.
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

public final class MediaMessageViewHolder extends ChatMessageViewHolder {
    public LinearLayout rootLayout;
    public ImageView imageView;
    public BoundedRelativeLayout containerLayout;
    public IconTextView playIcon;
    public TextView unreadView;
    public LinearLayout replyLayout;
    public TextView replyUsernameView;
    public TextView replyMessageView;
    public DonutProgress progressView;
    public ImageView downloadView;

    public MediaMessageViewHolder(View view, MessageAdapter adapter, Context context)
    {
        super(view);
        this.rootLayout = ((LinearLayout)view.findViewById(R.id.root));
        this.imageView = ((ImageView)view.findViewById(R.id.img));
        // A wrong view type for any of these ids fails its cast here, and a missing id leaves the
        // field null.
        this.containerLayout = ((BoundedRelativeLayout)view.findViewById(R.id.rl));
        this.playIcon = ((IconTextView)view.findViewById(R.id.iconPlay));
        this.unreadView = ((TextView)view.findViewById(R.id.txtUnreadMsg));
        this.replyLayout = ((LinearLayout)view.findViewById(R.id.reply_message_layout));
        this.replyUsernameView = ((TextView)view.findViewById(R.id.reply_message_username));
        this.replyMessageView = ((TextView)view.findViewById(R.id.reply_message));
        this.progressView = ((DonutProgress)view.findViewById(R.id.progress));
        this.downloadView = ((ImageView)view.findViewById(R.id.imgDownload));
        // Called last, after every lookup, because setup must precede any bind call.
        setup(adapter, context);
    }
}
