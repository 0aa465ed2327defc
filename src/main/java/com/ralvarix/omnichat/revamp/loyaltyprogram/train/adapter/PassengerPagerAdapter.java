/*
 * Supplies a three-tab pager whose titles are read from string resources in the constructor. Each
 * tab is backed by a RegularPassengerFragment created for its position. getItem keeps each
 * fragment it builds in a public field that code outside the adapter can read. The page count
 * follows the titles list, so the titles and the getItem branches must stay in step.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.dialog.RegularPassengerFragment;

import java.util.ArrayList;

public final class PassengerPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private ArrayList<String> titles = new ArrayList<>();
    private Context context;

    /**
     * These fields are set only when getItem runs. FragmentPagerAdapter calls getItem only for a
     * page it has not already added, so a field can still be null before its page is created.
     */
    public RegularPassengerFragment regularPassengerFragment;
    public RegularPassengerFragment addressBookFragment;
    public RegularPassengerFragment friendListFragment;

    public PassengerPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;

        // The order of these adds fixes the tab order: 0 is regular passengers, 1 is the address
        // book and 2 is the friend list, matching the branches in getItem.
        this.titles.add(this.context.getString(R.string.regular_passenger));
        this.titles.add(this.context.getString(R.string.address_book));
        this.titles.add(this.context.getString(R.string.omnichat_friend_list));
    }

    @Override
    public final int getCount() {
        if (this.titles == null) return 0;
        return this.titles.size();
    }

    @Override
    public final Fragment getItem(int position) {
        if (position == 0) {
            new RegularPassengerFragment();
            regularPassengerFragment = RegularPassengerFragment.newInstance(position);
            return regularPassengerFragment;
        } else if (position == 1) {
            new RegularPassengerFragment();
            addressBookFragment = RegularPassengerFragment.newInstance(position);
            return addressBookFragment;
        } else {
            new RegularPassengerFragment();
            friendListFragment = RegularPassengerFragment.newInstance(position);
            return friendListFragment;
        }
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to 2.
        return this.titles.get(position);
    }
}
