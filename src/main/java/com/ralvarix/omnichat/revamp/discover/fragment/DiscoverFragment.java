/*
 * Builds the discover list as a RecyclerView made in code, with no layout file. It reloads the
 * DiscoverItem rows on every resume and routes a row tap to a screen through open. The inner
 * adapter reads the fragment's items field on each call, so replacing that list and notifying the
 * adapter is all a reload needs. Gap rows and menu rows are told apart by each item's isSplit
 * value.
 */
package com.ralvarix.omnichat.revamp.discover.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.discover.model.DiscoverItem;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.holder.MenuItemViewHolder;
import com.ralvarix.omnichat.revamp.meeting.activity.OngoingMeetingActivity;
import com.ralvarix.omnichat.revamp.moment.activity.MyMomentActivity;
import com.ralvarix.omnichat.utils.DensityUtils;

import java.util.ArrayList;

/**
 * The discover tab of the new layout: the rows of DiscoverItem (my moments, points, meetings, with
 * gaps between groups). A row opens its screen; points first asks to accept its terms.
 */
public class DiscoverFragment extends BaseFragment {
    /**
     * The open method returns without acting while this is null, so taps do nothing until it is
     * set.
     */
    public MainActivity mainActivity;
    private RecyclerView recyclerView;
    /**
     * Starts empty, so the adapter reports no rows until the first resume replaces the list.
     */
    private ArrayList<DiscoverItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(new DiscoverAdapter());
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when the fragment is detached or its view hasn't been built yet, since there is
        // nothing to fill.
        if (getActivity() == null || recyclerView == null) return;
        // The whole list is rebuilt and every row rebound, because the list object itself is
        // replaced.
        items = DiscoverItem.initDiscoverItem(getActivity());
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    final void open(DiscoverItem item) {
        if (mainActivity == null) return;
        // Rows are matched by their icon resource, not by position. An icon that matches none of
        // the three branches does nothing.
        if (item.discoverIcon == R.drawable.ic_discover_moment) {
            startActivity(new Intent(mainActivity, MyMomentActivity.class));
        } else if (item.discoverIcon == R.drawable.ic_discover_omnipoint) {
            mainActivity.showTermsDialog();
        } else if (item.discoverIcon == R.drawable.ic_discover_meetings) {
            startActivity(new Intent(mainActivity, OngoingMeetingActivity.class));
        }
    }

    /**
     * An inner class, so it reads the current items field directly and can call open.
     */
    private final class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // The isSplit value is used directly as the view type: 1 makes a gap row and any other
            // value makes a menu row.
            return items.get(position).isSplit;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A gap is a plain 16dp-high View. The empty anonymous subclass is needed because
            // RecyclerView.ViewHolder is abstract.
            if (viewType == 1) {
                View gap = new View(parent.getContext());
                gap.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(parent.getContext(), 16)));
                return new RecyclerView.ViewHolder(gap) {
                };
            }
            return new MenuItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Gap holders get no data and no click listener.
            if (!(holder instanceof MenuItemViewHolder)) return;
            final DiscoverItem item = items.get(position);
            MenuItemViewHolder row = (MenuItemViewHolder) holder;
            row.icon.setImageResource(item.discoverIcon);
            row.nameText.setText(item.discoverName);
            row.divider.setVisibility(item.isShowDivider ? View.VISIBLE : View.GONE);
            // The red-dot badge is always hidden on this tab.
            row.redDotCount.setVisibility(View.GONE);
            row.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
