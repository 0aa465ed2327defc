/*
 * Receives one outcome of a load: response text, an error code with message, an exception, or a
 * log message.
 */
package com.ralvarix.omnichat.revamp.apiBase.callback;

public interface LoadCallback {
    void onSuccess(String response);

    void onFailure(int errorCode, String errorMessage);
    void onException(String logMessage, Exception e, int errorCode);
    void onMessage(String logMessage);
}
