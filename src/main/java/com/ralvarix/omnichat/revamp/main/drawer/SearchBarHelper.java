/*
 * Puts a search toolbar on an activity's screen and sends each query to the search fragment or
 * filter method that belongs to that activity. initSearch must run before openSearch: it inflates
 * the toolbar menu, wires the expand and collapse listeners, and calls setupSearchView, which sets
 * the searchView and searchMenuItem fields used later. openSearch reveals the toolbar and expands
 * the search item, and closeSearch hides it again. Every text change goes through the query
 * listener to the single fragment created for the current activity type. On MainActivity,
 * expanding the search also fetches the recent session list and posts it on the EventBus.
 */
package com.ralvarix.omnichat.revamp.main.drawer;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.addContact.activity.AddContactActivity;
import com.ralvarix.omnichat.revamp.addContact.search.SearchContactFragment;
import com.ralvarix.omnichat.revamp.addFriend.activity.AddFriendActivity;
import com.ralvarix.omnichat.revamp.addFriend.fragment.AddFriendFragment;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.favourite.activity.MyFavouriteActivity;
import com.ralvarix.omnichat.revamp.favourite.fragment.FavouriteSearchFragment;
import com.ralvarix.omnichat.revamp.groupList.activity.MyGroupListActivity;
import com.ralvarix.omnichat.revamp.groupList.fragment.GroupSearchFragment;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.groupList.model.RoomList;
import com.ralvarix.omnichat.revamp.groupMemberList.activity.GroupMemberListActivity;
import com.ralvarix.omnichat.revamp.groupMemberList.fragment.MemberSearchFragment;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity.BillDepartmentListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.fragment.BillDepartmentFragment;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.activity.GasCardListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.fragment.GasCardSearchFragment;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity.PrepaidCategoryListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.RegularPassengerActivity;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.search.SearchFragment;
import com.ralvarix.omnichat.revamp.meeting.activity.OngoingMeetingActivity;
import com.ralvarix.omnichat.revamp.meeting.fragment.SearchMeetingFragment;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountActivity;
import com.ralvarix.omnichat.revamp.officialAccount.search.OfficialAccountSearchFragment;
import com.ralvarix.omnichat.revamp.wallet.activity.SelectUserActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Each helper is bound to one activity, and the instanceof checks on that activity decide which
 * search target gets built and fed.
 */
public class SearchBarHelper {
    public static List<Room> rooms = new ArrayList<>();
    public Activity activity;
    public Toolbar toolbar;
    /**
     * Holds the text most recently passed to the search listener; it is reset to an empty string
     * whenever the search bar is dismissed.
     */
    public String query = "";
    public MenuItem searchMenuItem;
    public EditText searchText;
    /**
     * Only the fragment field that matches the activity type is assigned, in setupSearchView; the
     * rest stay null, which is why the search dispatch checks them.
     */
    public SearchMeetingFragment meetingFragment;
    public FavouriteSearchFragment favouriteFragment;
    public GroupSearchFragment groupListFragment;
    public MemberSearchFragment groupMemberFragment;
    public AddFriendFragment addFriendFragment;
    public BillDepartmentFragment billFragment;
    public SearchContactFragment addContactFragment;
    public GasCardSearchFragment petrolFragment;
    public com.ralvarix.omnichat.revamp.wallet.fragment.SearchFragment walletFragment;
    public OfficialAccountSearchFragment officialAccountFragment;
    private String tag = SearchBarHelper.class.getSimpleName();
    private Menu toolbarMenu;
    private SearchView searchView;
    /**
     * Created and used only when the activity is a MainActivity.
     */
    private SearchFragment mainSearchFragment;
    /**
     * Created only when the activity is a ChatMainActivity, and fed chat-scoped queries.
     */
    private SearchFragment chatSearchFragment;

    public SearchBarHelper(Activity activity) {
        this.activity = activity;
        // Stays null when the activity's layout has no searchtoolbar view; initSearch then does no
        // setup at all.
        toolbar = (Toolbar) this.activity.findViewById(R.id.searchtoolbar);
    }

    public final void initSearch() {
        if (toolbar != null) {
            // Clearing before inflating keeps repeated calls from stacking duplicate menu items on
            // the toolbar.
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.menu_search_view);
            toolbarMenu = toolbar.getMenu();
            // The margin is applied to a new-layout MainActivity and to every activity except
            // MainActivity, RegularPassengerActivity and PrepaidCategoryListActivity. For example,
            // an old-layout MainActivity gives false || !(true), which is false, so its container
            // keeps its margins.
            if ((activity instanceof MainActivity && ((MainActivity) activity).isNewLayout) || !((activity instanceof MainActivity) || (activity instanceof RegularPassengerActivity) || (activity instanceof PrepaidCategoryListActivity))) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.findViewById(R.id.fragment_container).getLayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Pushes the fragment container below the toolbar and status bar. For example,
                    // a 168 px action bar plus a 72 px status bar gives a 240 px top margin.
                    layoutParams.setMargins(0, AppUtils.getActionBarHeight(activity) + AppUtils.getStatusBarHeight(activity), 0, 0);
                    activity.findViewById(R.id.fragment_container).setLayoutParams(layoutParams);
                }
            }

            // The back arrow closes the search just as a collapse does: the query is cleared and
            // the tabs come back. Before Lollipop the reveal animation is not used and the toolbar
            // is simply hidden.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    query = "";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        showTabLayout();
                        AppUtils.animateReveal(activity, toolbar, false);
                    } else {
                        toolbar.setVisibility(View.GONE);
                    }
                }
            });

            searchMenuItem = toolbarMenu.findItem(R.id.action_filter_search);
            // Expand and collapse both return true, so the action view is always allowed to change
            // state.
            searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    // Load the user's session list and post it on the event bus when not empty
                    if (activity instanceof MainActivity) {
                        // Only a non-empty parsed list is posted, and failures, messages and
                        // exceptions are ignored, so a failed fetch leaves subscribers untouched.
                        LoadCallback callback = new LoadCallback() {
                            @Override
                            public void onSuccess(String successResponse) {
                                RoomList recentRooms = new RoomList(successResponse);
                                if (recentRooms.mRoomList != null && recentRooms.mRoomList.size() > 0) {
                                    EventBus.getDefault().post(recentRooms);
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, String errorResponse) {
                            }

                            @Override
                            public void onMessage(String message) {
                            }

                            @Override
                            public void onException(String message, Exception e, int statusCode) {
                            }
                        };
                        // The session list request is a form-encoded POST that carries the server
                        // app key and the current user's uid.
                        Parameter parameter = new Parameter();
                        parameter.add("appkey", ApiRequest.serverAppKey);
                        parameter.add("uid", UserApi.getUid(activity));
                        ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.indexUrl).params(parameter)
                                .path("/session/api/userSessionList").method(ApiRequest.RequestMethod.POST)
                                .contentType(ApiRequest.BodyType.FORM).callback(callback).request);
                    }
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    // Collapsing through the search item itself does the same teardown as the
                    // navigation button.
                    query = "";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        showTabLayout();
                        AppUtils.animateReveal(activity, toolbar, false);
                    } else {
                        toolbar.setVisibility(View.GONE);
                    }
                    return true;
                }
            });
            // Must run after toolbarMenu is assigned above, because setupSearchView looks up the
            // search item in it.
            setupSearchView();

        }
    }

    /**
     * Slides the tab strip out by its own height over 110 ms and hides it only when the animation
     * ends, so the tabs stay visible while they move.
     */
    private void hideTabLayout() {
        final TabLayout tabLayout = (TabLayout) activity.findViewById(R.id.sliding_tabs);
        if (tabLayout == null) {
            return;
        }

        // The tab animation is skipped for these app flavors
        if (!"mainbrand".equals("brandtwo") && !"mainbrand".equals("brandthree")) {
            // The default slide is downward, from 0 to +height on the Y axis.
            Animation animation = new TranslateAnimation(0, 0, 0, tabLayout.getHeight());

            // An old-layout MainActivity places its tabs at the top, so the slide there goes
            // upward to -height instead.
            if (activity instanceof MainActivity && !((MainActivity) activity).isNewLayout) {
                animation = new TranslateAnimation(0, 0, 0, -tabLayout.getHeight());
            }

            animation.setDuration(110);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tabLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            tabLayout.startAnimation(animation);
        }
    }


    /**
     * Mirrors hideTabLayout. The view is made visible first so the slide back in can be seen, and
     * it starts at the same offset that hiding ended at.
     */
    public final void showTabLayout() {
        final TabLayout tabLayout = (TabLayout) activity.findViewById(R.id.sliding_tabs);
        if (tabLayout == null)
            return;

        // The tab animation is skipped for these app flavors
        if (!"mainbrand".equals("brandtwo") && !"mainbrand".equals("brandthree")) {
            tabLayout.setVisibility(View.VISIBLE);
            // Starts one tab height below its resting place and slides up to 0; in an old-layout
            // MainActivity it starts above and slides down.
            Animation animation = new TranslateAnimation(0, 0, tabLayout.getHeight(), 0);

            if (activity instanceof MainActivity && !((MainActivity) activity).isNewLayout) {
                animation = new TranslateAnimation(0, 0, -tabLayout.getHeight(), 0);
            }

            animation.setDuration(110);
            tabLayout.startAnimation(animation);
        }
    }

    private void setupSearchView() {
        MenuItem item = toolbarMenu.findItem(R.id.action_filter_search);
        searchView = (SearchView) item.getActionView();
        // Queries are applied live on every keystroke, so a separate submit button is not needed.
        searchView.setSubmitButtonEnabled(false);
        // search_src_text is the SearchView's own text field; it is fetched here to set the hint
        // and the white colours.
        searchText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchText.setHint(R.string.menu_search);
        searchText.setHintTextColor(ContextCompat.getColor(activity, R.color.white));
        searchText.setTextColor(ContextCompat.getColor(activity, R.color.white));

        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        try {
            // The cursor drawable is set through a private TextView field using reflection. Any
            // failure, such as the field not existing, is caught and printed, and the default
            // cursor stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.search_cursor); // Set the cursor drawable through TextView's private field
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Submit and change both go through the same search method, so filtering follows the text
        // as it is typed.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                search(s);
                // After a submit, focus is cleared so the keyboard closes while the results stay
                // filtered.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                search(s);
                return true;
            }

            // The query is stored on the outer helper first, then given to the first branch whose
            // activity type matches. Fragment branches also need their fragment to exist.
            // RegularPassengerActivity and PrepaidCategoryListActivity have no fragment and filter
            // inside the activity.
            private void search(String query) {
                SearchBarHelper.this.query = query;
                if (activity instanceof MainActivity && mainSearchFragment != null) {
                    mainSearchFragment.search(query);
                    // An analytics event is logged for each main-screen query, which includes
                    // every keystroke.
                    AnalyticsUtils.logCustomEvent(activity.getString(R.string.event_category_message), activity.getString(R.string.search_a_message));
                } else if (activity instanceof OngoingMeetingActivity && meetingFragment != null) {
                    meetingFragment.search(query);
                } else if (activity instanceof MyFavouriteActivity && favouriteFragment != null) {
                    favouriteFragment.filter(query);
                } else if (activity instanceof MyGroupListActivity && groupListFragment != null) {
                    groupListFragment.filterRooms(query);
                } else if (activity instanceof GroupMemberListActivity && groupMemberFragment != null) {
                    groupMemberFragment.filterMembers(query);
                } else if (activity instanceof AddFriendActivity && addFriendFragment != null) {
                    addFriendFragment.search(query);
                } else if (activity instanceof ChatMainActivity) {
                    chatSearchFragment.search(query);
                } else if (activity instanceof BillDepartmentListActivity && billFragment != null) {
                    billFragment.search(query);
                } else if (activity instanceof AddContactActivity && addContactFragment != null) {
                    addContactFragment.filterContacts(query);
                } else if (activity instanceof GasCardListActivity && petrolFragment != null) {
                    petrolFragment.search(query);
                } else if (activity instanceof SelectUserActivity && walletFragment != null) {
                    walletFragment.search(query);
                } else if (activity instanceof RegularPassengerActivity) {
                    ((RegularPassengerActivity) activity).applyKeywordFilter(query);
                } else if (activity instanceof OfficialAccountActivity && officialAccountFragment != null) {
                    officialAccountFragment.search(query);
                } else if (activity instanceof PrepaidCategoryListActivity) {
                    ((PrepaidCategoryListActivity) activity).filterProducts(SearchBarHelper.this.query);
                }
            }
        });

        // Exactly one search target is created, chosen by activity type; activities that match no
        // branch get no fragment, and their queries only update the query field.
        if (activity instanceof MainActivity) {
            mainSearchFragment = SearchFragment.newInstance();
            FragmentManager fm = ((MainActivity) activity).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The fragment is added, not replaced, so it sits on top of the activity's existing
            // content. Each call adds another instance under the same tag.
            ft.add(R.id.fragment_container, mainSearchFragment, "MainSearchFragment");
            // commit is asynchronous, so the fragment may not be attached yet when the first query
            // arrives; search calls still go to the object held in the field.
            ft.commit();
        } else if (activity instanceof OngoingMeetingActivity) {
            // The meeting search starts with an empty list, whereas the favourite, group, member
            // and contact fragments get the activity's current data.
            meetingFragment = new SearchMeetingFragment().withArguments(activity, new ArrayList());
            FragmentManager fm = ((OngoingMeetingActivity) activity).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, meetingFragment, "MeetingSearchFragment");
            ft.commit();
        } else if (activity instanceof MyFavouriteActivity) {
            favouriteFragment = new FavouriteSearchFragment().withFavourites(((MyFavouriteActivity) activity).favourites);
            FragmentManager fm = ((MyFavouriteActivity) activity).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, favouriteFragment, "MyFavouriteSearchFragment");
            ft.commit();
        } else if (activity instanceof MyGroupListActivity) {
            groupListFragment = new GroupSearchFragment().newInstance((MyGroupListActivity) activity, ((MyGroupListActivity) activity).rooms);
            FragmentManager fm = ((MyGroupListActivity) activity).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, groupListFragment, "GroupSearchFragment");
            ft.commit();
        } else if (activity instanceof ChatMainActivity) {
            // Chat search is limited to the current conversation: the chat partner's uid and the
            // chat type are passed along with a flag set to true.
            chatSearchFragment = SearchFragment.newInstanceForChat(new SearchFragment.SearchListener() {
            }, ((ChatMainActivity) activity).presenter.chatUser.uid, ((ChatMainActivity) activity).presenter.chatType, Boolean.TRUE);
            FragmentManager fm = ((ChatMainActivity) activity).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, chatSearchFragment, "ChatMainSearchFragment");
            ft.commit();
        } else if (activity instanceof GroupMemberListActivity) {
            groupMemberFragment = new MemberSearchFragment().withArguments(((GroupMemberListActivity) activity).chatDetailType, ((GroupMemberListActivity) activity).groupRoom, ((GroupMemberListActivity) activity).currentUserId, ((GroupMemberListActivity) activity).members);
            FragmentManager fm = ((GroupMemberListActivity) activity).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, groupMemberFragment, "GroupMemberListSearchFragment");
            ft.commit();
        } else if (activity instanceof AddFriendActivity) {
            addFriendFragment = new AddFriendFragment().newInstance();
            FragmentManager fm = ((AddFriendActivity) activity).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, addFriendFragment, "AddFriendSearchFragment");
            ft.commit();
        } else if (activity instanceof BillDepartmentListActivity) {
            billFragment = new BillDepartmentFragment().withCategory(((BillDepartmentListActivity) activity).billCategory);
            FragmentManager fm = ((BillDepartmentListActivity) activity).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, billFragment, "BillDepartmentListSearchFragment");
            ft.commit();
        } else if (activity instanceof AddContactActivity) {
            addContactFragment = new SearchContactFragment().withContacts(((AddContactActivity) activity).contacts);
            FragmentManager fm = ((AddContactActivity) activity).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, addContactFragment, "AddContactSearchFragment");
            ft.commit();
        } else if (activity instanceof GasCardListActivity) {
            petrolFragment = new GasCardSearchFragment();
            FragmentManager fm = ((GasCardListActivity) activity).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, petrolFragment, "GasCardListSearchFragment");
            ft.commit();
        } else if (activity instanceof SelectUserActivity) {
            walletFragment = new com.ralvarix.omnichat.revamp.wallet.fragment.SearchFragment();
            FragmentManager fm = ((SelectUserActivity) activity).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, walletFragment, "SelectUserSearchFragment");
            ft.commit();
        } else if (activity instanceof OfficialAccountActivity) {
            officialAccountFragment = new OfficialAccountSearchFragment().withContext((OfficialAccountActivity) activity);
            FragmentManager fm = ((OfficialAccountActivity) activity).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, officialAccountFragment, "OfficialAccountSearchFragment");
            ft.commit();
        }
    }

    /**
     * Hides the toolbar only if it is showing, so calling this while search is already closed only
     * clears the query text.
     */
    public final void closeSearch(Context context) {
        if (toolbar != null && toolbar.getVisibility() == View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                showTabLayout();
                AppUtils.animateReveal(context, toolbar, false);
            }else {
                toolbar.setVisibility(View.GONE);
            }
        }
        // Clearing the text sends an empty query through onQueryTextChange when the field held
        // text, so the active target is reset. A SearchView given an empty string does not fire a
        // submit.
        if (searchView !=null)
            searchView.setQuery("", true);
    }

    /**
     * Requires initSearch to have run, since searchMenuItem and the tab handling depend on it; on
     * Lollipop and later the tabs slide away while the toolbar is revealed.
     */
    public final void openSearch(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hideTabLayout();
            AppUtils.animateReveal(context, toolbar, true);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }

        // Expanding triggers onMenuItemActionExpand, which on MainActivity starts the session list
        // request.
        searchMenuItem.expandActionView();
        // Starts each search with an empty field, so no earlier query is still applied.
        if (searchView !=null)
            searchView.setQuery("", true);
    }


}
