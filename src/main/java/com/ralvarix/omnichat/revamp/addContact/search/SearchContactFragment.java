/*
 * Filters a contact list handed in through fragment arguments by nickname, shows the matches, and
 * opens an invite or profile screen on tap. withContacts stores the list, onCreate reads it back,
 * and onCreateView builds an adapter with no rows. Each filterContacts call then points the
 * adapter at the results list that the click listener also indexes.
 */
package com.ralvarix.omnichat.revamp.addContact.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.addFriend.adapter.SearchResultAdapter;
import com.ralvarix.omnichat.revamp.invite.activity.InviteActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.userInfo.activity.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

public final class SearchContactFragment extends BaseFragment {
    private TextView noResultView;
    private RecyclerView recyclerView;
    private ArrayList<Login> contacts = new ArrayList<>();
    private List<Login> results = new ArrayList<>();
    View rootView;
    private SearchResultAdapter adapter;

    /**
     * Returns this so it can be chained on a new instance. It has to run before onCreate, which is
     * where the arguments are read.
     */
    public final SearchContactFragment withContacts(ArrayList<Login> sourceList) {
        Bundle args = new Bundle();
        args.putSerializable("contactList", sourceList);
        this.setArguments(args);
        return this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field keeps its empty list, so no query finds anything.
        if (getArguments() != null) {
            this.contacts = (ArrayList) getArguments().getSerializable("contactList");
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_search, container, false);
        this.noResultView = (TextView) this.rootView.findViewById(R.id.text_view_no_result);
        this.results = new ArrayList<>();
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recycler_view);
        // Starts from a copy of the empty results; filterContacts later hands the adapter the
        // results list itself.
        this.adapter = new SearchResultAdapter(this.getActivity(), new ArrayList<>(this.results), true, false, this.itemClickListener);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        return this.rootView;
    }

    private final SearchResultAdapter.OnItemClickListener itemClickListener = new SearchResultAdapter.OnItemClickListener() {

        @Override
        public final void onClick(int pos) {
            // Reads results, the list the adapter shows after filtering, so the position matches
            // the tapped row.
            Login item = SearchContactFragment.this.results.get(pos);
            switch (item.isAccount) {
                case 0:
                    Intent intent = new Intent();
                    intent.setClass(SearchContactFragment.this.getActivity(), InviteActivity.class);
                    intent.putExtra("entity", item);
                    SearchContactFragment.this.getActivity().startActivity(intent);
                    break;
                case 1:
                    Intent intent1 = new Intent();
                    intent1.setClass(SearchContactFragment.this.getActivity(), UserInfoActivity.class);
                    intent1.putExtra("type", 2);
                    intent1.putExtra("pos", pos);
                    intent1.putExtra("uid", item.uid);
                    SearchContactFragment.this.startActivity(intent1);
                    break;
                default:
                    break;
            }

        }
    };

    public final void filterContacts(String query) {
        // A null or empty query hides both the list and the no-result label and leaves the
        // previous results untouched.
        if (this.recyclerView != null) this.recyclerView.setVisibility(TextUtils.isEmpty(query) ? View.GONE : View.VISIBLE);

        if (TextUtils.isEmpty(query)) {
            if (this.noResultView != null) this.noResultView.setVisibility(View.GONE);
        } else {
            List<Login> foundContacts = new ArrayList<>();
            if (!TextUtils.isEmpty(query)) {
                for (Login contact : this.contacts) {
                    if (contact != null && !TextUtils.isEmpty(contact.nickname)) {
                        // Case-insensitive substring match: the query "an" matches the nickname
                        // "Dana". Null entries and contacts with an empty nickname never match.
                        if (contact.nickname.toLowerCase().contains(query.toLowerCase())) {
                            foundContacts.add(contact);
                        }
                    }
                }
            }
            this.noResultView.setVisibility(foundContacts.size() == 0 ? View.VISIBLE : View.GONE);
            // The list is cleared and refilled in place, so the object shared by the adapter and
            // the click listener stays the same.
            this.results.clear();
            this.results.addAll(foundContacts);
            this.adapter.items = this.results;
            this.adapter.notifyDataSetChanged();
        }
    }
}
