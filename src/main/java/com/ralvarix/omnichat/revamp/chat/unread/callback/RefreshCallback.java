package com.ralvarix.omnichat.revamp.chat.unread.callback;

import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;

/**
 * Called once loaded messages are stored, with the parameters that acknowledge them.
 */
public interface RefreshCallback {
    void onRefresh(Parameter parameter);
}
