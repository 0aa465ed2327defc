/*
 * Keeps its rows in the list it was given and adds one progress row after them while loading is
 * on. Each public change (showing or ending the progress row, replacing or adding rows, the last
 * page, removing a row) is posted to the main looper and edits the list there. It then calls a
 * hook a subclass overrides, so the screen shares the same list object and reacts after each
 * change.
 */
package com.ralvarix.omnichat.revamp.meeting.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.meeting.viewholder.BlockListViewHolder;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Users of a block list (or of followers, fans, a watch list), one row each with its action
 * button, and a progress row below them while more are loading. It shows the list it is given,
 * which its screen shares. onLoadFinished runs when a load has ended, onDataChanged when a row
 * went, onUserActionClicked when a row's button is tapped. Answers come on the network's thread,
 * so the list and its rows change on the screen's thread.
 */
public class MeetingUserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_USER = 1;
    private static final int TYPE_PROGRESS = 2;
    private final List<Login> users;
    private final Context context;
    private final int listType;
    /**
     * True while the progress row is counted in getItemCount.
     */
    private boolean loading;
    /**
     * False after the last page came; showLoadingMore then leaves the progress row off.
     */
    private boolean loadMoreEnabled = true;

    public MeetingUserListAdapter(List<Login> users, Context context, int listType) {
        this.users = users;
        this.context = context;
        this.listType = listType;
    }

    public void onLoadFinished() {
    }

    public void onDataChanged() {
    }

    public void onUserActionClicked(Login user) {
    }

    /**
     * Only sets the flag; nothing redraws until refresh or another notify.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * A new Handler on each call; the change always runs later on the main thread, after the
     * caller returns, even when called from that thread.
     */
    private void onMain(Runnable change) {
        new Handler(Looper.getMainLooper()).post(change);
    }

    /** Shows the progress row, when more may be loaded. */
    public void showLoadingMore() {
        onMain(new Runnable() {
            @Override
            public void run() {
                // Example: after showNoMoreData, loadMoreEnabled is false, so loading stays false
                // and no progress row appears.
                loading = loadMoreEnabled;
                notifyDataSetChanged();
            }
        });
    }

    public void loadMoreComplete() {
        onMain(new Runnable() {
            @Override
            public void run() {
                loading = false;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The given list is read only when the posted change runs, so the caller should leave it
     * unchanged until then.
     */
    public void setItems(final ArrayList<Login> items) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // The list is cleared and refilled, not replaced, so the screen's reference to it
                // stays valid.
                users.clear();
                users.addAll(items);
                // This does not reset loading itself; loading stays as it was unless the hook's
                // override clears it.
                onLoadFinished();
            }
        });
    }

    public void addItems(final ArrayList<Login> items) {
        onMain(new Runnable() {
            @Override
            public void run() {
                users.addAll(items);
                onLoadFinished();
            }
        });
    }

    /** The last page came: no more loads. */
    public void showNoMoreData() {
        onMain(new Runnable() {
            @Override
            public void run() {
                loadMoreEnabled = false;
                onLoadFinished();
            }
        });
    }

    /**
     * position is used when the posted change runs; notifyItemRemoved updates only that row, and
     * onDataChanged follows.
     */
    public void removeItem(final int position) {
        onMain(new Runnable() {
            @Override
            public void run() {
                users.remove(position);
                notifyItemRemoved(position);
                onDataChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: 10 users while loading give 11 rows, the last of them, at position 10, being
        // the progress row.
        return users.size() + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the users is the progress row.
        return position < users.size() ? TYPE_USER : TYPE_PROGRESS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PROGRESS) {
            return PagingRecyclerAdapter.createProgressViewHolder(parent);
        }
        return new BlockListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_block_list, parent, false), listType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The progress holder has nothing to bind.
        if (!(holder instanceof BlockListViewHolder)) {
            return;
        }
        BlockListViewHolder userHolder = (BlockListViewHolder) holder;
        final Login user = users.get(position);
        String name = AppUtils.getDisplayName(user);
        userHolder.nameView.setText(name);
        userHolder.signView.setText(user.sign);
        ImageUtils.loadAvatar(context, user.headsmall, userHolder.avatarView, true, AppUtils.getInitials(name), user.uid);
        // The click listener is set on every bind, so a recycled row reports the user it now
        // shows.
        userHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserActionClicked(user);
            }
        });
    }
}
