/*
 * Collects an adult passenger's name, phone, document type and number, gender and birthday, then
 * sends it to the train API or returns it to the caller. Intent extras read in onCreate pick the
 * mode: edit sends an update for the passenger's id, contact-list mode writes the form into the
 * passed Passenger and returns it as the activity result, and any other case adds a new passenger.
 * The gender field and the two icons are kept in step by onCreate and onClick. The birthday and
 * document-type views are filled from a date picker and a bottom sheet.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.widgets.DatePickerPopWin;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.api.TrainApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Passenger;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter.AddAdultPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter.AdultAddCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter.AdultEditCallback;
import com.ralvarix.omnichat.utils.AppDateUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AddAdultActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleTextView;

    public String[] documentTypes;
    public EditText phoneEditText;
    public EditText nameEditText;
    public Calendar calendar;
    public EditText docNumberEditText;
    public TextView docTypeTextView;
    public TextView birthdayTextView;
    public ListView typeListView;
    public LinearLayout femaleLayout;
    public LinearLayout maleLayout;
    /**
     * Holds "M" or "F" once onCreate runs; it is the only gender value sent or saved, and the
     * icons only mirror it.
     */
    public String gender = "";
    public AddAdultPresenter passengerService;
    /**
     * Assigned each time the document-type sheet opens, so the row listener dismisses the sheet
     * shown last.
     */
    BottomSheetDialog bottomSheet;
    private boolean editMode = false;
    /**
     * Set from the "isFromContactList" extra; in this mode save returns the passenger to the
     * caller instead of calling the API.
     */
    private boolean fromContactList = false;
    private ImageView maleIcon;
    private ImageView femaleIcon;
    private ArrayAdapter typeAdapter;
    private static final String TAG = "AddAdultActivity";
    /**
     * Passenger from the "passenger" extra; when it is null the form starts empty apart from the
     * defaults.
     */
    private Passenger passenger;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_add_adult;
    }

    @Override
    public final String getToolbarTitle() {
        return editMode ? getString(R.string.edit_adult) : getString(R.string.add_adult);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this activity so its callbacks and the save path can reach the UI.
        passengerService = new AddAdultPresenter(this);

        // Edit mode is checked before contact-list mode at save, so if both extras are true the
        // edit request is sent.
        editMode = getIntent().getBooleanExtra("isEdit", false);
        fromContactList = getIntent().getBooleanExtra("isFromContactList", false);
        passenger = (Passenger) getIntent().getSerializableExtra("passenger");

        this.nameEditText = findViewById(R.id.edit_text_name);
        this.phoneEditText = findViewById(R.id.edit_text_phone_number);
        this.docTypeTextView = findViewById(R.id.text_view_doc_type);
        this.birthdayTextView = findViewById(R.id.text_view_birthday);
        this.docNumberEditText = findViewById(R.id.edit_text_doc_number);
        this.femaleIcon = findViewById(R.id.image_view_gender_female);
        this.maleIcon = findViewById(R.id.image_view_gender_male);
        this.femaleLayout = findViewById(R.id.linear_layout_female);
        this.maleLayout = findViewById(R.id.linear_layout_male);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        docTypeTextView.setOnClickListener(this);
        birthdayTextView.setOnClickListener(this);

        // Male is preselected so a new form already has a gender; a passenger whose gender is "M"
        // or "F" overrides it below, and any other value leaves "M".
        gender = "M";
        maleIcon.setBackgroundResource(R.drawable.ic_train_select);
        docTypeTextView.setText(getString(R.string.identity_in_chinese));

        // Only one document type is offered, so the selection sheet shows a single row matching
        // the default text.
        documentTypes = new String[]{getString(R.string.identity_in_chinese)};

        // getView is overridden only to force black row text over the default item layout's color.
        typeAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, documentTypes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = (TextView) super.getView(position, convertView, parent);
                text.setTextColor(getResources().getColor(android.R.color.black));
                return text;
            }
        };


        if (passenger != null) {
            // Empty or null fields become "" rather than being passed straight to setText.
            nameEditText.setText(TextUtils.isEmpty(passenger.getName()) ? "" : passenger.getName());
            phoneEditText.setText(TextUtils.isEmpty(passenger.getPhone()) ? "" : passenger.getPhone());
            docNumberEditText.setText(TextUtils.isEmpty(passenger.getDocument_no()) ? "" : passenger.getDocument_no());

            try {
                if (!TextUtils.isEmpty(passenger.getDob())) {
                    // dob is stored as epoch seconds, so it is scaled by 1000 to milliseconds
                    // before formatting; for example "86400" becomes 86400000 ms and is shown in
                    // yyyy-MM-dd form.
                    String dateString = LocalizedDateUtils.formatMillis(Long.parseLong(passenger.getDob()) * 1000, "yyyy-MM-dd");
                    birthdayTextView.setText(dateString);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            if (!TextUtils.isEmpty(passenger.getGender())) {
                if (passenger.getGender().equals("M")) {
                    gender = "M";
                    maleIcon.setBackgroundResource(R.drawable.ic_train_select);
                    femaleIcon.setBackgroundResource(R.drawable.ic_train_unselect);
                } else if (passenger.getGender().equals("F")) {
                    gender = "F";
                    femaleIcon.setBackgroundResource(R.drawable.ic_train_select);
                    maleIcon.setBackgroundResource(R.drawable.ic_train_unselect);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_save_profile, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in form order and only the first empty field is reported as a toast; nothing
        // is sent or returned until all pass.
        if (item.getItemId() == R.id.menu_save) { //Save
            KeyboardUtils.hideKeyboard(this);
            if (TextUtils.isEmpty(nameEditText.getText().toString()))
                showToast(getString(R.string.name_hint));
            else if (TextUtils.isEmpty(phoneEditText.getText().toString()))
                showToast(getString(R.string.registration_input_phone_number));
            else if (TextUtils.isEmpty(docTypeTextView.getText().toString()))
                showToast(getString(R.string.toast_identification_type_msg));
            else if (TextUtils.isEmpty(docNumberEditText.getText().toString()))
                showToast(getString(R.string.identification_number_hint));
            else if (TextUtils.isEmpty(gender))
                showToast(getString(R.string.user_info_error_empty_gender));
            else if (TextUtils.isEmpty(birthdayTextView.getText().toString()))
                showToast(getString(R.string.birthday_hint));
            else if (editMode){
                if (!TextUtils.isEmpty(String.valueOf(passenger.getId()))){
                    // The request goes through the presenter's activity reference, which onResume
                    // keeps pointed at this instance; when it is null no request or progress
                    // dialog starts.
                    AddAdultPresenter presenter = passengerService;
                    String pathID = String.valueOf(passenger.getId());
                    String name = nameEditText.getText().toString().trim();
                    String phone = phoneEditText.getText().toString().trim();
                    docTypeTextView.getText().toString().equals(getString(R.string.identity_in_chinese));
                    String documentNo = docNumberEditText.getText().toString().trim();
                    String gender = this.gender;
                    // The birthday is sent as the displayed yyyy-MM-dd text, not converted to
                    // seconds as in the contact-list branch.
                    String dob = birthdayTextView.getText().toString();
                    if (presenter.activity != null) {
                        presenter.activity.showProgressDialogNotCancelable(presenter.activity.getString(R.string.loading));
                        // the document type is always sent as "0"
                        TrainApi.editRegularPassenger(presenter.activity, pathID, name, phone, "0", documentNo, gender, dob, "0", "",
                                new AdultEditCallback(presenter, pathID, "", "0"));
                    }
                }
            } else if (fromContactList) {
                // No request is made here; the dialog is shown and dismissed within this call
                // while the passenger is updated in place.
                showProgressDialogNotCancelable(getString(R.string.loading));

                passenger.setName(nameEditText.getText().toString().trim());
                passenger.setPhone(phoneEditText.getText().toString().trim());
                passenger.setDocument_no(docNumberEditText.getText().toString().trim());
                String documentType = docTypeTextView.getText().toString();
                passenger.setDocument_type(documentType);
                passenger.setGender(this.gender);
                // Converts the displayed date back to epoch seconds by dividing milliseconds by
                // 1000, the reverse of the scaling used when loading dob in onCreate.
                long dob = AppDateUtils.parseDateToMillis(birthdayTextView.getText().toString()) / 1000;
                passenger.setDob(String.valueOf(dob));

                // The updated passenger goes back under the same "passenger" key it arrived with,
                // for the caller's onActivityResult.
                Intent intent = new Intent();
                intent.putExtra("passenger", passenger);
                setResult(RESULT_OK, intent);
                dismissProgressDialog();
                finish();
            }else {
                AddAdultPresenter presenter = passengerService;
                String name = nameEditText.getText().toString().trim();
                String phone = phoneEditText.getText().toString().trim();
                docTypeTextView.getText().toString().equals(getString(R.string.identity_in_chinese));
                String documentNo = docNumberEditText.getText().toString().trim();
                String gender = this.gender;
                String dob = birthdayTextView.getText().toString();
                if (presenter.activity != null) {
                    presenter.activity.showProgressDialogNotCancelable(presenter.activity.getString(R.string.loading));
                    // the document type is always sent as "0"
                    TrainApi.addRegularPassenger(presenter.activity, name, phone, "0", documentNo, gender, dob, "0", "",
                            new AdultAddCallback(presenter));
                }
            }
            // The save item is consumed whether or not validation passed.
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reuses the presenter when it exists but points it at this activity again; the save path
        // only starts requests while that reference is set.
        if (passengerService == null) {
            passengerService = new AddAdultPresenter(this);
        } else {
            passengerService.activity = this;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_layout_male:
                gender = "M";
                maleIcon.setBackgroundResource(R.drawable.ic_train_select);
                femaleIcon.setBackgroundResource(R.drawable.ic_train_unselect);
                break;
            case R.id.linear_layout_female:
                gender = "F";
                femaleIcon.setBackgroundResource(R.drawable.ic_train_select);
                maleIcon.setBackgroundResource(R.drawable.ic_train_unselect);
                break;
            case R.id.text_view_birthday:
                KeyboardUtils.hideKeyboard(this);
                // A fresh calendar each time the picker opens gives the current date.
                calendar = Calendar.getInstance();
                DatePickerPopWin.Builder pickerBuilder = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(String selectedDate) {
                        // An empty pick leaves the existing birthday text unchanged.
                        if (TextUtils.isEmpty(selectedDate))
                            return;

                        birthdayTextView.setText(selectedDate);
                    }
                });
                pickerBuilder.textConfirm = activityContext.getResources().getString(R.string.confirm);
                pickerBuilder.textCancel = activityContext.getResources().getString(R.string.cancel);
                pickerBuilder.viewTextSize = 14;
                DatePickerPopWin.Builder configuredBuilder = pickerBuilder.showDayMonthYear();
                // Years after the current one are not offered, and the picker opens on today's
                // date; Locale.US keeps the yyyy-MM-dd digits ASCII whatever the device locale.
                configuredBuilder.maxYear = calendar.get(Calendar.YEAR);
                configuredBuilder.dateChose = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
                DatePickerPopWin oneDayDatePicker = configuredBuilder.build();
                oneDayDatePicker.getContentView().setBackgroundColor(ContextCompat.getColor(activityContext, R.color.transparent_black_50_percent));
                oneDayDatePicker.showPopWin(this);
                break;
            case R.id.text_view_doc_type:
                // Reuses the seat-type bottom sheet layout, retitled for identity types.
                View sheetView = getLayoutInflater().inflate(R.layout.partial_bottom_select_seat_type, null);
                titleTextView = sheetView.findViewById(R.id.text_view_title);
                typeListView = sheetView.findViewById(R.id.list_view_seat_type_selection);

                titleTextView.setText(getString(R.string.select_identity_type));

                typeListView.setAdapter(typeAdapter);

                typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The tapped row's own text becomes the document type; bottomSheet is
                        // assigned below before the sheet is shown, so it is set by the time a row
                        // can be tapped.
                        String type = ((TextView) view).getText().toString();
                        docTypeTextView.setText(type);
                        bottomSheet.dismiss();
                    }
                });

                bottomSheet = new BottomSheetDialog(this);
                bottomSheet.setContentView(sheetView);
                bottomSheet.show();
                break;
        }
    }
}
