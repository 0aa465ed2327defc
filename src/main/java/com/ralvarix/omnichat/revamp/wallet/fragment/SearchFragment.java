/*
 * Searches the user's friends by keyword and lets the user pick one as the result of the hosting
 * activity. search() records the keyword and restarts one shared 250 ms timer. When the timer
 * finishes, it either hides the list for an empty keyword or calls searchFriends. searchFriends
 * queries FriendApi and, on the UI thread, flattens the returned groups' users into searchResults
 * and hands them to the adapter. Failures show a toast through SelectUserActivity and a retry
 * state that reruns the same query, and tapping a row returns that Login through the activity
 * result and finishes the activity.
 */
package com.ralvarix.omnichat.revamp.wallet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.addPerson.model.Group;
import com.ralvarix.omnichat.revamp.addPerson.model.GroupList;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.groupMemberList.adapter.GroupMemberAdapter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.userInfo.friend.FriendApi;
import com.ralvarix.omnichat.revamp.wallet.activity.SelectUserActivity;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.util.ArrayList;

public final class SearchFragment extends BaseFragment {
    View	rootView;
    private RecyclerView recyclerView;
    private TextView noResultView;
    GroupMemberAdapter adapter;
    private CountDownTimer searchTimer;

    /**
     * The list the adapter is built over and the one the click listener indexes by tapped
     * position.
     */
    private ArrayList<Login> users = new ArrayList<Login>();
    /**
     * Latest keyword given to search(); onFinish reads this field, not a captured copy, so only
     * the final keyword of a burst of calls is searched.
     */
    private String keyword = "";

    /**
     * Flattened users from the last successful response; it is cleared and refilled on each
     * response and passed to adapter.setItems.
     */
    ArrayList<Login> searchResults = new ArrayList<Login>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        rootView = inflater.inflate(R.layout.fragment_search, container, false);

        noResultView = rootView.findViewById(R.id.text_view_no_result);
        // The empty view starts hidden, and the null check tolerates a layout without it.
        if (noResultView != null) {
            noResultView.setVisibility(View.GONE);
        }

        recyclerView = rootView.findViewById(R.id.recycler_view);
        adapter = new GroupMemberAdapter(getActivity(), users);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Routes row taps to itemClickListener, which returns the tapped user to the caller.
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;

        return rootView;
    }

    public final void search(String keyword) {
        this.keyword = keyword;

        // the search runs 250 ms after the last call; each call restarts the timer
        if (searchTimer == null) {
            // Built once and reused by later calls. CountDownTimer(250, 1000) finishes after 250
            // ms, and since the 1000 ms tick interval is longer than the duration, onTick has no
            // work.
            searchTimer = new CountDownTimer(250, 1000) {
                @Override
                public final void onTick(long millisUntilFinished) {
                }

                @Override
                public final void onFinish() {
                    // For an empty keyword the list, loading and empty views are hidden and no
                    // request is sent; otherwise the list and loading indicator are shown before
                    // the request starts.
                    recyclerView.setVisibility(TextUtils.isEmpty(SearchFragment.this.keyword) ? View.GONE :  View.VISIBLE);
                    setLoadingVisible(rootView, !TextUtils.isEmpty(SearchFragment.this.keyword));
                    if(!TextUtils.isEmpty(SearchFragment.this.keyword)) {
                        SearchFragment.searchFriends(SearchFragment.this, SearchFragment.this.keyword);
                    } else
                        setEmptyVisible(rootView, false);
                }
            };
        }

        // cancel then start restarts the countdown. For example, calls at 0, 100 and 200 ms give
        // one search at about 450 ms, using the keyword from the 200 ms call.
        searchTimer.cancel();
        searchTimer.start();
    }
    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View v) {
            // A null entry at the tapped position is ignored, so no result is set and the activity
            // stays open.
            if (users.get(position) == null)
                return;

            Login selectedUser = users.get(position);
            Intent intent = new Intent();
            // The caller reads the chosen user from the "mSelectedUser" extra; this putExtra call
            // needs Login to be Parcelable or Serializable.
            intent.putExtra("mSelectedUser", selectedUser);
            getActivity().setResult(Activity.RESULT_OK, intent);
            // Finishing right after setResult delivers RESULT_OK and the intent to the activity
            // that started this one.
            getActivity().finish();
        }
    };

    /**
     * Takes the fragment explicitly, and every callback rechecks getActivity() because the
     * fragment may be detached while the request is in flight.
     */
    private static void searchFriends(final SearchFragment fragment, final String keyword) {
        if (fragment.getActivity() == null) {
            return;
        }
        // Only the keyword is sent; the page and page-size arguments are null.
        FriendApi.getFriendList(fragment.getActivity(), keyword, null, null, new LoadCallback() {
            @Override
            public void onSuccess(String result) {
                if (fragment.getActivity() == null) {
                    return;
                }
                // GroupList parses the raw response; a null or empty mGroupList takes the else
                // branch below.
                GroupList groupCover = new GroupList(result);
                if (groupCover.mGroupList != null && groupCover.mGroupList.size() > 0) {
                    final ArrayList<Group> groups = (ArrayList<Group>) groupCover.mGroupList;
                    // Adapter and view updates are posted with runOnUiThread, which runs them at
                    // once on the UI thread or queues them there otherwise.
                    fragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            if (fragment.searchResults.size() > 0 && fragment.searchResults != null) {
                                fragment.searchResults.clear();
                            }

                            if (groups == null) {
                                fragment.setEmptyVisible(fragment.rootView,   fragment.searchResults.size() == 0);
                                return;
                            }
                            ArrayList<Login> users = new ArrayList<>();
                            if (users.size() > 0) {
                                users.clear();
                            }

                            // Joins the members of every group into one list and skips groups
                            // without users. For example, groups of 3, 0 and 2 members give 5
                            // results in group order.
                            for (int i = 0; i < groups.size(); i++) {
                                if (groups.get(i).mUserList != null && groups.get(i).mUserList.size() > 0) {
                                    users.addAll(groups.get(i).mUserList);
                                }
                            }
                            if (users.size() > 0) {
                                fragment.searchResults.addAll(users);
                            }
                            // The empty view is shown only when no group yielded a user.
                            fragment.adapter.setItems(fragment.searchResults);
                            fragment.setEmptyVisible(fragment.rootView,   fragment.searchResults.size() == 0);
                        }
                    });
                } else {
                    // A missing or empty group list clears the results and shows the empty state.
                    fragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            fragment.searchResults.clear();
                            fragment.adapter.setItems(fragment.searchResults);
                            fragment.setEmptyVisible(fragment.rootView, true);
                        }
                    });
                }
            }

            @Override
            public void onException(String errorMessage, Exception e, int errorCode) {
                if (fragment.getActivity() == null) {
                    return;
                }
                ((SelectUserActivity) fragment.getActivity()).showToast(errorMessage);
                // The host must be a SelectUserActivity or the cast above throws
                // ClassCastException. The retry reruns with the keyword captured in this call, not
                // any newer one typed since.
                fragment.showRetryState(fragment.rootView, true, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        searchFriends(fragment, keyword);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                if (fragment.getActivity() == null) {
                    return;
                }
                ((SelectUserActivity) fragment.getActivity()).showToast(errorMessage);
                fragment.showRetryState(fragment.rootView, true, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        searchFriends(fragment, keyword);
                    }
                });
            }

            // Server messages get the same toast and retry state as failures.
            @Override
            public void onMessage(String message) {
                if (fragment.getActivity() == null) {
                    return;
                }
                ((SelectUserActivity) fragment.getActivity()).showToast(message);
                fragment.showRetryState(fragment.rootView, true, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        searchFriends(fragment, keyword);
                    }
                });
            }
        });
    }
}
