/*
 * Wraps the default EventBus; the registration helpers check isRegistered first, so repeated
 * register or unregister calls do nothing instead of reaching EventBus twice.
 */
package com.ralvarix.omnichat.utils;

import com.ralvarix.omnichat.eventbusevent.ToastEvent;

import org.greenrobot.eventbus.EventBus;

public final class EventBusUtils {
    public static void registerSafely(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterSafely(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postFinishActivity(String activityClassName) {
        // The finish request travels as ToastEvent text, for example
        // "finish_activity|MainActivity", so it goes to subscribers of ToastEvent.
        EventBus.getDefault().post(new ToastEvent("finish_activity|" + activityClassName));
    }
}
