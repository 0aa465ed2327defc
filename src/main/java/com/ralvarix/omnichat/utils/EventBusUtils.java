package com.ralvarix.omnichat.utils;

import com.ralvarix.omnichat.eventbusevent.ToastEvent;

import org.greenrobot.eventbus.EventBus;

public final class EventBusUtils {
    /**
     * The check avoids EventBus throwing when an object registers twice.
     */
    public static void registerSafely(Object obj) {
        if (!EventBus.getDefault().isRegistered(obj)) {
            EventBus.getDefault().register(obj);
        }
    }

    public static void unregisterSafely(Object obj) {
        if (EventBus.getDefault().isRegistered(obj)) {
            EventBus.getDefault().unregister(obj);
        }
    }

    public static void postEvent(Object obj) {
        EventBus.getDefault().post(obj);
    }

    public static void postFinishActivity(String str) {
        // The prefix and "|" separator form the message. Readers of ToastEvent must match them.
        EventBus.getDefault().post(new ToastEvent("finish_activity|" + str));
    }
}
