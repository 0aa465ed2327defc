/*
 * Shows one payment department passed in the launching intent, takes an account number, and on
 * confirm posts the department's item id and the account to the account-info endpoint. A text
 * watcher recomputes the confirm button's look on every edit, and the button stays dimmed until
 * the input is non-empty. The request goes through the presenter's activity reference, which
 * onResume points back at this instance. An AccountInfoCallback built from that presenter and the
 * trimmed account handles the answer. When a screen started with request code 190 reports success,
 * this screen also closes with RESULT_OK.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.presenter.DepartmentDetailPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.presenter.AccountInfoCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiDepartment;
import com.ralvarix.omnichat.utils.KeyboardUtils;

public class DepartmentDetailActivity extends BaseActivity implements View.OnClickListener {
    public JiaoFeiDepartment department;
    private TextView deptNameView;
    private TextView cityView;
    private EditText accountInput;
    private Button confirmButton;
    /**
     * Holds a back-reference to this activity in its activity field, and onClick reaches the
     * progress dialog and the request context through that reference.
     */
    private DepartmentDetailPresenter presenter;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_department_detail;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.menu_info);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DepartmentDetailPresenter(DepartmentDetailActivity.this);
        // The extra key must match the one the list fragment uses when it starts this screen; a
        // missing extra gives null and the setText calls below would throw.
        department = (JiaoFeiDepartment) getIntent().getSerializableExtra("INTENT_JIAO_FEI_DEPARTMENT");
        deptNameView = (TextView) findViewById(R.id.text_view_dept_name);
        cityView = (TextView) findViewById(R.id.text_view_city);
        accountInput = (EditText) findViewById(R.id.edit_text_account);
        confirmButton = (Button) findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(this);
        accountInput.addTextChangedListener(accountWatcher);
        deptNameView.setText(department.getItemName());
        cityView.setText("市 : " + department.getCity().getName());
        // Sets the initial dimmed state, since the watcher only fires on later edits.
        updateConfirmButton();
    }

    private TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateConfirmButton();
        }
    };

    /**
     * Returns whether the raw, untrimmed input is non-empty and sets the button background alpha
     * to match: 255 when it is, 102 (40% opacity) when it is not. The button stays clickable
     * either way, and onClick reuses the return value as its gate.
     */
    private boolean updateConfirmButton() {
        if (!TextUtils.isEmpty(accountInput.getText().toString())) {
            confirmButton.getBackground().setAlpha(255);  // 투명 0~ 불투명 255
            return true;
        } else {
            confirmButton.getBackground().setAlpha(102);  // 투명 0~ 불투명 255
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_confirm:
                KeyboardUtils.hideKeyboard(this);
                // With an empty field the click only hides the keyboard and does nothing else.
                boolean updateOnOff = updateConfirmButton();
                if (updateOnOff) {
                    // Needed because the gate above does not trim, so an input of three spaces
                    // passes it, trims to empty and gets this toast.
                    if (TextUtils.isEmpty(accountInput.getText().toString().trim())) {
                        Toast.makeText(DepartmentDetailActivity.this, R.string.account_no_empty, Toast.LENGTH_LONG).show();
                        break;
                    }
                    //账户查询
                    String itemId = department.getItemId();
                    String account = accountInput.getText().toString().trim();
                    if (presenter.activity != null) {
                        presenter.activity.showProgressDialog(presenter.activity.getString(R.string.loading));
                        DepartmentDetailActivity activity = presenter.activity;
                        // The callback gets the same trimmed account that is sent, so the response
                        // is handled against the value the user submitted.
                        AccountInfoCallback callback = new AccountInfoCallback(presenter, account);
                        if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(account)) {
                            return;
                        }
                        // The JSON body carries exactly itemId and account, sent by POST to the
                        // account-info path on the omnipoint base URL.
                        Parameter params = new Parameter();
                        params.add("itemId", itemId);
                        params.add("account", account);
                        ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.omnipointUrl)
                                .params(params)
                                .path("/jiaofei/getLifeAccountInfo")
                                .contentType(ApiRequest.BodyType.JSON)
                                .method(ApiRequest.RequestMethod.POST)
                                .callback(callback)
                                .request);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the screen started with request code 190 returns RESULT_OK, this screen forwards
        // RESULT_OK with an empty intent to its own caller and closes, so the success travels back
        // up the chain.
        if (requestCode == 190 && Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repoints an existing presenter at this instance so that its activity field, which
        // onClick depends on, refers to the live activity after a pause.
        if (presenter == null) {
            presenter = new DepartmentDetailPresenter(DepartmentDetailActivity.this);
        } else {
            presenter.activity = this;
        }
    }
}
