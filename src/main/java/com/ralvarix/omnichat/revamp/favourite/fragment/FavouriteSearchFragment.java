/*
 * Searches a held list of favourites by text and shows the matches in its own list, where a tap
 * opens the details screen. The list arrives through withFavourites arguments, which onCreate
 * reads, or by being assigned directly, as the favourites activity does. filter rebuilds
 * filteredItems from favourites and hands the adapter a copy; the click listener indexes
 * filteredItems, so the two must stay in step.
 */
package com.ralvarix.omnichat.revamp.favourite.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.favourite.adapter.FavouriteAdapter;
import com.ralvarix.omnichat.revamp.favourite.activity.FavouriteDetailsActivity;
import com.ralvarix.omnichat.revamp.favourite.model.FavouriteItem;
import com.ralvarix.omnichat.revamp.favourite.model.MovingContent;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

public final class FavouriteSearchFragment extends BaseFragment {

  View rootView;
  private RecyclerView recyclerView;
  private FavouriteAdapter adapter;
  private TextView noResultView;

  public ArrayList<FavouriteItem> favourites = new ArrayList<>();

  /**
   * The current matches; tap positions index into this list.
   */
  private List<FavouriteItem> filteredItems = new ArrayList<>();

  /**
   * Puts the list into the arguments so onCreate can read it; returns this so calls can be
   * chained.
   */
  public FavouriteSearchFragment withFavourites(ArrayList<FavouriteItem> favourites) {
    Bundle args = new Bundle();
    args.putSerializable("favList", favourites);
    setArguments(args);
    return this;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (null != getArguments()) {
      // When arguments exist, this replaces any list assigned to the field before onCreate.
      favourites = (ArrayList<FavouriteItem>) getArguments().getSerializable("favList");
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.fragment_search, container, false);
    noResultView = (TextView) rootView.findViewById(R.id.text_view_no_result);
    // Reset on each view creation, so the adapter starts empty until filter runs.
    filteredItems = new ArrayList<>();
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    // The adapter gets a copy, so later changes reach it only through setItems.
    adapter = new FavouriteAdapter(getActivity(), new ArrayList<>(filteredItems));
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    ItemClickSupport.attachTo(recyclerView).setOnItemClickListener(itemClickListener);
    return rootView;
  }

  private ItemClickSupport.OnItemClickListener itemClickListener =
      new ItemClickSupport.OnItemClickListener() {
        @Override public void onItemClick(RecyclerView parent, int position, View view) {
          if (filteredItems.get(position) == null) return;

          final FavouriteItem item = filteredItems.get(position);
          Intent intent = new Intent();
          intent.setClass(getActivity(), FavouriteDetailsActivity.class);

          Bundle bundle = new Bundle();
          bundle.putSerializable("entity", item);
          intent.putExtras(bundle);

          getActivity().startActivity(intent);
        }
      };

  public void filter(String filter) {
    if (recyclerView != null) {
      // An empty query hides the list and a non-empty one shows it.
      recyclerView.setVisibility((TextUtils.isEmpty(filter)) ? View.GONE : View.VISIBLE);
    }

    // An empty query also hides the no-result text and leaves filteredItems and the adapter
    // unchanged.
    if (TextUtils.isEmpty(filter)) {
      if (noResultView != null) noResultView.setVisibility(View.GONE);
      return;
    }
    List<FavouriteItem> tempList = new ArrayList<>();

    if (!TextUtils.isEmpty(filter)) {

      for (FavouriteItem item : favourites) {
        if (item == null) continue;

        // only text favourites (type 1) are searched
        if (item.typefile == 1) {
          // The content is parsed and then URL-decoded before it is compared.
          String itemName = MovingContent.getInfo(item.content).content;
          itemName = AppUtils.decodeUrl(itemName);

          if (!TextUtils.isEmpty(itemName) && itemName.toLowerCase().contains(filter.toLowerCase())) {
            tempList.add(item);
          }
        }
      }
    }

    if (noResultView != null) {
      // The no-result text shows only when nothing matched.
      noResultView.setVisibility(tempList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    filteredItems.clear();
    filteredItems.addAll(tempList);
    // Passes a fresh copy, so the adapter never holds the filteredItems object itself.
    if (adapter != null) adapter.setItems(new ArrayList<>(filteredItems));
  }
}
