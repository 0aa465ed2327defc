/*
 * Builds a sectioned list of flight cities for a sticky-header RecyclerView, where String entries
 * in items are section headers and FlightCityExtension entries are city rows. setCities rebuilds
 * items on the main thread and groups cities under the upper-cased first letter of their English
 * flight name. When the host activity has no search text, the first entry goes under a history
 * section and is drawn as a four-column grid of history cities. getSections records each header's
 * index for fast scrolling, and onItemClick reads the grid's "itemPosition-selectedPosition" tag
 * to return the tapped city as the activity result. The context must be a FlightCityActivity,
 * because several methods cast it without checking.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity.FlightCityActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightCity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightCityExtension;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 항공편 도시 선택 RecyclerView Adapter.
 *
 */
public class DepartureCityAdapter extends com.stickyheaders.adapter.StickyHeaderAdapter<RecyclerView.ViewHolder>
        implements SectionIndexer, ItemClickSupport.OnItemClickListener {
    /**
     * Mixed list in display order: every String entry is a header and every other entry is a city
     * row, which is how getItemViewType picks the view type.
     */
    public List<Object> items = new ArrayList<>();
    private Context context;
    /**
     * Adapter indices of the header entries, rebuilt by getSections in the same order as the array
     * it returns, so getPositionForSection can map a section index to a row.
     */
    private ArrayList<Integer> sectionPositions = new ArrayList<>();
    private String searchText = "";

    /**
     * Header rows use 0 and city rows use 1; isHeaderType compares against headerViewType, so the
     * sticky header library treats only String entries as headers.
     */
    private int headerViewType = 0, cityViewType = 1;
    /**
     * Index in items of the history entry drawn as a grid, or -1 when the last rebuild added no
     * history section; it is also the second half of the grid's tag that onItemClick checks.
     */
    private int selectedPosition = -1;

    public DepartureCityAdapter(Context context) {
        items = null;
        if (items == null) {
            items = new ArrayList<>();
        }
        this.context = context;
    }

    /**
     * Called at the end of each rebuild in setCities, after notifyDataSetChanged; empty here so a
     * subclass can react to new data.
     */
    public void onDataLoaded() {
    }

    /**
     * 도시 정보 설정.
     */

    public final void setCities(List<FlightCityExtension> cities) {

        // Posting to the main looper keeps the mutation of items and notifyDataSetChanged on the
        // UI thread, so the rebuild runs after setCities has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Reset before the null check, so a null list clears the history index but leaves
                // the old items in place.
                selectedPosition = -1;
                String section = "";
                FlightCityActivity activity = (FlightCityActivity) context;
                if (cities == null) {
                    return;
                }
                if (items == null) {
                    items = new ArrayList<>();
                }
                if (items.size() > 0) { // 기존 항목 초기화.
                    items.clear();
                }

                for (int i = 0; i < cities.size(); i++) {
                    // Only the first city, and only while the search text is empty, goes under the
                    // history section; during a search the first city is grouped by letter like
                    // the rest.
                    if (i == 0 && TextUtils.isEmpty(activity.searchText)) {
                        section = String.valueOf("\u23F1"); // 이용 기록 도시 섹션: ⏱
                        items.add(section);
                        items.add(cities.get(i));
                        // For example, with items cleared the history header lands at 0 and the
                        // history entry at 1, so selectedPosition becomes 1.
                        selectedPosition = items.size() - 1;
                    } else {
                        // The section letter is the first character of the English flight name, so
                        // each city needs a non-empty name here.
                        String first = String.valueOf(cities.get(i).getCity()
                                .getFlightEName().charAt(0));
                        // Names starting with "#" are grouped under "*" instead.
                        if (String.valueOf(first).equals("#")) {
                            first = "*";
                        }

                        // A header is added only when the letter differs case-insensitively from
                        // the current section, so cities must arrive sorted by that letter; for
                        // example Beijing, Baoding, Chengdu gives "B", Beijing, Baoding, "C",
                        // Chengdu.
                        if (!TextUtils.equals(section.toUpperCase(),
                                String.valueOf(first).toUpperCase())) {

                            section = String.valueOf(first).toUpperCase();
                            items.add(section);
                        }
                        items.add(cities.get(i));
                    }
                }

                notifyDataSetChanged();
                onDataLoaded();
            }
        });

    }

    @Override
    public Object[] getSections() {
        FlightCityActivity activity = (FlightCityActivity) context;
        List<String> sections = new ArrayList<>();

        if (items == null || items.size() == 0) {
            // Returns null rather than an empty array when there are no entries.
            return null;
        } else {
            // Cleared and refilled on each call so positions stay aligned with the array returned
            // by this call.
            sectionPositions.clear();

            for (int i = 0; i < items.size(); i++) {
                // Every String entry becomes a section whatever its text; all three branches add
                // the same upper-cased text and the same index.
                if (items.get(i) instanceof String) {
                    if (items.get(i) instanceof String
                            && items.get(i).equals("\u23F1") && TextUtils.isEmpty(activity.searchText)) {
                        sections.add(String.valueOf((String) items.get(i))
                                .toUpperCase());
                        sectionPositions.add(Integer.valueOf(i));
                    } else if (items.get(i) instanceof String
                            && items.get(i).equals("\u2B50") && TextUtils.isEmpty(activity.searchText)) {
                        sections.add(String.valueOf((String) items.get(i))
                                .toUpperCase());
                        sectionPositions.add(Integer.valueOf(i));
                    } else {
                        sections.add(String.valueOf((String) items.get(i))
                                .toUpperCase());
                        sectionPositions.add(Integer.valueOf(i));
                    }
                }
            }

            return sections.toArray(new String[0]);
        }

    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Valid only after getSections has filled sectionPositions; for example section index 1
        // returns the adapter index of the second header.
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    @Override
    public final void onItemClick(RecyclerView recyclerView, int position, View v) {  // 도시 클릭 이벤트.
        if (recyclerView.getTag() != null && this.context instanceof FlightCityActivity) {
            int headerPosition = 0, itemPosition = 0;
            // The tag is set in onBindViewHolder as "itemPosition-selectedPosition", for example
            // "1-1"; position here is the cell index inside the nested grid, not in this adapter.
            String[] positions = ((String) recyclerView.getTag()).split("-");

            if (positions.length >= 2) {
                // A non-numeric part leaves its value at the default 0.
                if (AppUtils.isNumeric(positions[0])) {
                    itemPosition = Integer.parseInt(positions[0]);
                }

                if (AppUtils.isNumeric(positions[1])) {
                    headerPosition = Integer.parseInt(positions[1]);
                }
                FlightCityActivity activity = (FlightCityActivity) this.context;
                // The click is ignored when the launching intent has no cityType, since the result
                // must carry that value back.
                if (TextUtils.isEmpty(activity.getIntent().getStringExtra("cityType"))) {
                    return;
                }

                // Only taps from the grid bound at the current history index are handled, so a
                // grid whose tag was set before a later rebuild is ignored.
                if (headerPosition == selectedPosition && activity.presenter != null) {
                    if ((items.get(itemPosition) instanceof FlightCityExtension)
                            && ((FlightCityExtension) items.get(itemPosition)).getHistoryCities() != null
                            && ((FlightCityExtension) items.get(itemPosition)).getHistoryCities().size() > 0) {
                        // position indexes the same history list that was handed to TownAdapter,
                        // so it picks the tapped cell's city.
                        FlightCity city = ((FlightCityExtension) items.get(itemPosition)).getHistoryCities().get(position);
                        // The presenter is told first, then the city and the original cityType go
                        // back with RESULT_OK and the activity closes.
                        activity.presenter.selectCity(city);
                        Intent intent = new Intent();
                        intent.putExtra("cityType", activity.getIntent().getStringExtra("cityType"));
                        intent.putExtra("selectedCity", city);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; each holder decides which of its parts is
        // visible.
        if (viewType == cityViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_departure_city, parent, false);
            return new CityViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_departure_city, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    /**
     * 항목의 View type 조회.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof String) {
            return headerViewType;
        } else {
            return cityViewType;
        }

    }

    // 헤더 View type 여부.
    @Override
    public final boolean isHeaderType(int viewType) {
        return viewType == headerViewType;
    }

    // 상단에 고정되는 헤더 View 생성.
    @Override
    public final View createHeaderView(RecyclerView parent, int position) {
        // A fresh header view is inflated on each call for the sticky overlay and bound to the
        // text at position, so position must point at a String entry or the cast fails.
        View layout = null;
        layout = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_departure_city, parent, false);
        HeaderViewHolder viewHolder = new HeaderViewHolder(layout);
        viewHolder.bind((String) items.get(position));
        return layout;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CityViewHolder) {
            CityViewHolder viewHolder = (CityViewHolder) holder;
            FlightCityActivity activity = (FlightCityActivity) this.context;
            // Everything is hidden first because a recycled holder may still show the parts of the
            // row it last held.
            viewHolder.recyclerLayout.setVisibility(View.GONE);
            viewHolder.cityLayout.setVisibility(View.GONE);
            viewHolder.titleView.setVisibility(View.GONE);

            // The grid is drawn only for the history row, and only while the search text is empty.
            if (selectedPosition == position && TextUtils.isEmpty(activity.searchText)) {
                // 이용 기록 도시는 그리드로 표시.
                if ((items.get(position) instanceof FlightCityExtension)
                        && ((FlightCityExtension) items.get(position)).getHistoryCities() != null
                        && ((FlightCityExtension) items.get(position)).getHistoryCities().size() > 0) {

                    viewHolder.recyclerLayout.setVisibility(View.VISIBLE);
                    viewHolder.cityLayout.setVisibility(View.GONE);
                    viewHolder.titleView.setVisibility(View.GONE);


                    // A new TownAdapter and a four-column GridLayoutManager are set on each bind;
                    // TownAdapter's constructor marks the activity's departure and arrival cities
                    // as selected.
                    viewHolder.recyclerView.setAdapter(new TownAdapter(((FlightCityExtension) items.get(position)).getHistoryCities(), this.context));
                    viewHolder.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 4));
                    viewHolder.recyclerView.setTag(position + "-" + selectedPosition);
                    // Grid cell taps are routed to this adapter's onItemClick, which reads the tag
                    // set just above.
                    ItemClickSupport.attachTo(viewHolder.recyclerView).onItemClickListener = this;
                    // Returning here keeps the plain city layout hidden for the history row.
                    return;
                }
            }
            if ((items.get(position) instanceof FlightCityExtension)) {
                FlightCity cityExtension = ((FlightCityExtension) items.get(position)).getCity();
                if (cityExtension == null) {
                    // A null city leaves the row with every part hidden.
                    return;
                }
                viewHolder.recyclerLayout.setVisibility(View.GONE);
                viewHolder.cityLayout.setVisibility(View.VISIBLE);
                viewHolder.titleView.setVisibility(View.GONE);
                viewHolder.cityText.setText(cityExtension.getFlightName());

                // The second line shows "city, province" when both are present, otherwise
                // whichever one is present, otherwise empty; for example city "Pudong" and
                // province "Shanghai" give "Pudong, Shanghai".
                if (!TextUtils.isEmpty(cityExtension.getCityName()) && !TextUtils.isEmpty(cityExtension.getProvinceName())) {
                    viewHolder.innerCityText.setText(cityExtension.getCityName() + ", " + cityExtension.getProvinceName());
                } else if (!TextUtils.isEmpty(cityExtension.getCityName()) && TextUtils.isEmpty(cityExtension.getProvinceName())) {
                    viewHolder.innerCityText.setText(cityExtension.getCityName());
                } else if (TextUtils.isEmpty(cityExtension.getCityName()) && !TextUtils.isEmpty(cityExtension.getProvinceName())) {
                    viewHolder.innerCityText.setText(cityExtension.getProvinceName());
                } else {
                    viewHolder.innerCityText.setText("");
                }
            }
        } else {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.bind((String) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Holds both the plain city views and the nested grid; onBindViewHolder shows exactly one of
     * their containers per row.
     */
    public final class CityViewHolder extends RecyclerView.ViewHolder {
        TextView cityText;
        TextView titleView;
        TextView innerCityText;
        RecyclerView recyclerView;
        LinearLayout cityLayout;
        LinearLayout recyclerLayout;

        public CityViewHolder(View view) {
            super(view);
            cityText = (TextView) view.findViewById(R.id.text_view_city);
            innerCityText = (TextView) view.findViewById(R.id.text_view_inner_city);
            titleView = (TextView) view.findViewById(R.id.text_view_title);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            cityLayout = (LinearLayout) view.findViewById(R.id.linear_layout_city);
            recyclerLayout = (LinearLayout) view.findViewById(R.id.linear_layout_recycler_view);
        }
    }

    /**
     * Uses the same views as CityViewHolder, but bind shows only the title.
     */
    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView cityView;
        private TextView innerCityView;
        private TextView titleView;
        private RecyclerView recyclerView;
        private LinearLayout cityLayout;
        private LinearLayout recyclerLayout;

        public HeaderViewHolder(View view) {
            super(view);
            cityView = (TextView) view.findViewById(R.id.text_view_city);
            innerCityView = (TextView) view.findViewById(R.id.text_view_inner_city);
            titleView = (TextView) view.findViewById(R.id.text_view_title);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            cityLayout = (LinearLayout) view.findViewById(R.id.linear_layout_city);
            recyclerLayout = (LinearLayout) view.findViewById(R.id.linear_layout_recycler_view);
        }

        public final void bind(String item) {
            FlightCityActivity activity = (FlightCityActivity) context;
            recyclerLayout.setVisibility(View.GONE);
            cityLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);

            titleView.setText(item);
            // The history marker is replaced by the localized history title in normal weight while
            // the search text is empty; every other header shows its raw text in bold.
            if (item.equals("\u23F1") && TextUtils.isEmpty(activity.searchText)) {
                titleView.setText(context.getString(R.string.history_city));
                titleView.setTypeface(null, Typeface.NORMAL);
            } else {
                titleView.setTypeface(null, Typeface.BOLD);
            }
        }
    }

}
