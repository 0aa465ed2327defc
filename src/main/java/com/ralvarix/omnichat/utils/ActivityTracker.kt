/*
 * Tracks at most one started and one resumed activity by hash code, once registered as lifecycle
 * callbacks. Start and resume overwrite their slot, while stop and pause clear it only when the
 * same activity leaves, and the static checks report whether each slot is filled.
 */
package com.ralvarix.omnichat.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

// Remembers the hash of the most recently started and resumed activity to tell whether the app is visible.
object ActivityTracker : Application.ActivityLifecycleCallbacks {
    @JvmField val instance = this

    private var startedActivityHash: Int? = null
    private var resumedActivityHash: Int? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) {
        startedActivityHash = activity.hashCode()
    }

    override fun onActivityResumed(activity: Activity) {
        resumedActivityHash = activity.hashCode()
    }

    override fun onActivityPaused(activity: Activity) {
        if (resumedActivityHash == activity.hashCode()) {
            resumedActivityHash = null
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Matching stops an earlier activity from erasing a later one: if A is shown and B opens,
        // A pauses, then B starts and resumes. When A stops, the slot already holds B's hash, so
        // it stays set.
        if (startedActivityHash == activity.hashCode()) {
            startedActivityHash = null
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    @JvmStatic
    fun hasStartedActivity(): Boolean {
        return startedActivityHash != null
    }

    @JvmStatic
    fun hasResumedActivity(): Boolean {
        return resumedActivityHash != null
    }
}
