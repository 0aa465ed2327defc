/*
 * Filters a supplied list of meetings by name as the user types, shows the matches, and opens a
 * meeting's detail screen when one is tapped. The source list arrives either as Gson JSON in the
 * arguments, written by withArguments and restored in onCreate, or directly through setMeetings.
 * search writes its matches into searchResults, the same list handed to SearchMeetingAdapter in
 * onCreateView, and then notifies the adapter. search therefore relies on onCreateView having run,
 * and tap positions index into that list.
 */
package com.ralvarix.omnichat.revamp.meeting.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.meeting.adapter.SearchMeetingAdapter;
import com.ralvarix.omnichat.revamp.meeting.activity.MeetingDetailActivity;
import com.ralvarix.omnichat.revamp.meeting.model.MeetingItem;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SearchMeetingFragment extends BaseFragment {
    public int meetingType;
    private Context context;
    private SearchMeetingAdapter adapter;
    private ArrayList<MeetingItem> meetings = new ArrayList<>();
    private List<MeetingItem> searchResults = new ArrayList<>();
    View rootView;
    private TextView noResultView;
    private RecyclerView recyclerView;
    private int hideType;

    public final SearchMeetingFragment withArguments(Context context, List<MeetingItem> meetings) {
        final Bundle args = new Bundle();
        this.context = context;
        // The value 3 stored as isHide is the one search checks before filtering, so without these
        // arguments hideType stays 0 and search finds nothing.
        args.putInt("isHide", 3);
        args.putInt("selectType", 1);
        args.putString("userList", new Gson().toJson(meetings));
        setArguments(args);
        return this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            hideType = getArguments().getInt("isHide");
            meetingType = getArguments().getInt("selectType");
            final String userList = getArguments().getString("userList");
            if (!TextUtils.isEmpty(userList))
                meetings = new ArrayList<MeetingItem>(Arrays.asList(new Gson().fromJson(userList, MeetingItem[].class)));
        }
    }

    public final void setMeetings(final List<MeetingItem> meetings) {
        // Copies the given list, so later changes to the caller's list do not reach the search
        // source.
        this.meetings = new ArrayList<MeetingItem>(meetings);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);

        noResultView = (TextView) rootView.findViewById(R.id.text_view_no_result);
        searchResults = new ArrayList<>();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new SearchMeetingAdapter(context, searchResults, meetingType);
        recyclerView.setAdapter(adapter);

        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;

        return rootView;
    }

    public final void search(final String query) {
        // An empty or null query hides both the results list and the no-result text and leaves
        // searchResults as it was.
        if (recyclerView != null)
            recyclerView.setVisibility(TextUtils.isEmpty(query) ? View.GONE : View.VISIBLE);

        if (TextUtils.isEmpty(query)) {
            if (noResultView != null) noResultView.setVisibility(View.GONE);
            return;
        }

        List<MeetingItem> searchedMeetings = new ArrayList<>();

        if (!TextUtils.isEmpty(query)) {
            // Matching is a case-insensitive substring test on metName, and a null or empty name
            // never matches. For example, the query "Team" matches "Weekly team sync" and stores
            // "Team", not lowercased, in that item's searchContent.
            if (hideType == 3 && meetings != null && meetings.size() > 0) {
                for (int x = 0; x < meetings.size(); x++) {
                    final String name = meetings.get(x).metName == null ? "" : meetings.get(x).metName.toLowerCase();
                    final String lowerQuery = query.toLowerCase();
                    if (!TextUtils.isEmpty(name) && name.contains(lowerQuery)) {
                        meetings.get(x).searchContent = query;
                        searchedMeetings.add(meetings.get(x));
                    }
                }
            }
            // The list is cleared and refilled in place rather than replaced, because it is the
            // instance the adapter was built with.
            if (searchResults != null && searchResults.size() > 0)
                searchResults.clear();
            if (searchedMeetings.size() > 0) {
                searchResults.addAll(searchedMeetings);
            }
            adapter.notifyDataSetChanged();
            // The no-result text appears only when nothing matched.
            noResultView.setVisibility(searchedMeetings.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public final void onItemClicked(final RecyclerView recyclerView, final int position, final View v) {
            // Uses the context from withArguments and passes only the meeting id of the tapped
            // result to the detail screen.
            Intent detail = new Intent();
            detail.setClass(context, MeetingDetailActivity.class);
            detail.putExtra("met_id", searchResults.get(position).id);
            context.startActivity(detail);
        }
    };
}
