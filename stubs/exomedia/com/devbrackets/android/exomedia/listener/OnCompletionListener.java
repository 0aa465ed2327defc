/*
 * Stand-in for ExoMedia 4.x (com.devbrackets.android:exomedia, only the Kotlin 5.x rewrite is served): told when a
 * VideoView has played its media to the end.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
