/*
 * Searches the user's contacts, group rooms and chat messages for a query and shows the matches in
 * a list, opening a chat or meeting screen when one is tapped. search() starts a SearchTask that
 * gathers matches off the main thread, and onPostExecute hands the list to UserUtils.sendToHandler
 * with the fragment's handler. The handler's result case copies the list into searchResults and
 * then either rebuilds the adapter's section indexes or creates the adapter. Taps go to
 * openResult, which reads searchResults by position. Group rooms live in the static
 * SearchBarHelper.rooms list: onEvent fills it and the task reads it, both under a lock on that
 * list, and EventBus registration runs from onCreate until onDestroy.
 */
package com.ralvarix.omnichat.revamp.main.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.UserTable;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.groupList.model.RoomList;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.main.adapter.MainSearchAdapter;
import com.ralvarix.omnichat.revamp.main.drawer.SearchBarHelper;
import com.ralvarix.omnichat.revamp.main.model.MainSearchEntity;
import com.ralvarix.omnichat.revamp.meeting.activity.MeetingDetailActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressWarnings("deprecation")
public final class SearchFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Static, so every call to newInstanceForChat replaces the listener for all instances, not
     * only the one it creates.
     */
    private static SearchListener listener;
    View rootView;
    MainSearchAdapter adapter;
    RecyclerView recyclerView;
    private TextView noResultView;
    /**
     * Chooses what is searched: 3 filters userList in memory only, 1 skips users and rooms, and
     * any other value searches users, rooms and messages. The factories here set 0 or 1.
     */
    private int hideFlag;
    private int fromPage, chatType;
    private String toId;
    /**
     * Read from the "userList" argument in onCreate. Neither factory sets that key, so for
     * fragments built by them this becomes null, and the hideFlag 3 branch checks for that.
     */
    private List<MainSearchEntity> userList = new ArrayList<>();
    private List<MainSearchEntity> searchResults = new ArrayList<>();
    /**
     * A boxed Boolean that is unboxed in the task and in openResult, so it must not become null.
     */
    private Boolean isChatMessage = false;

    /**
     * With isHide 0 and no other keys, onCreate reads fromPage and chatType as 0 and toId as null.
     * The search then covers users, rooms and messages through queryByContent.
     */
    public static SearchFragment newInstance() {
        SearchFragment searchFragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt("isHide", 0);
        searchFragment.setArguments(args);
        return searchFragment;
    }

    /**
     * isChatMessage is unboxed by putBoolean, so passing null throws here. frompage 1 is later
     * forwarded to ChatMainActivity as "from_page".
     */
    public static SearchFragment newInstanceForChat(SearchListener searchListener, String toId, int chatType, Boolean isChatMessage) {
        SearchFragment searchFragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt("isHide", 1);
        args.putInt("frompage", 1);
        args.putInt("chatType", chatType);
        args.putString("toId", toId);
        args.putBoolean("isChatMessage", isChatMessage);
        searchFragment.setArguments(args);
        listener = searchListener;
        return searchFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Registration comes first so room lists posted while the fragment exists reach onEvent
        // and refresh SearchBarHelper.rooms.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            userList = (List<MainSearchEntity>) getArguments().getSerializable("userList");
            hideFlag = getArguments().getInt("isHide");
            fromPage = getArguments().getInt("frompage");
            chatType = getArguments().getInt("chatType");
            toId = getArguments().getString("toId");
            isChatMessage = getArguments().getBoolean("isChatMessage");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A fresh view starts with an empty result list and no adapter. The handler's result case
        // then builds a new adapter bound to this RecyclerView rather than updating one tied to an
        // old view.
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        noResultView = (TextView) rootView.findViewById(R.id.text_view_no_result);
        searchResults = new ArrayList<>();
        adapter = null;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list stays hidden until search() receives a non-empty query.
        recyclerView.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate so the bus stops delivering RoomList events to
        // a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * An empty or null query hides the list and the no-result text and starts no task, so old
     * contents stay in searchResults, out of sight. Each non-empty query starts its own task, and
     * each finished task replaces what is shown.
     */
    public void search(final String query) {
        if (recyclerView != null) {
            recyclerView.setVisibility(TextUtils.isEmpty(query) ? View.GONE : View.VISIBLE);
        }

        if (TextUtils.isEmpty(query)) {
            if (noResultView != null) {
                noResultView.setVisibility(View.GONE);
            }
        } else {
            new SearchTask(query).execute();
        }
    }

    /**
     * An inner class, so it reads the fragment's hideFlag, userList, isChatMessage, toId and
     * chatType at run time, not at construction.
     */
    public final class SearchTask extends AsyncTask<Void, Void, List<MainSearchEntity>> {
        private String query;

        public SearchTask(String query) {
            this.query = query;
        }

        @Override
        protected List<MainSearchEntity> doInBackground(Void... voids) {
            List<MainSearchEntity> searchEntityList = new ArrayList<>();
            if (!TextUtils.isEmpty(query)) {
                // This branch never touches the database. The match is a case-sensitive contains
                // on the remark name, and searchContent is written into the shared userList
                // entries themselves.
                if (hideFlag == 3) {
//                    hide group, meeting, search personal
                    if (userList != null && userList.size() > 0) {
                        for (int i = 0; i < userList.size(); i++) {
                            String remarkName = userList.get(i).remarkname;
                            if (remarkName != null && !remarkName.equals("")) {
                                if (remarkName.contains(query)) {
                                    userList.get(i).searchContent = query;
                                    searchEntityList.add(userList.get(i));
                                }
                            }
                        }
                    }
                } else {
                    // The helper's readable database is shared by the user and message table
                    // queries below.
                    SQLiteDatabase database = DBHelper.getInstance(getActivity()).getReadableDatabase();
                    if (!TextUtils.isEmpty(query)) {
                        // In chat-message mode, or when the fragment was built for a chat
                        // (hideFlag 1), only messages are searched.
                        if (hideFlag != 1 && !isChatMessage) {
                            List<MainSearchEntity> users = new UserTable(database).queryListWithoutIsFriend(query);
                            if (users != null && users.size() > 0) {
                                searchEntityList.addAll(users);
                            }
                            // This lock is the same one onEvent holds while swapping the list, so
                            // the loop never sees a half-replaced room list.
                            synchronized (SearchBarHelper.rooms) {
                            for (int j = 0; j < SearchBarHelper.rooms.size(); j++) {
                                new StringBuilder("mRoomList.get(i).groupname: ").append(SearchBarHelper.rooms.get(j).groupName);
                                // Case-insensitive: a group named "Design Team" matches the query
                                // "team".
                                if (SearchBarHelper.rooms.get(j).groupName.toLowerCase().contains(query.toLowerCase())) {
                                    List<Login> userTmp = new ArrayList<>();
                                    // Avatars come from the room's members. When the room has
                                    // none, the signed-in user's own login is used, so a matched
                                    // group still gets at least one avatar when a login is stored.
                                    if (SearchBarHelper.rooms.get(j).mUserList != null && SearchBarHelper.rooms.get(j).mUserList.size() > 0) {
                                        if (userTmp.size() > 0) {
                                            userTmp.clear();
                                        }
                                        userTmp.addAll(SearchBarHelper.rooms.get(j).mUserList);
                                    } else {
                                        Login me = UserUtils.getLogin(getActivity());
                                        if (me != null) {
                                            userTmp.add(me);
                                        }
                                    }
                                    // group avatar: up to four member avatars, comma separated
                                    String pathSmall = "";
                                    // Joins the first four avatars at most with commas, no
                                    // trailing comma: five members a,b,c,d,e give "a,b,c,d", and
                                    // two give "a,b". An empty userTmp leaves pathSmall as "".
                                    if (userTmp.size() != 0) {
                                        int size = userTmp.size() < 4 ? userTmp.size() : 4;
                                        for (int k = 0; k < size; k++) {
                                            if (size - 1 == k) {
                                                pathSmall += userTmp.get(k).headsmall;
                                            } else {
                                                pathSmall += userTmp.get(k).headsmall + ",";
                                            }
                                        }
                                    }
                                    // Each matching room adds one entry, carrying the room's name
                                    // and groupId and the lowercased query.
                                    searchEntityList.add(new MainSearchEntity(
                                            "groupchat",
                                            300,
                                            SearchBarHelper.rooms.get(j).groupName,
                                            "",
                                            pathSmall,
                                            0L,
                                            4,
                                            SearchBarHelper.rooms.get(j).groupId,
                                            query.toLowerCase(),
                                            ""));
                                }
                            }
                            }
                        }
                        // Messages are appended after users and groups, so that is the order of
                        // the results. Chat-message mode passes the raw query to queryByMessage,
                        // and other modes pass it lowercased to queryByContent, both limited by
                        // toId and chatType.
                        MessageTable messageTable = new MessageTable(database);
                        List<MainSearchEntity> messages;
                        if (isChatMessage) {
                            messages = messageTable.queryByMessage(getActivity(), query, toId, chatType);
                        } else {
                            messages = messageTable.queryByContent(getActivity(), query.toLowerCase(), toId, chatType);
                        }
                        if (messages != null && messages.size() > 0) {
                            searchEntityList.addAll(messages);
                        }
                    }
                }
            }
            // Never null. An empty list here is what makes the handler show the no-result text.
            return searchEntityList;
        }

        @Override
        protected void onPostExecute(List<MainSearchEntity> searchResults) {
            super.onPostExecute(searchResults);
            UserUtils.sendToHandler(handler, searchResults);

        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 38:
                    if (searchResults == null) {
                        searchResults = new ArrayList<>();
                    }
                    // Clearing and refilling keeps the same list object that was given to the
                    // adapter when it was created, so notifyDataSetChanged shows the new contents.
                    if (searchResults.size() > 0) {
                        searchResults.clear();
                    }
                    @SuppressWarnings("unchecked")
                    List<MainSearchEntity> results = (List<MainSearchEntity>) msg.obj;
                    if (results != null && results.size() > 0) {
                        searchResults.addAll(results);
                    }
                    if (searchResults != null) {
                        if (adapter != null) {
                            // rebuild the positions where a new sort key starts
                            adapter.positions.clear();
                            adapter.sortKeys.clear();
                            for (int i = 0; i < searchResults.size(); i++) {
                                if (!adapter.sortKeys.contains(searchResults.get(i).sortKey)) {
                                    adapter.positions.add(Integer.valueOf(i));
                                    adapter.sortKeys.add(searchResults.get(i).sortKey);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // The first result creates the adapter, and its item clicks are routed
                            // to openResult with the adapter position.
                            adapter = new MainSearchAdapter(getActivity(), searchResults) {
                                @Override
                                public void onItemClick(final int position) {
                                    openResult(position);
                                }
                            };
                            adapter.setItems(searchResults);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                    // Shown only when the task returned an empty list and the list is visible,
                    // meaning the current query is non-empty. A null list hides it.
                    noResultView.setVisibility(results != null && results.size() == 0 && recyclerView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                    break;

                // Shows a loading dialog whose text is the String in msg.obj.
                case 11112:
                    String progressMessage = (String) msg.obj;
                    showProgress(progressMessage);
                    break;

                // Hides the dialog and shows msg.obj as a long toast, but only when it is
                // non-empty and the fragment is still attached to an activity.
                case 11113:
                    hideProgress();

                    String ifErrorStr = (String) msg.obj;
                    if (getActivity() != null) {
                        if (ifErrorStr != null && !ifErrorStr.equals("")) {
                            Toast.makeText(getActivity(), ifErrorStr, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        openResult(position);
    }

    /**
     * position must be valid for searchResults. The own id comes from UserUtils.getUserId, falling
     * back to the stored login's uid when that is empty. A null own id sends every row with a
     * non-null toUId to the toUId branch.
     */
    private void openResult(final int position) {
        String userID = UserUtils.getUserId(getActivity());
        Login me = UserUtils.getLogin(getActivity());
        String myID = userID;
        if (TextUtils.isEmpty(userID)) {
            if (me != null) {
                myID = me.uid;
            }
        }
        // Rows with olwerModle 3 open MeetingDetailActivity with their metId, and no chat partner
        // is built.
        if (searchResults.get(position).olwerModle == 3) {
            AnalyticsUtils.logCustomEvent(getString(R.string.event_category_message), getString(R.string.select_message_from_search_result));
            Intent intent = new Intent();
            intent.setClass(getActivity(), MeetingDetailActivity.class);
            intent.putExtra("met_id", searchResults.get(position).metId);
            getActivity().startActivity(intent);
        } else {
            Login friend = new Login();
            if (isChatMessage) {
                // When the row's toUId is not the user's own id, the partner is the "to" side of
                // the row. Otherwise it is the row's uid side. toUId must not be null, since
                // equals is called on it.
                if (!searchResults.get(position).toUId.equals(myID)) {
                    friend.uid = searchResults.get(position).toUId;
                    friend.nickname = searchResults.get(position).toNickName;
                    friend.headsmall = searchResults.get(position).toHeadSmall;
                    friend.mIsRoom = searchResults.get(position).typeChat;
                    AnalyticsUtils.logCustomEvent(getString(R.string.event_category_message), getString(R.string.select_message_from_search_result));
                    Intent intent = new Intent(getActivity(), ChatMainActivity.class);
                    intent.putExtra("data", friend);
                    intent.putExtra("from_page", fromPage);
                    intent.putExtra("search_content", searchResults.get(position).content);
                    // Only chat-message mode, on this branch, also forwards the row's tag to the
                    // chat screen.
                    intent.putExtra("tag", searchResults.get(position).tag);
                    getActivity().startActivity(intent);
                } else {
                    friend.uid = searchResults.get(position).uid;
                    // For rows with olwerModle 1, a non-empty remark name replaces the nickname as
                    // the displayed name.
                    if (searchResults.get(position).olwerModle == 1) {
                        String remarkname = searchResults.get(position).remarkname;
                        if (remarkname != null && !remarkname.equals("")) {
                            friend.nickname = remarkname;
                        } else {
                            friend.nickname = searchResults.get(position).nickname;
                        }
                    } else {
                        friend.nickname = searchResults.get(position).nickname;
                    }
                    friend.headsmall = searchResults.get(position).headSmall;
                    friend.mIsRoom = searchResults.get(position).typeChat;
                    AnalyticsUtils.logCustomEvent(getString(R.string.event_category_message), getString(R.string.select_message_from_search_result));
                    Intent intent = new Intent(getActivity(), ChatMainActivity.class);
                    intent.putExtra("data", friend);
                    intent.putExtra("from_page", fromPage);
                    intent.putExtra("search_content", searchResults.get(position).content);
                    getActivity().startActivity(intent);
                }
            } else {
                // Outside chat-message mode both branches launch the chat the same way, with no
                // tag extra.
                if (!searchResults.get(position).toUId.equals(myID)) {
                    friend.uid = searchResults.get(position).toUId;
                    friend.nickname = searchResults.get(position).toNickName;
                    friend.headsmall = searchResults.get(position).toHeadSmall;
                    friend.mIsRoom = searchResults.get(position).typeChat;
                    AnalyticsUtils.logCustomEvent(getString(R.string.event_category_message), getString(R.string.select_message_from_search_result));
                    Intent intent = new Intent(getActivity(), ChatMainActivity.class);
                    intent.putExtra("data", friend);
                    intent.putExtra("from_page", fromPage);
                    intent.putExtra("search_content", searchResults.get(position).content);
                    getActivity().startActivity(intent);
                } else {
                    friend.uid = searchResults.get(position).uid;
                    if (searchResults.get(position).olwerModle == 1) {
                        String remarkName = searchResults.get(position).remarkname;
                        if (remarkName != null && !remarkName.equals("")) {
                            friend.nickname = remarkName;
                        } else {
                            friend.nickname = searchResults.get(position).nickname;
                        }
                    } else {
                        friend.nickname = searchResults.get(position).nickname;
                    }
                    friend.headsmall = searchResults.get(position).headSmall;
                    friend.mIsRoom = searchResults.get(position).typeChat;
                    AnalyticsUtils.logCustomEvent(getString(R.string.event_category_message), getString(R.string.select_message_from_search_result));
                    Intent intent = new Intent(getActivity(), ChatMainActivity.class);
                    intent.putExtra("data", friend);
                    intent.putExtra("from_page", fromPage);
                    intent.putExtra("search_content", searchResults.get(position).content);
                    getActivity().startActivity(intent);
                }

            }
        }
        // Opened from inside a chat, the current chat screen is closed, so the new chat takes its
        // place instead of stacking on top.
        if (getActivity() instanceof ChatMainActivity) {
            getActivity().finish();
        }
    }

    // set progress dialog
    protected LoadingDialog loadingDialog;

    @Override
    public void showProgress(String msg) {
        // Each call builds a new dialog and keeps only the newest one in loadingDialog.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.tipView.setText(msg);
        loadingDialog.show();
    }

    @Override
    public void hideProgress() {
        // Setting the field to null after dismissing makes a second hideProgress call do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Subscribe
    public void onEvent(RoomList roomList) {
        // A null or empty room list is ignored, so the last non-empty list stays searchable.
        if (roomList != null && roomList.mRoomList != null && roomList.mRoomList.size() > 0) {
            new StringBuilder().append("onGroupObtained roomList size: ").append(roomList.mRoomList.size());
            // Clear and addAll run under the same lock the search task holds, so a running search
            // sees either the old rooms or the new ones, never a mix.
            synchronized (SearchBarHelper.rooms) {
                SearchBarHelper.rooms.clear();
                SearchBarHelper.rooms.addAll(roomList.mRoomList);
            }
        }
    }

    /**
     * Declares no methods. The fragment only stores the instance given to newInstanceForChat.
     */
    public interface SearchListener
    {
    }

}
