/*
 * Keeps a list of chat messages for a RecyclerView and lets subclasses supply the row views. Every
 * change method (replace, append, update, remove, insert) posts its work to the main looper, edits
 * the shared list, fires the narrowest matching notify call, and then calls onRequestDone with the
 * caller's request id followed by onDataChanged. attach hooks a ScrollTimeListener onto the
 * RecyclerView only when its layout manager is a SpeedyLinearLayoutManager. When that listener
 * reports reaching the top, it asks the LoadMoreListener for older messages. setLoading writes the
 * same autoLoadDone flag that the listener sets.
 */
package com.ralvarix.omnichat.revamp.chat.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.apiBase.holder.ProfileViewHolder;
import com.ralvarix.omnichat.revamp.chat.listener.ScrollTimeListener;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.widgets.SpeedyLinearLayoutManager;

import java.util.ArrayList;

public abstract class AbstractMessageAdapter extends RecyclerView.Adapter {

    /**
     * Shared with subclasses for binding rows; the posted methods below change it only on the main
     * thread, so it stays in step with the notify calls.
     */
    public ArrayList<MessageInfo> messages = new ArrayList<>();
    /**
     * Assigned only inside attach when the layout manager type matches, so it stays null until
     * then.
     */
    public ScrollTimeListener scrollListener;

    private LoadMoreListener loadMoreCallback;
    private RecyclerView recyclerView;

    @Override
    public int getItemCount() {
        if (this.messages == null)
            return 0;

        return this.messages.size();
    }

    /**
     * Inflating with attachToRoot false leaves attaching the view to the RecyclerView itself.
     */
    public static RecyclerView.ViewHolder createProgressViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
        return new ProfileViewHolder(view);
    }

    public final void attach(final Activity activity, RecyclerView recyclerView, LoadMoreListener callback) {
        this.loadMoreCallback = callback;
        if (recyclerView.getLayoutManager() instanceof SpeedyLinearLayoutManager) {
            this.recyclerView = recyclerView;
            SpeedyLinearLayoutManager layoutManager = (SpeedyLinearLayoutManager) this.recyclerView.getLayoutManager();
            // autoLoadDone is set to true before onLoadMore runs, so the callback already sees the
            // flag raised; setLoading later writes the same flag.
            this.scrollListener = new ScrollTimeListener(activity, layoutManager) {
                @Override
                public void onReachTop() {
                    autoLoadDone = true;
                    loadMoreCallback.onLoadMore();
                }
            };
            this.recyclerView.addOnScrollListener(this.scrollListener);
        }
    }

    public final void setLoading(boolean isLoading) {
        this.scrollListener.autoLoadDone = isLoading;
    }

    public final void replaceMessages(final ArrayList<MessageInfo> messages, final String requestId) {
        // Posting lets callers use this from any thread, but the list is only updated after the
        // method returns, once the main looper runs the task.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AbstractMessageAdapter.this.messages == null)
                    return;

                // The whole list is swapped, so only a full notifyDataSetChanged fits; an empty
                // input leaves an empty list and still runs both hooks.
                if (AbstractMessageAdapter.this.messages.size() > 0)
                    AbstractMessageAdapter.this.messages.clear();

                AbstractMessageAdapter.this.messages.addAll(messages);
                AbstractMessageAdapter.this.notifyDataSetChanged();

                onRequestDone(requestId);
                onDataChanged();
            }
        });
    }

    public final void appendMessage(final MessageInfo message, final String requestId) {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AbstractMessageAdapter.this.messages == null)
                    return;

                AbstractMessageAdapter.this.messages.add(message);
                // After the add, size - 1 is the new row; a list of 4 becomes 5 and row 4 is
                // reported.
                AbstractMessageAdapter.this.notifyItemInserted(AbstractMessageAdapter.this.messages.size() - 1);

                onRequestDone(requestId);
                onDataChanged();
            }
        });
    }

    public final void updateMessage(final int position, final MessageInfo message, final String requestId) {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AbstractMessageAdapter.this.messages == null)
                    return;

                // An index at or past the end is dropped silently, and neither hook runs.
                if (position >= AbstractMessageAdapter.this.messages.size())
                    return;

                AbstractMessageAdapter.this.messages.set(position, message);
                AbstractMessageAdapter.this.notifyItemChanged(position);

                onRequestDone(requestId);
                onDataChanged();
            }
        });
    }

    public final void removeMessage(final int position, final String requestId) {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only indexes 0 to size - 1 are accepted; with 3 messages, position 3 or -1
                // returns without changes or hooks.
                if (position > (AbstractMessageAdapter.this.messages.size() - 1) || position < 0)
                    return;

                AbstractMessageAdapter.this.messages.remove(position);
                AbstractMessageAdapter.this.notifyItemRemoved(position);

                onRequestDone(requestId);
                onDataChanged();
            }
        });
    }

    public final void insertMessages(final int position, final ArrayList<MessageInfo> messages, final String requestId) {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AbstractMessageAdapter.this.messages == null)
                    return;

                // Rows at and after position shift down by messages.size(); position must lie
                // between 0 and size, or ArrayList throws IndexOutOfBoundsException.
                AbstractMessageAdapter.this.messages.addAll((position), messages);
                AbstractMessageAdapter.this.notifyItemRangeInserted(position, messages.size());

                onRequestDone(requestId);
                onDataChanged();
            }
        });
    }

    /**
     * No-op hooks for subclasses; they run on the main thread only after a change has been applied
     * and notified, onRequestDone first.
     */
    public void onRequestDone(String requestId) { }
    public void onDataChanged() { }
}
