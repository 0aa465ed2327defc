/*
 * Lets the user pick a departure station, an arrival station and a date, then opens the train
 * schedule for that route. The city and calendar screens send their picks back through
 * onActivityResult. Each search is stored per user in Realm as a History row, and refreshHistory
 * turns those rows into tappable route tags plus a final clear tag. Tapping a tag restores both
 * City objects and both labels, and search reads the City fields, the labels and the calendar, so
 * all three must stay in step. The Realm opened in onCreate serves every query and write and is
 * closed in onDestroy.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity;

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
import com.ralvarix.omnichat.eventbusevent.TrainCloseActivity;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.City;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.History;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.gujun.android.taggroup.TagGroup;

import org.greenrobot.eventbus.Subscribe;

public class TicketInquiryActivity extends BaseActivity implements View.OnClickListener {
  private LinearLayout checkOrderLayout;
  private LinearLayout departureLayout;
  private LinearLayout arrivalLayout;
  private LinearLayout dateLayout;
  private LinearLayout historyLayout;
  private TextView departureTextView;
  private TextView arrivalTextView;
  private TextView departureDateTextView;
  private ImageView swapImageView;
  private Button searchButton;
  private TagGroup tagGroup;

  /**
   * Opened in onCreate and closed in onDestroy; every history helper runs on this instance, so
   * they only work between those two calls.
   */
  public Realm realm;

  private Calendar calendar;
  private City departureCity;
  private City arrivalCity;
  /**
   * Read from the launching intent; when true, onCreate runs a search at once with the passed
   * cities and date.
   */
  private boolean bookAgain;

  @Override
  public final String getToolbarTitle() {
    return getString(R.string.ticket_inquiry);
  }

  @Override
  public final int getLayoutResId() {
    return R.layout.activity_ticket_inquiry;
  }

  @Override
  public final boolean isDisplayHomeAsUp() {
    return true;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    realm.close();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    realm = Realm.getDefaultInstance();

    departureCity = (City) getIntent().getSerializableExtra("departureCity");
    arrivalCity = (City) getIntent().getSerializableExtra("arrivalCity");
    // Any of these three extras may be missing; the null checks below keep the layout's default
    // labels and fall back to the current time.
    calendar = (Calendar) getIntent().getSerializableExtra("cal");
    bookAgain = getIntent().getBooleanExtra("isBookAgain", false);


    checkOrderLayout = findViewById(R.id.linear_layout_check_order);
    departureLayout = findViewById(R.id.linear_layout_departure);
    arrivalLayout = findViewById(R.id.linear_layout_arrival);
    dateLayout = findViewById(R.id.linear_layout_date);
    historyLayout = findViewById(R.id.linear_layout_history);

    departureTextView = findViewById(R.id.text_view_departure);
    arrivalTextView = findViewById(R.id.text_view_arrival);
    departureDateTextView = findViewById(R.id.text_view_departure_date);
    swapImageView = findViewById(R.id.image_view_swap);
    searchButton = findViewById(R.id.search);
    tagGroup = findViewById(R.id.tag_group);

    // Stays hidden until refreshHistory finds at least one saved route.
    historyLayout.setVisibility(View.GONE);

    checkOrderLayout.setOnClickListener(this);
    departureLayout.setOnClickListener(this);
    arrivalLayout.setOnClickListener(this);
    swapImageView.setOnClickListener(this);
    dateLayout.setOnClickListener(this);
    searchButton.setOnClickListener(this);
    tagGroup.setOnTagClickListener(tagClickListener);

    if(calendar == null){
      calendar = Calendar.getInstance();
    }

    if(departureCity != null){
      departureTextView.setText(departureCity.getTrainName());
    }
    if(arrivalCity != null){
      arrivalTextView.setText(arrivalCity.getTrainName());
    }

    updateDateText();
    refreshHistory();

    if(bookAgain){
      search();
    }
  }

  private void updateDateText(){
    // Only the label is formatted here; the calendar keeps the full value that search later sends
    // on.
    departureDateTextView.setText(LocalizedDateUtils.formatLocalized(calendar.getTime(), LocalizedDateUtils.dateFormats[9]));
  }

  private void refreshHistory(){
    List<History> historyList = queryHistory();

    // An empty or missing result hides the whole history section instead of showing a lone clear
    // tag.
    if(historyList != null && historyList.size() > 0){
      historyLayout.setVisibility(View.VISIBLE);
      String[] history = new String[historyList.size()];

      for(int i=0; i<historyList.size(); i++){
        history[i] = historyList.get(i).getStrSaveHistory();
      }

      // One extra slot puts the clear label last; with two saved routes the array holds three
      // tags.
      String[] tags = new String[history.length + 1];
      System.arraycopy(history, 0, tags, 0, history.length);
      tags[tags.length-1] = getString(R.string.clear);

      tagGroup.setTags(tags);
    }else{
      historyLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()){
      case R.id.linear_layout_check_order:
        startActivity(new Intent(this, TicketOrderListActivity.class));
        break;

      case R.id.linear_layout_departure:
        Intent departure = new Intent(this, DepartCityActivity.class);
        departure.putExtra("cityType", "DEPARTURE");
        departure.putExtra("departureCity", departureCity);
        // Both city pickers share one request code, and onActivityResult tells them apart by the
        // cityType extra sent back.
        startActivityForResult(departure, 9830);
        break;

      case R.id.linear_layout_arrival:
        Intent arrival = new Intent(this, DepartCityActivity.class);
        arrival.putExtra("cityType", "ARRIVAL");
        arrival.putExtra("arrivalCity", arrivalCity);
        startActivityForResult(arrival, 9830);
        break;

      // The labels and the City objects are swapped together, even when only one side is set.
      case R.id.image_view_swap:
        String temp = departureTextView.getText().toString();
        departureTextView.setText(arrivalTextView.getText().toString());
        arrivalTextView.setText(temp);

        if(departureCity != null || arrivalCity != null){
          City depart = departureCity;
          departureCity = arrivalCity;
          arrivalCity = depart;
        }
        break;

      case R.id.linear_layout_date:
        // Seeds the calendar screen with the current date; month uses Calendar's zero-based
        // numbering and is set back the same way on return.
        Intent i = new Intent(this, CalendarActivity.class);
        i.putExtra("title", getString(R.string.departure_date));
        i.putExtra("year", calendar.get(Calendar.YEAR));
        i.putExtra("month", calendar.get(Calendar.MONTH));
        i.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));

        startActivityForResult(i, 465);
        break;

      case R.id.search:
        search();
        break;
    }
  }

  private void search(){
    // Checks the visible labels against the placeholder text, so a label restored from a tag
    // counts as chosen.
    if(departureTextView.getText().equals(getString(R.string.select_city)) || arrivalTextView.getText().equals(getString(R.string.select_city))){
      showToast(getString(R.string.please_select_city));
      return;
    }

    History history = new History();

    // Route fields are filled only when both City objects exist; otherwise an empty History is
    // still saved and passed to the schedule screen.
    if(departureCity != null && arrivalCity != null){
      history.setUserId(UserApi.getUid(activityContext));
      history.setFromTrainCode(departureCity.getTrainCode());
      history.setFromTrainName(departureCity.getTrainName());
      history.setToTrainCode(arrivalCity.getTrainCode());
      history.setToTrainName(arrivalCity.getTrainName());
      history.setStrSaveHistory(departureTextView.getText().toString() + "-" + arrivalTextView.getText().toString());
    }

    saveHistory(history);

    Intent intent = new Intent(this, TrainScheduleActivity.class);
    intent.putExtra("history", history);
    // The date goes out in a fixed yyyy-MM-dd form with the US locale, so digits and field order
    // do not follow the device language.
    intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime()));
    startActivity(intent);
  }

  private void saveHistory(History history){
    // queryHistory returns unmanaged copies, so the rows below can be reinserted after
    // clearHistory has deleted the stored ones.
    List<History> historyList = queryHistory();

    String temp = history.getStrSaveHistory();
    if(historyList == null || historyList.size() <=0){
      insertHistory(history);
    }else{
      for(int i=0; i<historyList.size(); i++){
        try{
          // A route label that is already saved ends the method here, so no duplicate is stored
          // and the tags are not rebuilt.
          if(temp.equals(historyList.get(i).getStrSaveHistory())){
            return;
          }
        }catch(Exception e){}
      }

      // At six entries, drop the oldest one before adding the new one
      if(historyList != null && historyList.size() >= 6){
        // With six rows A to F, all are deleted, B to F are written back, then the new route is
        // added, leaving six rows.
        clearHistory();

        for(int i=1; i<historyList.size(); i++){
          insertHistory(historyList.get(i));
        }

        insertHistory(history);
      }else{
        insertHistory(history);
      }
    }

    refreshHistory();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch(requestCode){
      case 9830:
        // The extras are read only on RESULT_OK, and only the side named by cityType is replaced.
        if(resultCode == RESULT_OK) {
          String cityType = data.getStringExtra("cityType");

          if(cityType.equals("DEPARTURE")) {
            departureCity = (City) data.getSerializableExtra("selectedCity");

            // A null selection leaves the previous label on screen.
            if(departureCity != null){
              departureTextView.setText(departureCity.getTrainName());
            }
          }else if(cityType.equals("ARRIVAL")) {
            arrivalCity = (City) data.getSerializableExtra("selectedCity");

            if(arrivalCity != null){
              arrivalTextView.setText(arrivalCity.getTrainName());
            }
          }
        }
        break;

      case 465:
        if(data != null){
          if(resultCode == RESULT_OK){
            // Each missing extra falls back to the calendar's current field, so a partial result
            // changes only the fields it carries.
            int year = data.getIntExtra("year", calendar.get(Calendar.YEAR));
            int month = data.getIntExtra("month", calendar.get(Calendar.MONTH));
            int day = data.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));

            // Only year, month and day change; the time of day in the calendar is kept.
            calendar.set(year, month, day);
            updateDateText();
          }
        }

        break;
    }
  }

  /**
   * Deletes every History row of the current user, including rows that queryHistory filters out.
   */
  public final void clearHistory(){
    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        realm.where(History.class)
            .equalTo("mUserId", UserApi.getUid(activityContext))
            .findAll()
            .deleteAllFromRealm();
      }
    });
  }

  private void insertHistory(History history){
    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        // A new row is created on every call; the user id comes from the current session, not from
        // the passed History.
        History h = realm.createObject(History.class);

        h.setUserId(UserApi.getUid(activityContext));
        h.setFromTrainCode(history.getFromTrainCode());
        h.setFromTrainName(history.getFromTrainName());
        h.setToTrainCode(history.getToTrainCode());
        h.setToTrainName(history.getToTrainName());
        h.setStrSaveHistory(history.getStrSaveHistory());
      }
    });
  }

  private List<History> queryHistory(){
    // Returns only the current user's rows that have both train codes set, copied out of Realm so
    // callers can keep using them after later writes.
    return realm.copyFromRealm(
        realm.where(History.class)
            .equalTo("mUserId", UserApi.getUid(activityContext))
            .and()
            .isNotNull("mFromTrainCode")
            .and()
            .isNotNull("mToTrainCode")
            .findAll()
    );
  }

  private TagGroup.OnTagClickListener tagClickListener = new TagGroup.OnTagClickListener() {
    public void a(int position) {

    }

    public void b(int position) {

    }

    @Override
    public void onTagClick(String tag) {
      // The clear tag only asks for confirmation; history is deleted and the tag row emptied and
      // hidden only when the user confirms.
      if(tag.equals(getString(R.string.clear))){
        DialogUtils.showSimpleDialog(activityContext, getString(R.string.clear_history_msg), getString(R.string.confirm), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            clearHistory();
            tagGroup.setTags();
            historyLayout.setVisibility(View.GONE);
          }
        });

        return;
      }

      // Looks for the first saved row whose label equals the tapped tag and copies its names and
      // codes into the City objects, creating them if needed.
      List<History> histories = queryHistory();

      if(histories != null && histories.size() > 0){
        for(int i=0; i<histories.size(); i++){
          if(!TextUtils.isEmpty(tag)){
            if(!TextUtils.isEmpty(histories.get(i).getStrSaveHistory()) && histories.get(i).getStrSaveHistory().equals(tag)){
              if(departureCity == null){
                departureCity = new City();
              }

              departureCity.setTrainName(histories.get(i).getFromTrainName());
              departureCity.setTrainCode(histories.get(i).getFromTrainCode());

              if(arrivalCity == null){
                arrivalCity = new City();
              }

              arrivalCity.setTrainName(histories.get(i).getToTrainName());
              arrivalCity.setTrainCode(histories.get(i).getToTrainCode());

              break;
            }
          }
        }
      }

      // Tags use the departure-arrival form built in search, so "X-Y" sets X and Y as labels; the
      // labels change even when no stored row matched.
      String[] cities = tag.split("-");
      departureTextView.setText(cities[0]);
      arrivalTextView.setText(cities[1]);
    }
  };

  @Subscribe
  public void onEvent(TrainCloseActivity event) {
    // Either flag closes this screen; an event with neither flag set leaves it open.
    if(event.isCompletePayment){
      finish();
    }

    if(event.isBookReturn){
      finish();
    }
  }
}
