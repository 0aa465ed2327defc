/*
 * Edits the name and mobile number of the contact person and returns them to the caller. Both
 * fields start from values saved in preferences. Tapping the change row opens
 * RegularPassengerActivity in edit mode under request 3798, and its "contact" result overwrites
 * the fields. The confirm menu item validates the input, saves both values back to preferences,
 * and finishes with a new ContactPerson and isEditContactPerson set to true.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ContactPerson;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

/**
 * EditContactPersonActivity - 연락인 정보 수정 activity
 */
public class EditContactPersonActivity extends BaseActivity implements View.OnClickListener{

    private EditText contactNameEdit;
    private EditText contactNumberEdit;
    private EditText emailEdit;
    private LinearLayout changeContactLayout;
    /**
     * Holds the contact picked in RegularPassengerActivity; confirm builds a separate object from
     * the text fields instead.
     */
    public ContactPerson contactPerson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        changeContactLayout = (LinearLayout)findViewById(R.id.linear_layout_change_contact_person);
        contactNameEdit = (EditText)findViewById(R.id.edit_text_contact_person);
        contactNumberEdit = (EditText)findViewById(R.id.edit_text_contact_number);
        emailEdit = (EditText)findViewById(R.id.edit_text_email_address);

        changeContactLayout.setOnClickListener(this);

        // Confirm writes the same keys, so the last confirmed values prefill the next visit.
        String savedMobile = PrefsUtil.getString(this, "key_train_save_contact_number");
        if(!TextUtils.isEmpty(savedMobile)) contactNumberEdit.setText(savedMobile);

        String savedName = PrefsUtil.getString(this, "key_train_save_contact_name");
        if(!TextUtils.isEmpty(savedName)) contactNameEdit.setText(savedName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        // Only the confirm action is shown; cancel is hidden.
        setMenuItemVisible(R.id.menu_cancel, false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if (item.getItemId() == R.id.menu_confirm){
            KeyboardUtils.hideKeyboard(this); //close keyboard

            // The name is checked before the number, and whitespace-only input counts as empty, so
            // "  " in both fields shows only the name toast.
            if(TextUtils.isEmpty(contactNameEdit.getText().toString().trim())){
                showToast(getString(R.string.contact_person));
            }else if(TextUtils.isEmpty(contactNumberEdit.getText().toString().trim())){
                showToast(getString(R.string.login_toast_enter_username));
            }else{
                ContactPerson contactPerson = new ContactPerson();
                contactPerson.setName(contactNameEdit.getText().toString().trim());
                contactPerson.setMobile(contactNumberEdit.getText().toString().trim());

                // Values are trimmed before saving, matching what goes into the result.
                PrefsUtil.putString(this, "key_train_save_contact_name",contactNameEdit.getText().toString().trim());
                PrefsUtil.putString(this, "key_train_save_contact_number",contactNumberEdit.getText().toString().trim());

                Intent i = new Intent();
                i.putExtra("contact", contactPerson);
                // Marks the result as coming from the contact editor.
                i.putExtra("isEditContactPerson", true);
                setResult(RESULT_OK, i);
                finish();
            }
        }
        // Runs for every item, even after finish, so base handling such as home-as-up still
        // applies.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.linear_layout_change_contact_person:
                Intent i = new Intent(this, RegularPassengerActivity.class);
                i.putExtra("isEditContactPerson", true);
                // 3798 must match the request code checked in onActivityResult.
                startActivityForResult(i, 3798);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or empty results leave both fields untouched.
        if(requestCode == 3798 && resultCode == RESULT_OK && data != null){
            contactPerson =  (ContactPerson) data.getSerializableExtra("contact");

            contactNameEdit.setText(contactPerson.getName());
            contactNumberEdit.setText(contactPerson.getMobile());
        }
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.edit_contact_person);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_edit_contact_person;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }
}
