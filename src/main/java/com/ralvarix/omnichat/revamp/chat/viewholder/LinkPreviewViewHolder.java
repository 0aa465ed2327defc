/*
 * Holds the views of a link preview message: a post image, title, url, description and post
 * content. It also holds the framing views, a divider and a border layout, plus the reply preview.
 * Lookups run once in the constructor and then the inherited setup receives the adapter and
 * Context.
 */
package com.ralvarix.omnichat.revamp.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.adapter.MessageAdapter;
import com.ralvarix.omnichat.widgets.BoundedRelativeLayout;

public final class LinkPreviewViewHolder extends ChatMessageViewHolder {
    public LinearLayout root;
    public ImageView postImage;
    public TextView title;
    private TextView url;
    public TextView description;
    public TextView postContent;
    public TextView unreadCount;
    public BoundedRelativeLayout bubble;

    /**
     * divider is kept as a plain View with no cast, so any view class with that id works. border
     * must be a LinearLayout.
     */
    public View divider;
    public LinearLayout border;

    public LinearLayout replyLayout;
    public TextView replyUsername;
    public TextView replyMessage;

    public LinkPreviewViewHolder(View view, final MessageAdapter adapter, Context activity) {
        super(view);
        root = (LinearLayout) view.findViewById(R.id.root);
        postImage = (ImageView) view.findViewById(R.id.image_post);
        title = (TextView) view.findViewById(R.id.title);
        url = (TextView) view.findViewById(R.id.url);
        description = (TextView) view.findViewById(R.id.description);
        postContent = (TextView) view.findViewById(R.id.post_content);
        unreadCount = (TextView) view.findViewById(R.id.txtUnreadMsg);
        bubble = (BoundedRelativeLayout) view.findViewById(R.id.rl);
        // border and divider are looked up after bubble; these lookups are independent, so their
        // order has no effect.
        border = (LinearLayout) view.findViewById(R.id.linear_layout_border);
        divider = view.findViewById(R.id.divider);

        replyLayout = (LinearLayout) view.findViewById(R.id.reply_message_layout);
        replyUsername = (TextView) view.findViewById(R.id.reply_message_username);
        replyMessage = (TextView) view.findViewById(R.id.reply_message);

        // Runs after all lookups, so the shared setup sees a fully populated holder.
        setup(adapter, activity);
    }

}
