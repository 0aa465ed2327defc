/*
 * Lets the user pick a departure city, an arrival city and a date, then opens the flight schedule
 * for that route, and keeps a short per-user search history in Realm. City and date choices come
 * back from picker screens through onActivityResult. Each city is held both in a FlightCity field
 * and in its label text. searchFlights reads both, saves the route through saveHistory and starts
 * the schedule screen. The history is shown as tags ending in a clear tag, and tapping a route tag
 * fills both labels back in. The Realm instance opened in onCreate backs every history call and is
 * closed in onDestroy, so history methods only work between those two callbacks.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.FlightBookAgainEvent;
import com.ralvarix.omnichat.eventbusevent.FlightCompletePaymentEvent;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightCity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightHistory;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.CalendarActivity;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.gujun.android.taggroup.TagGroup;

import org.greenrobot.eventbus.Subscribe;

public class FlightTicketInquiryActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout checkOrderLayout;
    private LinearLayout departureLayout;
    private LinearLayout arrivalLayout;
    private LinearLayout dateLayout;
    private LinearLayout historyLayout;

    private TextView departureText;
    private TextView arrivalText;
    private TextView departureDateText;
    private ImageView swapImage;

    private Button searchButton;

    /**
     * Set from the launch extras, the city picker or a history tag; either field may stay null,
     * and then only the label text shows a city.
     */
    private FlightCity departureCity;
    private FlightCity arrivalCity;

    /**
     * The chosen departure date. The date picker changes only its year, month and day, and it is
     * formatted both for display and as yyyy-MM-dd for the search.
     */
    private Calendar calendar;
    public Realm realm;

    private TagGroup tagGroup;

    /**
     * When true, onCreate searches straight away with the cities and date passed in the extras.
     */
    private boolean isBookAgain;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_ticket_inquiry;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.flight);
    }

    @Override
    public boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the instance opened in onCreate.
        realm.close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opened before any history method runs, because refreshHistory below and saveHistory both
        // query through it.
        realm = Realm.getDefaultInstance();

        // get extra
        departureCity = (FlightCity) getIntent().getSerializableExtra("departureCity");
        arrivalCity = (FlightCity) getIntent().getSerializableExtra("arrivalCity");
        calendar = (Calendar) getIntent().getSerializableExtra("cal");
        isBookAgain = getIntent().getBooleanExtra("isBookAgain", false);

        // init views
        checkOrderLayout = findViewById(R.id.linear_layout_check_order);
        departureLayout = findViewById(R.id.linear_layout_departure);
        arrivalLayout = findViewById(R.id.linear_layout_arrival);
        dateLayout = findViewById(R.id.linear_layout_date);
        historyLayout = findViewById(R.id.linear_layout_history);

        departureText = findViewById(R.id.text_view_departure);
        arrivalText = findViewById(R.id.text_view_arrival);
        departureDateText = findViewById(R.id.text_view_departure_date);
        swapImage = findViewById(R.id.image_view_swap);

        searchButton = findViewById(R.id.search);
        tagGroup = findViewById(R.id.tag_group);

        historyLayout.setVisibility(View.GONE);

        // set on click listeners
        checkOrderLayout.setOnClickListener(this);
        departureLayout.setOnClickListener(this);
        arrivalLayout.setOnClickListener(this);
        swapImage.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        tagGroup.setOnTagClickListener(tagClickListener);

        // Without a date extra, the search defaults to the current day.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        if (departureCity != null) {
            departureText.setText(departureCity.getFlightName());
        }

        if (arrivalCity != null) {
            arrivalText.setText(arrivalCity.getFlightName());
        }

        showDate();

        // 查詢歷史
        refreshHistory();

        // 再次訂購
        if (isBookAgain) {
            // Runs only after the views, date and history are set up, because searchFlights reads
            // the label texts and the calendar and then redraws the tags.
            searchFlights();
        }

    }

    private void showDate() {
        // Shows the date in a localized pattern picked by index from LocalizedDateUtils; the
        // search request uses a separate fixed pattern.
        departureDateText.setText(LocalizedDateUtils.formatLocalized(calendar.getTime(), LocalizedDateUtils.dateFormats[9]));
    }

    private void refreshHistory() {
        List<FlightHistory> historyList = loadHistory();
        if (historyList != null && historyList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            // Each tag shows a stored route label such as A-B. With three stored entries, the tag
            // group gets four tags, the fourth being the clear tag.
            String[] mStrings = new String[historyList.size()];
            for (int i = 0; i < historyList.size(); i++) {
                mStrings[i] = historyList.get(i).getStrSaveHistory();
            }
            // the last tag clears the history
            String[] newStrings = new String[mStrings.length + 1];
            System.arraycopy(mStrings, 0, newStrings, 0, mStrings.length);
            newStrings[newStrings.length - 1] = getString(R.string.clear);
            tagGroup.setTags(newStrings);
        } else {
            historyLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_layout_check_order:
                startActivity(new Intent(this, FlightOrderListActivity.class));
                break;
            case R.id.linear_layout_departure:
                // The picker is told which side it fills and receives the current city. Both sides
                // share one request code, and onActivityResult tells them apart by the cityType
                // extra the picker returns.
                Intent intent = new Intent(this, FlightCityActivity.class);
                intent.putExtra("cityType", "DEPARTURE");
                intent.putExtra("departureCity", departureCity);
                startActivityForResult(intent, 9830);
                break;
            case R.id.linear_layout_arrival:
                Intent intent1 = new Intent(this, FlightCityActivity.class);
                intent1.putExtra("cityType", "ARRIVAL");
                intent1.putExtra("arrivalCity", arrivalCity);
                startActivityForResult(intent1, 9830);
                break;
            case R.id.linear_layout_date:
                // Passes the current year, the month (zero-based, as Calendar stores it) and the
                // day so the calendar opens on the chosen date; the answer comes back under
                // request code 465.
                Intent intent2 = new Intent(this, CalendarActivity.class);
                intent2.putExtra("title", getString(R.string.departure_date));
                intent2.putExtra("year", calendar.get(Calendar.YEAR));
                intent2.putExtra("month", calendar.get(Calendar.MONTH));
                intent2.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
                startActivityForResult(intent2, 465);
                break;
            case R.id.image_view_swap:
                // The labels are swapped even when no city object is set, so a route restored only
                // from tag text still swaps.
                String departure = departureText.getText().toString();
                String arrival = arrivalText.getText().toString();
                departureText.setText(arrival);
                arrivalText.setText(departure);

                // The objects are swapped when at least one exists. With only a departure set,
                // departureCity becomes null and arrivalCity takes the old departure, which
                // matches the swapped labels.
                if (departureCity != null || arrivalCity != null) {
                    FlightCity tempCity = departureCity;
                    departureCity = arrivalCity;
                    arrivalCity = tempCity;
                }
                break;
            case R.id.search:
                searchFlights();
                break;
        }
    }

    private void searchFlights() {

        // A side whose label still shows the select-city prompt has not been chosen, so the search
        // stops with a toast.
        if (departureText.getText().equals(getString(R.string.select_city)) || arrivalText.getText().equals(getString(R.string.select_city))) {
            showToast(getString(R.string.please_select_city));
            return;
        }


        // The history record is filled only when both city objects exist; otherwise it is saved
        // and sent with no fields set.
        FlightHistory flightHistory = new FlightHistory();
        if (departureCity != null && arrivalCity != null) {
            flightHistory.setUserId(UserApi.getUid(activityContext));
            flightHistory.setFromFlightCode(departureCity.getFlightCode());
            flightHistory.setFromFlightName(departureCity.getFlightName());
            flightHistory.setToFlightCode(arrivalCity.getFlightCode());
            flightHistory.setToFlightName(arrivalCity.getFlightName());
            // The label joins the two shown names with a hyphen, for example A-B. The tag click
            // handler splits on that hyphen, and saveHistory compares whole labels to spot
            // duplicates.
            flightHistory.setStrSaveHistory(departureText.getText().toString() + "-" + arrivalText.getText().toString());
        }

        saveHistory(flightHistory);

        Intent intent = new Intent(this, FlightScheduleActivity.class);
        intent.putExtra("history", flightHistory);
        // Locale.US keeps the digits of this yyyy-MM-dd request date in ASCII whatever the device
        // language.
        intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd",Locale.US).format(calendar.getTime()));
        startActivity(intent);
    }

    private void saveHistory(FlightHistory flightHistory) {
        // loadHistory returns detached copies, so this list still holds every entry after
        // clearHistory deletes the rows below.
        List<FlightHistory> trainHistoryList = loadHistory();
        String id = flightHistory.getStrSaveHistory();
        // Duplicates are judged by the route label alone, so searching the same route again leaves
        // the stored list unchanged.
        if (trainHistoryList == null || trainHistoryList.size() <= 0) {
            insertHistory(flightHistory);
        } else {
            for (int i = 0; i < trainHistoryList.size(); i++) {
                if (TextUtils.equals(id, trainHistoryList.get(i).getStrSaveHistory())) {
                    return;
                }
            }
            // keep at most six entries: drop the oldest one
            if (trainHistoryList.size() >= 6) {
                // Rebuilds the list by deleting this user's rows, reinserting the entries from
                // index 1 on, then adding the new one. With six stored, five survive and the new
                // route makes six.
                clearHistory();
                for (int i = 1; i < trainHistoryList.size(); i++) {
                    insertHistory(trainHistoryList.get(i));
                }
                insertHistory(flightHistory);
            } else {
                insertHistory(flightHistory);
            }
        }
        // Redraws the tags after any insert; the duplicate case returns earlier and skips this.
        refreshHistory();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 9830: {
                if (resultCode == RESULT_OK) {
                    // The picker echoes the cityType sent in onClick, which tells which side the
                    // selected city belongs to.
                    String type = intent.getStringExtra("cityType");
                    if (type.equals("DEPARTURE")) {
                        departureCity = (FlightCity) intent.getSerializableExtra("selectedCity");
                        if (departureCity != null) {
                            departureText.setText(departureCity.getFlightName());
                        }
                    } else if (type.equals("ARRIVAL")) {
                        arrivalCity = (FlightCity) intent.getSerializableExtra("selectedCity");
                        if (arrivalCity != null) {
                            arrivalText.setText(arrivalCity.getFlightName());
                        }
                    }
                }
                break;
            }

            case 465: {
                // The date stays as it was when the picker returns no data.
                if (intent == null) {
                    return;
                }

                if (resultCode == RESULT_OK) {
                    // Only the date fields change, so the time of day already in the calendar is
                    // kept; a missing extra falls back to the current value.
                    calendar.set(
                            intent.getIntExtra("year", calendar.get(Calendar.YEAR)),
                            intent.getIntExtra("month", calendar.get(Calendar.MONTH)),
                            intent.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH)));
                    showDate();
                }
                break;
            }

        }
    }

    private TagGroup.OnTagClickListener tagClickListener = new TagGroup.OnTagClickListener() {
        public void a(int position) {

        }

        @Override
        public void onTagClick(String tag) {
            // The trailing tag added by refreshHistory is recognised by its text. Confirming the
            // dialog deletes this user's history and hides the section.
            if (tag.equals(getString(R.string.clear))) {
                DialogUtils.showSimpleDialog(activityContext, getString(R.string.clear_history_msg),
                        getString(R.string.confirm), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        clearHistory();
                        tagGroup.setTags();
                        historyLayout.setVisibility(View.GONE);
                    }
                });
            } else {
                // A matching stored entry restores both names and codes, so a later search has
                // codes to save and send.
                List<FlightHistory> listHistory = loadHistory();
                if (listHistory != null && listHistory.size() > 0) {
                    for (int i = 0; i < listHistory.size(); i++) {
                        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(listHistory.get(i).getStrSaveHistory())) {
                            if (listHistory.get(i).getStrSaveHistory().equals(tag)) {
                                // Existing city objects are reused and overwritten rather than
                                // replaced.
                                if (departureCity == null) {
                                    departureCity = new FlightCity();
                                }

                                departureCity.setFlightName(listHistory.get(i).getFromFlightName());
                                departureCity.setFlightCode(listHistory.get(i).getFromFlightCode());

                                if (arrivalCity == null) {
                                    arrivalCity = new FlightCity();
                                }

                                arrivalCity.setFlightName(listHistory.get(i).getToFlightName());
                                arrivalCity.setFlightCode(listHistory.get(i).getToFlightCode());
                                departureText.setText(departureCity.getFlightName());
                                arrivalText.setText(arrivalCity.getFlightName());
                                return;
                            }
                        }
                    }
                }

                // If no saved entry matches, labels are restored from the tag text itself. Index 0 is departure and index 1
                // is arrival, matching how searchFlights builds the label.
                String[] strings = tag.split("-");
                // For tag A-B this shows A as departure and B as arrival, while the city objects
                // keep whatever they held before.
                departureText.setText(strings[0]);
                arrivalText.setText(strings[1]);
            }
        }

        public void b(int position) {

        }
    };

    public void clearHistory() {
        // Runs in its own write transaction. saveHistory calls it before reinserting, so the
        // delete and each insert commit separately.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Removes the current user's FlightHistory rows only.
                realm.where(FlightHistory.class)
                        .equalTo("mUserId", UserApi.getUid(activityContext))
                        .findAll().deleteAllFromRealm();
            }
        });
    }

    private void insertHistory(FlightHistory flightHistory) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // createObject makes a new managed row inside the transaction and the fields are
                // copied onto it. The user id comes from the current session, not from the passed
                // object.
                FlightHistory vehicle = realm.createObject(FlightHistory.class);
                vehicle.setUserId(UserApi.getUid(activityContext));
                vehicle.setFromFlightCode(flightHistory.getFromFlightCode());
                vehicle.setFromFlightName(flightHistory.getFromFlightName());
                vehicle.setToFlightCode(flightHistory.getToFlightCode());
                vehicle.setToFlightName(flightHistory.getToFlightName());
                vehicle.setStrSaveHistory(flightHistory.getStrSaveHistory());

            }
        });
    }

    private List<FlightHistory> loadHistory() {
        // Returns only this user's rows that have both flight codes set, so a record saved without
        // cities is neither listed nor counted. copyFromRealm detaches the results, so callers can
        // keep the list after the stored rows change.
        return realm.copyFromRealm(realm.where(FlightHistory.class)
                .equalTo("mUserId", UserApi.getUid(activityContext)).and()
                .isNotNull("mFromFlightCode").and()
                .isNotNull("mToFlightCode")
                .findAll());
    }

    @Subscribe
    public void onEvent(FlightCompletePaymentEvent event) {
        // Closes this screen when a payment-complete event arrives with its flag set.
        if (event.isCompletePayment) {
            finish();
        }
    }

    @Subscribe
    public void onEvent(FlightBookAgainEvent event) {
        // A book-again event with its flag set also closes this screen.
        if (event.isBookAgain) {
            finish();
        }
    }

}
