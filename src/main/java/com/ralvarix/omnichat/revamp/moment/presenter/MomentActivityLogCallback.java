/*
 * Handles the server reply for one page of the moment activity log and applies it to the screen
 * held by a MomentActivityLogPresenter. onSuccess parses the JSON with Gson. On state code 0 it
 * moves to the UI thread to replace the list for page 1 or append to it for later pages, then
 * updates the adapter, the loading flag, the refresh spinner and the empty view. A nonzero code, a
 * parse error and the three failure callbacks each call handleLoadFailure with the same page and
 * post a ToastEvent on the default EventBus.
 */
package com.ralvarix.omnichat.revamp.moment.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.moment.activity.ActivityLogAdapter;
import com.ralvarix.omnichat.revamp.moment.activity.EndlessRecyclerOnScrollListener;
import com.ralvarix.omnichat.revamp.moment.activity.MomentActivityLogActivity;
import com.ralvarix.omnichat.revamp.moment.model.MomentActivityLogCover;

import org.greenrobot.eventbus.EventBus;

public final class MomentActivityLogCallback implements LoadCallback {
    /**
     * Source of the screen; read again at each use, including inside the Runnables, rather than
     * captured once when the request started.
     */
    final MomentActivityLogPresenter presenter;
    /**
     * Page this request fetched; 1 rebuilds the list and adapter, any other value appends to the
     * existing rows.
     */
    final int page;

    public MomentActivityLogCallback(final MomentActivityLogPresenter presenter, final int page) {
        this.presenter = presenter;
        this.page = page;
    }

    @Override
    public void onSuccess(String json) {
        // Screen already gone, so the reply is dropped without parsing.
        if (presenter.activity == null) {
            return;
        }

        try {
            final MomentActivityLogCover response = new Gson().fromJson(json, MomentActivityLogCover.class);

            // Code 0 is the only success state; any other code takes the failure branch with the
            // server message.
            if (response.getState().getCode() == 0) {
                // Lists, adapter and views change only on the UI thread; the parsing above stays
                // on the calling thread.
                presenter.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MomentActivityLogActivity activity = presenter.activity;

                        int page = MomentActivityLogCallback.this.page;

                        if (response != null) {
                            if (page == 1) {
                                // The first page replaces old rows, so reloading page 1 starts
                                // from an empty list, and it gets a fresh adapter bound to that
                                // same logs list.
                                activity.logs.clear();
                                activity.logs.addAll(response.getData());
                                activity.adapter = new ActivityLogAdapter(activity, activity);
                                activity.adapter.setData(activity.logs);
                                activity.recyclerView.setAdapter(activity.adapter);

                                // Page 1 with rows clears loading, blanks the footer and attaches
                                // an EndlessRecyclerOnScrollListener. RecyclerView keeps every
                                // listener added, so each such load adds another. An empty page 1
                                // leaves loading true and attaches none.
                                if (response.getData().size() != 0) {
                                    activity.loading = false;
                                    activity.adapter.footerText = "";
                                    activity.recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(activity));
                                } else {
                                    activity.loading = true;
                                }
                            } else {
                                // Later pages append to activity.logs, for example 20 rows plus a
                                // page of 20 gives 40. An empty page calls onLoadMoreEnd and sets
                                // loading true, and notifyDataSetChanged redraws in both cases.
                                activity.logs.addAll(response.getData());
                                if (response.getData().size() != 0) {
                                    activity.adapter.onLoadMoreComplete();
                                    activity.loading = false;
                                } else {
                                    activity.adapter.onLoadMoreEnd();
                                    activity.loading = true;
                                }
                                activity.adapter.notifyDataSetChanged();
                            }

                        }

                        // Runs after every successful reply on any page, so the spinner stops and
                        // the empty view shows exactly when logs has no rows.
                        activity.swipeLayout.setRefreshing(false);
                        activity.showNoDataLayout(activity.logs.size() == 0);
                    }
                });
            } else {
                // The server message is only toasted; handleLoadFailure receives just the page
                // number.
                String errMsg = response.getState().getMsg();
                if (presenter.activity != null) {
                    presenter.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            presenter.activity.handleLoadFailure(page);
                        }
                    });
                    EventBus.getDefault().post(new ToastEvent(errMsg));
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or reading the state, such as a missing state object,
            // ends here with the generic error string.
            final String errMsg = presenter.activity.getString(R.string.multi_usage_error);
            if (presenter.activity != null) {
                presenter.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.activity.handleLoadFailure(page);
                    }
                });
                EventBus.getDefault().post(new ToastEvent(errMsg));
            }
        }
    }

    /**
     * Transport-level errors share one path: failure handling for this page on the UI thread plus
     * a toast of the given message; code and exception are not used.
     */
    @Override
    public void onException(String message, Exception exception, int code) {
        if (presenter.activity != null) {
            presenter.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.activity.handleLoadFailure(page);
                }
            });
            EventBus.getDefault().post(new ToastEvent(message));
        }
    }

    @Override
    public void onFailure(int code, String message) {
        if (presenter.activity != null) {
            presenter.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.activity.handleLoadFailure(page);
                }
            });
            EventBus.getDefault().post(new ToastEvent(message));
        }
    }

    @Override
    public void onMessage(String message) {
        if (presenter.activity != null) {
            presenter.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.activity.handleLoadFailure(page);
                }
            });
            EventBus.getDefault().post(new ToastEvent(message));
        }
    }
}
