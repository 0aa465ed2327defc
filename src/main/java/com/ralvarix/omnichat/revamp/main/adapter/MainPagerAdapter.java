/*
 * Supplies the fragments for the main screen's pager, picking both how many pages exist and which
 * fragment sits at each position from two switches on the host activity: isNewLayout and
 * mCoverSwitcher.advertisementDisabled. getCount and getItem must read the same switches, because
 * getItem shifts a position past the page that getCount dropped. Each fragment is created once,
 * kept in a field, and on later requests gets the activity again plus a direct onResume call
 * before being returned. All pages but the social one receive the activity given to the
 * constructor.
 */
package com.ralvarix.omnichat.revamp.main.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralvarix.omnichat.omniwallet.fragment.AdvertisementFragment;
import com.ralvarix.omnichat.revamp.contactList.fragment.ContactListFragment;
import com.ralvarix.omnichat.revamp.discover.fragment.DiscoverFragment;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.search.ChatRoomListFragment;
import com.ralvarix.omnichat.revamp.main.search.SettingFragment;
import com.ralvarix.omnichat.revamp.moment.fragment.SocialFragment;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

public final class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Cached page fragments; each stays null until getItem first reaches its branch and is then
     * reused on every later request.
     */
    public AdvertisementFragment advertisementFragment;
    public ContactListFragment contactListFragment;
    public SettingFragment meFragment;
    public ChatRoomListFragment chatListFragment;
    public Fragment socialFragment = null;
    public DiscoverFragment discoverFragment;
    /**
     * Read on every getCount and getItem call for the layout and advertisement switches, and
     * handed to the fragments built here.
     */
    public MainActivity activity;

    public MainPagerAdapter(FragmentManager fm, MainActivity activity) {
        super(fm);
        this.activity = activity;
    }

    /**
     * With isNewLayout 5 when mCoverSwitcher.advertisementDisabled is 0, else 4. Otherwise 4 when
     * it is 0, else 3.
     */
    public final int getCount() {
        if (activity.isNewLayout) {
            return activity.mCoverSwitcher.advertisementDisabled == 0 ? 5 : 4;
        }

        // In the old layout the count is at most 4, so positions stay within 0 to 3 and the
        // settings branch at the end of getItem is never reached.
        if (activity.mCoverSwitcher.advertisementDisabled == 0) {
            return 4;
        } else {
            return 3;
        }

    }

    /**
     * Returning null gives the pages no titles.
     */
    public final CharSequence getPageTitle(int i) {
        return null;
    }

    /**
     * Mapping: 0 is the chat list. 1 is contacts under isNewLayout, else social. 2 is discover
     * under isNewLayout, else advertisement with index 0, else contacts. 3 is advertisement under isNewLayout with index 0,
     * else settings under isNewLayout, else contacts. Any other position is settings. Example: old layout with index 0
     * gives chat, social, advertisement, contacts.
     */
    public final Fragment getItem(int position) {
        // Old layout without advertisement has only positions 0 to 2, so 2 is pushed to 3 to land
        // on contacts, giving chat, social, contacts.
        if (!activity.isNewLayout && position == 2 && activity.mCoverSwitcher.advertisementDisabled != 0) {
            position = 3;
        }
        // New layout without advertisement has positions 0 to 3; pushing 3 to 4 reaches settings,
        // giving chat, contacts, discover, settings.
        if (activity.isNewLayout && position == 3 && activity.mCoverSwitcher.advertisementDisabled != 0) {
            position = 4;
        }
        if (position == 0) {
            // The screen view is logged on every call that reaches this branch, whether the
            // fragment is new or cached; the discover and settings branches log nothing.
            AnalyticsUtils.logScreenView("ChatRoomListFragment");
            if (chatListFragment == null) {
                ChatRoomListFragment fragment = new ChatRoomListFragment();
                // The arguments bundle stays empty; the activity reaches the fragment through its
                // field.
                Bundle bundle = new Bundle();
                fragment.mainActivity = activity;
                fragment.setArguments(bundle);
                chatListFragment = fragment;
            } else {
                // A reused fragment gets the current activity, and its onResume is invoked
                // directly here each time it is handed back, outside the normal lifecycle.
                chatListFragment.mainActivity = activity;
                chatListFragment.onResume();
            }
            return chatListFragment;
        } else if (position == 1) {
            if (activity.isNewLayout) {
                AnalyticsUtils.logScreenView("ContactListFragment");
                if (contactListFragment == null) {
                    contactListFragment = new ContactListFragment().withActivity(activity);
                } else {
                    contactListFragment.mainActivity = activity;
                    contactListFragment.onResume();
                }
                return contactListFragment;
            } else {
                // The social page is built without the activity and is returned as is on reuse,
                // with no onResume call.
                if (socialFragment == null) {
                    socialFragment = SocialFragment.newInstance();
                }
                AnalyticsUtils.logScreenView("SocialFragment");
                return socialFragment;
            }
        } else if (position == 2) {
            if ("omnichat".contains("emchat")) {
                AnalyticsUtils.logScreenView("ContactListFragment");
                if (contactListFragment == null) {
                    contactListFragment = new ContactListFragment().withActivity(activity);
                } else {
                    contactListFragment.mainActivity = activity;
                    contactListFragment.onResume();
                }
                return contactListFragment;
            } else {
                if (activity.isNewLayout) {
                    if (discoverFragment == null) {
                        DiscoverFragment fragment = new DiscoverFragment();
                        Bundle bundle = new Bundle();
                        fragment.mainActivity = activity;
                        fragment.setArguments(bundle);
                        discoverFragment = fragment;
                    } else {
                        discoverFragment.mainActivity = activity;
                        discoverFragment.onResume();
                    }
                    return discoverFragment;
                } else {
                    AnalyticsUtils.logScreenView("AdvertisementFragment");
                    if (advertisementFragment == null) {
                        advertisementFragment = new AdvertisementFragment().withActivity(activity);
                    } else {
                        advertisementFragment.hostActivity = activity;
                        advertisementFragment.onResume();
                    }
                    return advertisementFragment;
                }
            }
        } else if (position == 3) {
            // With the new layout, position 3 here always means advertisement is enabled, because
            // the disabled case was already moved to 4 above; so the else branch is reached only
            // in the old layout.
            if (activity.isNewLayout && activity.mCoverSwitcher.advertisementDisabled == 0) {
                AnalyticsUtils.logScreenView("AdvertisementFragment");
                if (advertisementFragment == null) {
                    advertisementFragment = new AdvertisementFragment().withActivity(activity);
                } else {
                    advertisementFragment.hostActivity = activity;
                    advertisementFragment.onResume();
                }
                return advertisementFragment;
            } else {
                AnalyticsUtils.logScreenView("ContactListFragment");
                if (contactListFragment == null) {
                    contactListFragment = new ContactListFragment().withActivity(activity);
                } else {
                    contactListFragment.mainActivity = activity;
                    contactListFragment.onResume();
                }
                return contactListFragment;
            }
        } else {
            if (meFragment == null) {
                SettingFragment fragment = new SettingFragment();
                // The current login is stored under the "login" key only when the fragment is
                // first built; reuse does not update it.
                Login login = activity.mIntentHandler.currentLogin;
                Bundle bundle = new Bundle();
                fragment.mainActivity = activity;
                bundle.putSerializable("login", login);
                fragment.setArguments(bundle);
                meFragment = fragment;
            } else {
                meFragment.mainActivity = activity;
                meFragment.onResume();
            }
            return meFragment;
        }
    }
}
