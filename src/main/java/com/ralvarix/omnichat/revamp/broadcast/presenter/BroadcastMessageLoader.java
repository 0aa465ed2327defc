/*
 * Loads pages of sent broadcast messages from the server into a BroadcastActivity. loadPage clears
 * the activity's loadedMessages, then calls BroadcastApi; the callback either replaces or appends
 * adapter items, or closes paging when the page is empty or the state code is not 0. Failure,
 * message and exception replies all show a toast and a retry layout, and a RetryTask repeats the
 * same page request. getBroadcastRecipientList hands a message to RecipientListThread.
 */
package com.ralvarix.omnichat.revamp.broadcast.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.broadcast.activity.BroadcastActivity;
import com.ralvarix.omnichat.revamp.broadcast.api.BroadcastApi;
import com.ralvarix.omnichat.revamp.broadcast.model.BroadcastMessage;
import com.ralvarix.omnichat.revamp.broadcast.model.BroadcastMessageCover;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.utils.PrefsUtil;

import java.util.ArrayList;

public class BroadcastMessageLoader {
	public BroadcastMessageLoader(BroadcastActivity activity) {
		super();
		this.activity = activity;
	}
	public BroadcastActivity activity;
    private static final String TAG = "a";
	/**
	* @DESC 채팅 메세지를 서버에서 가져온다.
	 * @return void
	 */
	public final void loadPage(final int page, final int pageCount){
    if (activity == null)
        return;
		// Reset before the request, so an empty or failed reply leaves it empty rather than
		// holding the previous page.
		activity.loadedMessages = new ArrayList<BroadcastMessage>();
		activity.showLoadingLayout(activity.messages.size() == 0);
		BroadcastApi.getBroadcastList(activity, String.valueOf(page), String.valueOf(pageCount), new LoadCallback() {
			@Override
			public void onSuccess(String json) {
        if (activity == null)
          return;
			BroadcastMessageCover message = new BroadcastMessageCover(json);
			if(message.getmState() != null && message.getmState().code == 0) {
				if(message.getData() != null && message.getData().size() > 0) {
					activity.hasMessages = true;					
					activity.loadedMessages = message.getData();
					ArrayList<BroadcastMessage> messages =  message.getData();
					// Whether items are replaced or appended depends on activity.page, not on the
					// page argument, so the two need to agree.
					if (activity.page == 1) { 		
						// The first message of page 1 is cached as JSON in preferences under a key
						// that includes the user's uid, and it is overwritten on every reload of
						// page 1.
						PrefsUtil.putString(activity, "900_" + UserApi.getUid(activity) + "_broadcast", new Gson().toJson(messages.get(0)));				
						activity.adapter.setItems(messages);					
					} else {
						activity.adapter.appendItems(messages);
					}
				} else {
						// An empty page ends paging: load-more is disabled and the loading item is
						// removed.
						activity.hasMessages = false;
						activity.showNoDataLayout(activity.messages.size() == 0);
						activity.adapter.setLoadMoreEnabled(false);	
						activity.hideRefreshing();
						activity.adapter.removeLoadingItem();					
				}	
						
			}else {
				activity.hasMessages = false;
				activity.showNoDataLayout(activity.messages.size() == 0);
				activity.adapter.setLoadMoreEnabled(false);	
				activity.hideRefreshing();
				activity.adapter.removeLoadingItem();
				
			}
			activity.updateEmptyState();
		}
		
		@Override
		public void onFailure(int statusCode, String responseString) {			
      if (activity == null)
        return;
			activity.showToast(responseString);
			activity.hasMessages = false;
			activity.updateEmptyState();
			// The retry layout only covers the screen when no messages are shown yet, and retrying
			// repeats the same page and pageCount.
			activity.showRetryLayout(activity.messages.size() == 0, new RetryTask(page, pageCount));
		}
		
		@Override
		public void onMessage(String message) {
      if (activity == null)
        return;
			activity.showToast(message);
			activity.hasMessages = false;
			activity.updateEmptyState();
			activity.showRetryLayout(activity.messages.size() == 0, new RetryTask(page, pageCount));
		}
		
		@Override
		public void onException(String message, Exception e, int statusCode) {
      if (activity == null)
        return;
			activity.showToast(message);
			activity.hasMessages = false;
			activity.updateEmptyState();
			activity.showRetryLayout(activity.messages.size() == 0, new RetryTask(page, pageCount));
		}
	});
	

			
	}

	/** Opens the compose screen with the recipients of msg, to broadcast to them again. */
	public final void getBroadcastRecipientList(BroadcastMessage msg) {
		new RecipientListThread(this, msg).start();
	}

	/**
	 * Captures one page request so the retry layout can replay it unchanged.
	 */
	private class RetryTask implements BaseFragment.RetryCallback{

		int page;
		int pageCount;

		public RetryTask(int page, int pageCount){
			this.page = page;
			this.pageCount = pageCount;
		}

		@Override
		public void onRetry() {
			loadPage(page, pageCount);
		}
	};

}
