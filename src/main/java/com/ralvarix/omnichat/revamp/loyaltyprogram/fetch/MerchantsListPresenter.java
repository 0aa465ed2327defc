/*
 * Drives the paged merchant search for the merchants list screen. loadMerchants either refreshes,
 * resetting page to 1, or loads more, advancing page, and asks LoyaltyApi for that page with the
 * keyword and the current user's id. The merchants list holds every merchant received since the
 * last refresh whose reply parsed; a failed refresh leaves it as it was. Each failure path calls
 * rollBackPage and queues MerchantsListClearRunnable, and a failed refresh also shows a retry
 * layout whose callback repeats the call. keyword, page and merchants are fields shared by every
 * request in flight.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.google.gson.Gson;
import com.ralvarix.omnichat.base.BaseFragment.RetryCallback;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.MerchantsListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.MerchantsListClearRunnable;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.LoyaltyApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantListResult;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class MerchantsListPresenter {
    private static final String TAG = "f";

    public MerchantsListActivity activity;

    /**
     * Changed in the reply callback before the UI runnable is queued. The runnable and the size
     * checks passed to showNoDataLayout and showRetryLayout read this same list.
     */
    ArrayList<Merchant> merchants = new ArrayList<>();
    /**
     * Retry callbacks read this field when the user retries, not the keyword of the call that
     * failed, so a newer search replaces it.
     */
    String keyword = "";
    /**
     * The page number for the next request: 1 after a refresh, one higher for each load-more call
     * that does not fail.
     */
    int page = 1;
    final int pageSize = 10; //10 per page

    public MerchantsListPresenter(MerchantsListActivity activity) {
        this.activity = activity;
    }


    public final void loadMerchants(final String keyword, final boolean loadMore) {
        if(activity == null){
            return;
        }

        this.keyword = keyword;
        if (!loadMore) {
            this.page = 1;
            // The argument is true only while the list is empty; with rows already on screen it is
            // false.
            activity.showLoadingLayout(merchants.size() == 0); //1. for refresh all data. with loading layout
        } else {
            this.page++;    //2. for loading more data. with progress indicator on list
        }

        // Captured so that rollBackPage can tell whether page still holds this request's own
        // increment.
        final int requestedPage = this.page;
        LoyaltyApi.listMerchants(activity, keyword, UserUtils.getUserId(activity), this.page, new LoadCallback() {
            @Override
            public void onSuccess(final String response) {
                try {
                    if(activity == null){return;}

                    // An empty body makes Gson return null, and the getData call below then throws
                    // into the catch, which rolls the page back.
                    final MerchantListResult result = new Gson().fromJson(response, MerchantListResult.class);

                    if (!loadMore) {
                        //1. for refresh all data.
                        merchants.clear();
                    }
                    // Rows are appended without any duplicate check, so a merchant that reappears
                    // on a later page is listed twice.
                    merchants.addAll(result.getData().getMerchants());

                    activity.runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            // A refresh hands over the whole accumulated list, while a load-more
                            // hands over only the merchants of this page.
                            if(!loadMore){
                                activity.showMerchants(loadMore, merchants);
                            }else {
                                activity.showMerchants(loadMore, result.getData().getMerchants());
                            }

                            // Based on the total, not on the new page: a load-more that returns 0
                            // merchants after 10 earlier rows passes false.
                            activity.showNoDataLayout(merchants.size() == 0);
                        }
                    });


                }catch (Exception e){
                    // Rolled back before the activity check, so page is restored even when the
                    // screen is gone.
                    rollBackPage(loadMore, requestedPage);
                    if(activity == null){
                        return;
                    }
                    // MerchantsListClearRunnable runs with loadMore on every failure path, before any
                    // retry layout is queued.
                    activity.runOnUiThread( new MerchantsListClearRunnable(activity, loadMore));

                    // A failed load-more gets only the clear runnable; the retry layout is offered
                    // only for a refresh.
                    if (!loadMore) {
                        activity.runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                // The first argument is true only when no merchants are held.
                                activity.showRetryLayout(merchants.size() == 0, new RetryCallback() {
                                    @Override
                                    public void onRetry() {
                                        loadMerchants(MerchantsListPresenter.this.keyword, loadMore);
                                    }
                                });
                            }
                        });
                    }
                }

            }


            @Override
            public void onException(final String responseStr, Exception e, int errCode) {
                // Same sequence as a parse failure, except that a ToastEvent with the server text
                // is also posted, even when the activity is gone.
                rollBackPage(loadMore, requestedPage);
                ToastEvent event = new ToastEvent(responseStr);
                EventBus.getDefault().post(event);
                if(activity == null){
                    return;
                }
                activity.runOnUiThread( new MerchantsListClearRunnable(activity, loadMore));

                if (!loadMore) {
                    activity.runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            activity.showRetryLayout(merchants.size() == 0, new RetryCallback() {
                                @Override
                                public void onRetry() {
                                    loadMerchants(MerchantsListPresenter.this.keyword, loadMore);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                // Same steps as onException.
                rollBackPage(loadMore, requestedPage);
                ToastEvent event = new ToastEvent(responseString);
                EventBus.getDefault().post(event);
                if(activity == null){
                    return;
                }
                activity.runOnUiThread( new MerchantsListClearRunnable(activity, loadMore));

                if (!loadMore) {
                    activity.runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            activity.showRetryLayout(merchants.size() == 0, new RetryCallback() {
                                @Override
                                public void onRetry() {
                                    loadMerchants(MerchantsListPresenter.this.keyword, loadMore);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onMessage(String responseString) {
                rollBackPage(loadMore, requestedPage);
                ToastEvent event = new ToastEvent(responseString);
                EventBus.getDefault().post(event);
                if(activity == null){
                    return;
                }
                activity.runOnUiThread( new MerchantsListClearRunnable(activity, loadMore));

                if (!loadMore) {
                    activity.runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            activity.showRetryLayout(merchants.size() == 0, new RetryCallback() {
                                @Override
                                public void onRetry() {
                                    loadMerchants(MerchantsListPresenter.this.keyword, loadMore);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Undoes one load-more increment, but only if no later load-more has moved page since.
     * Example: at page 3, a load-more sets page to 4 and requestedPage to 4, and if it fails, page
     * returns to 3. If a second load-more has already set page to 5, the first failure leaves 5
     * alone. Refresh failures never change page, so it stays at 1.
     */
    private void rollBackPage(boolean loadMore, int requestedPage) {
        if (loadMore && this.page == requestedPage) {
            this.page--;
        }
    }

}
