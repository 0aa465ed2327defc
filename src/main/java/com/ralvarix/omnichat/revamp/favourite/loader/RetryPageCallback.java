/*
 * Retry hook given to showRetryLayout; onRetry asks the loader again for the same page number that
 * failed.
 */
package com.ralvarix.omnichat.revamp.favourite.loader;

import com.ralvarix.omnichat.base.BaseFragment;

final class RetryPageCallback implements BaseFragment.RetryCallback {
    final MyFavouriteListLoader loader;
    final int page;

    RetryPageCallback(MyFavouriteListLoader loader, int page) {
        this.loader = loader;
        this.page = page;
    }

    @Override
    public void onRetry() {
        loader.loadPage(page);
    }
}
