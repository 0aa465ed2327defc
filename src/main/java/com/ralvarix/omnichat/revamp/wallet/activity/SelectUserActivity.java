/*
 * Lets the user pick one user from a paged, pull-to-refresh list and returns that user to the
 * calling activity. onCreate wires the list, the adapter and the listeners, then starts the first
 * load through the presenter. After a change to the list's items, the adapter turns off load-more
 * and stops the refresh spinner; a refresh resets to page 1 and turns load-more back on. Tapping a
 * row finishes with RESULT_OK and the chosen Login in the "mSelectedUser" extra.
 */
package com.ralvarix.omnichat.revamp.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.groupMemberList.adapter.GroupMemberAdapter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.main.drawer.SearchBarHelper;
import com.ralvarix.omnichat.revamp.wallet.presenter.SelectUserPresenter;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class SelectUserActivity extends BaseActivity {

  private SelectUserPresenter walletPresenter;
  private SearchBarHelper searchBarHelper;
  private RecyclerView recyclerView;
  public GroupMemberAdapter groupMemberAdapter;
  /**
   * Backing list shared with the adapter; the adapter reads entries from it by position, and so
   * does the click handler.
   */
  public ArrayList<Login> users = new ArrayList<>();

  /**
   * One-based page number sent to the presenter; a refresh resets it to 1 and each accepted
   * load-more adds 1.
   */
  public int page = 1;
  public int pageSize = 20;
  /**
   * Read by onLoadMore to decide whether another page may exist; it is compared against pageSize.
   */
  public int loadedCount = 0;
  SwipeRefreshLayout swipeRefreshLayout;

  @Override public int getLayoutResId() {
    return R.layout.activity_group_member_list;
  }

  @Override public boolean isDisplayHomeAsUp() {
    return true;
  }

  @Override public String getToolbarTitle() {
    return getString(R.string.add_person_select_contact);
  }

  /**
   * The presenter and the search helper can outlive a pause, so each existing one is pointed back
   * at this activity instead of being rebuilt.
   */
  @Override public void onResume() {
    super.onResume();

    if (walletPresenter == null) {
      walletPresenter = new SelectUserPresenter(this);
    } else {
      walletPresenter.activity = this;
    }

    if (searchBarHelper == null) {
      searchBarHelper = new SearchBarHelper(this);
    } else {
      searchBarHelper.activity = this;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //Presenter
    walletPresenter = new SelectUserPresenter(this);

    //Swipe layout
    swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
    swipeRefreshLayout.setOnRefreshListener(refreshListener);

    //List setup
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view_group_member_list);
    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
    // After every change to the items, load-more is switched off and the loading row is removed.
    // Stopping the spinner is posted to the main looper, so it runs on the UI thread whichever
    // thread made the change.
    groupMemberAdapter = new GroupMemberAdapter(this, users) {
      @Override public void onItemsChanged() {
        super.onItemsChanged();
        groupMemberAdapter.setLoadMoreEnabled(false);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override public void run() {
            swipeRefreshLayout.setRefreshing(false);
          }
        });
        groupMemberAdapter.removeLoadingItem();
      }
    };
    groupMemberAdapter.attachToRecyclerView(recyclerView);
    // The listener fields are anonymous instances created when the activity is constructed, so
    // they already exist at this point in onCreate.
    groupMemberAdapter.loadMoreListener = loadMoreListener;
    recyclerView.setAdapter(groupMemberAdapter);

    ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;

    searchBarHelper = new SearchBarHelper(this);
    searchBarHelper.initSearch();

    // This must run last: onRefresh uses both walletPresenter and groupMemberAdapter, and neither
    // is set before the lines above.
    refreshListener.onRefresh();
  }

  /* Loads the next page when the list asks for more items */
  private LoadMoreListener loadMoreListener = new LoadMoreListener() {
    @Override public void onLoadMore() {
      // request the next page only once the loaded count reaches the page size
      if (loadedCount >= pageSize) {
        page++;
        groupMemberAdapter.addItem();
        walletPresenter.searchUsers(String.valueOf(page), String.valueOf(pageSize));
      }
    }
  };

  /* Refresh listener to reload entire list */
  private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
    @Override public void onRefresh() {
      page = 1;
      // Load-more is re-enabled only here, because onItemsChanged turns it off after each update.
      groupMemberAdapter.setLoadMoreEnabled(true);
      walletPresenter.searchUsers(String.valueOf(page), String.valueOf(pageSize));
    }
  };

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.menu_search, menu);

    setMenuItemIcon(R.id.menu_search,
        new IconDrawable(activityContext, MaterialCommunityIcons.mdi_magnify).actionBarSize()
            .colorRes(android.R.color.white));
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_search) {
      searchBarHelper.openSearch(activityContext);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onBackPressed() {
    // The search bar is closed before the default back handling finishes the activity.
    searchBarHelper.closeSearch(activityContext);
    super.onBackPressed();
  }

  private ItemClickSupport.OnItemClickListener itemClickListener =
      new ItemClickSupport.OnItemClickListener() {

        @Override public void onItemClick(RecyclerView recyclerView, int position, View v) {

          // Null entries are skipped, so tapping one neither sets a result nor finishes the
          // activity.
          if (users.get(position) == null) return;

          final Login item = users.get(position);

          final Intent intent = new Intent();
          intent.putExtra("mSelectedUser", item);
          setResult(Activity.RESULT_OK, intent);
          finish();
        }
      };
}
