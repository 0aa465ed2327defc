package com.ralvarix.omnichat.bubbles;

/**
 * Told once the bubbles service is bound, so bubbles can be added to it.
 */
public interface OnInitializedCallback {
    void onInitialized();
}
