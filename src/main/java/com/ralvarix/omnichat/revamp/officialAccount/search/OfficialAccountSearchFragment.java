/*
 * Shows official-account search results, either from the local OfficialAccountTable or, when
 * remoteSearch is set, from paged POST requests to the /officialAccount/list endpoint. search is
 * the entry point: an empty keyword hides the list, a local search fills the adapter at once, and
 * a remote search restarts a 250 ms timer that cancels pending list requests and then asks for
 * page 1. Further pages come through loadMoreListener, and requestSearchPage either replaces or
 * appends to the adapter depending on the page field, which the adapter's onItemsChanged hook
 * advances. Item clicks open an activity for the tapped entry of accounts, and subscription events
 * arriving over EventBus rerun the current search.
 */
package com.ralvarix.omnichat.revamp.officialAccount.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.db.OfficialAccountTable;
import com.ralvarix.omnichat.eventbusevent.OfficialAccountCloseEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountActivity;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountChatRoomActivity;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountInfoActivity;
import com.ralvarix.omnichat.revamp.officialAccount.adapter.OfficialAccountAdapter;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccountResult;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OfficialAccountSearchFragment extends BaseFragment {
    private LinearLayout titleLayout;
    private RecyclerView recyclerView;
    /**
     * Holds only the latest batch, either a whole local result or the last server page, and
     * onLoadMore uses its size to judge whether another page may exist.
     */
    List<OfficialAccount> searchList = new ArrayList<>();
    public OfficialAccountAdapter adapter;
    /**
     * Chooses the source of results and the click target: true means server paging and the info
     * screen, false means the local table and the chat room screen. search, onLoadMore and the
     * click listener all read it, so set it before searching.
     */
    public boolean remoteSearch;
    /**
     * Set only by withContext and used to start activities on item click, so withContext must run
     * before any item is tapped.
     */
    private Context context;
    /**
     * Created on the first remote search and then reused, so each later keystroke restarts the
     * same countdown.
     */
    private CountDownTimer searchTimer;
    View rootView;
    TextView noResultText;
    private String keyword;
    /**
     * Positions in this list match adapter positions, which is why item clicks index into it.
     */
    ArrayList<OfficialAccount> accounts = new ArrayList<>();

    /**
     * Page number for the next server request. The search timer resets it to 1 and onItemsChanged
     * adds one, so once page 1 is shown the next load-more asks for page 2.
     */
    int page = 1;
    /**
     * Used both as the page_length request parameter and as the threshold in onLoadMore, where a
     * batch of fewer than 20 ends paging.
     */
    int pageLength = 20;
    //region Public Method
    public final OfficialAccountSearchFragment withContext(Context context) {
        Bundle args = new Bundle();
        this.context = context;
        setArguments(args);
        return this;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);

        titleLayout = rootView.findViewById(R.id.linear_layout_title);
        noResultText = rootView.findViewById(R.id.text_view_no_result);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchList = new ArrayList<>();
        // The adapter gets a copy of searchList, so later changes to the field reach it only
        // through setItems or appendItems.
        adapter = new OfficialAccountAdapter(getActivity(), new ArrayList<>(searchList)) {
            @Override
            public void onItemsChanged() {
                super.onItemsChanged();
                // Shows the empty state when the adapter holds no rows after a change.
                setEmptyVisible(rootView, (adapter == null ? 0 : adapter.getItemCount()) == 0);
                adapter.setLoadMoreEnabled(false);
                adapter.removeLoadingItem();
                // Every change switches load-more off and moves page forward by one, so the next
                // onLoadMore request asks for the page after the one just shown.
                page++;
            }
        };
        adapter.attachToRecyclerView(recyclerView);
        adapter.loadMoreListener = loadMoreListener;
        recyclerView.setAdapter(adapter);

        // itemClickListener handles clicks and looks up the row in accounts by position.
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;
        return rootView;
    }

    /**
     * The title and list views are null-checked so their visibility updates are skipped before the
     * view exists; the title row shows only for a non-empty remote search.
     */
    public final void search(String search) {
        keyword = search;
        if (titleLayout != null) {
            if (!TextUtils.isEmpty(keyword)) {
                titleLayout.setVisibility(remoteSearch ? View.VISIBLE : View.GONE);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
        }

        if (recyclerView != null)
            recyclerView.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);

        // Empty keyword: back to the default screen.
        if (TextUtils.isEmpty(keyword)) {
            // Clears the empty state and the no-result text so neither lingers after the keyword
            // is cleared; the adapter contents are left as they are.
            setEmptyVisible(rootView, false);
            if (noResultText != null)
                noResultText.setVisibility(View.GONE);
        } else {
            if (remoteSearch) {
                if (searchTimer == null)
                    searchTimer = new CountDownTimer(250, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // Cancels both queued and running list requests on the shared client,
                            // matched by a tag of base URL plus path, so a reply for an older
                            // keyword is cut off before the new one is requested.
                            for (Call call : ApiRequest.client.dispatcher().queuedCalls()) {
                                if (call.request().tag().equals(ApiRequest.loyaltyUrl + "/officialAccount/list"))
                                    call.cancel();
                            }
                            for (Call call : ApiRequest.client.dispatcher().runningCalls()) {
                                if (call.request().tag().equals(ApiRequest.loyaltyUrl + "/officialAccount/list"))
                                    call.cancel();
                            }
                            // The loading view appears only when nothing is listed yet, so earlier
                            // results stay visible while the new search runs.
                            setLoadingVisible(rootView, (adapter == null ? 0 : adapter.getItemCount()) == 0);
                            page = 1;
                            requestSearchPage(page, keyword);
                        }
                    };
                searchTimer.cancel();
                searchTimer.start();
            } else {
                // Local search reads matching rows from the database table on the calling thread;
                // a null or empty result leaves accounts empty and shows the no-result text.
                OfficialAccountTable officialAccountTable = new OfficialAccountTable(getActivity(), false);
                ArrayList<OfficialAccount> temp = officialAccountTable.getSearchList(keyword);
                if (accounts != null)
                    accounts.clear();
                if (temp != null && temp.size() > 0)
                    accounts.addAll(temp);

                noResultText.setVisibility(accounts.size() == 0 ? View.VISIBLE : View.GONE);
                searchList.clear();
                searchList.addAll(accounts);
                adapter.setItems(new ArrayList<>(searchList));
            }

            // Both branches pass the keyword to the adapter, and setSearching carries the remote
            // flag.
            adapter.searchKeyword = search;
            adapter.setSearching(remoteSearch);
        }
    }

    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Local results arrive in one batch, so load-more acts only for remote search.
            if (remoteSearch) {

                // A full page of 20 suggests more may follow, so adapter.addItem is called and the
                // page in the field is requested. A shorter batch, for example 7 rows, removes the
                // loading item and ends paging.
                if (searchList.size() >= pageLength) {
                    adapter.addItem();
                    requestSearchPage(page, keyword);
                } else {
                    adapter.removeLoadingItem();
                    adapter.setLoadMoreEnabled(false);
                }
            }
        }
    };

    public ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View v) {
            // Remote results open the account info screen, and local ones open the chat room.
            if (remoteSearch) {
                Intent intent = new Intent(context, OfficialAccountInfoActivity.class);
                // The position indexes accounts, which holds every row the adapter shows.
                intent.putExtra("official_account", accounts.get(position));
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, OfficialAccountChatRoomActivity.class);
                intent.putExtra("official_account", accounts.get(position));
                context.startActivity(intent);
            }
        }
    };

    //endregion


    //region Private Method
    private void requestSearchPage(final int pageNumber, final String keyword) {
        // A detached fragment sends nothing; otherwise the activity is captured once for building
        // the request.
        if (getActivity() == null)
            return;
        final FragmentActivity activity = getActivity();
        // The page number and the page length go to the server as strings.
        String pageSize = String.valueOf(pageNumber);
        String pageLimit = String.valueOf(pageLength);
        final LoadCallback callback = new LoadCallback() {
            @Override
            public void onSuccess(String result) {
                // The reply may arrive after the fragment is detached, so each callback first
                // checks getActivity.
                if (getActivity() == null)
                    return;
                try {
                    // A parse failure or a result that is not OK shows a toast and a retry state.
                    // The catch covers parsing and the result check, while the Runnable below runs
                    // later on the UI thread.
                    final OfficialAccountResult searchResult = new Gson().fromJson(result, OfficialAccountResult.class);
                    if (searchResult != null && searchResult.isResultOK()) {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    // searchList is replaced with this page only, while accounts
                                    // keeps every page shown, as the adapter does.
                                    // The field page is read when the reply is applied, not
                                    // pageNumber: 1 replaces the adapter contents, and any other
                                    // value appends to them.
                                    if (accounts != null && page == 1) {
                                        accounts.clear();
                                    }
                                    if (searchResult.getData().getOffical_accounts() != null && searchResult.getData().getOffical_accounts().size() > 0) {
                                        accounts.addAll(searchResult.getData().getOffical_accounts());
                                    }
                                    noResultText.setVisibility(accounts.size() == 0 ? View.VISIBLE : View.GONE);
                                    searchList.clear();
                                    if (searchResult.getData().getOffical_accounts() != null)
                                        searchList.addAll(searchResult.getData().getOffical_accounts());

                                    if (page == 1)
                                        adapter.setItems(new ArrayList<>(searchList));
                                    else
                                        adapter.appendItems(new ArrayList<>(searchList));

                                }
                            });
                    } else {
                        ((OfficialAccountActivity) getActivity()).showToast(getString(R.string.multi_usage_error));
                        // Retry repeats the pageNumber and keyword captured for this request, not
                        // the current field values. The toast cast above requires the host to be
                        // OfficialAccountActivity.
                        showRetryState(rootView, true, new RetryCallback() {
                            @Override
                            public void onRetry() {
                                requestSearchPage(pageNumber, keyword);
                            }
                        });
                    }
                } catch (Exception e) {
                    ((OfficialAccountActivity) getActivity()).showToast(getString(R.string.multi_usage_error));
                    showRetryState(rootView, true, new RetryCallback() {
                        @Override
                        public void onRetry() {
                            requestSearchPage(pageNumber, keyword);
                        }
                    });
                }
            }

            @Override
            public void onException(String message, Exception exception, int errorCode) {
                if (getActivity() == null)
                    return;
                ((OfficialAccountActivity) getActivity()).showToast(message);
                showRetryState(rootView, true, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        requestSearchPage(pageNumber, keyword);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                if (getActivity() == null)
                    return;
                ((OfficialAccountActivity) getActivity()).showToast(errorMessage);
                // A failure with a status code shows the error state with the server's message
                // instead of the plain retry state.
                showErrorState(rootView, errorMessage, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        requestSearchPage(pageNumber, keyword);
                    }
                });

            }

            @Override
            public void onMessage(String message) {
                if (getActivity() == null)
                    return;
                ((OfficialAccountActivity) getActivity()).showToast(message);
                showRetryState(rootView, true, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        requestSearchPage(pageNumber, keyword);
                    }
                });
            }
        };
        // An empty keyword sends no request, so the callback is never used.
        if (!TextUtils.isEmpty(keyword)) {
            Parameter params = new Parameter();
            params.add("keyword", keyword);
            params.add("userId", UserApi.getUid(activity));
            params.add("page", pageSize);
            params.add("page_length", pageLimit);
            // The search timer cancels list requests whose tag equals this base URL plus path.
            ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.loyaltyUrl)
                    .params(params)
                    .path("/officialAccount/list")
                    .contentType(ApiRequest.BodyType.JSON)
                    .method(ApiRequest.RequestMethod.POST)
                    .callback(callback)
                    .request);
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // The isRegistered check avoids registering twice when onStart runs again.
            // Unregistering happens only in onDestroy, so events still arrive while the fragment
            // is stopped.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onDestroy() {
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(OfficialAccountCloseEvent event) {

        // After a subscribe or unsubscribe succeeds, the current keyword is searched again so the
        // results reflect it; a null keyword resets the screen the same way an empty one does.
        if (event.isSuccessSubscribe || event.isSuccessUnsubscribe) {
            search(keyword);
        }
    }


}
