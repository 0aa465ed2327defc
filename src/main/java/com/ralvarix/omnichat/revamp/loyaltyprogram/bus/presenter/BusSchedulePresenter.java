/*
 * Drives the bus schedule screen: loading trips for a route and date, moving the travel date by
 * one day or through a calendar screen, and opening seat selection when a trip is tapped. The
 * activity's calendar and its travelDate string both hold the selected date and must agree.
 * moveDate updates both, and initDate builds the calendar from travelDate. Every date change ends
 * in showSelectedDate, which redraws the date label and checks the previous-day and next-day
 * buttons again. BusTripCallback stores the fare fields from the trip response, and
 * BusSeatsCallback reads them when it opens the seat screens.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusScheduleActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.api.BusTicketApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusTrip;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.CalendarActivity;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BusSchedulePresenter {
    private static final String TAG = "d";
    public BusScheduleActivity activity;
    /**
     * These three hold the admin fee, discount and GST from the last successful trip response.
     * BusSeatsCallback passes them on as extras, so they are 0.0 until trips have loaded.
     */
    double ticketAdminFee;
    double ticketDiscount;
    double ticketGst;
    public ItemClickSupport.OnItemClickListener onItemClickListener;

    public BusSchedulePresenter(final BusScheduleActivity activity) {
        // Tap handler for the trip list. It finds the trip by its adapter position, shows a
        // loading dialog and requests that trip's seats, passing both to BusSeatsCallback.
        this.onItemClickListener = new ItemClickSupport.OnItemClickListener() {
            @Override
            public final void onItemClick(final RecyclerView recyclerView, final int position, final View view) {
                if (BusSchedulePresenter.this.activity == null) {
                    return;
                }
                final BusSchedulePresenter busSchedulePresenter = BusSchedulePresenter.this;
                // The position indexes activity.trips directly, so that list must stay in line
                // with the adapter's rows.
                final BusTrip busTrip = BusSchedulePresenter.this.activity.trips.get(position);
                if (busSchedulePresenter.activity != null && busTrip != null) {
                    busSchedulePresenter.activity.showProgressDialog(busSchedulePresenter.activity.getString(R.string.loading));
                    BusTicketApi.getBusSeats(busSchedulePresenter.activity, busTrip.getCompanyId(), busTrip.getRouteId(), busTrip.getTripNo(), busTrip.getDepartureDate(), new BusSeatsCallback(busSchedulePresenter, busTrip));
                }
            }
        };
        this.activity = activity;
    }

    /** Asks for the trips between the two places on the date (yyyy-MM-dd); BusTripCallback lists them. */
    public final void getTrips(final String originId, final String destinationId, final String date) {
        // The refresh spinner starts here; BusTripCallback turns it off on error outcomes.
        this.activity.refreshLayout.setRefreshing(true);
        BusTicketApi.getBusTrips(this.activity, originId, destinationId, date, new BusTripCallback(this));
    }

    public final void initDate() {
        this.activity.calendar = Calendar.getInstance();
        // travelDate must use the yyyy-MM-dd pattern, the same one moveDate writes back.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date parse;
        try {
            parse = simpleDateFormat.parse(this.activity.travelDate);
        }
        catch (ParseException ex) {
            ex.printStackTrace();
            parse = null;
        }
        this.activity.calendar.setTime(parse);
        this.showSelectedDate();
    }

    /** One day back; the button is off on today, so the date never goes before it. */
    public final void updateDateToLast() {
        moveDate(-1);
    }

    /** One day on, up to 29 days from today, where the button turns off. */
    public final void updateDateToNext() {
        moveDate(1);
    }

    private void moveDate(final int days) {
        // Calendar.add carries across months and years; for example, adding 1 to 31 January gives
        // 1 February. travelDate is then rebuilt from the calendar so the two stay in step.
        this.activity.calendar.add(Calendar.DATE, days);
        // Locale.US keeps ASCII digits whatever the device locale, so the pattern parses again in
        // initDate and showSelectedDate.
        this.activity.travelDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(this.activity.calendar.getTime());
        this.showSelectedDate();
    }

    /** Opens the calendar on the travel date; the picked day comes back to the activity's onActivityResult. */
    public final void showCalendar() {
        final Intent intent = new Intent(this.activity, CalendarActivity.class);
        intent.putExtra("title", this.activity.getString(R.string.departure_date));
        // Calendar.MONTH counts from zero, so January is sent as 0 and CalendarActivity must read
        // it the same way.
        intent.putExtra("year", this.activity.calendar.get(Calendar.YEAR));
        intent.putExtra("month", this.activity.calendar.get(Calendar.MONTH));
        intent.putExtra("day", this.activity.calendar.get(Calendar.DATE));
        this.activity.startActivityForResult(intent, this.activity.requestCode);
    }

    /** While the calendar shows, the day buttons stay as the current date allows. */
    public final void onCalendarShown() {
        this.updateDayButtons();
    }

    public final void showSelectedDate() {
        final Date date = LocalizedDateUtils.parseDate(this.activity.travelDate, "yyyy-MM-dd");
        // The label uses the localized format at index 11. Color and background are set again on
        // each change, so the selected look is restored.
        this.activity.todayButton.setText(LocalizedDateUtils.formatLocalized(date, LocalizedDateUtils.dateFormats[11]));
        this.activity.todayButton.setTextColor(ContextCompat.getColor(this.activity, R.color.colorPrimary));
        AppUtils.setRoundedBackground(this.activity.dateLayout, android.R.color.white, this.activity, DensityUtils.dpToPx(this.activity, 50));
        this.updateDayButtons();
    }

    public final void updateDayButtons() {
        final Calendar now = Calendar.getInstance();
        // No going back to days before today.
        if (this.activity.calendar.before(now)) {
            this.activity.lastDayButton.setClickable(false);
            this.activity.lastDayButton.setEnabled(false);
            this.activity.lastDayButton.setTextColor(ContextCompat.getColor(this.activity, R.color.divider));
        }
        else {
            this.activity.lastDayButton.setClickable(true);
            this.activity.lastDayButton.setEnabled(true);
            this.activity.lastDayButton.setTextColor(ContextCompat.getColor(this.activity, android.R.color.white));
        }
        // No going forward past 29 days from today.
        final Calendar lastBookableDay = Calendar.getInstance();
        // The check matches the calendar day of today plus 29 or any later moment. Once the
        // selected date is 29 days ahead, the next-day button turns off.
        lastBookableDay.add(Calendar.DAY_OF_MONTH, 29);
        // Example: today is 10 March at 10:30, so lastBookableDay is 8 April at 10:30. A selected
        // 8 April 00:00 matches on day, month and year, so next is off. A selected 7 April matches
        // neither test, so next stays on.
        if ((this.activity.calendar.get(Calendar.DAY_OF_MONTH) == lastBookableDay.get(Calendar.DAY_OF_MONTH) && this.activity.calendar.get(Calendar.MONTH) == lastBookableDay.get(Calendar.MONTH) && this.activity.calendar.get(Calendar.YEAR) == lastBookableDay.get(Calendar.YEAR)) || this.activity.calendar.getTime().after(lastBookableDay.getTime())) {
            this.activity.nextDayButton.setClickable(false);
            this.activity.nextDayButton.setEnabled(false);
            this.activity.nextDayButton.setTextColor(ContextCompat.getColor(this.activity, R.color.divider));
            return;
        }
        this.activity.nextDayButton.setClickable(true);
        this.activity.nextDayButton.setEnabled(true);
        this.activity.nextDayButton.setTextColor(ContextCompat.getColor(this.activity, android.R.color.white));
    }
}
