/*
 * Lets the user enter or complete a merchant's bank account details and submits them to the
 * loyalty API. onCreate needs a merchant extra. It fills the four fields from an optional
 * BankDetails extra and locks each field that already has a value. The confirm menu item exists
 * only while the account number or bank name is still missing. Tapping it checks that all four
 * fields are filled, shows a progress dialog and sends a JSON POST whose callback is built on the
 * presenter. The fields are package-visible so BankDetailsResultRunnable can read them when it
 * builds the result.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.callbacks.UpdateBankLoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.callbacks.UpdateBankDetailsController;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.model.BankDetails;
import com.ralvarix.omnichat.utils.KeyboardUtils;

public class UpdateBankDetailsActivity extends BaseActivity {
  /*----------------------------------------- Variables ------------------------------------------*/
  private Merchant merchant;
  /**
   * Created in onCreate and created again or rebound in onResume, so presenter.activity refers to
   * this instance once the activity has resumed.
   */
  private UpdateBankDetailsController presenter;
  /**
   * Starts as the passed-in extra, which may be null, and BankDetailsResultRunnable replaces it
   * with the submitted values.
   */
  BankDetails bankDetails;
  Menu menu;
  EditText accountHolderNameField;
  EditText bankNameField;
  EditText accountNumberField;
  EditText swiftCodeField;

  /*--------------------------------------------- Life Cycle -------------------------------------------*/
  @Override public final int getLayoutResId() {
    return R.layout.activity_update_bank_details;
  }

  @Override public final String getToolbarTitle() {
    return getString(R.string.bank_details);
  }

  @Override public final boolean isDisplayHomeAsUp() {
    return true;
  }

  @Override public void onResume() {
    super.onResume();
    if (presenter == null) {
      presenter = new UpdateBankDetailsController(this);
    } else {
      presenter.activity = this;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    merchant = (Merchant) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT");
    bankDetails = (BankDetails) getIntent().getSerializableExtra("INTENT_BANK_DETAILS_OBJECT");
    // Without a merchant there is no id to send, so the screen closes before any field or
    // presenter is set up.
    if ((merchant == null)) {
      Toast.makeText(this, R.string.multi_usage_error, Toast.LENGTH_LONG).show();
      finish();
      return;
    }
    presenter = new UpdateBankDetailsController(this);
    accountHolderNameField = (EditText) findViewById(R.id.accountHolderName);
    bankNameField = (EditText) findViewById(R.id.bankName);
    accountNumberField = (EditText) findViewById(R.id.accountNumber);
    swiftCodeField = (EditText) findViewById(R.id.bankSwiftCode);
    if (bankDetails != null) {
      // Each non-empty value is shown and its field disabled, so only the blanks stay editable; an
      // empty or null value leaves the field open.
      if (!TextUtils.isEmpty(bankDetails.getAccountHolderName())) {
        accountHolderNameField.setText(bankDetails.getAccountHolderName());
        accountHolderNameField.setEnabled(false);
      }
      if (!TextUtils.isEmpty(bankDetails.getBankName())) {
        bankNameField.setText(bankDetails.getBankName());
        bankNameField.setEnabled(false);
      }
      if (!TextUtils.isEmpty(bankDetails.getAccountNumber())) {
        accountNumberField.setText(bankDetails.getAccountNumber());
        accountNumberField.setEnabled(false);
      }
      if (!TextUtils.isEmpty(bankDetails.getBankSwiftCode())) {
        swiftCodeField.setText(bankDetails.getBankSwiftCode());
        swiftCodeField.setEnabled(false);
      }
    }
    // This is the inverse of the onCreateOptionsMenu condition: when the bank name and account
    // number are both known, the confirm item is hidden, but only if a menu has already been
    // assigned by then.
    if ((bankDetails != null) && !TextUtils.isEmpty(bankDetails.getAccountNumber()) && !TextUtils.isEmpty(
        bankDetails.getBankName())) {

      if (menu != null && menu.getItem(0) != null) {
        menu.getItem(0).setVisible(false);
      }
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_confirm) {
      // All four fields must be non-empty; otherwise the else branch only shows a toast and
      // nothing is sent.
      if (!TextUtils.isEmpty(accountHolderNameField.getText().toString()) && !TextUtils.isEmpty(bankNameField.getText().toString()) && !TextUtils.isEmpty(
          accountNumberField.getText().toString()) && !TextUtils.isEmpty(swiftCodeField.getText().toString())) {
        KeyboardUtils.hideKeyboard(this);
        long merchantId = merchant.getId();
        String accountHolderName = accountHolderNameField.getText().toString();
        String bankName = bankNameField.getText().toString();
        String accountNumber = accountNumberField.getText().toString();
        String bankSwiftCode = swiftCodeField.getText().toString();
        // The request is skipped when the presenter has no activity bound, yet the item is still
        // reported as handled.
        if (presenter.activity != null) {
          presenter.activity.showProgressDialog(presenter.activity.getString(R.string.loading));
          UpdateBankLoadCallback callback = new UpdateBankLoadCallback(presenter);
          Parameter parameter = new Parameter();
          parameter.add("mid", merchantId);
          parameter.add("account_holder_name", accountHolderName);
          parameter.add("bank_name", bankName);
          parameter.add("account_number", accountNumber);
          parameter.add("bank_swift_code", bankSwiftCode);
          // The parameters go as a JSON body in a POST to /VacUpdateBankDetails on the loyalty
          // base URL, and the callback reports back through the presenter.
          ApiRequest.execute(new ApiRequest.Builder(presenter.activity, ApiRequest.loyaltyUrl).params(parameter)
              .path("/VacUpdateBankDetails")
              .method(ApiRequest.RequestMethod.POST)
              .contentType(ApiRequest.BodyType.JSON)
              .callback(callback).request);
        }
      } else {
        showToast(getString(R.string.toast_please_fill_in_all_fields));
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    this.menu = menu;
    // Confirm is inflated only when there are no details at all, or when the account number or
    // bank name is empty. With both present no item is inflated, but true is still returned.
    if (bankDetails == null || TextUtils.isEmpty(bankDetails.getAccountNumber()) || TextUtils.isEmpty(
        bankDetails.getBankName())) {
      getMenuInflater().inflate(R.menu.menu_confirm, menu);
    }
    return true;
  }
}
