/*
 * Lets the user edit two text values, bank details and club debit card details, that arrive as
 * intent extras, and hands the trimmed edits back to the caller as the activity result. onCreate
 * reads the extras and fills the two fields with them, and the confirm button's listener builds
 * the result intent and finishes. The integer type extra goes back unchanged, so the caller can
 * tell which request the result answers.
 */
package com.ralvarix.omnichat.revamp.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;

public class ModifyBankInfoActivity extends BaseActivity {

	private Button confirmButton;
	private String bankDetails;
	private String clubDebitCardDetails;
	EditText bankDetailsEdit;
	EditText clubDebitCardEdit;
	int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bankDetails = getIntent().getStringExtra("bankDetails");
		clubDebitCardDetails = getIntent().getStringExtra("clubDebitCardDetails");
		// A missing type extra reads as 0, and that same value goes back in the result.
		type = getIntent().getIntExtra("type",0);

		bankDetailsEdit = findViewById(R.id.bank_details);
		clubDebitCardEdit = findViewById(R.id.clubDebitCard_details);
		confirmButton = findViewById(R.id.confirm_btn);

		bankDetailsEdit.setText(bankDetails);
		clubDebitCardEdit.setText(clubDebitCardDetails);

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				KeyboardUtils.hideKeyboard(bankDetailsEdit);
				// Because of the trim, input made only of spaces comes back as an empty string,
				// not null.
				String bankDetailsText = bankDetailsEdit.getText().toString().trim();
				String clubDebitCardText = clubDebitCardEdit.getText().toString().trim();

				Intent returnIntent = new Intent();
				returnIntent.putExtra("bankDetails", bankDetailsText);
				returnIntent.putExtra("clubDebitCardDetails", clubDebitCardText);
				returnIntent.putExtra("type",type);
				setResult(Activity.RESULT_OK, returnIntent);

				finish();
			}
		});

		AnalyticsUtils.logScreenView(ModifyBankInfoActivity.class.getSimpleName());
	}

	@Override
	public final String getToolbarTitle() {
		return getString(R.string.settings_change_bank_info);
	}

	@Override
	public final int getLayoutResId() {
		return R.layout.activity_modify_bank_info;
	}

	@Override
	public final boolean isDisplayHomeAsUp() {
		return true;
	}
}
