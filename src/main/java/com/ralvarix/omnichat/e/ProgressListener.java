/*
 * Progress callback that reports progress against totalLen for an operation of the given type.
 */
package com.ralvarix.omnichat.e;

public interface ProgressListener {
    void onProgress(int type, int progress, int totalLen);
}
