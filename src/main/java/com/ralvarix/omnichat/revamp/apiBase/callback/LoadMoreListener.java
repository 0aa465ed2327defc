/*
 * Single callback fired when a list needs its next page.
 */
package com.ralvarix.omnichat.revamp.apiBase.callback;

public interface LoadMoreListener {
    public void onLoadMore();
}
