/*
 * Shows a searchable list of rooms: rooms holds the full list, and filterRooms builds the matching
 * subset on a worker thread, then posts to the main looper to update filteredRooms, the adapter
 * and the no-result view. The full list arrives as JSON in the arguments, written by newInstance
 * and read back in onCreate, or through GroupListController clearing and refilling rooms after a
 * reload. A click opens ChatDetailActivity for the room at that position in filteredRooms, which
 * mirrors the adapter's items. An empty query hides the list instead of filtering.
 */
package com.ralvarix.omnichat.revamp.groupList.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.ralvarix.omnichat.revamp.groupList.adapter.GroupListAdapter;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.chat.activity.ChatDetailActivity;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GroupSearchFragment extends BaseFragment {

    public List<Room> rooms = new ArrayList<>();           // 서버로 부터 내려받은 룸의 정보
    List<Room> filteredRooms = new ArrayList<>();          // 아이템 클릭시 실제 접근 가능한 룸의 리스트
    GroupListAdapter adapter;
    TextView emptyView;
    View rootView;
    private RecyclerView recyclerView;
    private Context context;

    /**
     * Configures this existing instance and returns it. The context is kept only in a field, while
     * the list is stored in the arguments as JSON under "room".
     */
    public GroupSearchFragment newInstance(Context context, List<Room> list) {
        Bundle args = new Bundle();
        this.context = context;

        args.putString("room", new Gson().toJson(list));
        setArguments(args);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String roomArrayJson = getArguments().getString("room");

            if (!TextUtils.isEmpty(roomArrayJson)) {
                // Deserialises a fresh copy and wraps it in an ArrayList, because a plain
                // Arrays.asList list would reject the clear and addAll that a reload performs on
                // rooms.
                rooms = new ArrayList<>(Arrays.asList(new Gson().fromJson(roomArrayJson, Room[].class)));
            }
        }
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);

        emptyView = rootView.findViewById(R.id.text_view_no_result);
        // Each newly created view starts with no filtered rooms, so results appear only after the
        // next filterRooms call.
        filteredRooms = new ArrayList<>();

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The context field set by newInstance is not saved in the arguments, so the hosting
        // activity is used when it is null.
        if (context == null) {
            context = getActivity();
        }
        // The adapter receives a copy, so later edits to filteredRooms reach it only through
        // setItems.
        adapter = new GroupListAdapter(context, new ArrayList<>(filteredRooms));
        recyclerView.setAdapter(adapter);
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;

        return rootView;
    }

    private final ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
            Intent intent = new Intent(GroupSearchFragment.this.context, ChatDetailActivity.class);
            // position indexes filteredRooms, which holds the same rows the adapter was last
            // given.
            intent.putExtra("room", filteredRooms.get(position));
            intent.putExtra("groupurl", "");
            context.startActivity(intent);
        }
    };

    // Filters the rooms whose group name contains the query, on a background thread.
    public void filterRooms(final String query) {
        // An empty query hides the list and the no-result text and starts no thread. Clearing the
        // search box, for example, ends here.
        if (this.recyclerView != null) {
            this.recyclerView.setVisibility(
                TextUtils.isEmpty(query) ? View.GONE : View.VISIBLE);
        }
        if (TextUtils.isEmpty(query)) {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Matches collect in a local list, so the shared filteredRooms is changed only on
                // the main thread.
                final List<Room> easiestTags = new ArrayList<>();
                if (!TextUtils.isEmpty(query)) {
                    // room list 가 비어있지 않을때
                    if (rooms != null && rooms.size() > 0) {
                        for (int i = 0; i < rooms.size(); i++) {
                            // This is a case-insensitive substring match: the query "team" matches
                            // a room named "Design Team".
                            if (rooms.get(i).groupName.toLowerCase().contains(
                                query.toLowerCase())) {
                                easiestTags.add(rooms.get(i));
                            }
                        }
                    }

                    // filteredRooms and the adapter are updated together on the main looper, so
                    // clicks index the rows that are shown.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared and refilled in place, so the list the click listener reads
                            // stays the same object.
                            if (filteredRooms != null && filteredRooms.size() > 0)
                                filteredRooms.clear();
                            filteredRooms.addAll(easiestTags);
                            if (adapter != null)
                                adapter.setItems(new ArrayList<>(filteredRooms));
                        }
                    });
                    // Posted after the list update to the same looper, which runs posts in order,
                    // so the no-result text appears only when this search found no rooms.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // empty filteredRooms 인 경우 empty view
                            if (emptyView != null)
                                emptyView.setVisibility(
                                easiestTags != null && easiestTags.size() == 0 ? View.VISIBLE :
                                    View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

}
