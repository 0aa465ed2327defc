/*
 * Stand-in for stfalcon FrescoImageViewer's view dismiss listener (com.github.stfalcon:frescoimageviewer, not
 * served): told when the viewer is swiped away.
 */
package com.stfalcon.frescoimageviewer;

public interface OnDismissListener {
    void onDismiss();
}
