/*
 * Callback with no arguments, signalling that some piece of work has finished.
 */
package com.ralvarix.omnichat.e;

public interface DoneListener {
    public void onDone();
}
