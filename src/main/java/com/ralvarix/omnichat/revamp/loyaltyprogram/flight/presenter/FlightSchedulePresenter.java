/*
 * Loads flight schedules for a route and date, sorts them by the screen's current sort mode and
 * hands them to the list adapter. It also opens the detail screen when a row is tapped.
 * loadFlights marks the activity busy, shows a zero count and the loading view, then calls
 * FlightApi.getFlightSchedule. The success callback sorts on the UI thread and updates the count
 * and the adapter. The error callbacks clear busy, stop refreshing, show a retry view that calls
 * the refresh listener, and disable filters. Four static comparators order flights by departure
 * time or ticket price, in mirror-image pairs.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.presenter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity.FlightDetailActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity.FlightScheduleActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.api.FlightApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightSchedule;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightScheduleCover;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class FlightSchedulePresenter {
    private static final String TAG = "f";

    /**
     * The tapped position is used as an index into activity.schedules, so that list must hold
     * flights in the same order as the adapter rows.
     */
    public ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
            if (activity == null) return;
            if ( activity.schedules == null ) return;

            FlightSchedule schedule = activity.schedules.get(position);
            Intent intent = new Intent( activity, FlightDetailActivity.class );
            intent.putExtra("flightSchedule", schedule);
            // The departure date and arrival date extras both receive the same activity.calendar
            // value.
            intent.putExtra("deptDate", activity.calendar);
            intent.putExtra("arrDate", activity.calendar);
            activity.startActivity( intent );
        }
    };

    public FlightScheduleActivity activity;

    public FlightSchedulePresenter(FlightScheduleActivity activity) {
        this.activity = activity;
    }

    /**
     * Sets busy before the request, and each callback that still finds an activity clears it
     * again.
     */
    public final void loadFlights(String deptStation, String arrStation, String dateOfDeparture){
        if(activity == null) return;
        activity.busy = true;
        // total_result is a format string that takes the count as its only argument; it shows "0"
        // until results arrive.
        activity.totalTrains.setText(String.format(activity.getResources().getString(R.string.total_result), "0" ));
        // activity.schedules must be non-null here. The loading view flag is true only while no
        // schedules are held.
        activity.showLoadingLayout( activity.schedules.size() == 0 );
        FlightApi.getFlightSchedule(activity, dateOfDeparture, deptStation, arrStation, new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                if(activity == null) return;
                Gson gson = new Gson();
                FlightScheduleCover flightScheduleCover = gson.fromJson(response, FlightScheduleCover.class);
                // A null parse or a not-OK result skips every list update, but still falls through
                // to clear busy and re-enable filters below.
                if (flightScheduleCover != null && flightScheduleCover.isResultOK()) {
                    if (flightScheduleCover.getFlights() != null && flightScheduleCover.getFlights().size() > 0) {
                        // The flights are copied into a new ArrayList, so sorting reorders this
                        // copy and not the list held by the parsed cover.
                        final ArrayList<FlightSchedule> list = new ArrayList<>(flightScheduleCover.getFlights());
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (list != null && list.size() > 0) {
                                            // The sort follows the activity's current sortMode;
                                            // any other mode keeps the order the server sent.
                                            if(activity.sortMode == FlightScheduleActivity.SortMode.TIME_ASC){
                                                Collections.sort(list, departureTimeAscComparator);
                                            } else if (activity.sortMode == FlightScheduleActivity.SortMode.TIME_DESC){
                                                Collections.sort(list, departureTimeDescComparator);
                                            } else if (activity.sortMode == FlightScheduleActivity.SortMode.PRICE_ASC){
                                                Collections.sort(list, priceAscComparator);
                                            } else if (activity.sortMode == FlightScheduleActivity.SortMode.PRICE_DESC){
                                                Collections.sort(list, priceDescComparator);
                                            }
                                            // The count follows the sorted list's size; for
                                            // example, 12 flights format total_result with "12".
                                            activity.totalTrains.setText( list.size() == 0 ? String.format(activity.getResources().getString(R.string.total_result), "0" ) : String.format(activity.getResources().getString(R.string.total_result), String.valueOf( list.size() ) ));
                                            // The adapter receives the sorted copy, so its row
                                            // order matches the chosen sort.
                                            activity.adapter.setItems(list);
                                        }else{ //empty data
                                            activity.totalTrains.setText( list == null ? String.format(activity.getResources().getString(R.string.total_result), "0" ) : String.format(activity.getResources().getString(R.string.total_result), String.valueOf( list.size() ) ));
                                            activity.adapter.setItems(null);
                                        }
                                    }catch (Exception e){
                                        e.fillInStackTrace();
                                    }
                                }
                            });
                        }
                    } else {
                        // An OK reply with no flights builds a new empty list. The size check
                        // below therefore fails and the else branch runs: the count shows "0" and
                        // the adapter gets null.
                        final ArrayList<FlightSchedule> list = new ArrayList<>();

                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        if (list != null && list.size() > 0) {

                                            if(activity.sortMode == FlightScheduleActivity.SortMode.TIME_ASC){
                                                Collections.sort(list, departureTimeAscComparator);
                                            } else if (activity.sortMode == FlightScheduleActivity.SortMode.TIME_DESC){
                                                Collections.sort(list, departureTimeDescComparator);
                                            } else if (activity.sortMode == FlightScheduleActivity.SortMode.PRICE_ASC){
                                                Collections.sort(list, priceAscComparator);
                                            } else if (activity.sortMode == FlightScheduleActivity.SortMode.PRICE_DESC){
                                                Collections.sort(list, priceDescComparator);
                                            }

                                            activity.totalTrains.setText( list.size() == 0 ? String.format(activity.getResources().getString(R.string.total_result), "0" ) : String.format(activity.getResources().getString(R.string.total_result), String.valueOf( list.size() ) ));
                                            activity.adapter.setItems(list);
                                        }else{ //empty data
                                            activity.totalTrains.setText( list == null ? String.format(activity.getResources().getString(R.string.total_result), "0" ) : String.format(activity.getResources().getString(R.string.total_result), String.valueOf( list.size() ) ));
                                            activity.adapter.setItems(null);
                                        }
                                    }catch (Exception e){
                                        e.fillInStackTrace();
                                    }

                                }
                            });
                        }
                    }
                }
                // These two lines run after the UI work is handed off, whatever the parse result
                // was. They do not wait for the posted Runnable.
                activity.busy = false;
                activity.setFilterEnabled(true);
            }

            @Override
            public void onException( String message, Exception e, int responseCode) {
                // The current list is left as it is. The retry view flag is true only when no
                // schedules are held, and retrying calls the activity's refresh listener.
                if(activity != null){
                    activity.busy = false;
                    activity.stopRefreshing();
                    activity.showRetryLayoutWithMessage(activity.schedules.size() == 0, message, new BaseFragment.RetryCallback() {
                        @Override
                        public void onRetry() {
                            activity.refreshListener.onRefresh();
                        }
                    });
                    // Filters stay disabled until a later successful reply reaches the re-enable
                    // call in onSuccess.
                    activity.setFilterEnabled(false);
                }
            }

            @Override
            public void onFailure(int responseCode, String message) {
                // Same handling as onException, using the server's message text.
                if(activity != null){
                    activity.busy = false;
                    activity.stopRefreshing();
                    activity.showRetryLayoutWithMessage( activity.schedules.size() == 0, message, new BaseFragment.RetryCallback() {
                        @Override
                        public void onRetry() {
                            activity.refreshListener.onRefresh();
                        }
                    } );
                    activity.setFilterEnabled(false);
                }
            }

            @Override
            public void onMessage(String message) {
                // Same handling as the other two error callbacks.
                if(activity != null){
                    activity.busy = false;
                    activity.stopRefreshing();
                    activity.showRetryLayoutWithMessage( activity.schedules.size() == 0, message, new BaseFragment.RetryCallback() {
                        @Override
                        public void onRetry() {
                            activity.refreshListener.onRefresh();
                        }
                    } );
                    activity.setFilterEnabled(false);
                }
            }
        });
    }

    /** 출발 시각 오름차순 **/
    public static final Comparator<FlightSchedule> departureTimeAscComparator = new Comparator<FlightSchedule>() {

        // Each comparator keeps its own SimpleDateFormat. "HH:mm" parses only the clock time, so
        // every parsed value lands on the same base date and compares by time of day.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        @Override
        public int compare(FlightSchedule lhs, FlightSchedule rhs) {
            return compareByDeparture(lhs, rhs);
        }

        private int compareByDeparture(FlightSchedule lhs, FlightSchedule rhs) {
            Date lhsDate = null;
            Date rhsDate = null;
            try {
                // A departure time of "--" is parsed as "00:00", so such flights sort before every
                // real time. For example, "--" against "07:15" compares 00:00 with 07:15 and
                // returns -1.
                lhsDate = timeFormat.parse(lhs.getDepartureStation().getDepartureTime().equals("--") ? "00:00" : lhs.getDepartureStation().getDepartureTime());
                rhsDate = timeFormat.parse(rhs.getDepartureStation().getDepartureTime().equals("--") ? "00:00" : rhs.getDepartureStation().getDepartureTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Equal times return 0, and Collections.sort is stable, so flights that depart at the
            // same time keep the server's order.
            if ( lhsDate.getTime() == rhsDate.getTime() ) {
                return 0;
            } else if (lhsDate.getTime() > rhsDate.getTime()) {
                return 1;
            } else {
                return -1;
            }
        }
    };

    /** 출발 시각 내림차순 **/
    public static final Comparator<FlightSchedule> departureTimeDescComparator = new Comparator<FlightSchedule>() {
        // The parsing matches the ascending comparator; only the signs of the result are swapped.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        @Override
        public int compare(FlightSchedule lhs, FlightSchedule rhs) {
            return compareByDeparture(lhs, rhs);
        }

        private int compareByDeparture( FlightSchedule lhs, FlightSchedule rhs ) {
            Date lhsDate = null;
            Date rhsDate = null;
            try {
                // Here "--" still becomes 00:00, so in this order those flights sort after every
                // real time.
                lhsDate = timeFormat.parse( lhs.getDepartureStation().getDepartureTime().equals("--") ? "00:00" : lhs.getDepartureStation().getDepartureTime());
                rhsDate = timeFormat.parse( rhs.getDepartureStation().getDepartureTime().equals("--") ? "00:00" : rhs.getDepartureStation().getDepartureTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if ( lhsDate.getTime() == rhsDate.getTime() ) {
                return 0;
            } else if (lhsDate.getTime() > rhsDate.getTime()) {
                // A later time sorts first: "08:30" against "06:00" returns -1.
                return -1;
            } else {
                return 1;
            }
        }
    };

    /** 티켓 가격 오름차순 **/
    public static final Comparator<FlightSchedule> priceAscComparator = new Comparator<FlightSchedule>() {

        @Override
        public int compare(FlightSchedule lhs, FlightSchedule rhs) {
            return comparePriceOrder(lhs, rhs);
        }
        /**
         * 요금 비교
         */
        private int comparePriceOrder ( FlightSchedule lhs, FlightSchedule rhs) {
            // Prices are compared as doubles. For example, 450.0 against 300.0 returns 1, so the
            // 300.0 flight goes first, and equal prices keep their order.
            double lhsPrice = lhs.getTicketPrice();
            double rhsPrice = rhs.getTicketPrice();
            if ( lhsPrice == rhsPrice ) {
                return 0;
            } else if (lhsPrice > rhsPrice) {
                return 1;
            } else {
                return -1;
            }
        }
    };

    /** 티켓 가격 내림차순 **/
    public static final Comparator<FlightSchedule> priceDescComparator = new Comparator<FlightSchedule>() {

        @Override
        public int compare(FlightSchedule lhs, FlightSchedule rhs) {
            return comparePriceOrder(lhs, rhs);
        }
        /**
         * 요금 비교
         */
        private int comparePriceOrder ( FlightSchedule lhs, FlightSchedule rhs) {
            double lhsPrice = lhs.getTicketPrice();
            double rhsPrice = rhs.getTicketPrice();
            if ( lhsPrice == rhsPrice ) {
                return 0;
            } else if (lhsPrice > rhsPrice) {
                // The signs are the reverse of the ascending comparator: 450.0 against 300.0
                // returns -1, so the dearer flight goes first.
                return -1;
            } else {
                return 1;
            }
        }
    };
}
