/*
 * Loads FAQs for FAQsActivity: loadFaqs starts FaqFetcher, and its callback turns the response
 * into screen updates. A successful, parseable response goes to LoadCallbackHolder on the UI
 * thread, and every failure path shows a toast and the retry view.
 */
package com.ralvarix.omnichat.revamp.omnipoint.faq.presenter;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.omnipoint.faq.activity.FAQsActivity;
import com.ralvarix.omnichat.revamp.omnipoint.faq.activity.LoadCallbackHolder;
import com.ralvarix.omnichat.revamp.omnipoint.faq.api.FaqFetcher;
import com.ralvarix.omnichat.revamp.omnipoint.faq.model.FAQsApiResult;

public class FaqLoader {

    private static final String TAG = "a";

    /**
     * Public, and checked for null before the request and again in each callback, so clearing it
     * while a request is in flight turns the response into a no-op.
     */
    public FAQsActivity activity;

    public FaqLoader(FAQsActivity activity) {
        this.activity = activity;
    }

    public final void loadFaqs() {
        if (activity == null) return;

        FaqFetcher.fetchFaqs(activity, new LoadCallback() {

            @Override
            public void onSuccess(String response) {
                if (activity == null) return;

                // If parsing fails, fromJson returns null and nothing is shown at all: no list, no
                // toast and no retry.
                FAQsApiResult result = FAQsApiResult.fromJson(response);
                if (result != null) {
                    // Posted through runOnUiThread so LoadCallbackHolder changes the views on the main
                    // thread.
                    activity.runOnUiThread(new LoadCallbackHolder(activity, result.getFaQsArrayList()));
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (activity == null) return;

                // message is built but not logged
                new StringBuilder("Error code: ").append(message).append("\nError: ").append(message);
                // The failure, exception and message paths all end the same way: toast the
                // message, then showRetry.
                activity.showToast(message);
                activity.showRetry();
            }

            @Override
            public void onException(String message, Exception exception, int errorCode) {
                if (activity == null) return;

                // message is built but not logged
                new StringBuilder("Exception : ").append(exception.getMessage());
                activity.showToast(message);
                activity.showRetry();
            }

            @Override
            public void onMessage(String message) {
                if (activity == null) return;

                activity.showToast(message);
                activity.showRetry();
            }
        });
    }
}
