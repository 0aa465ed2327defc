/*
 * Fetches train schedules for a route and date, stores them in Realm, and rebuilds the on-screen
 * list from Realm using the screen's filter and sort settings. searchTrains calls TrainApi, and on
 * a parsed OK result it posts ShowSchedulesRunnable to the UI thread, which runs
 * SaveSchedulesTransaction to replace the stored TrainScheduleExtension, Seat, ArrivalStation,
 * DepartureStation and TravelDuration rows. That transaction ends by calling applyFilter, which
 * queries one extension row per train number under the filter's in-constraints. showSchedules then
 * turns each row back into a TrainSchedule, sorts the list with the static comparator chosen by
 * activity.sortMode and hands it to the adapter. The shared state lives on the
 * TrainScheduleActivity held in activity: its Realm, views, filter, sort mode and busy flag.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.TrainDetailActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.TrainScheduleActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.api.TrainApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ArrivalStation;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.CarType;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.DepartureLocation;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.DepartureStation;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.DepartureTime;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Filter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ReachLocation;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ReachTime;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Seat;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.SeatType;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.TrainSchedule;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.TrainScheduleApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.TrainScheduleExtension;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.TravelDuration;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TrainSchedulePresenter {

    private static final String TAG = "j";
    /**
     * The nested runnable, transaction and retry listener all reach the screen through this field,
     * and the API callbacks and click listener return early when it is null.
     */
    public TrainScheduleActivity activity;

    public TrainSchedulePresenter(TrainScheduleActivity activity) {
        this.activity = activity;
    }

    /**
     * Orders schedules by departure time, earliest first. Both times are parsed with HH:mm, and a
     * departure time of "--" is read as "00:00", so trains without a known time sort before all
     * others; for example "--", "21:05" and "08:30" come out as "--", "08:30", "21:05".
     */
    public static final Comparator<TrainSchedule> DEPARTURE_TIME_ASC = new Comparator<TrainSchedule>() {
        // An HH:mm parse gives Dates on the same base day, so comparing getTime values orders by
        // time of day alone.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        @Override
        public int compare(TrainSchedule iTrain, TrainSchedule jTrain) {
            return compareDepartureTime(iTrain, jTrain);
        }

        private int compareDepartureTime(TrainSchedule iTrain, TrainSchedule jTrain) {
            Date iTime = null;
            Date jTime = null;
            try {
                iTime = timeFormat.parse(iTrain.getDepartureStation().getDepartureTime().equals("--")
                        ? "00:00" : iTrain.getDepartureStation().getDepartureTime());
                jTime = timeFormat.parse(jTrain.getDepartureStation().getDepartureTime().equals("--")
                        ? "00:00" : jTrain.getDepartureStation().getDepartureTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Comparing the long millisecond values directly yields -1, 0 or 1 without casting a
            // long difference to int.
            if (iTime.getTime() == jTime.getTime()) {
                return 0;
            } else if (iTime.getTime() > jTime.getTime()) {
                return 1;
            }
            return -1;
        }
    };

    /**
     * Same parsing as DEPARTURE_TIME_ASC with the signs swapped, so the latest departure comes
     * first and a "--" time, read as "00:00", lands last.
     */
    public static final Comparator<TrainSchedule> DEPARTURE_TIME_DESC = new Comparator<TrainSchedule>() {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        @Override
        public int compare(TrainSchedule iTrain, TrainSchedule jTrain) {
            return compareDepartureTime(iTrain, jTrain);
        }

        private int compareDepartureTime(TrainSchedule iTrain, TrainSchedule jTrain) {
            Date iTime = null;
            Date jTime = null;
            try {
                iTime = timeFormat.parse(iTrain.getDepartureStation().getDepartureTime().equals("--")
                        ? "00:00" : iTrain.getDepartureStation().getDepartureTime());
                jTime = timeFormat.parse(jTrain.getDepartureStation().getDepartureTime().equals("--")
                        ? "00:00" : jTrain.getDepartureStation().getDepartureTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (iTime.getTime() == jTime.getTime()) {
                return 0;
            } else if (iTime.getTime() > jTime.getTime()) {
                return -1;
            }
            return 1;
        }
    };

    /**
     * Orders by getTotalInSec, shortest trip first: 3600 against 5400 returns -1, and equal totals
     * return 0.
     */
    public static final Comparator<TrainSchedule> DURATION_ASC = (iTrain, jTrain) -> {
        if (iTrain.getTravelDuration().getTotalInSec() == jTrain.getTravelDuration().getTotalInSec()) return 0;
        if (jTrain.getTravelDuration().getTotalInSec() == iTrain.getTravelDuration().getTotalInSec()) return 0;
        if (iTrain.getTravelDuration().getTotalInSec() > jTrain.getTravelDuration().getTotalInSec()) return 1;
        return -1;
    };

    /**
     * Mirror of DURATION_ASC, with the longer trip first, so 5400 against 3600 returns -1.
     */
    public static final Comparator<TrainSchedule> DURATION_DESC = (iTrain, jTrain) -> {
        if (iTrain.getTravelDuration().getTotalInSec() == jTrain.getTravelDuration().getTotalInSec()) return 0;
        if (jTrain.getTravelDuration().getTotalInSec() == iTrain.getTravelDuration().getTotalInSec()) return 0;
        if (iTrain.getTravelDuration().getTotalInSec() > jTrain.getTravelDuration().getTotalInSec()) return -1;
        return 1;
    };

    /**
     * Orders by ticket price, cheapest first. An empty price or "-" is overwritten with "0" on the
     * schedule object itself before parsing, so such trains sort first and carry "0" as their
     * price after the sort. For example, "-" against "150000" becomes 0.0 against 150000.0 and
     * returns -1.
     */
    public static final Comparator<TrainSchedule> PRICE_ASC = (iTrain, jTrain) -> {
        if (TextUtils.isEmpty(iTrain.getTicketPrice()) || iTrain.getTicketPrice().equals("-"))
            iTrain.setTicketPrice("0");
        if (TextUtils.isEmpty(jTrain.getTicketPrice()) || jTrain.getTicketPrice().equals("-"))
            jTrain.setTicketPrice("0");
        double iPrice = Double.parseDouble(iTrain.getTicketPrice());
        double jPrice = Double.parseDouble(jTrain.getTicketPrice());
        if (iPrice == jPrice) return 0;
        if (iPrice > jPrice) return 1;
        return -1;
    };

    /**
     * Same normalisation as PRICE_ASC, including writing "0" back into the schedules, with the
     * order reversed so the dearest train comes first and unpriced trains end up last.
     */
    public static final Comparator<TrainSchedule> PRICE_DESC = new Comparator<TrainSchedule>() {
        @Override
        public int compare(TrainSchedule iTrain, TrainSchedule jTrain) {
            if (TextUtils.isEmpty(iTrain.getTicketPrice()) || iTrain.getTicketPrice().equals("-"))
                iTrain.setTicketPrice("0");
            if (TextUtils.isEmpty(jTrain.getTicketPrice()) || jTrain.getTicketPrice().equals("-"))
                jTrain.setTicketPrice("0");
            double iPrice = Double.parseDouble(iTrain.getTicketPrice());
            double jPrice = Double.parseDouble(jTrain.getTicketPrice());
            if (iPrice == jPrice) return 0;
            if (iPrice > jPrice) return -1;
            return 1;
        }
    };


    /**
     * Opens TrainDetailActivity for the tapped row. The position indexes activity.trains, so that
     * list has to be in the same order as the rows shown. The schedule goes in as an extra, and
     * the same activity.calendar value is sent as both deptDate and arrDate.
     */
    public ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {

        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View view) {
            if (activity == null) return;
            if (activity.trains == null) return;
            TrainSchedule trainSchedule = activity.trains.get(position);
            Intent trainDetailIntent = new Intent(activity, TrainDetailActivity.class);
            trainDetailIntent.putExtra("trainSchedule", trainSchedule);
            trainDetailIntent.putExtra("deptDate", activity.calendar);
            trainDetailIntent.putExtra("arrDate", activity.calendar);

            activity.startActivity(trainDetailIntent);
        }
    };

    /**
     * Runs on the UI thread after an OK API reply. It first writes the total label from the raw
     * result count, and SaveSchedulesTransaction later overwrites that label with the filtered
     * count through showSchedules. Any exception inside run, including one from the Realm
     * transaction, is caught and dropped, so a save that throws never reaches showSchedules and
     * the adapter keeps whatever it held before.
     */
    private static class ShowSchedulesRunnable implements Runnable {
        final TrainSchedulePresenter presenter;
        final ArrayList schedules;

        ShowSchedulesRunnable(TrainSchedulePresenter presenter, ArrayList schedules) {
            this.presenter = presenter;
            this.schedules = schedules;
        }

        @Override
        public void run() {
            try {
                // A non-empty result sets the count and runs SaveSchedulesTransaction. An empty
                // one clears the adapter and passes realm.delete the same five classes that the
                // transaction passes before writing.
                if (schedules != null && schedules.size() > 0) {
                    presenter.activity.totalTrainsView.setText(
                            String.format(presenter.activity.getResources().getString(R.string.total_result),
                                    String.valueOf(schedules.size())));

                    presenter.activity.realm.executeTransaction(new SaveSchedulesTransaction(presenter, schedules));
                } else {
                    // This branch is reached for both a null and an empty list, and either way the
                    // label reads 0.
                    presenter.activity.totalTrainsView.setText(schedules == null ?
                            String.format(presenter.activity.getResources().getString(R.string.total_result), "0")
                            : String.format(presenter.activity.getResources().getString(R.string.total_result),
                            String.valueOf(schedules.size())));
                    // The adapter is cleared directly here because no transaction on this path
                    // calls applyFilter.
                    presenter.activity.adapter.setItems(null);

                    presenter.activity.realm.executeTransaction(realm -> {
                        realm.delete(TrainScheduleExtension.class);
                        realm.delete(Seat.class);
                        realm.delete(ArrivalStation.class);
                        realm.delete(DepartureStation.class);
                        realm.delete(TravelDuration.class);
                    });
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces the whole stored result set in one write. The five row types are cleared first so
     * that rows from an earlier search cannot match the trainNumber lookups in showSchedules.
     * Every row written here carries the schedule's trainNumber, which is the only key that
     * showSchedules and applyFilter use to join them.
     */
    private static class SaveSchedulesTransaction implements Realm.Transaction {
        final TrainSchedulePresenter presenter;
        final ArrayList schedules;

        SaveSchedulesTransaction(TrainSchedulePresenter presenter, ArrayList schedules) {
            this.presenter = presenter;
            this.schedules = schedules;
        }

        @Override
        public void execute(Realm realm) {
            realm.delete(TrainScheduleExtension.class);
            realm.delete(Seat.class);
            realm.delete(ArrivalStation.class);
            realm.delete(DepartureStation.class);
            realm.delete(TravelDuration.class);
            // For each schedule, one extension row is written without seat fields, then one more
            // per seat, each a full copy of the schedule fields plus that seat's name, type,
            // tickets, price and priority. A train with two seats therefore gets three extension
            // rows. The distinct on trainNumber in applyFilter folds them back into one, while the
            // per-seat rows let a seatName filter match a train through any of its seats.
            for (int i = 0; i < schedules.size(); i++) {
                TrainScheduleExtension scheduleExtension = copyDepartureInfo((TrainSchedule) schedules.get(i),
                        createExtension(realm, (TrainSchedule) schedules.get(i)));
                copyArrivalInfo((TrainSchedule) schedules.get(i), scheduleExtension);

                for (int j = 0; j < ((TrainSchedule) schedules.get(i)).getSeats().size(); j++) {
                    TrainSchedule trainSchedule = (TrainSchedule) schedules.get(i);
                    Seat seat = trainSchedule.getSeats().get(j);
                    TrainScheduleExtension extension = copyDepartureInfo(trainSchedule, createExtension(realm, trainSchedule));
                    copyArrivalInfo(trainSchedule, extension);

                    extension.setSeatName(seat.getName());
                    extension.setSeatType(seat.getType());
                    extension.setSeatAvailableTickets(seat.getAvailableTickets());
                    extension.setSeatTicketPrice(seat.getTicketPrice());
                    extension.setSeatPricePriority(seat.getPricePriority());
                }
                TrainSchedule trainSchedule = (TrainSchedule) schedules.get(i);

                // The separate TravelDuration, DepartureStation, ArrivalStation and Seat rows are
                // what showSchedules reads back into each TrainSchedule, while the extension rows
                // decide which trains pass the filter.
                TravelDuration travelDuration = realm.createObject(TravelDuration.class);
                travelDuration.setDays(trainSchedule.getTravelDuration().getDays());
                travelDuration.setMinutes(trainSchedule.getTravelDuration().getMinutes());
                travelDuration.setHours(trainSchedule.getTravelDuration().getHours());
                travelDuration.setTotalInSec(trainSchedule.getTravelDuration().getTotalInSec());
                travelDuration.setTrainNumber(trainSchedule.getTrainNumber());

                DepartureStation departureStation = realm.createObject(DepartureStation.class);
                departureStation.setDepartureTime(trainSchedule.getDepartureStation().getDepartureTime());
                // The hour is the text before the first ':' with 0 as the parse default, and 0
                // when there is no ':', so "07:45" stores 7. applyFilter queries the hour on the
                // extension rows, not on this one.
                departureStation.setDepartureTimeInHour(trainSchedule.getDepartureStation().getDepartureTime().contains(":") ? AppUtils.parseIntOrDefault(trainSchedule.getDepartureStation().getDepartureTime().split(":")[0], 0) : 0);
                departureStation.setCode(trainSchedule.getDepartureStation().getCode());
                departureStation.setTrainNumber(trainSchedule.getTrainNumber());
                departureStation.setName(trainSchedule.getDepartureStation().getName());

                ArrivalStation arrivalStation = realm.createObject(ArrivalStation.class);
                arrivalStation.setArrivalTime(trainSchedule.getArrivalStation().getArrivalTime());
                arrivalStation.setArrivalTimeInHour(trainSchedule.getArrivalStation().getArrivalTime().contains(":") ? AppUtils.parseIntOrDefault(trainSchedule.getArrivalStation().getArrivalTime().split(":")[0], 0) : 0);
                arrivalStation.setTrainNumber(trainSchedule.getTrainNumber());
                arrivalStation.setCode(trainSchedule.getArrivalStation().getCode());
                arrivalStation.setName(trainSchedule.getArrivalStation().getName());

                for (int j = 0; j < trainSchedule.getSeats().size(); j++) {
                    Seat seat = realm.createObject(Seat.class);
                    seat.setTrainNumber(trainSchedule.getTrainNumber());
                    seat.setName(trainSchedule.getSeats().get(j).getName());
                    seat.setType(trainSchedule.getSeats().get(j).getType());
                    seat.setAvailableTickets(trainSchedule.getSeats().get(j).getAvailableTickets());
                    seat.setTicketPrice(trainSchedule.getSeats().get(j).getTicketPrice());
                    seat.setPricePriority(trainSchedule.getSeats().get(j).getPricePriority());
                }
            }
            // Called before the transaction commits and on the same Realm, so the query sees the
            // rows written above. It also runs showSchedules, which updates the label and adapter
            // from inside the transaction.
            presenter.applyFilter(presenter.activity.filter);
        }
    }

    /**
     * Copies the schedule-level fields and the travel duration onto the extension from realm.createObject.
     * canAdvanceBook is stored as 1 or 0 and read back with == 1 in showSchedules.
     */
    private static TrainScheduleExtension createExtension(Realm realm, TrainSchedule trainSchedule) {
        TrainScheduleExtension extension = realm.createObject(TrainScheduleExtension.class);
        extension.setTrainNumber(trainSchedule.getTrainNumber());
        extension.setSessionNumber(trainSchedule.getSessionNumber());
        extension.setType(trainSchedule.getType());
        extension.setCanAdvanceBook(trainSchedule.getCanAdvanceBook() ? 1 : 0);

        extension.setFirstDepartTime(trainSchedule.getFirstDepartTime());
        extension.setTicketPrice(trainSchedule.getTicketPrice());
        extension.setSoldOutReason(trainSchedule.getSoldOutReason());
        extension.setFirstStationCode(trainSchedule.getFirstStationCode());
        extension.setLastStationCode(trainSchedule.getLastStationCode());

        extension.setDays(trainSchedule.getTravelDuration().getDays());
        extension.setMinutes(trainSchedule.getTravelDuration().getMinutes());
        extension.setTrainNumber(trainSchedule.getTrainNumber());
        extension.setHours(trainSchedule.getTravelDuration().getHours());
        extension.setTotalInSec(trainSchedule.getTravelDuration().getTotalInSec());

        return extension;
    }

    /**
     * Fills the arrival columns that applyFilter queries, arrivalName and arrivalTimeInHour. The
     * hour is the text before the first ':' parsed with -1 as default, and -1 when there is no
     * ':'. So "18:20" gives 18, and "--" gives -1, which no arrival time bucket in applyFilter
     * includes.
     */
    private static TrainScheduleExtension copyArrivalInfo(TrainSchedule trainSchedule, TrainScheduleExtension scheduleExtension) {
        scheduleExtension.setArrivalTime(trainSchedule.getArrivalStation().getArrivalTime());
        scheduleExtension.setArrivalTimeInHour(trainSchedule.getArrivalStation().getArrivalTime().contains(":") ? AppUtils.parseIntOrDefault(trainSchedule.getArrivalStation().getArrivalTime().split(":")[0], -1) : -1);
        scheduleExtension.setArrivalCode(trainSchedule.getArrivalStation().getCode());
        scheduleExtension.setArrivalName(trainSchedule.getArrivalStation().getName());
        return scheduleExtension;
    }

    /**
     * Departure counterpart of copyArrivalInfo, feeding departureName and departureTimeInHour.
     * "06:10" gives 6, which the midnight bucket in applyFilter covers, while "--" gives -1, which
     * no bucket covers, so such trains drop out whenever a departure time filter is set.
     */
    static TrainScheduleExtension copyDepartureInfo(TrainSchedule trainSchedule, TrainScheduleExtension scheduleExtension) {
        scheduleExtension.setDepartureTime(trainSchedule.getDepartureStation().getDepartureTime());
        scheduleExtension.setDepartureTimeInHour(trainSchedule.getDepartureStation().getDepartureTime().contains(":") ? AppUtils.parseIntOrDefault(trainSchedule.getDepartureStation().getDepartureTime().split(":")[0], -1) : -1);
        scheduleExtension.setDepartureCode(trainSchedule.getDepartureStation().getCode());
        scheduleExtension.setDepartureName(trainSchedule.getDepartureStation().getName());
        return scheduleExtension;
    }


    /**
     * Starts a search, passing the caller's station codes and date string straight to
     * TrainApi.listTrainSchedule. The busy flag is raised before the request and lowered in each
     * callback while the activity is still set, and the label is reset to 0 while loading.
     */
    public final void searchTrains(String depCode, String arrCode, final String departureDate) {
        if (activity == null) return;
        activity.busy = true;
        activity.totalTrainsView.setText(
                String.format(activity.getResources().getString(R.string.total_result),
                        "0"));
        // The flag is true only when no trains are listed yet.
        activity.showLoadingLayout(activity.trains.size() == 0);
        TrainApi.listTrainSchedule(activity,
                depCode,
                arrCode,
                departureDate,
                new LoadCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (activity == null) return;
                        Gson gson = new Gson();
                        TrainScheduleApiResult tsar = gson.fromJson(response, TrainScheduleApiResult.class);
                        // A null parse result or a reply that is not OK posts nothing, so the
                        // stored rows and the list stay as they were, yet busy is still cleared
                        // and the filter buttons are enabled below.
                        if (tsar != null && tsar.isResultOK()) {
                            if (tsar.getTrains() != null && tsar.getTrains().size() > 0) {
                                if (activity != null) {
                                    // The trains are copied into a new ArrayList and posted with
                                    // runOnUiThread, because the runnable updates views and writes
                                    // through activity.realm.
                                    activity.runOnUiThread(new ShowSchedulesRunnable(TrainSchedulePresenter.this, new ArrayList(tsar.getTrains())));
                                }
                            } else {
                                if (activity != null) {
                                    // An OK reply with no trains posts an empty list, which resets
                                    // the label, clears the adapter and deletes the stored rows.
                                    activity.runOnUiThread(new ShowSchedulesRunnable(TrainSchedulePresenter.this, new ArrayList()));
                                }
                            }
                        }
                        activity.busy = (false);
                        activity.setFilterButtonsEnabled(true);
                    }

                    // The three failure callbacks behave alike. Each stops the refresh indicator,
                    // shows the retry layout with the message (full screen only if nothing is
                    // listed yet) and disables the filter buttons.
                    @Override
                    public void onException(String message, Exception e, int errorCode) {
                        if (activity != null) {
                            activity.busy = (false);
                            activity.stopRefreshing();
                            activity.showRetryLayoutWithMessage(activity.trains.size() == 0, message, new RetryListener(TrainSchedulePresenter.this));
                            activity.setFilterButtonsEnabled(false);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (activity != null) {
                            activity.busy = (false);
                            activity.stopRefreshing();
                            activity.showRetryLayoutWithMessage(activity.trains.size() == 0, message, new RetryListener(TrainSchedulePresenter.this));
                            activity.setFilterButtonsEnabled(false);
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        if (activity != null) {
                            activity.busy = (false);
                            activity.stopRefreshing();
                            activity.showRetryLayoutWithMessage(activity.trains.size() == 0, message, new RetryListener(TrainSchedulePresenter.this));
                            activity.setFilterButtonsEnabled(false);
                        }
                    }
                });

    }

    /**
     * Retry calls activity.refreshListener.onRefresh instead of searchTrains, so the route and
     * date are whatever that listener supplies.
     */
    private static class RetryListener implements BaseFragment.RetryCallback {
        final TrainSchedulePresenter presenter;

        RetryListener(TrainSchedulePresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onRetry() {
            presenter.activity.refreshListener.onRefresh();
        }
    }


    /**
     * Rebuilds the list from the stored extension rows. With a null filter every stored train is
     * shown. Otherwise each filter category with at least one real selection adds an in-constraint
     * on one column; entries within a category are alternatives, and the categories are ANDed
     * because chained RealmQuery conditions combine that way. The distinct on trainNumber keeps
     * one row per train.
     */
    public final void applyFilter(Filter filter) {
        // train_type_compare must hold at least seven entries, because indices 0 to 6 are read
        // below.
        List<String> replacingList = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.train_type_compare)));
        if(filter!=null) {
            RealmQuery<TrainScheduleExtension> query = activity.realm
                    .where(TrainScheduleExtension.class)
                    .distinct("trainNumber");
            List<String> newValues = new ArrayList<>();
            String any = activity.getString(R.string.any);
            for (int i = 0; i < filter.getcT().size(); i++) {
                CarType carType = filter.getcT().get(i);
                // Null, empty and "any" entries are skipped, where "any" is the localized any
                // string. If nothing is left, query.in is not called for this field.
                if (carType != null && !TextUtils.isEmpty(carType.getType()) && !carType.getType().equals(any)) {
                    // Car types are matched by substring against train_type_compare and replaced
                    // by its entries. A selection containing entry 0 or entry 1 expands to both,
                    // any other takes the first of entries 2 to 6 it contains, and one containing
                    // none adds nothing. Picking a type that contains entry 1 therefore lets
                    // through types equal to entry 0 or entry 1.
                    if (carType.getType().contains(replacingList.get(0)) || carType.getType().contains(replacingList.get(1))) {
                        newValues.add(replacingList.get(0));
                        newValues.add(replacingList.get(1));
                    } else if (carType.getType().contains(replacingList.get(2))) {
                        newValues.add(replacingList.get(2));
                    } else if (carType.getType().contains(replacingList.get(3))) {
                        newValues.add(replacingList.get(3));
                    } else if (carType.getType().contains(replacingList.get(4))) {
                        newValues.add(replacingList.get(4));
                    } else if (carType.getType().contains(replacingList.get(5))) {
                        newValues.add(replacingList.get(5));
                    } else if (carType.getType().contains(replacingList.get(6))) {
                        newValues.add(replacingList.get(6));
                    }
                }
            }

            // Selecting types that map to entries 0 and 1 adds each of them twice, and the HashSet
            // drops the duplicates before query.in.
            if (newValues.size() > 0) {
                Set<String> s = new HashSet<>(newValues);
                newValues = new ArrayList<>(s);
                query.in("type", newValues.toArray(new String[newValues.size()]));
            }
            // newValues is reused for each category, so it is cleared once its values have been
            // copied into the array passed to query.in.
            newValues.clear();

            // Seat type selections are matched exactly against seatName, which only the per-seat
            // extension rows have set.
            for (int i = 0; i < filter.getsT().size(); i++) {
                SeatType value = filter.getsT().get(i);
                if (value != null && !TextUtils.isEmpty(value.getType()) && !value.getType().equals(any)) {
                    newValues.add(value.getType());
                }
            }
            if (newValues.size() > 0) {
                query.in("seatName", newValues.toArray(new String[newValues.size()]));
            }
            newValues.clear();

            // Departure and arrival location selections are matched exactly against the station
            // names copied by copyDepartureInfo and copyArrivalInfo.
            for (int i = 0; i < filter.getdL().size(); i++) {
                DepartureLocation value = filter.getdL().get(i);
                if (value != null && !TextUtils.isEmpty(value.getType()) && !value.getType().equals(any)) {
                    newValues.add(value.getType());
                }
            }
            if (newValues.size() > 0) {
                query.in("departureName", newValues.toArray(new String[newValues.size()]));
            }
            newValues.clear();

            for (int i = 0; i < filter.getrL().size(); i++) {
                ReachLocation value = filter.getrL().get(i);
                if (value != null && !TextUtils.isEmpty(value.getType()) && !value.getType().equals(any)) {
                    newValues.add(value.getType());
                }
            }

            if (newValues.size() > 0) {
                query.in("arrivalName", newValues.toArray(new String[newValues.size()]));
            }
            newValues.clear();

            List<Integer> intValues = new ArrayList<>();
            // Departure time buckets become lists of whole hours: midnight 0 to 6, morning 7 to
            // 12, afternoon 13 to 18 and night 19 to 24, while an isAny entry adds nothing.
            // Picking morning and night gives 7 to 12 and 19 to 24, so a train leaving at "20:15",
            // stored as hour 20, passes.
            for (int i = 0; i < filter.getDt().size(); i++) {
                DepartureTime value = filter.getDt().get(i);
                if (value != null && !value.isAny()) {
                    if (value.isMidnight()) {
                        intValues.add(0);
                        intValues.add(1);
                        intValues.add(2);
                        intValues.add(3);
                        intValues.add(4);
                        intValues.add(5);
                        intValues.add(6);
                    } else if (value.isMorning()) {
                        intValues.add(7);
                        intValues.add(8);
                        intValues.add(9);
                        intValues.add(10);
                        intValues.add(11);
                        intValues.add(12);
                    } else if (value.isAfternoon()) {
                        intValues.add(13);
                        intValues.add(14);
                        intValues.add(15);
                        intValues.add(16);
                        intValues.add(17);
                        intValues.add(18);
                    } else if (value.isNight()) {
                        intValues.add(19);
                        intValues.add(20);
                        intValues.add(21);
                        intValues.add(22);
                        intValues.add(23);
                        intValues.add(24);
                    }
                }
            }

            if (intValues.size() > 0) {
                query.in("departureTimeInHour", intValues.toArray(new Integer[intValues.size()]));
            }

            intValues.clear();
            // Arrival buckets use the same hour ranges on arrivalTimeInHour. intValues was cleared
            // just above, so departure hours do not carry into this constraint.
            for (int i = 0; i < filter.getRt().size(); i++) {
                ReachTime value = filter.getRt().get(i);
                if (value != null && !value.isAny()) {
                    if (value.isMidnight()) {
                        intValues.add(0);
                        intValues.add(1);
                        intValues.add(2);
                        intValues.add(3);
                        intValues.add(4);
                        intValues.add(5);
                        intValues.add(6);
                    } else if (value.isMorning()) {
                        intValues.add(7);
                        intValues.add(8);
                        intValues.add(9);
                        intValues.add(10);
                        intValues.add(11);
                        intValues.add(12);
                    } else if (value.isAfternoon()) {
                        intValues.add(13);
                        intValues.add(14);
                        intValues.add(15);
                        intValues.add(16);
                        intValues.add(17);
                        intValues.add(18);
                    } else if (value.isNight()) {
                        intValues.add(19);
                        intValues.add(20);
                        intValues.add(21);
                        intValues.add(22);
                        intValues.add(23);
                        intValues.add(24);
                    }
                }
            }

            if (intValues.size() > 0) {
                query.in("arrivalTimeInHour", intValues.toArray(new Integer[intValues.size()]));
            }

            // copyFromRealm gives showSchedules unmanaged copies of the matched rows.
            List<TrainScheduleExtension> trainScheduleExtensions = activity.realm.copyFromRealm(query.findAll());
            showSchedules(trainScheduleExtensions);
        }else{
            // With no filter, every train stored by the last save is shown, still one row per
            // trainNumber.
            List<TrainScheduleExtension> trainScheduleExtensions = activity.realm.copyFromRealm(activity.realm.where(TrainScheduleExtension.class).distinct("trainNumber").findAll());
            showSchedules(trainScheduleExtensions);
        }
    }

    /**
     * Shows trains
     */
    private void showSchedules(List<TrainScheduleExtension> trainScheduleExtensions) {
        // Each matched row becomes a new TrainSchedule. Schedule fields come from the extension,
        // while stations, duration and seats are looked up in their own tables by trainNumber.
        // Because both save paths delete those tables first, only rows from the latest save can be
        // found.
        ArrayList buses = new ArrayList<>();
        for (int i = 0; i < trainScheduleExtensions.size(); i++) {
            TrainScheduleExtension trainScheduleExtension = trainScheduleExtensions.get(i);
            TrainSchedule trainSchedule = new TrainSchedule();
            trainSchedule.setCanAdvanceBook(trainScheduleExtension.getCanAdvanceBook() == 1 ? true : false);
            trainSchedule.setFirstDepartTime(trainScheduleExtension.getFirstDepartTime());
            trainSchedule.setFirstStationCode(trainScheduleExtension.getFirstStationCode());
            trainSchedule.setLastStationCode(trainScheduleExtension.getLastStationCode());
            trainSchedule.setSessionNumber(trainScheduleExtension.getSessionNumber());
            trainSchedule.setSoldOutReason(trainScheduleExtension.getSoldOutReason());
            trainSchedule.setTicketPrice(trainScheduleExtension.getTicketPrice());
            trainSchedule.setTrainNumber(trainScheduleExtension.getTrainNumber());
            trainSchedule.setType(trainScheduleExtension.getType());

            // SaveSchedulesTransaction writes one ArrivalStation, DepartureStation and
            // TravelDuration row per schedule, and findFirst takes the first one with this
            // trainNumber.
            trainSchedule.setArrivalStation(new ArrivalStation(
                    activity.realm.where(ArrivalStation.class)
                            .equalTo("trainNumber", trainScheduleExtension.getTrainNumber())
                            .findFirst()));
            trainSchedule.setDepartureStation(new DepartureStation(
                    activity.realm.where(DepartureStation.class)
                            .equalTo("trainNumber", trainScheduleExtension.getTrainNumber()).findFirst()));
            trainSchedule.setTravelDuration(new TravelDuration(
                    activity.realm.where(TravelDuration.class)
                            .equalTo("trainNumber", trainScheduleExtension.getTrainNumber()).findFirst()));
            // The seat list is a detached copy of every Seat row stored with this trainNumber.
            trainSchedule.setSeatsFromRealm(activity.realm.copyFromRealm(activity.realm.where(Seat.class).equalTo("trainNumber", trainScheduleExtension.getTrainNumber()).findAll()));
            buses.add(trainSchedule);
        }

        // The sort follows activity.sortMode, and a mode not listed here leaves the trains in
        // query order.
        if (activity.sortMode == TrainScheduleActivity.SortMode.TIME_ASC) {
            Collections.sort(buses, DEPARTURE_TIME_ASC);
        } else if (activity.sortMode == TrainScheduleActivity.SortMode.TIME_DESC) {
            Collections.sort(buses, DEPARTURE_TIME_DESC);
        } else if (activity.sortMode == TrainScheduleActivity.SortMode.PRICE_ASC) {
            Collections.sort(buses, PRICE_ASC);
        } else if (activity.sortMode == TrainScheduleActivity.SortMode.PRICE_DESC) {
            Collections.sort(buses, PRICE_DESC);
        } else if (activity.sortMode == TrainScheduleActivity.SortMode.DURATION_ASC) {
            Collections.sort(buses, DURATION_ASC);
        } else if (activity.sortMode == TrainScheduleActivity.SortMode.DURATION_DESC) {
            Collections.sort(buses, DURATION_DESC);
        }
        // This label replaces the raw count set in ShowSchedulesRunnable, so it shows how many
        // trains pass the filter.
        activity.totalTrainsView.setText(buses.size() == 0 ?
                String.format(activity.getResources().getString(R.string.total_result),
                        "0")
                : String.format(activity.getResources().getString(R.string.total_result),
                String.valueOf(buses.size())));
        activity.adapter.setItems(buses);

    }

}
