/*
 * Feed adapter for the personal album screen whose onItemsChanged hook finishes each page load by
 * updating the owning MyMomentActivity. On the first page it seeds an empty list with a profile
 * header row and a date row, then reloads the profile. After every load it closes paging, clears
 * the spinner and advances the page counter.
 */
package com.ralvarix.omnichat.revamp.moment.activity;

import android.content.Context;

import com.ralvarix.omnichat.customutils.MediaPickerUtil;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.moment.adapter.MomentFeedAdapter;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;
import com.ralvarix.omnichat.utils.AppDateUtils;

import java.util.ArrayList;
import java.util.Date;

final  class AlbumAdapter extends MomentFeedAdapter {
    final MyMomentActivity activity;


    AlbumAdapter( MyMomentActivity activity, Context context, MediaPickerUtil picker, String targetUserId, ArrayList items, Login user) {
        super(context, picker, targetUserId, items, user);
        this.activity = activity;
    }


    @Override
    public final void onItemsChanged() {
        if (activity.page == 1) {
            // An empty first page still gets the header at index 0 and a today-dated row at index
            // 1, so the screen shows the profile rather than a blank list.
            if (items.size() == 0) {
                FriendsLoopItem profileItem = new FriendsLoopItem();
                profileItem.mLogin = profileLogin;
                items.add(0, profileItem);
                FriendsLoopItem momentItem = new FriendsLoopItem();
                momentItem.date = AppDateUtils.formatDate(AppDateUtils.dateFormats[3], AppDateUtils.defaultTimeZone, new Date());
                momentItem.showDate = true;
                items.add(1, momentItem);
            }
            if (activity.presenter != null) {
                activity.presenter.loadLogin(activity.targetUserId);
            }
        }
        // Paging is switched off here; MyMomentActivity.loadMoments switches it back on before the
        // next request.
        activity.adapter.setLoadMoreEnabled(false);
        activity.adapter.removeLoadingItem();
        // Advancing after each load makes the next request ask for the following page: with page 1
        // loaded, page becomes 2.
        activity.page = activity.page + 1;
        activity.swipeLayout.setRefreshing(false);
        activity.showNoDataLayout(false);
    }
}
