/*
 * Loads paginated announcements for an AnnouncementActivity and feeds them to its adapter.
 * loadAnnouncements waits one second on the main looper, requests the page held in
 * activity.pageIndex, caches the first page in preferences, sorts each page with DATE_ORDER and
 * merges it with rows already held. Empty pages, exceptions, failures and messages all end in
 * showLoadError, which turns off further paging. Every callback first checks that activity is
 * still set, because the presenter reads and writes the activity's pageIndex, announcements,
 * adapter and canLoadMore directly.
 */
package com.ralvarix.omnichat.revamp.announcement.presenter;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.announcement.activity.AnnouncementActivity;
import com.ralvarix.omnichat.revamp.announcement.api.AnnouncementApi;
import com.ralvarix.omnichat.revamp.announcement.model.Announcement;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.utils.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AnnouncementPresenter {

    public AnnouncementActivity activity;

    public AnnouncementPresenter(AnnouncementActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns at once if activity is null. Otherwise the request starts 1000 ms later, and
     * pageIndex is read when the delayed runnable runs, not when this method is called.
     */
    public final void loadAnnouncements() {
        if (activity == null) {
            return;
        }
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnnouncementApi.listAnnouncement(activity, activity.pageIndex, new LoadCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (activity == null) {
                            return;
                        }
                        // A null result, a null list or an empty list all take the no-more-data
                        // branch below.
                        Announcement announcements = new Announcement().getAnnouncement(result);
                        if (announcements != null &&
                                announcements.getAnnouncementLists() != null &&
                                announcements.getAnnouncementLists().size() > 0) {
                            if (activity != null) {
                                // Only the first page is cached, under both the _show_list key and
                                // the plain 700_ key, each replacing its earlier value; an
                                // exception while saving is swallowed so the list still displays.
                                if (activity.pageIndex == 1) {
                                    try {
                                        PrefsUtil.putString(activity,
                                                "700_" + UserApi.getUid(activity) + "_show_list",
                                                new Gson().toJson(announcements.getAnnouncementLists()));
                                        PrefsUtil.putString(activity,
                                                "700_" + UserApi.getUid(activity),
                                                new Gson().toJson(announcements.getAnnouncementLists()));
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                }
                                List<Announcement> dataList = announcements.getAnnouncementLists();
                                // Sorts the page in place from oldest to newest createdOn.
                                Collections.sort(dataList, DATE_ORDER);
                                ArrayList<Announcement> announcementList = new ArrayList<>();
                                announcementList.addAll(dataList);
                                // For later pages, new rows go before the rows already in
                                // activity.announcements: page 2 rows [c, d] with existing [a, b]
                                // give [c, d, a, b]. On page 1 the adapter gets only the new page.
                                if (activity.pageIndex > 1) {
                                    announcementList.addAll(activity.announcements);
                                }
                                activity.adapter.setItems(announcementList);
                            }
                        } else {
                            // Paging stops and showLoadError receives an empty message, so the end
                            // of the list takes the same path as an error.
                            activity.canLoadMore = false;
                            showLoadError("");
                        }
                    }

                    @Override
                    public void onException(String message, Exception e, int execType) {
                        if (activity == null) {
                            return;
                        }
                        // log message is built but not written anywhere
                        new StringBuilder("Exception : ").append(e.getMessage());
                        showLoadError(message);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (activity == null) {
                            return;
                        }
                        new StringBuilder("Error code: ").append(code).append("\nError: ").append(message);
                        showLoadError(message);
                    }

                    @Override
                    public void onMessage(String message) {
                        if (activity == null) {
                            return;
                        }
                        showLoadError(message);
                    }
                });
            }
        }, 1000);
    }

    /**
     * Disables load-more on the adapter, shows the message through the activity, then tells the
     * adapter loading has finished; every error and end-of-data path ends here.
     */
    public final void showLoadError(String message) {
        activity.adapter.setLoadMoreEnabled(false);
        activity.showToast(message);
        activity.adapter.notifyLoadComplete();
    }

    /**
     * Orders announcements by createdOn ascending, parsed as yyyy-MM-dd HH:mm:ss with one
     * SimpleDateFormat instance shared by every comparison.
     */
    public static final Comparator<Announcement> DATE_ORDER = (new Comparator<Announcement>() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        public int compare(final Announcement a1,
                           final Announcement a2) {
            return compareByDate(a1, a2);
        }

        private int compareByDate(final Announcement a1,
                                  final Announcement a2) {
            Date d1 = null;
            Date d2 = null;
            try {
                d1 = format.parse(a1.getCreatedOn());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                d2 = format.parse(a2.getCreatedOn());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Unparseable dates sort first: if a1 fails and a2 parses the result is -1, the
            // reverse gives 1, and two failures compare as equal.
            if (d1 == null || d2 == null) {
                return d1 == null ? (d2 == null ? 0 : -1) : 1;
            }
            return d1.compareTo(d2);
        }
    });
}
