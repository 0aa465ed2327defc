/*
 * Turns a list of departure cities into one flat, sticky-header list. In that list a String entry
 * is a section header and a CityExtension entry is a city row. setCities rebuilds the list on the
 * main thread; when there is no search keyword, the first city becomes a history row under a "⏱"
 * header, and that row shows a four-column grid of recent cities. getItemViewType, the sticky
 * header callbacks and getSections all read the same list, and getSections must run before
 * getPositionForSection because it fills the section positions. A click in the history grid
 * records the city, returns it as the activity result and closes the activity.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter;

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
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.DepartCityActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.City;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.CityExtension;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.utils.StringUtil;
import com.stickyheaders.adapter.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *  출발 도시 리스트 Adapter
 */

public class DepartCityAdapter extends StickyHeaderAdapter<RecyclerView.ViewHolder> implements SectionIndexer, ItemClickSupport.OnItemClickListener {
    /**
     * Cast to DepartCityActivity wherever searchKeyword, the intent or cityDataManager is needed,
     * so the adapter has to be built with that activity.
     */
    private Context context;
    /**
     * Each element is either a String header label or a CityExtension row, and the runtime type
     * alone picks the view type and the binding.
     */
    public List<Object> items = new ArrayList<>();
    /**
     * Index into items of each header, in order; getSections fills it and getPositionForSection
     * reads it by section index.
     */
    private ArrayList<Integer> sectionPositions = new ArrayList<>();
    private String filterText = "";


    /**
     * Header code; isHeaderType uses it to tell the sticky header library which rows stick.
     */
    private int headerViewType = 0;
    private int itemViewType = 1;

    /**
     * Index in items of the history row, or -1 when there is none; it is also written into the
     * history grid's tag so onItemClick can tell whether that row is still the one it came from.
     */
    private int selectedPosition = -1;

    /**
     * Hook run after every rebuild; it is empty here and can be overridden.
     */
    public void onDataChanged() {
    }

    public final void setCities(final List<CityExtension> cities) {

        // The rebuild is posted to the main looper so that the change to items and
        // notifyDataSetChanged happen on the UI thread; the passed list is read only when the
        // runnable runs.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reset before the null check, so a null list leaves the items in place but drops
                // the history selection.
                selectedPosition = -1;
                DepartCityActivity context = (DepartCityActivity) DepartCityAdapter.this.context;

                if (cities == null) return;

                if (items == null) {
                    items = new ArrayList<>();
                }

                if (items.size() > 0) {
                    items.clear();
                }

                String prevHeader = "";
                for (int i = 0; i < cities.size(); i++) {
                    // Example with an empty keyword: cities [H, Beijing, Baotou, Chengdu] give
                    // items ["⏱", H, "B", Beijing, Baotou, "C", Chengdu] and selectedPosition 1.
                    if (i == 0 && TextUtils.isEmpty(context.searchKeyword)) {
                        String timeHeader = "⏱";
                        prevHeader = timeHeader;
                        items.add(prevHeader);
                        items.add(cities.get(i));
                        selectedPosition = items.size() - 1;
                        continue;
                    }
                    // The header is the first character of the train English name, so an empty
                    // name throws at charAt.
                    String newHeader = String.valueOf(cities.get(i).getCity().getTrainEName().charAt(0));
                    if (newHeader.equals("#")) newHeader = "*";
                    // Headers are compared case-insensitively, so only consecutive cities share a
                    // header; the input must already be grouped by initial, or a letter appears
                    // more than once.
                    if (!TextUtils.equals(prevHeader.toUpperCase(), newHeader.toUpperCase())) {
                        prevHeader = newHeader.toUpperCase();
                        items.add(prevHeader);
                    }

                    items.add(cities.get(i));
                }

                notifyDataSetChanged();
                onDataChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both view types inflate the same layout; the holders differ only in which parts their
        // binding makes visible.
        if (viewType == itemViewType) {
            View viewItem = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_departure_city, parent, false);
            return new CityViewHolder(viewItem);

        } else {
            View viewItem = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_departure_city, parent, false);
            return new TitleViewHolder(viewItem);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof CityViewHolder) {
            CityViewHolder holder = (CityViewHolder) viewHolder;
            DepartCityActivity context = (DepartCityActivity) this.context;
            // All three parts are hidden first because a recycled holder keeps the visibility from
            // its previous row.
            holder.recyclerLayout.setVisibility(View.GONE);
            holder.cityLayout.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);

            // The grid shows only for the history row, with no search keyword, when that row has
            // at least one history city; otherwise the row falls through to the plain city
            // display.
            if (selectedPosition == position && TextUtils.isEmpty(context.searchKeyword) && items.get(position) instanceof CityExtension && ((CityExtension) items.get(position)).getHistoryCities() != null && ((CityExtension) items.get(position)).getHistoryCities().size() > 0) {
                holder.recyclerLayout.setVisibility(View.VISIBLE);
                holder.cityLayout.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.GONE);

                // A new CityAdapter and a four-column GridLayoutManager are attached on every bind
                // of the history row.
                holder.recyclerView.setAdapter(new CityAdapter(((CityExtension) items.get(position)).getHistoryCities(), context));
                holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                // The tag is "position-selectedPosition", for example "1-1", and onItemClick
                // parses it.
                holder.recyclerView.setTag(position + "-" + selectedPosition);
                // This adapter receives the grid's cell clicks through its OnItemClickListener
                // implementation.
                ItemClickSupport.attachTo(holder.recyclerView).onItemClickListener = this;

            } else if (items.get(position) instanceof CityExtension && ((CityExtension) items.get(position)).getCity() != null) {
                City city = ((CityExtension)items.get(position)).getCity();
                holder.recyclerLayout.setVisibility(View.GONE);
                holder.cityLayout.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.GONE);

                holder.cityView.setText(city.getTrainName());

               
                // The second line reads "City, Province" when both are set, only the one that is
                // set otherwise, and is empty when neither is set; for example "Suzhou" and
                // "Jiangsu" give "Suzhou, Jiangsu".
                if (!TextUtils.isEmpty(city.getCityName()) && !TextUtils.isEmpty(city.getProvinceName())) {
                    holder.innerCityView.setText(city.getCityName() + ", " + city.getProvinceName());
                } else if (!TextUtils.isEmpty(city.getCityName()) && TextUtils.isEmpty(city.getProvinceName())) {
                    holder.innerCityView.setText(city.getCityName());
                } else if (TextUtils.isEmpty(city.getCityName()) && !TextUtils.isEmpty(city.getProvinceName())) {
                    holder.innerCityView.setText(city.getProvinceName());
                } else {
                    holder.innerCityView.setText("");
                }


            }
            return;
        }

        ((TitleViewHolder) viewHolder).bindTitle((String) items.get(position));
    }

    @Override
    public final View createHeaderView(RecyclerView recyclerView, int position) {

        // A fresh header view is inflated for each call; the position must point to a String entry
        // or the cast fails.
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_departure_city, recyclerView, false);
        ((TitleViewHolder) new TitleViewHolder(view)).bindTitle((String) items.get(position));
        return view;

    }

    @Override
    public final boolean isHeaderType(int viewType) {
        return viewType == headerViewType;
    }

    @Override
    public int getItemViewType(int position) {
        // Any String entry is a header, whatever its text.
        if (items.get(position) instanceof String) {
            return headerViewType;
        } else {
            return itemViewType;
        }

    }

    @Override
    public Object[] getSections() {
        DepartCityActivity context = (DepartCityActivity) this.context;

        List<String> sections = new ArrayList<String>();

        // An empty list returns null before sectionPositions is cleared.
        if (items == null || items.size() == 0) return null;

        sectionPositions.clear();

        // Every String entry becomes one section, uppercased, with its index; for the example
        // items this gives sections ["⏱", "B", "C"] and positions [0, 2, 5].
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof String) {
                if (items.get(i) instanceof String && ((String) items.get(i)).equals("⏱") && TextUtils.isEmpty(context.searchKeyword)) {
                    sections.add(String.valueOf((String) items.get(i)).toUpperCase());
                    sectionPositions.add(i);
                } else if (items.get(i) instanceof String && ((String) items.get(i)).equals("⭐") && TextUtils.isEmpty(context.searchKeyword)) {
                    sections.add(String.valueOf((String) items.get(i)).toUpperCase());
                    sectionPositions.add(i);
                } else {
                    sections.add(String.valueOf((String) items.get(i)).toUpperCase());
                    sectionPositions.add(i);
                }
            }
        }

        return sections.toArray(new String[0]);
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;

        return items.size();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Depends on getSections having run first; an index past the recorded sections throws.
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Always reports section 0, whatever the position.
        return 0;
    }

    /**
     * Holder for header rows; it looks up the same views as the city holder, but bindTitle shows
     * only the title.
     */
    public final class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView cityView;
        private TextView innerCityView;
        private TextView titleView;
        private RecyclerView recyclerView;
        private LinearLayout recyclerLayout;
        private LinearLayout cityLayout;

        public TitleViewHolder(View itemView) {
            super(itemView);
            cityView = (TextView) itemView.findViewById(R.id.text_view_city);
            innerCityView = (TextView) itemView.findViewById(R.id.text_view_inner_city);
            titleView = (TextView) itemView.findViewById(R.id.text_view_title);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            cityLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout_city);
            recyclerLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout_recycler_view);

        }

        /**
         * Shows only the title; "⏱" with no search keyword is replaced by the history_city string
         * in normal weight, and every other label is shown bold as it is.
         */
        public final void bindTitle(String letter) {
            DepartCityActivity context = (DepartCityActivity) DepartCityAdapter.this.context;


            recyclerLayout.setVisibility(View.GONE);
            cityLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(letter);

            if (letter.equals("⏱") && TextUtils.isEmpty(context.searchKeyword)) {
                titleView.setText(DepartCityAdapter.this.context.getString(R.string.history_city));
                titleView.setTypeface(null, Typeface.NORMAL);
            } else  {
                titleView.setTypeface(null, Typeface.BOLD);
            }
        }
    }



    /**
     * The fields are package-visible so that onBindViewHolder can switch the three parts directly.
     */
    public final class CityViewHolder extends RecyclerView.ViewHolder {
        TextView cityView;
        TextView innerCityView;
        TextView titleView;
        RecyclerView recyclerView;
        LinearLayout recyclerLayout;
        LinearLayout cityLayout;

        public CityViewHolder(View itemView) {
            super(itemView);
            cityView = (TextView) itemView.findViewById(R.id.text_view_city);
            innerCityView = (TextView) itemView.findViewById(R.id.text_view_inner_city);
            titleView = (TextView) itemView.findViewById(R.id.text_view_title);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            cityLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout_city);
            recyclerLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout_recycler_view);


        }
    }

    @Override
    public void onItemClick(RecyclerView parent, int position, View v) {
        if (parent.getTag() != null && context instanceof DepartCityActivity)  {
            String[] data =  ((String)parent.getTag()).split("-");
            // Parses the tag; a missing or non-numeric part becomes 0, so "1-1" gives 1 and 1, and
            // "x-1" gives 0 and 1.
            int parentPosition = data.length >= 2 ? (StringUtil.isNumeric(data[0]) ? Integer.parseInt(data[0]) : 0) : 0;
            int parentSelectedPosition = data.length >= 2 ? (StringUtil.isNumeric(data[1]) ? Integer.parseInt(data[1]) : 0) : 0;

            DepartCityActivity context = (DepartCityActivity) this.context;

            // Without a cityType extra there is nothing to return to the caller, so the click is
            // ignored.
            if (TextUtils.isEmpty(context.getIntent().getStringExtra("cityType"))) return;

            /**
             * 열려있는 아이템을 다시 클릭했을때만 실행되게
             */
            if (parentSelectedPosition != selectedPosition) return;

            // The cell position indexes the history list of the row at parentPosition, and a
            // result is produced only when cityDataManager exists and that row has history cities.
            if (context.cityDataManager != null && items.get(parentPosition) instanceof CityExtension && ((CityExtension) items.get(parentPosition)).getHistoryCities() != null && ((CityExtension) items.get(parentPosition)).getHistoryCities().size() > 0) {
                City city = ((CityExtension) items.get(parentPosition)).getHistoryCities().get(position);
                // The chosen city is added to history first, then sent back with the original
                // cityType, and the activity finishes.
                context.cityDataManager.addHistoryCity(city);
                Intent result = new Intent();
                result.putExtra("cityType", context.getIntent().getStringExtra("cityType"));
                result.putExtra("selectedCity", city);
                context.setResult(Activity.RESULT_OK, result);
                context.finish();
            }
        }
    }

    /**
     * items starts empty from its initializer, so nothing is shown until setCities runs.
     */
    public DepartCityAdapter(Context context) {

        // Dataset
        if (this.items == null) {
            this.items = null;

            if (items == null) {
                items = new ArrayList<>();
            }
        }
        this.context = context;

    }

}
