/*
 * Shows a list of comments, each row a commenter name and a comment body whose links are made
 * tappable. The list starts as null and is replaced whole by setComments, which swaps the
 * reference and notifies on the UI thread. Tapping a name opens MyMomentActivity for that
 * commenter; the row's CommentUser is read back from the tag set during binding.
 */
package com.ralvarix.omnichat.revamp.moment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.moment.activity.MyMomentActivity;
import com.ralvarix.omnichat.revamp.moment.model.CommentUser;
import com.ralvarix.omnichat.revamp.moment.viewholder.CommentViewHolder;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;

/**
 * Comment List Adapter
 */
public final class CommentAdapter extends RecyclerView.Adapter {
    private ArrayList<CommentUser> comments = new ArrayList<CommentUser>();
    private Context context;

    public CommentAdapter(Context context) {
        this.context = context;
        // The list starts out null rather than empty, so getItemCount reports 0 until setComments
        // has run.
        this.comments = null;
    }

    @Override
    public int getItemCount() {
        // The null check covers the time before the first setComments call, and any later call
        // that passes null.
        return comments == null ? 0 : comments.size();
    }

    /**
     * The list is swapped and the notify is made together on the UI thread.
     * context must be an Activity.
     */
    public void setComments(final ArrayList<CommentUser> comments) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reference is swapped and the notify is made in the same UI-thread step, so
                // the RecyclerView never reads a count from one list and rows from another.
                CommentAdapter.this.comments = comments;
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moment_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder viewHolder = (CommentViewHolder) holder;
        // The CommentUser is stored as the name view's tag so one shared click listener can tell
        // which commenter was tapped without a listener per row.
        viewHolder.nameText.setTag(comments.get(position));
        viewHolder.nameText.setOnClickListener(commentClickListener);
        viewHolder.nameText.setText(comments.get(position).nickname);
        viewHolder.commentText.setText(comments.get(position).content);
        try {
            // Linkify.ALL finds every kind of link in the text. The listener takes only non-empty
            // text that AppUtils.isUrl accepts, opens it in the app's web view and returns true.
            // For anything else it returns false, so the movement method falls back to its own
            // handling.
            me.saket.bettermovementmethod.BetterLinkMovementMethod
                .linkify(android.text.util.Linkify.ALL, viewHolder.commentText)
                .setOnLinkClickListener(new me.saket.bettermovementmethod.BetterLinkMovementMethod.OnLinkClickListener() {
                    @Override
                    public boolean onClick(TextView tv, String clickedText) {
                        if (!TextUtils.isEmpty(clickedText)) {
                            if (AppUtils.isUrl(clickedText)) {
                                AppUtils.openWebView(clickedText, tv.getContext());
                                return true;
                            }
                        }
                        return false;
                    }
                });
        } catch (Exception e) {
            // Any exception from linking is caught and not rethrown, so the row still shows its
            // plain comment text.
            e.fillInStackTrace();
        }
    }

    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag was set in onBindViewHolder. The commenter's uid is passed to
            // MyMomentActivity under the "toUserID" extra.
            CommentUser user = (CommentUser) view.getTag();
            Intent intent = new Intent();
            intent.setClass(context, MyMomentActivity.class);
            intent.putExtra("toUserID", user.uid);
            context.startActivity(intent);
        }
    };

}
