package com.ralvarix.omnichat.omniwallet.history.callback;

import com.ralvarix.omnichat.omniwallet.history.model.History;

import java.util.List;

/**
 * Receives the whole loaded History list in a single call, or, when the load fails, the message
 * to show.
 */
public interface HistoryCallback {
    void onHistoryLoaded(List<History> historyList);

    void onHistoryFailed(String message);
}
