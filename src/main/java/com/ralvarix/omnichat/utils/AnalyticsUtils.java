/*
 * Sends each screen view and custom event to two analytics back ends, Crashlytics Answers and
 * Firebase Analytics. Each public method passes a literal guard, then calls the Answers helper and
 * then the Firebase helper with the same arguments; nothing is stored between calls.
 */
package com.ralvarix.omnichat.utils;

import android.os.Bundle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralvarix.omnichat.MyApplication;

public final class AnalyticsUtils {

    public static void logScreenView(String screenName) {
        // Both checks are on literals, so every call gets the same result: the first contains is
        // true and the second false, and the early return is not taken.
        if(!"omnichat".toLowerCase().contains("omnichat") || "international".toLowerCase().contains("china")) {
            return;
        }
        logAnswersContentView(screenName);
        logFirebaseScreenView(screenName);
    }

    public static void logCustomEvent(String category, String action) {
        if(!"omnichat".toLowerCase().contains("omnichat") || "international".toLowerCase().contains("china")) {
            return;
        }
        logAnswersCustomEvent(category, action);
        logFirebaseCustomEvent(category, action);
    }

    /**
     * Crashlytics
     */
    private static void logAnswersContentView (String screenName) {
        // Every screen is logged with the same content type, "Screens", so screens differ only by
        // name.
        ContentViewEvent event = new ContentViewEvent()
                .putContentName(screenName)
                .putContentType("Screens");
        Answers.getInstance().logContentView(event);
    }

    private static void logAnswersCustomEvent (String category, String action) {
        // The action becomes the Answers event name and the category its one attribute; ("chat",
        // "send") logs an event named send with Category=chat.
        CustomEvent event = new CustomEvent(action)
                .putCustomAttribute("Category", category);
        Answers.getInstance().logCustom(event);
    }

    /**
     * Firebase
     */
    private static void logFirebaseScreenView (String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(MyApplication.getInstance());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    private static void logFirebaseCustomEvent (String category, String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(MyApplication.getInstance());
        // Here the caller's name is the Firebase event name itself, so it must meet Firebase's
        // event-name rules.
        firebaseAnalytics.logEvent(eventName, bundle);
    }

}
