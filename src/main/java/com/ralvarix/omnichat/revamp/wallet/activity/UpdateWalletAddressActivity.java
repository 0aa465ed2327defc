/*
 * Edits the address of the wallet Balance passed in the "balance" extra and saves it to the
 * server. The field starts with the current address, and Save is enabled only while the field
 * holds text. Save shows a progress dialog and posts the address with the wallet code; every
 * callback path dismisses that dialog on the UI thread. On a "success" status, the activity
 * finishes with RESULT_OK and the new address in the "address" extra.
 */
package com.ralvarix.omnichat.revamp.wallet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.wallet.model.AddressCover;
import com.ralvarix.omnichat.revamp.wallet.model.Balance;
import com.ralvarix.omnichat.utils.KeyboardUtils;

public class UpdateWalletAddressActivity extends BaseActivity {

  EditText addressInput;

  private Balance balance;

  @Override public int getLayoutResId() {
    return R.layout.activity_update_wallet_address;
  }

  @Override public boolean isDisplayHomeAsUp() {
    return true;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The balance extra must be present, since its address and code are read later without a null
    // check.
    this.balance = (Balance) getIntent().getSerializableExtra("balance");

    addressInput = (EditText) findViewById(R.id.edit_text_wallet_address);

    addressInput.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      // Keeps Save in step with the field: typing into an empty field enables it, and clearing the
      // field disables it.
      @Override public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(addressInput.getText().toString())) {
          setMenuItemEnabled(R.id.menu_save, true);
        } else {
          setMenuItemEnabled(R.id.menu_save, false);
        }
      }
    });

    addressInput.setText(balance.address);
    // Places the cursor after the prefilled address.
    addressInput.setSelection(addressInput.getText().length());
  }

  @Override public String getToolbarTitle() {
    return getString(R.string.update_wallet_address);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);

    getMenuInflater().inflate(R.menu.menu_save, menu);

    setMenuItemVisible(R.id.menu_forward, false);
    setMenuItemVisible(R.id.menu_favourite, false);
    setMenuItemVisible(R.id.menu_delete, false);
    // Save starts out disabled; the text watcher enables it once the field holds text.
    setMenuItemEnabled(R.id.menu_save, false);

    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    final int itemId = item.getItemId();

    if (itemId == android.R.id.home) {
      KeyboardUtils.hideKeyboard(this);
      finish();
      return true;
    }

    if (itemId == R.id.menu_save) {

      // The emptiness check is repeated here, so a tap on an empty field only shows a toast and
      // sends no request.
      if (!TextUtils.isEmpty(addressInput.getText().toString())) {
        final String address = addressInput.getText().toString();
        showProgressDialog(getString(R.string.multi_usage_submitting_data));
        updateWallet(address, balance.code, updateWalletCallback);
      } else {
        showToast(getString(R.string.user_info_toast_empty_value));
      }
      return true;
    }
    // Any other menu item is reported as handled and nothing else happens.
    return true;
  }

  private com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback updateWalletCallback =
      new LoadCallback() {
        @Override public void onSuccess(final String json) {
          AddressCover response = new AddressCover(json);
          // The request counts as successful only when the address data exists and its status
          // equals "success". Every other response falls through to the error toast below.
          if (response.mAddressData != null && response.mAddressData.address != null) {
            if (!TextUtils.isEmpty(response.mAddressData.address.status) && response.mAddressData.address.status.equals("success")) {
              runOnUiThread(new Runnable() {
                public void run() {
                  dismissProgressDialog();
                  Intent intent = new Intent();
                  // The returned address is read from the field when the response arrives, not
                  // taken from the value that was sent.
                  intent.putExtra("address", addressInput.getText().toString());
                  setResult(Activity.RESULT_OK, intent);
                  KeyboardUtils.hideKeyboard(UpdateWalletAddressActivity.this);
                  finish();
                }
              });
              return;
            }
          }
          // The server's error message is shown when a state block came back; otherwise the
          // generic error string is used.
          final String message = response.mState != null ? response.mState.errorMsg : getString(R.string.multi_usage_error);
          runOnUiThread(new Runnable() {
            public void run() {
              showToast(message);
              dismissProgressDialog();
            }
          });
        }

        @Override public void onFailure(int errorCode, final String msg) {
          runOnUiThread(new Runnable() {
            public void run() {
              showToast(msg);
              dismissProgressDialog();
            }
          });
        }

        @Override public void onMessage(final String message) {

          runOnUiThread(new Runnable() {
            public void run() {
              showToast(message);
              dismissProgressDialog();
            }
          });
        }

        @Override
        public void onException(final String message, Exception e, int errorCode) {

          runOnUiThread(new Runnable() {
            public void run() {
              showToast(message);
              dismissProgressDialog();
            }
          });
        }
      };

  /**
   * Posts the user's uid, the new address and the wallet code as a JSON POST body to the wallet
   * address endpoint on the index URL. The outcome arrives only through the given callback.
   */
  private void updateWallet(String address, String walletCode, LoadCallback loadCallback) {
      Context context = activityContext;

      final Parameter param = new Parameter();
      param.add("uid", UserApi.getUid(context));
      param.add("address", address);
      param.add("wallet_code", walletCode);

      final ApiRequest.Builder builder = new ApiRequest.Builder(
          context, ApiRequest.indexUrl)
          .params(param)
          .path("/EmWallet/api/postWalletAddress")
          .contentType(ApiRequest.BodyType.JSON)
          .method(ApiRequest.RequestMethod.POST)
          .callback(loadCallback);
      ApiRequest.execute(builder.request);
  }
}
