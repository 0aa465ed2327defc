/*
 * Stand-in for ExoMedia 4.x (com.devbrackets.android:exomedia, only the Kotlin 5.x rewrite is served): told when a
 * VideoView's media is ready to play.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
