/*
 * Shows the user whose phone number matches the typed text. search() records the text in query,
 * calls UserApi.searchUserByPhone, and each callback passes the found Login or null to show().
 * show() refills the shared users list on the UI thread; the adapter reads that list and the click
 * handler indexes into it. Each callback compares its own text with query, so only the last search
 * typed updates the list.
 */
package com.ralvarix.omnichat.revamp.addFriend.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.addFriend.adapter.SearchResultAdapter;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.userDialog.activity.UserDialogActivity;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The add-friend search: the user whose phone number is the typed text. A tap on it opens
 * the user's card, from where the user is added.
 */
public class AddFriendFragment extends BaseFragment {
    /**
     * The same list instance goes to the adapter; it is cleared and refilled, never replaced, so
     * the adapter keeps seeing the current result.
     */
    private final List<Login> users = new ArrayList<>();
    private SearchResultAdapter adapter;
    private View rootView;
    /**
     * The last text passed to search(); it stays empty until the first search, which keeps the
     * no-result text hidden.
     */
    private String query = "";

    /**
     * Sets an empty argument bundle on this already-built fragment and returns the same instance.
     */
    public AddFriendFragment newInstance() {
        setArguments(new Bundle());
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchResultAdapter(getActivity(), users, false, true, new SearchResultAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // position indexes users, which show() changes only on the UI thread, the thread
                // clicks arrive on.
                Login user = users.get(position);
                Intent intent = new Intent(getActivity(), UserDialogActivity.class);
                intent.putExtra("toUserID", user.uid);
                intent.putExtra("url", user.headsmall);
                intent.putExtra("alphabet", AppUtils.getInitials(user.nickname));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Looks the text up; an answer to an older text than the last one typed is dropped.
     */
    public final void search(final String text) {
        query = text;
        // Empty text clears the list without a network call; with query now empty, show() also
        // hides the no-result text.
        if (TextUtils.isEmpty(text)) {
            show(null);
            return;
        }
        UserApi.searchUserByPhone(getActivity(), text, new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                Login user = new LoginResult(response).mLogin;
                // For example, typing "555" and then "5551" sends two lookups; if the answer for
                // "555" arrives last, "555" differs from query "5551" and that answer is dropped.
                if (text.equals(query)) {
                    // A reply with no user or with an empty uid counts as not found.
                    show(user == null || TextUtils.isEmpty(user.uid) ? null : Collections.singletonList(user));
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                if (text.equals(query)) {
                    show(null);
                }
            }

            @Override
            public void onException(String message, Exception e, int statusCode) {
                if (text.equals(query)) {
                    show(null);
                }
            }

            @Override
            public void onMessage(String message) {
                if (text.equals(query)) {
                    show(null);
                }
            }
        });
    }

    private void show(final List<Login> found) {
        Activity activity = getActivity();
        // A reply that arrives after the fragment has left its activity, or before onCreateView
        // made the adapter, is dropped.
        if (activity == null || adapter == null) {
            return;
        }
        // Network callbacks may run off the main thread, so the list and the views are changed
        // only on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                users.clear();
                if (found != null) {
                    users.addAll(found);
                }
                adapter.notifyDataSetChanged();
                // The list shows only when there is a result, and the no-result text only when a
                // non-empty query found nothing, so neither shows for an empty query.
                rootView.findViewById(R.id.recycler_view).setVisibility(users.isEmpty() ? View.GONE : View.VISIBLE);
                rootView.findViewById(R.id.text_view_no_result).setVisibility(
                        users.isEmpty() && !TextUtils.isEmpty(query) ? View.VISIBLE : View.GONE);
            }
        });
    }
}
