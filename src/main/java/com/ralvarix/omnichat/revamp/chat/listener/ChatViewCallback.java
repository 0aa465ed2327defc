/*
 * Receives loading, refreshing and completion state changes from a view.
 */
package com.ralvarix.omnichat.revamp.chat.listener;

public interface ChatViewCallback {

    void onLoadingChanged(boolean isLoading);
    void onRefreshChanged(boolean isRefreshing);
    void onCompleted();
}
