package com.ralvarix.omnichat.revamp.chatBackup.manager;

/**
 * The outcome of a backup as one flag: success and failure both arrive in callback.
 */
public interface ServiceCallback extends BackUpManager.BackUpCallback {
    void callback(boolean success);

    @Override
    default void onSuccess() {
        callback(true);
    }

    @Override
    default void onFailure() {
        callback(false);
    }
}
