/*
 * Retry hook for the cards screen: when the retry layout fires, it reruns the fetcher's loadCards.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.ralvarix.omnichat.base.BaseFragment;

final class MyCardsRetryCallback implements BaseFragment.RetryCallback {
	final MyCardsFetcher fetcher;

	MyCardsRetryCallback(MyCardsFetcher fetcher) {
		this.fetcher = fetcher;
	}

	@Override
	public void onRetry() {
		fetcher.loadCards();
	}
}
