/*
 * Collects a bus search made of a departure place, an arrival place and a departure date, then
 * opens the schedule screen with them. Taps on the rows launch picker screens for a result.
 * onActivityResult stores the picked BusPlace or date in the fields and refreshes the labels, and
 * the search tap reads those same fields. The arrival picker opens only while a departure is held,
 * and a newly picked departure drops the held arrival. A FinishActivityEvent that names this class
 * closes the screen.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusPlace;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.CalendarActivity;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import me.gujun.android.taggroup.TagGroup;

import org.greenrobot.eventbus.Subscribe;

public class BusTicketInquiryActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout checkOrderLayout, departureLayout, arrivalLayout, dateLayout, historyLayout;
    private TextView checkOrderView, originView, destinationView, departureView, arrivalView,
            searchTitleView, departureDateView;
    private ImageView swapImageView;
    private Button searchButton;
    private TagGroup tagGroup;
    private View dividerView;

    /**
     * The selected departure day. It starts at the current date and time, and the calendar picker
     * changes only its year, month and day.
     */
    private Calendar calendar;

    /**
     * Places returned by BusPlaceActivity. Each is null until picked, and arrivalPlace is set back
     * to null whenever a non-null departure comes back.
     */
    private BusPlace departurePlace, arrivalPlace;

    /**
     * Request code for CalendarActivity. As a final field with a constant initializer it is a
     * compile-time constant, which lets onActivityResult use it as a switch case label. Both place
     * pickers use the literal 436 instead.
     */
    private final int dateRequestCode = 890;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkOrderLayout = (LinearLayout) findViewById(R.id.linear_layout_check_order);
        departureLayout = (LinearLayout) findViewById(R.id.linear_layout_departure);
        arrivalLayout = (LinearLayout) findViewById(R.id.linear_layout_arrival);
        dateLayout = (LinearLayout) findViewById(R.id.linear_layout_date);
        historyLayout = (LinearLayout) findViewById(R.id.linear_layout_history);

        searchTitleView = (TextView) findViewById(R.id.text_view_search_title);
        checkOrderView = (TextView) findViewById(R.id.text_view_check_order);
        originView = (TextView) findViewById(R.id.text_view_origin);
        destinationView = (TextView) findViewById(R.id.text_view_destination);
        departureView = (TextView) findViewById(R.id.text_view_departure);
        arrivalView = (TextView) findViewById(R.id.text_view_arrival);
        departureDateView = (TextView) findViewById(R.id.text_view_departure_date);

        swapImageView = (ImageView) findViewById(R.id.image_view_swap);
        searchButton = (Button) findViewById(R.id.search);

        tagGroup = (TagGroup) findViewById(R.id.tag_group);

        dividerView = (View) findViewById(R.id.view_divider);

        // Hides the swap button, history, tags, search title and divider, leaving the
        // booking-history row, the place rows, the date row and the search button.
        swapImageView.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        tagGroup.setVisibility(View.GONE);
        searchTitleView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);

        checkOrderLayout.setOnClickListener(this);
        departureLayout.setOnClickListener(this);
        arrivalLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // The guard keeps a calendar that is already set; otherwise the current date becomes the
        // default departure date.
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }

        // An unpicked place shows a placeholder string, which the search click later compares
        // against. The arrival label is greyed while no departure is held.
        if (departurePlace != null) {
            departureView.setText(departurePlace.getPlaceName());
        } else {
            departureView.setText(getString(R.string.origin));
            arrivalView.setTextColor(ContextCompat.getColor(activityContext, R.color.divider_color));
        }

        if (arrivalPlace != null) {
            arrivalView.setText(arrivalPlace.getPlaceName());
        } else {
            arrivalView.setText(getString(R.string.destination));
        }

        checkOrderView.setText(getString(R.string.booking_history));
        originView.setText(getString(R.string.origin));
        destinationView.setText(getString(R.string.destination));
        searchButton.setText(getString(R.string.search));

        refreshDepartureDate();
    }

    /**
     * Writes the calendar's date into the date row, using the pattern at index 9 of
     * LocalizedDateUtils.dateFormats.
     */
    private void refreshDepartureDate() {
        this.departureDateView.setText(LocalizedDateUtils.formatLocalized(calendar.getTime(),
                LocalizedDateUtils.dateFormats[9]));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_layout_date:
                // Sends the held date. The month is Calendar's zero-based value (January is 0),
                // and the result is read back into the same fields, so no conversion happens
                // either way.
                Intent dateIntent = new Intent(BusTicketInquiryActivity.this, CalendarActivity.class);
                dateIntent.putExtra("title", getString(R.string.departure_date));
                dateIntent.putExtra("year", this.calendar.get(Calendar.YEAR));
                dateIntent.putExtra("month", this.calendar.get(Calendar.MONTH));
                dateIntent.putExtra("day", this.calendar.get(Calendar.DATE));
                startActivityForResult(dateIntent, dateRequestCode);
                break;
            case R.id.linear_layout_arrival:
                // Arrival places can only be listed once an origin is chosen
                if (departurePlace == null) {
                    arrivalView.setTextColor(ContextCompat.getColor(activityContext, R.color.divider_color));
                    return;
                }

                // Both place pickers use request code 436, and onActivityResult tells them apart
                // by the "type" extra of the returned intent.
                Intent a = new Intent(BusTicketInquiryActivity.this, BusPlaceActivity.class);
                a.putExtra("type", "ARRIVAL");
                // Sends the origin's id, or an empty string when the origin has no id.
                a.putExtra("origin_id", departurePlace != null && !TextUtils.isEmpty(departurePlace.getPlaceId()) ?
                        departurePlace.getPlaceId() : "");
                startActivityForResult(a, 436);
                break;
            case R.id.linear_layout_departure:
                Intent d = new Intent(BusTicketInquiryActivity.this, BusPlaceActivity.class);
                d.putExtra("type", "DEPARTURE");
                startActivityForResult(d, 436);
                break;
            case R.id.linear_layout_check_order:
                Intent b = new Intent(BusTicketInquiryActivity.this, BusBookingHistoryActivity.class);
                startActivity(b);
                break;

            case R.id.search:
                // A place counts as chosen once its label no longer equals the placeholder text.
                // For example, right after a new departure is picked the arrival label is back to
                // the destination string, so the search stops here with a toast.
                if (departureView.getText().equals(getString(R.string.origin)) ||
                        arrivalView.getText().equals(getString(R.string.destination))) {
                    showToast(getString(R.string.select_a_place));
                    return;
                }

                Intent intent = new Intent(BusTicketInquiryActivity.this, BusScheduleActivity.class);
                // The date is sent as yyyy-MM-dd with Locale.US, so its digits and separators do
                // not follow the device locale. Both places travel as Serializable extras.
                intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime()));
                intent.putExtra("departure", departurePlace);
                intent.putExtra("arrival", arrivalPlace);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 436:

                // A cancelled picker changes no field or label.
                if (resultCode != RESULT_OK) {
                    return;
                }

                String type = data.getStringExtra("type");
                // Choosing a new origin clears any earlier arrivalPlace, since it was picked
                // relative to the previous origin.
                if (type.equals("DEPARTURE")) {
                    departurePlace = (BusPlace) data.getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_PLACE");
                    if (departurePlace != null) {
                        departureView.setText(departurePlace.getPlaceName());
                        arrivalPlace = null;
                        arrivalView.setText(getString(R.string.destination));
                        // Turns the arrival label back from grey to black now that a departure is
                        // held.
                        arrivalView.setTextColor(ContextCompat.getColor(activityContext, android.R.color.black));
                    }
                } else if (type.equals("ARRIVAL")) {
                    arrivalPlace = (BusPlace) data.getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_PLACE");
                    if (arrivalPlace != null) {
                        arrivalView.setText(arrivalPlace.getPlaceName());
                    }
                }
                break;
            case dateRequestCode:
                if (data != null && resultCode == RESULT_OK) {
                    // Any missing extra falls back to the current field, so a partial result keeps
                    // the old parts. set(year, month, day) leaves the time of day unchanged.
                    this.calendar.set(data.getIntExtra("year", this.calendar.get(Calendar.YEAR)),
                            data.getIntExtra("month", this.calendar.get(Calendar.MONTH)),
                            data.getIntExtra("day", this.calendar.get(Calendar.DATE)));
                    refreshDepartureDate();
                }
                break;
        }
    }

    /**
     * Shows an up arrow in the toolbar; the two overrides below give BaseActivity the toolbar
     * title and the layout to inflate.
     */
    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.bus_ticket);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_ticket_inquiry;
    }


    /**
     * Finishes only when the event's name equals this class's simple name,
     * "BusTicketInquiryActivity"; events for any other name are ignored.
     */
    @Subscribe
    public void onEvent(FinishActivityEvent event) {
        if(event.getActivityName().equals(BusTicketInquiryActivity.class.getSimpleName())){
            finish();
        }
    }
}
