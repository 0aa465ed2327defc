/*
 * Receives the reply to a request that links a merchant to a card, on behalf of
 * LinkMerchantToCardPresenter. The success body is never read. Success only queues
 * MerchantLinkedDialogRunnable, and every other outcome posts the server text as a ToastEvent.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.LinkMerchantToCardActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.MerchantLinkedDialogRunnable;

import org.greenrobot.eventbus.EventBus;

public final class LinkMerchantCallback implements LoadCallback {

    /**
     * The activity is read through this presenter at reply time, so if the presenter's activity
     * has been set to null, onSuccess returns without doing anything.
     */
    final LinkMerchantToCardPresenter presenter;

    public LinkMerchantCallback(LinkMerchantToCardPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * On success only MerchantLinkedDialogRunnable runs, on the UI thread; errors become
     * ToastEvents, which need no activity.
     */
    @Override
    public void onSuccess(String response) {

        if (presenter.activity == null) {
            return;
        }

        try {
            LinkMerchantToCardActivity activity = presenter.activity;
            activity.runOnUiThread(new MerchantLinkedDialogRunnable(activity));

        } catch (Exception e) {
            // Only a failure to queue the runnable lands here; an exception thrown later inside
            // the runnable is not caught by this block.
            ToastEvent event = new ToastEvent(presenter.activity.getString(R.string.multi_usage_error));
            EventBus.getDefault().post(event);
        }
    }


    @Override
    public void onException(final String responseStr, Exception e, int errCode) {
        ToastEvent event = new ToastEvent(responseStr);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onFailure(int statusCode, String responseString) {
        ToastEvent event = new ToastEvent(responseString);
        EventBus.getDefault().post(event);

    }

    @Override
    public void onMessage(String responseString) {
        ToastEvent event = new ToastEvent(responseString);
        EventBus.getDefault().post(event);

    }

}
