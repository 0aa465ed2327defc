/*
 * Shows the user's favourites in a swipe-to-refresh list, loads them page by page through
 * MyFavouriteListLoader, and opens a location or detail screen when an item is tapped. onCreate
 * builds the loader, then the adapter, then the search helper, and ends by starting a refresh,
 * which resets page to 1 and asks the loader for page 1. After each update, the adapter's
 * onItemsChanged hook turns off load-more, toggles the empty view, stops the spinner, moves page
 * forward and copies the list into the search fragment. In forward mode a tap returns the chosen
 * item to the caller instead of opening it. A long press offers a delete that the loader carries
 * out.
 */
package com.ralvarix.omnichat.revamp.favourite.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.favourite.adapter.FavouriteAdapter;
import com.ralvarix.omnichat.revamp.favourite.loader.MyFavouriteListLoader;
import com.ralvarix.omnichat.revamp.favourite.model.FavouriteItem;
import com.ralvarix.omnichat.revamp.favourite.model.MovingLoaction;
import com.ralvarix.omnichat.revamp.location.activity.BaiduMapLocationActivity;
import com.ralvarix.omnichat.revamp.location.activity.LocationActivity;
import com.ralvarix.omnichat.revamp.main.drawer.SearchBarHelper;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.utils.LocaleUtils;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class MyFavouriteActivity extends BaseActivity {

  //region: Variables
  public ArrayList<FavouriteItem> favourites = new ArrayList<>();

  private RecyclerView recyclerView;
  SwipeRefreshLayout swipeLayout;

  public int loadedCount;
  /**
   * Next page to request: a refresh resets it to 1, and each adapter change adds one.
   */
  public int page = 1;

  public FavouriteAdapter adapter;

  /**
   * Fetches and deletes favourites; onResume points its activity reference back at this instance.
   */
  public MyFavouriteListLoader favouritePresenter;

  /**
   * Read from the isForward extra; when true, a tap returns the item as this activity's result.
   */
  private boolean forwardMode = false;

  /**
   * Passed back unchanged in the forward result; it is 0 when the extra is absent.
   */
  private int chatRoomType;
  /**
   * Must be set before onItemsChanged first runs, because that hook writes into its
   * favouriteFragment.
   */
  SearchBarHelper searchHelper;
  //endregion

  @Override public final int getLayoutResId() {
    return R.layout.activity_favourite;
  }

  @Override public final boolean isDisplayHomeAsUp() {
    return true;
  }

  @Override public final String getToolbarTitle() {
    return getString(R.string.favourites_title);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AnalyticsUtils.logScreenView(this.getClass().getSimpleName());

    favouritePresenter = new MyFavouriteListLoader(this);
    // Registered here and unregistered in onDestroy.
    favouritePresenter.setRefreshReceiver();

    forwardMode = getIntent().getBooleanExtra("isForward", false);
    chatRoomType = getIntent().getIntExtra("chatRoomType", 0);

    swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
    swipeLayout.setOnRefreshListener(refreshListener);

    recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view_favourite);
    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

    adapter = new FavouriteAdapter(this, favourites) {
      @Override public void onItemsChanged() {
        super.onItemsChanged();
        // Only the refresh listener turns load-more back on, so after any change it stays off
        // until the next refresh.
        adapter.setLoadMoreEnabled(false);
        showNoDataLayout(favourites.size() == 0);
        hideRefreshing();
        // Example: a refresh sets page to 1 and loads it, and this change then makes page 2.
        page++;
        // Hands the search fragment a copy, so its filtering works on a snapshot and not on the
        // live list.
        searchHelper.favouriteFragment.favourites = new ArrayList<>(favourites);
      }
    };

    adapter.attachToRecyclerView(recyclerView);
    // Needs the loader built above, since the adapter borrows the loader's listener.
    adapter.loadMoreListener = favouritePresenter.loadMoreListener;
    recyclerView.setAdapter(adapter);

    ItemClickSupport.attachTo(recyclerView).setOnItemClickListener(itemClickListener);
    ItemClickSupport.attachTo(recyclerView).setOnItemLongClickListener(itemLongClickListener);

    // Created before the first refresh below, so onItemsChanged can reach it when page 1 arrives.
    searchHelper = new SearchBarHelper(this);
    //init search widgets
    searchHelper.initSearch();

    // Starts the first load the same way a swipe does.
    refreshListener.onRefresh();
  }

  //region: SearchBar
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.menu_search, menu);

    // A white magnifier icon at action-bar size replaces the menu item's icon.
    Drawable searchDrawable =
        new IconDrawable(activityContext, MaterialCommunityIcons.mdi_magnify).actionBarSize()
            .colorRes(android.R.color.white);
    setMenuItemIcon(R.id.menu_search, searchDrawable);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_search:
        searchHelper.openSearch(activityContext);
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override public void onBackPressed() {
    // Closes any open search before the default back handling.
    searchHelper.closeSearch(activityContext);
    super.onBackPressed();
  }
  //endregion

  public final void hideRefreshing() {
    // Posting to the main looper lets any thread stop the spinner, because views may only change
    // on the main thread.
    Handler mainHandler = new Handler(Looper.getMainLooper());
    Runnable refreshRunnable = new Runnable() {

      @Override public void run() {
        swipeLayout.setRefreshing(false);
      }
    };
    mainHandler.post(refreshRunnable);
  }

  @Override public void onResume() {
    super.onResume();
    // Rebuilds the loader if it is missing; otherwise keeps its activity reference pointing at
    // this instance.
    if (favouritePresenter == null) {
      favouritePresenter = new MyFavouriteListLoader(this);
    } else {
      favouritePresenter.activity = this;
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    favouritePresenter.unregisterRefreshReceiver();
  }

  private ItemClickSupport.OnItemClickListener itemClickListener =
      new ItemClickSupport.OnItemClickListener() {
        @Override public void onItemClick(RecyclerView parent, int position, View view) {
          // Taps on a null or empty list, or past the last item, are ignored; for example, with 3
          // items position 3 is past index 2 and returns.
          if (favourites == null) return;
          if (favourites.size() == 0) return;
          if (position > favourites.size() - 1) return;

          final FavouriteItem item = favourites.get(position);

          if (forwardMode) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("favourite", item);
            bundle.putInt("chatRoomType", chatRoomType);
            intent.putExtras(bundle);
            // The caller gets RESULT_OK with the item under favourite plus chatRoomType, and this
            // screen closes.
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
          }

          // type 4 is a shared location
          if (item.typefile == 4) {
            // A country code of CN, in any case, opens the Baidu map screen; any other non-empty
            // code opens LocationActivity.
            String mapCountry = LocaleUtils.getCountryCode(activityContext);
            Intent intent;
            if (!TextUtils.isEmpty(mapCountry)) {
              if (mapCountry.toUpperCase().equals("CN")) {
                intent = new Intent(activityContext, BaiduMapLocationActivity.class);
              } else {
                intent = new Intent(activityContext, LocationActivity.class);
              }
            } else {
              // These two literals differ, so the result is never zero and an empty country code
              // always opens LocationActivity.
              if ("international".compareToIgnoreCase("china") == 0) {
                intent = new Intent(activityContext, BaiduMapLocationActivity.class);
              } else {
                intent = new Intent(activityContext, LocationActivity.class);
              }
            }
            // Parses the stored content; Double.parseDouble below throws if lat or lng is null or
            // not numeric.
            MovingLoaction info = MovingLoaction.getInfo(item.content);
            intent.putExtra("fromFav", true);
            intent.putExtra("show", true);
            intent.putExtra("lat", Double.parseDouble(info.lat));
            intent.putExtra("lng", Double.parseDouble(info.lng));
            intent.putExtra("addr", info.address);
            intent.putExtra("fuid", item.id);
            startActivity(intent);
          } else {
            // Every type other than 4 opens the details screen, with the item serialized under
            // entity.
            Intent intent = new Intent(activityContext, FavouriteDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", item);
            intent.putExtras(bundle);

            startActivity(intent);
          }
        }
      };

  private ItemClickSupport.OnItemLongClickListener itemLongClickListener =
      new ItemClickSupport.OnItemLongClickListener() {
        @Override public boolean onItemLongClick(final int position, View view) {
          // A position past the end or a null item returns false, so the long press is not
          // consumed.
          if (position > favourites.size() - 1) return false;
          if (favourites.get(position) == null) return false;
          final FavouriteItem item = favourites.get(position);

          ArrayList<String> items = new ArrayList<>();

          items.add(getString(R.string.delete));

          // One-option dialog; its callback gives the loader both the list position and the server
          // id of the item.
          DialogUtils.showChoiceDialog(activityContext, items, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
              favouritePresenter.deleteItem(position, item.id);
            }
          });
          return true;
        }
      };

  private SwipeRefreshLayout.OnRefreshListener refreshListener =
      new SwipeRefreshLayout.OnRefreshListener() {

        @Override public void onRefresh() {
          page = 1;
          // Turns load-more back on before page 1 is requested.
          adapter.setLoadMoreEnabled(true);
          favouritePresenter.loadPage(page);
        }
      };
}
