/*
 * Collects a child passenger's details (guardian name, child name, phone, document type and
 * number, gender, birthday) and submits them through TrainApi, either as a new regular passenger
 * or as an edit of the Passenger passed in the intent. onCreate wires the views and preselects
 * male and the identity-card label. When a passenger is supplied, it also fills the form, turning
 * the stored document code and seconds-based birthday into display text. The confirm menu item
 * checks the fields in a fixed order, maps the shown document label back to a code and calls the
 * API with a callback that holds the presenter. onResume rebinds presenter.activity to this
 * instance, because the confirm path reaches the API only through that field.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity;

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
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter.AddChildPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter.PassengerAddCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter.PassengerEditCallback;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AddChildActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate and rebound in onResume; its activity field is the context used for the
     * progress dialog and the API calls on confirm.
     */
    public AddChildPresenter presenter;

    /**
     * Read from the "passenger" intent extra and may be null, in which case the form starts blank;
     * in edit mode its id picks the record to update.
     */
    private Passenger passenger;
    public EditText adultNameEditText;
    public EditText childNameEditText;
    public EditText phoneEditText;
    public TextView docTypeTextView;
    private TextView noteTextView;
    public TextView birthdayTextView;
    public EditText docNumberEditText;
    private ImageView femaleIcon;
    private ImageView maleIcon;
    public LinearLayout femaleLayout;
    public LinearLayout maleLayout;
    /**
     * Gender code sent to the API, set to "M" or "F" by onCreate and onClick; the confirm check
     * rejects it only when empty.
     */
    public String gender = "";
    /**
     * Read from the "isEdit" extra; true sends confirm to editRegularPassenger, false to
     * addRegularPassenger.
     */
    private boolean isEdit = false;
    /**
     * Replaced with the current time on each birthday tap, supplying the picker's latest year and
     * its initial date.
     */
    private Calendar calendar;
    /**
     * Display labels in picker order; confirm compares the shown label against these same strings
     * to derive the document code, so the two must stay in step.
     */
    public String[] identityTypes;
    /**
     * Reassigned each time the document-type sheet opens; the list's click listener dismisses
     * whichever sheet this field holds when a row is tapped.
     */
    BottomSheetDialog bottomSheetDialog;
    private ArrayAdapter typeAdapter;
    /**
     * Seat-type names are used because the document picker reuses the seat-type bottom sheet
     * layout.
     */
    public TextView seatTypeTitleTextView;
    public ListView seatTypeListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new AddChildPresenter(this);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        passenger = (Passenger) getIntent().getSerializableExtra("passenger");

        adultNameEditText = findViewById(R.id.edit_text_adult_name);
        childNameEditText = findViewById(R.id.edit_text_child_name);
        phoneEditText = findViewById(R.id.edit_text_phone_number);
        docTypeTextView = findViewById(R.id.text_view_doc_type);
        noteTextView = findViewById(R.id.text_view_note);
        birthdayTextView = findViewById(R.id.text_view_birthday);
        docNumberEditText = findViewById(R.id.edit_text_doc_number);
        femaleIcon = findViewById(R.id.image_view_gender_female);
        maleIcon = findViewById(R.id.image_view_gender_male);
        femaleLayout = findViewById(R.id.linear_layout_female);
        maleLayout = findViewById(R.id.linear_layout_male);

        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        docTypeTextView.setOnClickListener(this);
        birthdayTextView.setOnClickListener(this);
        // Male is the default, so gender starts non-empty for a new child; the female icon keeps
        // the background from its layout.
        gender = "M";
        maleIcon.setBackgroundResource(R.drawable.ic_train_select);
        // Identity card is preselected, matching the "1" code that confirm falls back to.
        docTypeTextView.setText(getString(R.string.identity_in_chinese));
        identityTypes = new String[]{getString(R.string.identity_in_chinese), getString(R.string.passport_in_chinese), getString(R.string.hong_kong_macao_pass_in_chinese), getString(R.string.taiwan_pass_in_chinese)};
        // Each row's TextView is recoloured black after the stock list item layout builds it.
        typeAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, identityTypes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextColor(getResources().getColor(android.R.color.black));
                return tv;
            }
        };
        noteTextView.setText(getString(R.string.ticket_desc));

        // Prefill runs whenever a passenger came in the intent; isEdit is not checked here.
        if (passenger != null) {
            adultNameEditText.setText(passenger.getParent_name());
            childNameEditText.setText(passenger.getName());
            phoneEditText.setText(passenger.getPhone());
            docNumberEditText.setText(passenger.getDocument_no());
            String docTypeLabel;
            // Null, empty or "1" all show the identity-card label; B, C and G map to their pass
            // labels, and any other code is shown as the raw code text.
            if (!TextUtils.isEmpty(passenger.getDocument_type()) && !passenger.getDocument_type().equals("1")) {
                if (passenger.getDocument_type().equals("B")) {
                    docTypeLabel = activityContext.getString(R.string.passport_in_chinese);
                } else if (passenger.getDocument_type().equals("C")) {
                    docTypeLabel = activityContext.getString(R.string.hong_kong_macao_pass_in_chinese);
                } else if (passenger.getDocument_type().equals("G")) {
                    docTypeLabel = activityContext.getString(R.string.taiwan_pass_in_chinese);
                } else {
                    // An unknown code is displayed as is; on confirm it matches none of the
                    // labels, so "1" is sent instead.
                    docTypeLabel = passenger.getDocument_type();
                }
            } else {
                docTypeLabel = activityContext.getString(R.string.identity_in_chinese);
            }
            String birthday = null;
            docTypeTextView.setText(docTypeLabel);
            // A missing or non-numeric dob throws inside this try and leaves the birthday blank,
            // so the confirm check then makes the user pick one. For example, a dob of "86400"
            // becomes 86,400,000 ms before formatting.
            try {
                // The date of birth is stored in seconds
                birthday = LocalizedDateUtils.formatMillis(Long.parseLong(passenger.getDob()) * 1000, "yyyy-MM-dd");
                birthdayTextView.setText(birthday);
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            // Any value other than "M" or "F" leaves the default male selection from above in
            // place.
            if ("M".equals(passenger.getGender())) {
                gender = "M";
                maleIcon.setBackgroundResource(R.drawable.ic_train_select);
                femaleIcon.setBackgroundResource(R.drawable.ic_train_unselect);
            } else {
                if ("F".equals(passenger.getGender())) {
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

        // Reuses the shared confirm menu and hides its cancel item on this screen.
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        setMenuItemVisible(R.id.menu_cancel, false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_confirm:
                // The keyboard is dismissed even when a later check fails.
                KeyboardUtils.hideKeyboard(this);

                // Each check shows a toast and breaks out of the switch at the first empty field,
                // so later fields are not checked. The method still returns true, consuming the
                // tap. Both name fields share the same hint toast.
                if (TextUtils.isEmpty(adultNameEditText.getText().toString())) {
                    showToast(getString(R.string.name_hint));
                    break;
                }
                if (TextUtils.isEmpty(childNameEditText.getText().toString())) {
                    showToast(getString(R.string.name_hint));
                    break;
                }
                if (TextUtils.isEmpty(phoneEditText.getText().toString())) {
                    showToast(getString(R.string.registration_input_phone_number));
                    break;
                }
                if (TextUtils.isEmpty(docTypeTextView.getText().toString())) {
                    showToast(getString(R.string.toast_identification_type_msg));
                    break;
                }

                if (TextUtils.isEmpty(docNumberEditText.getText().toString())) {
                    showToast(getString(R.string.identification_number_hint));
                    break;
                }


                if (TextUtils.isEmpty(gender)) {
                    showToast(getString(R.string.user_info_error_empty_gender));
                    break;
                }

                // The birthday text comes only from the prefill or the date picker, since it is a
                // TextView rather than an input field.
                if (TextUtils.isEmpty(birthdayTextView.getText().toString())) {
                    showToast(getString(R.string.birthday_hint));
                    break;
                }
                // Edit mode dereferences passenger, so callers must send a passenger together with
                // isEdit=true.
                if (isEdit) {
                    if (!TextUtils.isEmpty(String.valueOf(passenger.getId()))) {
                        String passengerId = String.valueOf(passenger.getId());
                        // Document type codes: 1 = identity card, B = passport, C = Hong Kong/Macao pass, G = Taiwan pass
                        String docType = "1";
                        // Reverse of the onCreate mapping: the shown label is compared against
                        // each localized string. A label that matches none, such as a raw code
                        // shown by the prefill, keeps the "1" default.
                        if (docTypeTextView.getText().toString().equals(getString(R.string.identity_in_chinese))) {
                            docType = "1";
                        } else if (docTypeTextView.getText().toString().equals(getString(R.string.passport_in_chinese))) {
                            docType = "B";
                        } else if (docTypeTextView.getText().toString().equals(getString(R.string.hong_kong_macao_pass_in_chinese))) {
                            docType = "C";
                        } else if (docTypeTextView.getText().toString().equals(getString(R.string.taiwan_pass_in_chinese))) {
                            docType = "G";
                        }
                        // Text fields are trimmed; the birthday is sent exactly as displayed.
                        String childName = childNameEditText.getText().toString().trim();
                        String phone = phoneEditText.getText().toString().trim();
                        String docNumber = docNumberEditText.getText().toString().trim();
                        String birthday = birthdayTextView.getText().toString();
                        String adultName = adultNameEditText.getText().toString().trim();
                        // The call goes through presenter.activity, which onResume keeps pointed
                        // at this instance; when it is null, nothing is sent and no dialog
                        // appears.
                        if (presenter.activity != null) {
                            presenter.activity.showProgressDialog(presenter.activity.getString(R.string.loading));
                            // The callback receives the presenter, the passenger id and the same
                            // "2" that is passed to the API.
                            TrainApi.editRegularPassenger(presenter.activity, passengerId, childName, phone, docType, docNumber,
                                    gender, birthday, "2", adultName, new PassengerEditCallback(presenter, passengerId, "2"));
                        }
                    }
                } else {
                    // Document type codes: 1 = identity card, B = passport, C = Hong Kong/Macao pass, G = Taiwan pass
                    String docType = "1";
                    // Same label-to-code mapping as the edit branch; the two copies must change
                    // together.
                    if (docTypeTextView.getText().toString().equals(getString(R.string.identity_in_chinese))) {
                        docType = "1";
                    } else if (docTypeTextView.getText().toString().equals(getString(R.string.passport_in_chinese))) {
                        docType = "B";
                    } else if (docTypeTextView.getText().toString().equals(getString(R.string.hong_kong_macao_pass_in_chinese))) {
                        docType = "C";
                    } else if (docTypeTextView.getText().toString().equals(getString(R.string.taiwan_pass_in_chinese))) {
                        docType = "G";
                    }
                    String childName = childNameEditText.getText().toString().trim();
                    String phone = phoneEditText.getText().toString().trim();
                    String docNumber = docNumberEditText.getText().toString().trim();
                    String birthday = birthdayTextView.getText().toString();
                    String adultName = adultNameEditText.getText().toString().trim();
                    if (presenter.activity != null) {
                        presenter.activity.showProgressDialog(presenter.activity.getString(R.string.loading));
                        // Add differs from edit only in having no passenger id; the callback gets
                        // the presenter and the same "2".
                        TrainApi.addRegularPassenger(presenter.activity, childName, phone, docType, docNumber, gender, birthday,
                                "2", adultName, new PassengerAddCallback(presenter, "2"));
                    }
                }
                break;

            default:
                // Items not handled here are left to BaseActivity.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Creates the presenter if absent, or else points its activity back at this live instance,
        // which the confirm path depends on.
        if (presenter == null) {
            presenter = new AddChildPresenter(this);
        } else {
            presenter.activity = this;
        }
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;

    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.add_child);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_add_child;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two gender rows swap the icons so that exactly one shows the selected drawable.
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
                // A fresh Calendar on each tap caps the picker at the current year and opens it on
                // today's date.
                calendar = Calendar.getInstance();

                DatePickerPopWin.Builder dateBuilder = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public final void onDatePickCompleted(String date) {
                        // An empty pick is ignored, so an existing birthday is kept.
                        if (TextUtils.isEmpty(date)) {
                            return;
                        }

                        birthdayTextView.setText(date);
                    }
                });
                dateBuilder.textConfirm = activityContext.getResources().getString(R.string.confirm);
                dateBuilder.textCancel = activityContext.getResources().getString(R.string.cancel);
                dateBuilder.viewTextSize = 14;
                DatePickerPopWin.Builder dayMonthYearBuilder = dateBuilder.showDayMonthYear();
                dayMonthYearBuilder.maxYear = calendar.get(Calendar.YEAR);
                // Locale.US keeps the initial date string in ASCII digits whatever the device
                // locale, in the same yyyy-MM-dd form the prefill uses.
                dayMonthYearBuilder.dateChose = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
                DatePickerPopWin datePickerDialog = dayMonthYearBuilder.build();
                datePickerDialog.getContentView().setBackgroundColor(ContextCompat.getColor(activityContext, R.color.transparent_black_50_percent));
                datePickerDialog.showPopWin(this);
                break;
            case R.id.text_view_doc_type:
                // A new sheet view and dialog are built on every tap, reusing the adapter created
                // in onCreate.
                View bottomSheetView = getLayoutInflater().inflate(R.layout.partial_bottom_select_seat_type, null);

                seatTypeTitleTextView = bottomSheetView.findViewById(R.id.text_view_title);
                seatTypeListView = bottomSheetView.findViewById(R.id.list_view_seat_type_selection);

                seatTypeTitleTextView.setText(getString(R.string.select_identity_type));
                seatTypeListView.setAdapter(typeAdapter);


                seatTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped row's text, one of identityTypes, becomes the shown document
                        // label, which confirm later converts to a code.
                        String selectedText = ((TextView) view).getText().toString();
                        docTypeTextView.setText(selectedText);
                        // bottomSheetDialog is assigned below before show, so by the time a row is
                        // tapped it refers to this sheet.
                        bottomSheetDialog.dismiss();
                    }
                });

                bottomSheetDialog = new BottomSheetDialog(this);
                bottomSheetDialog.setContentView(bottomSheetView);
                bottomSheetDialog.show();
                break;
        }
    }
}
