/*
 * Holds the views of a file message row so the adapter can fill them in. Those views are the file
 * icon, title, size text, unread counter, a DonutProgress ring and the reply preview. All lookups
 * run before the inherited setup, which receives the adapter and Context.
 */
package com.ralvarix.omnichat.revamp.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.adapter.MessageAdapter;
import com.ralvarix.omnichat.widgets.BoundedRelativeLayout;

public final class FileMessageViewHolder extends ChatMessageViewHolder {
  public LinearLayout root;

  public LinearLayout replyLayout;
  public TextView replyUsername;
  public TextView replyMessage;

  public BoundedRelativeLayout bubble;
  public ImageView fileImage;
  public TextView title;
  public TextView fileSize;
  public TextView unreadCount;
  public DonutProgress progress;

  public FileMessageViewHolder(View view, final MessageAdapter adapter, Context activity) {
    super(view);
    root = (LinearLayout) view.findViewById(R.id.root);

    replyLayout = (LinearLayout) view.findViewById(R.id.reply_message_layout);
    replyUsername = (TextView) view.findViewById(R.id.reply_message_username);
    replyMessage = (TextView) view.findViewById(R.id.reply_message);

    // The bubble is a BoundedRelativeLayout here, as in the audio, video and link preview rows,
    // while text-style rows use BoundedLinearLayout. The layout for this row must declare rl with
    // the matching class, or the cast fails.
    bubble = (BoundedRelativeLayout)view.findViewById(R.id.rl);
    fileImage = (ImageView) view.findViewById(R.id.imgFile);
    title = (TextView) view.findViewById(R.id.txtTitle);
    fileSize = (TextView) view.findViewById(R.id.txtFileSize);
    unreadCount = (TextView) view.findViewById(R.id.txtUnreadMsg);
    progress = (DonutProgress) view.findViewById(R.id.progress);

    // Called last so that every field of this holder is assigned before the shared setup runs.
    setup(adapter, activity);
  }

}
