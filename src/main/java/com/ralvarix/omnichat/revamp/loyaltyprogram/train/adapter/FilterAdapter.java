/*
 * Shows a train-ticket filter screen as one flat list of section titles, each followed by that
 * section's choices, and records the user's picks in a shared Filter object. The constructor
 * receives two Filters: the first supplies the options to show, and the second is kept as the
 * selection that clicks change. The item list is filled on the main thread after construction.
 * Car-type, seat-type and location sections show their options in a nested four-column grid, and
 * taps there arrive in onItemClick. The two time sections show five labelled tags, and taps there
 * go to their own listeners, which change the selection and recolour the tags directly. In every
 * section the first choice ("any") cannot be selected together with any other choice.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.ClearFilterActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.CarType;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.DepartureLocation;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.DepartureTime;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Filter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ReachLocation;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ReachTime;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.SeatType;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.stickyheaders.adapter.StickyHeaderAdapter;

import java.util.ArrayList;

import me.gujun.android.taggroup.TagGroup;

/**
 * Lays out rows in the pattern title, data, title, data, ... so the data for a section always sits
 * at the position just after its title.
 */
public final class FilterAdapter extends StickyHeaderAdapter<RecyclerView.ViewHolder> implements ItemClickSupport.OnItemClickListener{

    /**
     * Holds header Strings and section objects side by side. getItemViewType tells them apart only
     * by checking whether an entry is a String.
     */
    public ArrayList<Object> items = new ArrayList<>();

    /**
     * Reference list of the five departure times. Index i matches tag i from getTimeLabels, so
     * binding and the tag listener can test whether tag i is selected.
     */
    private ArrayList<DepartureTime> departureTimes = new ArrayList<>();
    private ArrayList<ReachTime> reachTimes = new ArrayList<>();

    private Context context;

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private int headerViewType = 0;
    private int itemViewType = 1;

    /**
     * Position in items of each section's data object, or -1 when that section was left out.
     * Because every section adds a title and then its data to a cleared list, a real index is
     * always odd (1, 3, 5, ...). So -1, and the 0 that onItemClick falls back to, never match a
     * section.
     */
    private int carTypeIndex = -1;
    private int seatTypeIndex = -1;
    private int departureTimeIndex= -1;
    private int reachTimeIndex = -1;
    private int departureLocationIndex = -1;
    private int reachLocationIndex = -1;

    /**
     * The selection being edited. It starts as the constructor's selectedFilter and is replaced
     * with a new Filter if it is null when a click arrives.
     */
    private Filter filter;

    /**
     * The tag groups last bound for each time section. The tag listeners recolour their children
     * in place instead of asking the adapter to rebind.
     */
    private TagGroup departureTagGroup;
    private TagGroup reachTagGroup;


    /**
     * Inside the posted Runnable, the name filter refers to this constructor's final parameter,
     * which hides the field. The sections and options therefore come from the first argument,
     * while the field keeps selectedFilter.
     */
    public FilterAdapter(final Filter filter, Context context, Filter selectedFilter) {
        this.context=context;
        this.filter = selectedFilter;

        departureTimes = createDepartureTimes();
        reachTimes = createReachTimes();
        // Posting to the main looper means items stays empty, and getItemCount returns 0, until
        // the queued Runnable runs. The list is built later on the UI thread and then announced
        // with notifyDataSetChanged.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                // Resetting the indices and clearing items lets the Runnable rebuild everything
                // from scratch without leaving stale positions. For example, with car types, seat
                // types and a departure time present, items becomes [title, carTypes, title,
                // seatTypes, title, departureTime], so the indices are 1, 3 and 5 and the rest
                // stay -1.
                carTypeIndex = -1;
                seatTypeIndex = -1;
                departureTimeIndex= -1;
                reachTimeIndex = -1;
                departureLocationIndex = -1;
                reachLocationIndex = -1;

                items.clear();

                // List sections are added only when non-empty, so a section with no options gets
                // neither a title nor a grid.
                if(filter.carType != null && filter.carType.size() > 0) {
                    items.add(String.valueOf(FilterAdapter.this.context.getString(R.string.car_type)));
                    items.add(filter.carType);
                    carTypeIndex = items.size() - 1;
                }

                if(filter.seatType != null && filter.seatType.size() > 0) {
                    items.add(String.valueOf(FilterAdapter.this.context.getString(R.string.type_seats)));
                    items.add(filter.seatType);
                    seatTypeIndex = items.size() - 1;
                }

                // The time sections only need a non-null value. Their tags always come from the
                // fixed five labels, not from this object.
                if(filter.departureTime != null) {
                    items.add(String.valueOf(FilterAdapter.this.context.getString(R.string.departure_time)));
                    items.add(filter.departureTime);
                    departureTimeIndex = items.size() - 1;
                }

                if(filter.reachTime != null) {
                    items.add(String.valueOf(FilterAdapter.this.context.getString(R.string.arrival_time)));
                    items.add(filter.reachTime);
                    reachTimeIndex = items.size() - 1;
                }

                if(filter.departureLocation != null && filter.departureLocation.size() > 0) {
                    items.add(String.valueOf(FilterAdapter.this.context.getString(R.string.departure_site)));
                    items.add(filter.departureLocation);
                    departureLocationIndex = items.size() - 1;
                }

                if(filter.reachLocation != null && filter.reachLocation.size() > 0) {
                    items.add(String.valueOf(FilterAdapter.this.context.getString(R.string.arrival_site)));
                    items.add(filter.reachLocation);
                    reachLocationIndex = items.size() - 1;
                }

                // A single full refresh after the list is built, since every position may have
                // changed.
                notifyDataSetChanged();
            }
        });
    }


    /**
     * Called for a tap on one of the nested grids: parent is that grid and position is the tapped
     * cell within it. It works out which section the grid belongs to, then updates that section's
     * selection list in filter and refreshes the changed cells of the grid's adapter.
     */
    @Override
    public void onItemClick(RecyclerView parent, int position, View v) {
        if (parent.getTag() != null) {
            // Selection changes happen only when the hosting context is a ClearFilterActivity.
            // Otherwise the tap is ignored.
            if(context instanceof ClearFilterActivity) {
                // the tag holds "<item position>-<section index>"
                String indexString = (String) parent.getTag();
                // The tag is written in onBindViewHolder as position + "-" + sectionIndex. Because
                // it is only written when the position equals the section index, both halves are
                // the same number, for example "3-3" for seat types.
                String[] indexes = indexString.split("-");

                int itemIndex = 0;

                // A half that is not numeric falls back to 0. No section index is ever 0, so such
                // a tap then matches no section.
                if (AppUtils.isNumeric(indexes[0]))
                    itemIndex = Integer.parseInt(indexes[0]);

                int sectionIndex = 0;

                if (AppUtils.isNumeric(indexes[1]))
                    sectionIndex = Integer.parseInt(indexes[1]);

                // The section's option list, as stored in items. It is used below to pick the
                // option at the tapped position.
                Object object = items.get(itemIndex);
                // The grid's adapter is the TrainFilterAdapter created in onBindViewHolder. Its
                // notifyItemChanged calls redraw the cells whose selection state changed.
                TrainFilterAdapter trainFilterAdapter = (TrainFilterAdapter) parent.getAdapter();

                if(filter == null)
                    filter = new Filter();

                // The four list sections below follow the same selection rules and differ only in
                // their model type and in which filter list they use.
                if(sectionIndex == carTypeIndex) {
                    ArrayList<CarType> carTypes = new ArrayList<>();

                    // The list is accepted only if its first element is a CarType. Otherwise
                    // carTypes stays empty and the size checks below skip every change.
                    if((object instanceof ArrayList)){
                        if(((ArrayList) object).size() > 0){
                            if(((ArrayList) object).get(0) instanceof CarType) {
                                carTypes = (ArrayList<CarType>) object;
                            }
                        }
                    }

                    // Tapping the first cell ("any") clears every selected car type the grid
                    // shows, redrawing each cleared cell, and then selects the first option alone.
                    // Tapping it again leaves it selected, because it is removed and then added
                    // back.
                    if(position == 0) {
                        for (int i = 0; i < trainFilterAdapter.getItemCount(); i++) {
                            if(filter.getcT().contains(trainFilterAdapter.carTypes.get(i))) {
                                filter.getcT().remove(trainFilterAdapter.carTypes.get(i));
                                trainFilterAdapter.notifyItemChanged(i);
                            }
                        }

                        // The bounds check keeps get(position) inside the option list when the
                        // grid and the list differ in length or the list was rejected above.
                        if(carTypes.size() > 0 && position <= carTypes.size() - 1) {
                            filter.getcT().add(carTypes.get(position));
                            trainFilterAdapter.notifyItemChanged(position);
                        }

                    } else {
                        // Tapping any other cell toggles that option. Selecting it first drops the
                        // first option if that was selected. Example: selection {opt0}, tap 2
                        // gives {opt2}; tap 3 gives {opt2, opt3}; tap 2 again gives {opt3}.
                        if(carTypes.size() > 0 && position <= carTypes.size() - 1) {
                            if (!filter.getcT().contains(carTypes.get(position))) {
                                if (filter.getcT().contains(carTypes.get(0))) {
                                    filter.getcT().remove(carTypes.get(0));
                                    trainFilterAdapter.notifyItemChanged(0);
                                }

                                filter.getcT().add(carTypes.get(position));
                                trainFilterAdapter.notifyItemChanged(position);
                            } else {
                                filter.getcT().remove(carTypes.get(position));
                                trainFilterAdapter.notifyItemChanged(position);
                            }
                        }
                    }
                } else if(sectionIndex == seatTypeIndex) {
                    ArrayList<SeatType> seatTypes = new ArrayList<>();

                    if((object instanceof ArrayList)){
                        if(((ArrayList) object).size() > 0){
                            if(((ArrayList) object).get(0) instanceof SeatType) {
                                seatTypes = (ArrayList<SeatType>) object;
                            }
                        }
                    }

                    // As with car types, position 0 clears every seat type the grid shows before
                    // selecting the first one alone.
                    if(position == 0) {
                        for (int i = 0; i < trainFilterAdapter.getItemCount(); i++) {
                            if(filter.getsT().contains(trainFilterAdapter.seatTypes.get(i))) {
                                filter.getsT().remove(trainFilterAdapter.seatTypes.get(i));
                                trainFilterAdapter.notifyItemChanged(i);
                            }
                        }

                        if(seatTypes.size() > 0 && position <= seatTypes.size() - 1) {
                            filter.getsT().add(seatTypes.get(position));
                            trainFilterAdapter.notifyItemChanged(position);
                        }

                    } else {
                        // Other positions toggle their seat type and deselect the first option
                        // when adding.
                        if(seatTypes.size() > 0 && position <= seatTypes.size() - 1) {
                            if (!filter.getsT().contains(seatTypes.get(position))) {
                                if (filter.getsT().contains(seatTypes.get(0))) {
                                    filter.getsT().remove(seatTypes.get(0));
                                    trainFilterAdapter.notifyItemChanged(0);
                                }

                                filter.getsT().add(seatTypes.get(position));
                                trainFilterAdapter.notifyItemChanged(position);
                            } else {
                                filter.getsT().remove(seatTypes.get(position));
                                trainFilterAdapter.notifyItemChanged(position);
                            }
                        }
                    }
                } else if(sectionIndex == departureLocationIndex) {
                    ArrayList<DepartureLocation> departureLocations = new ArrayList<>();

                    if((object instanceof ArrayList)){
                        if(((ArrayList) object).size() > 0){
                            if(((ArrayList) object).get(0) instanceof DepartureLocation) {
                                departureLocations = (ArrayList<DepartureLocation>) object;
                            }
                        }
                    }

                    // Position 0 clears the section and then selects only the first location.
                    if(position == 0) {
                        for (int i = 0; i < trainFilterAdapter.getItemCount(); i++) {
                            if(filter.getdL().contains(trainFilterAdapter.departureLocations.get(i))) {
                                filter.getdL().remove(trainFilterAdapter.departureLocations.get(i));
                                trainFilterAdapter.notifyItemChanged(i);
                            }
                        }

                        if(departureLocations.size() > 0 && position <= departureLocations.size() - 1) {
                            filter.getdL().add(departureLocations.get(position));
                            trainFilterAdapter.notifyItemChanged(position);
                        }

                    } else {
                        if(departureLocations.size() > 0 && position <= departureLocations.size() - 1) {
                            if (!filter.getdL().contains(departureLocations.get(position))) {
                                if (filter.getdL().contains(departureLocations.get(0))) {
                                    filter.getdL().remove(departureLocations.get(0));
                                    trainFilterAdapter.notifyItemChanged(0);
                                }

                                filter.getdL().add(departureLocations.get(position));
                                trainFilterAdapter.notifyItemChanged(position);
                            } else {
                                filter.getdL().remove(departureLocations.get(position));
                                trainFilterAdapter.notifyItemChanged(position);
                            }
                        }
                    }
                } else if(sectionIndex == reachLocationIndex) {
                    ArrayList<ReachLocation> reachLocations = new ArrayList<>();

                    if((object instanceof ArrayList)){
                        if(((ArrayList) object).size() > 0){
                            if(((ArrayList) object).get(0) instanceof ReachLocation) {
                                reachLocations = (ArrayList<ReachLocation>) object;
                            }
                        }
                    }

                    // Position 0 clears the section and then selects only the first location.
                    if(position == 0) {
                        for (int i = 0; i < trainFilterAdapter.getItemCount(); i++) {
                            if(filter.getrL().contains(trainFilterAdapter.reachLocations.get(i))) {
                                filter.getrL().remove(trainFilterAdapter.reachLocations.get(i));
                                trainFilterAdapter.notifyItemChanged(i);
                            }
                        }

                        if(reachLocations.size() > 0 && position <= reachLocations.size() - 1) {
                            filter.getrL().add(reachLocations.get(position));
                            trainFilterAdapter.notifyItemChanged(position);
                        }

                    } else {
                        if(reachLocations.size() > 0 && position <= reachLocations.size() - 1) {
                            if (!filter.getrL().contains(reachLocations.get(position))) {
                                if (filter.getrL().contains(reachLocations.get(0))) {
                                    filter.getrL().remove(reachLocations.get(0));
                                    trainFilterAdapter.notifyItemChanged(0);
                                }

                                filter.getrL().add(reachLocations.get(position));
                                trainFilterAdapter.notifyItemChanged(position);
                            } else {
                                filter.getrL().remove(reachLocations.get(position));
                                trainFilterAdapter.notifyItemChanged(position);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both view types inflate the same row layout. The holder type decides which parts of it
        // are shown: a title row or a grid/tag row.
        if (viewType == itemViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_departure_city,
                    parent, false);
            return new GroupViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_departure_city,
                parent, false);
        return new TitleViewHolder(view);
    }

    /**
     * Data rows start with every sub-view hidden, and only the matching section's view is made
     * visible again. Recycled rows therefore never show leftovers from another section. Title rows
     * just show the header text.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupViewHolder) {
            // Item-type rows are always non-String entries, so this check only guards against a
            // mismatch between view type and content.
            if (!(items.get(position) instanceof String)) {
                Object object = items.get(position);

                GroupViewHolder groupViewHolder = (GroupViewHolder)holder;
                groupViewHolder.cityLayout.setVisibility(View.GONE);
                groupViewHolder.titleView.setVisibility(View.GONE);

                // A new grid adapter is made on each bind and shares the selection filter. Cell
                // highlighting can therefore read the current picks, and onItemClick gets this
                // adapter back from parent.getAdapter().
                TrainFilterAdapter trainFilterAdapter = new TrainFilterAdapter(context, filter);

                groupViewHolder.recyclerLayout.setVisibility(View.GONE);
                groupViewHolder.tagGroup.setVisibility(View.GONE);

                // A section is shown only when the position equals its stored index and the
                // content has the expected type. A -1 index never matches, because bound positions
                // start at 0.
                if (carTypeIndex == position && (object instanceof ArrayList)){
                    if(((ArrayList) object).size() > 0) {
                        if(((ArrayList) object).get(0) instanceof CarType) {
                            groupViewHolder.recyclerLayout.setVisibility(View.VISIBLE);
                            groupViewHolder.recyclerView.setAdapter(trainFilterAdapter);
                            trainFilterAdapter.carTypes = (ArrayList<CarType>) object;
                            // Four columns per grid row. The same layout is used for all four list
                            // sections.
                            groupViewHolder.recyclerView.setLayoutManager(new GridLayoutManager(context,
                                    4));

                            // Encodes the row position and section index for onItemClick to read
                            // back with split("-").
                            groupViewHolder.recyclerView.setTag(position + "-" + carTypeIndex);
                            // Registers this adapter as the grid's item-click listener, which is
                            // how onItemClick receives the grid as its parent.
                            ItemClickSupport.attachTo(groupViewHolder.recyclerView).onItemClickListener = this;
                        }
                    }
                } else if (seatTypeIndex == position && (object instanceof ArrayList)){
                    if(((ArrayList) object).size() > 0) {
                        if(((ArrayList) object).get(0) instanceof SeatType) {
                            groupViewHolder.recyclerLayout.setVisibility(View.VISIBLE);
                            groupViewHolder.recyclerView.setAdapter(trainFilterAdapter);
                            trainFilterAdapter.seatTypes = (ArrayList<SeatType>) object;
                            groupViewHolder.recyclerView.setLayoutManager(new GridLayoutManager(context,
                                    4));

                            groupViewHolder.recyclerView.setTag(position + "-" + seatTypeIndex);
                            ItemClickSupport.attachTo(groupViewHolder.recyclerView).onItemClickListener = this;
                        }
                    }
                } else if (departureTimeIndex == position && (object instanceof DepartureTime)){
                    // Both time sections reuse the TagGroup with the five labels from
                    // getTimeLabels. Their order matches departureTimes, so child i stands for
                    // departureTimes.get(i).
                    groupViewHolder.tagGroup.setVisibility(View.VISIBLE);

                    groupViewHolder.tagGroup.setTags(getTimeLabels());

                    // Colours each tag as selected (white text, clicked background) when the
                    // selection's departure-time list contains the matching reference time, and as
                    // normal otherwise. contains compares with equals, so matching depends on
                    // DepartureTime.equals.
                    for(int i = 0; i < groupViewHolder.tagGroup.getChildCount(); i++) {
                        if(filter != null && filter.getDt() != null && filter.getDt().contains(departureTimes.get(i))){
                            ((TextView) groupViewHolder.tagGroup.getChildAt(i)).setTextColor(ContextCompat.getColor(context,
                                    R.color.white));
                            ((TextView) groupViewHolder.tagGroup.getChildAt(i)).setBackground(ContextCompat.getDrawable(context,
                                    R.drawable.round_train_ticket_click));
                        } else {
                            ((TextView) groupViewHolder.tagGroup.getChildAt(i)).setTextColor(ContextCompat.getColor(context,
                                    R.color.color_hot_normal));
                            ((TextView) groupViewHolder.tagGroup.getChildAt(i)).setBackground(ContextCompat.getDrawable(context,
                                    R.drawable.round_train_ticket_normal));
                        }
                    }

                    // The listener and the stored group are set in the same bind call, so
                    // departureTagGroup points at this group before any tag here can be tapped.
                    groupViewHolder.tagGroup.setOnTagClickListener(departureTagListener);

                    departureTagGroup = groupViewHolder.tagGroup;
                } else if (reachTimeIndex == position && (object instanceof ReachTime)){
                    // The arrival-time section mirrors the departure-time section, using
                    // filter.getRt(), reachTimes and reachTagListener.
                    groupViewHolder.tagGroup.setVisibility(View.VISIBLE);

                    groupViewHolder.tagGroup.setTags(getTimeLabels());

                    for(int i = 0; i < groupViewHolder.tagGroup.getChildCount(); i++) {
                        // A tag is coloured as selected when filter.getRt() holds the reference
                        // time at the same index.
                        if(filter != null && filter.getRt() != null && filter.getRt().contains(reachTimes.get(i))){
                            ((TextView) groupViewHolder.tagGroup.getChildAt(i)).setTextColor(ContextCompat.getColor(context,
                                    R.color.white));
                            ((TextView) groupViewHolder.tagGroup.getChildAt(i)).setBackground(ContextCompat.getDrawable(context,
                                    R.drawable.round_train_ticket_click));
                        } else {
                            ((TextView) groupViewHolder.tagGroup.getChildAt(i)).setTextColor(ContextCompat.getColor(context,
                                    R.color.color_hot_normal));
                            ((TextView) groupViewHolder.tagGroup.getChildAt(i)).setBackground(ContextCompat.getDrawable(context,
                                    R.drawable.round_train_ticket_normal));
                        }
                    }

                    groupViewHolder.tagGroup.setOnTagClickListener(reachTagListener);

                    // Stores the group that reachTagListener recolours when a tag is tapped.
                    reachTagGroup = groupViewHolder.tagGroup;
                } else if (departureLocationIndex == position && (object instanceof ArrayList)){
                // The departure-location grid is set up like the car-type grid, with its own index
                // in the tag.
                if(((ArrayList) object).size() > 0) {
                    if(((ArrayList) object).get(0) instanceof DepartureLocation) {
                        groupViewHolder.recyclerLayout.setVisibility(View.VISIBLE);
                        groupViewHolder.recyclerView.setAdapter(trainFilterAdapter);
                        trainFilterAdapter.departureLocations = (ArrayList<DepartureLocation>) object;
                        groupViewHolder.recyclerView.setLayoutManager(new GridLayoutManager(context,
                                4));

                        groupViewHolder.recyclerView.setTag(position + "-" +
                                departureLocationIndex);
                        ItemClickSupport.attachTo(groupViewHolder.recyclerView).onItemClickListener = this;
                    }
                }
            } else if (reachLocationIndex == position && (object instanceof ArrayList)){
                // The arrival-location grid is set up the same way, using reachLocationIndex.
                if(((ArrayList) object).size() > 0) {
                    if(((ArrayList) object).get(0) instanceof ReachLocation) {
                        groupViewHolder.recyclerLayout.setVisibility(View.VISIBLE);
                        groupViewHolder.recyclerView.setAdapter(trainFilterAdapter);
                        trainFilterAdapter.reachLocations = (ArrayList<ReachLocation>) object;
                        groupViewHolder.recyclerView.setLayoutManager(new GridLayoutManager(context,
                                4));

                        groupViewHolder.recyclerView.setTag(position + "-" +
                                reachLocationIndex);
                        ItemClickSupport.attachTo(groupViewHolder.recyclerView).onItemClickListener = this;
                    }
                }
            }

            }
        } else {
            // Header rows always hold a String, because getItemViewType returns the header type
            // only for String entries.
            String title = (String) items.get(position);
            ((TitleViewHolder)holder).bindTitle(title);
        }
    }

    /**
     * Builds a new header view for the sticky-header library and fills it with the title at the
     * given position. The cast requires that position to hold a header String.
     */
    @Override
    public View createHeaderView(RecyclerView parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_departure_city,
                parent, false);
        TitleViewHolder titleViewHolder = new TitleViewHolder(view);
        titleViewHolder.bindTitle((String) items.get(position));
        return view;
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    /**
     * Any String entry is a section title. Every other object is a section's data row.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof String) {
            return headerViewType;
        } else {
            return itemViewType;
        }
    }

    @Override
    public boolean isHeaderType(int position) {
        return position == headerViewType;
    }

    /**
     * Builds the five reference departure times, each with exactly one flag set, in the order any,
     * midnight, morning, afternoon, night. Index i lines up with label i from getTimeLabels and
     * with the pos values handled in the tag listener.
     */
    private static ArrayList<DepartureTime> createDepartureTimes(){
        ArrayList<DepartureTime> departureTimes = new ArrayList<>();

        // Indices 0 to 3 each set one named flag, and every remaining index (only 4 here) sets
        // night.
        for(int i = 0; i < 5; i++) {
            DepartureTime departureTime = new DepartureTime();
            if(i == 0)
                departureTime.setAny(true);
            else if(i == 1)
                departureTime.setMidnight(true);
            else if(i == 2)
                departureTime.setMorning(true);
            else if(i == 3)
                departureTime.setAfternoon(true);
            else
                departureTime.setNight(true);

            departureTimes.add(departureTime);
        }
        return departureTimes;
    }

    /**
     * Same five-step construction as createDepartureTimes, for arrival times, in the same order as
     * the tag labels.
     */
    private static ArrayList<ReachTime> createReachTimes(){
        ArrayList<ReachTime> reachTimes = new ArrayList<>();

        for(int i = 0; i < 5; i++) {
            ReachTime departureTime = new ReachTime();
            if(i == 0)
                departureTime.setAny(true);
            else if(i == 1)
                departureTime.setMidnight(true);
            else if(i == 2)
                departureTime.setMorning(true);
            else if(i == 3)
                departureTime.setAfternoon(true);
            else
                departureTime.setNight(true);

            reachTimes.add(departureTime);
        }
        return reachTimes;
    }


    /**
     * Holder for data rows. Its views are package-visible so onBindViewHolder can switch between
     * the grid and the tag group.
     */
    public final class GroupViewHolder extends RecyclerView.ViewHolder {
        private TextView cityView;
        private TextView innerCityView;
        TextView titleView;
        RecyclerView recyclerView;
        LinearLayout cityLayout;
        LinearLayout recyclerLayout;
        TagGroup tagGroup;

        public GroupViewHolder(View view) {
            super(view);
            cityView = (TextView) view.findViewById(R.id.text_view_city);
            innerCityView = (TextView) view.findViewById(R.id.text_view_inner_city);
            titleView = (TextView) view.findViewById(R.id.text_view_title);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            cityLayout = (LinearLayout) view.findViewById(R.id.linear_layout_city);
            recyclerLayout = (LinearLayout) view.findViewById(R.id.linear_layout_recycler_view);
            tagGroup = (TagGroup) view.findViewById(R.id.tag_group);
        }

    }

    /**
     * Holder for title rows. It is an inner class so bindTitle can use the adapter's context to
     * look up colours.
     */
    public final class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView cityView;
        private TextView innerCityView;
        private TextView titleView;
        private RecyclerView recyclerView;
        private LinearLayout cityLayout;
        private LinearLayout recyclerLayout;
        private TagGroup tagGroup;

        public TitleViewHolder(View view) {
            super(view);
            cityView = (TextView) view.findViewById(R.id.text_view_city);
            innerCityView = (TextView) view.findViewById(R.id.text_view_inner_city);
            titleView = (TextView) view.findViewById(R.id.text_view_title);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            cityLayout = (LinearLayout) view.findViewById(R.id.linear_layout_city);
            recyclerLayout = (LinearLayout) view.findViewById(R.id.linear_layout_recycler_view);
            tagGroup = (TagGroup) view.findViewById(R.id.tag_group);
        }

        /**
         * Hides every other part of the shared row layout so only the title text shows, whatever
         * this view showed before it was recycled.
         */
        public final void bindTitle(String title) {
            recyclerLayout.setVisibility(View.GONE);
            cityLayout.setVisibility(View.GONE);
            tagGroup.setVisibility(View.GONE);

            titleView.setVisibility(View.VISIBLE);

            titleView.setText(title);
            titleView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_filter_title));
            // Resets the typeface to normal each time, so a recycled view never keeps a different
            // style.
            titleView.setTypeface(null, Typeface.NORMAL);
        }
    }


    /**
     * Handles taps on the departure-time tags. It turns the tapped label into a DepartureTime,
     * updates filter.getDt(), and recolours the affected tags in departureTagGroup.
     */
    private TagGroup.OnTagClickListener departureTagListener = new TagGroup.OnTagClickListener() {
        @Override
        public void onTagClick(String tag) {
            // Maps the tapped label back to its index 0–4 by searching a fresh copy of the labels.
            // If two labels had the same text, the first would win.
            a(java.util.Arrays.asList(getTimeLabels()).indexOf(tag));
        }

        // Builds a DepartureTime for pos and toggles it in the selection, keeping "any" exclusive
        // of the other times. Example: selection {morning}; tap Any clears morning and selects any
        // alone; then tap Night removes any and adds night.
        public void a(int pos) {
            // A fresh "any" value, compared by equals against the selection, used to drop "any"
            // when a specific time is picked.
            DepartureTime defaultTime = new DepartureTime();
            defaultTime.setAny(true);

            if(filter == null)
                filter = new Filter();

            DepartureTime time = new DepartureTime();

            // Choosing "any" first removes every selected time in the group and resets its colour.
            // "any" itself is removed here too, so the toggle below always re-adds it and it stays
            // selected.
            if(pos == 0){
                time.setAny(true);

                for(int i = 0; i < departureTagGroup.getChildCount(); i++) {
                    if(filter != null && filter.getDt() != null && filter.getDt().contains(departureTimes.get(i))) {
                        filter.getDt().remove(departureTimes.get(i));

                        ((TextView) departureTagGroup.getChildAt(i)).setTextColor(ContextCompat.getColor(
                                context, R.color.color_hot_normal));
                        ((TextView) departureTagGroup.getChildAt(i)).setBackground(ContextCompat.getDrawable(context,
                                R.drawable.round_train_ticket_normal));
                    }
                }

            } else if(pos == 1)
                time.setMidnight(true);
            else if(pos == 2)
                time.setMorning(true);
            else if(pos == 3)
                time.setAfternoon(true);
            else if(pos == 4)
                time.setNight(true);

            // Replaces the section's DepartureTime entry in items with the latest tap, so the row
            // keeps its type and its index still matches departureTimeIndex. Only the first
            // DepartureTime entry is replaced.
            for(int i = 0; i < items.size(); i++){
                if(items.get(i) instanceof DepartureTime) {
                    items.set(i, time);
                    break;
                }
            }

            // contains and remove compare by equals, so this toggle works across the separate
            // DepartureTime instances built on each tap.
            if(!filter.getDt().contains(time)){
                // Picking a specific time deselects "any" and resets tag 0's colour.
                if(filter.getDt().contains(defaultTime)){
                    filter.getDt().remove(defaultTime);

                    ((TextView) departureTagGroup.getChildAt(0)).setTextColor(ContextCompat.getColor(
                            context, R.color.color_hot_normal));
                    ((TextView) departureTagGroup.getChildAt(0)).setBackground(ContextCompat.getDrawable(context,
                            R.drawable.round_train_ticket_normal));
                }

                // Adds the tapped time and colours its tag as selected.
                filter.getDt().add(time);

                ((TextView) departureTagGroup.getChildAt(pos)).setTextColor(ContextCompat.getColor(
                        context, R.color.white));
                ((TextView) departureTagGroup.getChildAt(pos)).setBackground(ContextCompat.getDrawable(context,
                        R.drawable.round_train_ticket_click));

            } else {
                // Tapping a time that was already selected removes it and resets its tag to the
                // normal colours.
                filter.getDt().remove(time);

                ((TextView) departureTagGroup.getChildAt(pos)).setTextColor(ContextCompat.getColor(
                        context, R.color.color_hot_normal));
                ((TextView) departureTagGroup.getChildAt(pos)).setBackground(ContextCompat.getDrawable(context,
                        R.drawable.round_train_ticket_normal));
            }
        }

        // Gives the same result as a tap at pos, without going through the label lookup.
        public void b(int pos) {
            a(pos);
        }
    };


    /**
     * Handles taps on the arrival-time tags with the same rules as the departure listener, using
     * filter.getRt(), reachTimes and reachTagGroup.
     */
    private TagGroup.OnTagClickListener reachTagListener = new TagGroup.OnTagClickListener() {

        @Override
        public void onTagClick(String tag) {
            // Finds the tapped label's index among the five fresh labels.
            a(java.util.Arrays.asList(getTimeLabels()).indexOf(tag));
        }

        // Toggles the ReachTime for pos in the selection, and picking "any" clears all other
        // picks.
        public void a(int pos) {
            ReachTime defaultTime = new ReachTime();
            defaultTime.setAny(true);

            if(filter == null)
                filter = new Filter();

            ReachTime time = new ReachTime();

            if(pos == 0){
                time.setAny(true);

                // Removes every selected arrival time and resets its tag, so "any" ends up the
                // only selection.
                for(int i = 0; i < reachTagGroup.getChildCount(); i++) {
                    if(filter != null && filter.getRt() != null && filter.getRt().contains(reachTimes.get(i))) {
                        filter.getRt().remove(reachTimes.get(i));

                        ((TextView) reachTagGroup.getChildAt(i)).setTextColor(ContextCompat.getColor(
                                context, R.color.color_hot_normal));
                        ((TextView) reachTagGroup.getChildAt(i)).setBackground(ContextCompat.getDrawable(context,
                                R.drawable.round_train_ticket_normal));
                    }
                }

            } else if(pos == 1)
                time.setMidnight(true);
            else if(pos == 2)
                time.setMorning(true);
            else if(pos == 3)
                time.setAfternoon(true);
            else if(pos == 4)
                time.setNight(true);

            // Keeps the section's entry in items a ReachTime, so reachTimeIndex still identifies
            // it on rebind.
            for(int i = 0; i < items.size(); i++){
                if(items.get(i) instanceof ReachTime) {
                    items.set(i, time);
                    break;
                }
            }

            // Selecting a specific arrival time drops "any" first. Tapping a time that is already
            // selected removes it.
            if(!filter.getRt().contains(time)){
                if(filter.getRt().contains(defaultTime)){
                    filter.getRt().remove(defaultTime);

                    ((TextView) reachTagGroup.getChildAt(0)).setTextColor(ContextCompat.getColor(
                            context, R.color.color_hot_normal));
                    ((TextView) reachTagGroup.getChildAt(0)).setBackground(ContextCompat.getDrawable(context,
                            R.drawable.round_train_ticket_normal));
                }

                filter.getRt().add(time);

                ((TextView) reachTagGroup.getChildAt(pos)).setTextColor(ContextCompat.getColor(
                        context, R.color.white));
                ((TextView) reachTagGroup.getChildAt(pos)).setBackground(ContextCompat.getDrawable(context,
                        R.drawable.round_train_ticket_click));

            } else {
                filter.getRt().remove(time);

                ((TextView) reachTagGroup.getChildAt(pos)).setTextColor(ContextCompat.getColor(
                        context, R.color.color_hot_normal));
                ((TextView) reachTagGroup.getChildAt(pos)).setBackground(ContextCompat.getDrawable(context,
                        R.drawable.round_train_ticket_normal));
            }
        }

        // Gives the same result as a tap at pos.
        public void b(int pos) {
            a(pos);
        }
    };

    /**
     * The five tag labels, in the same order as createDepartureTimes and createReachTimes and the
     * pos values 0–4 in both tag listeners. Changing the order here without changing those would
     * attach the wrong time to a tag.
     */
    private String[] getTimeLabels(){
        String[] labels = new String[5];

        labels[0] = context.getString(R.string.any);
        labels[1] = context.getString(R.string.midnight);
        labels[2] = context.getString(R.string.morning);
        labels[3] = context.getString(R.string.afternoon);
        labels[4] = context.getString(R.string.evening);

        return labels;
    }
}
