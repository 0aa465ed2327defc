/*
 * A form screen with old, new and confirm password fields. It checks the input locally before
 * passing old and new passwords to ChangePasswordPresenter. The presenter makes the server call
 * and reports back through this activity's progress dialog, toast and finish methods. The
 * presenter keeps a public reference to this activity, and onResume points it back at the current
 * instance.
 */
package com.ralvarix.omnichat.revamp.changePassword.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.changePassword.presenter.ChangePasswordPresenter;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private ChangePasswordPresenter presenter;
    private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
    private Button okButton;
    private String oldPassword, newPassword, confirmPassword;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_change_password;
    }

    @Override
    public final String getToolbarTitle() {
        String toolBarTitle = getString(R.string.change_password_title);
        return toolBarTitle;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the click listener is set, so a tap on OK always has a presenter to call.
        presenter = new ChangePasswordPresenter(this);

        okButton = (Button) findViewById(R.id.button_ok);
        oldPasswordInput = (EditText) findViewById(R.id.edit_text_old_pwd);
        newPasswordInput = (EditText) findViewById(R.id.edit_text_new_pwd);
        confirmPasswordInput = (EditText) findViewById(R.id.edit_text_confirm_pwd);

        okButton.setOnClickListener(this);

        /* Tracking CurrentScreen */
        AnalyticsUtils.logScreenView("ChangePasswordActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreates the presenter if it is missing; otherwise re-points its activity field so
        // callbacks reach the live screen.
        if (presenter == null){
            presenter = new ChangePasswordPresenter(this);
        } else {
            presenter.activity = this;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_ok :

                newPassword = newPasswordInput.getText().toString();
                oldPassword = oldPasswordInput.getText().toString();
                confirmPassword = confirmPasswordInput.getText().toString();
                // Rules run in order and only the first failure shows a toast; for example, old
                // "abc", new "abc", confirm "xyz" shows the unchanged message, not the mismatch
                // message.
                boolean bStartCall = true;
                if(newPassword == null || newPassword.equals("")
                        || oldPassword == null || oldPassword.equals("")
                        || confirmPassword == null || confirmPassword.equals("")) {

                    bStartCall = false;
                    showToast(getString(R.string.change_password_instruction));

                }  else if (newPassword.equals(oldPassword)){
                    bStartCall = false;
                    showToast(getString(R.string.change_password_password_unchanged));

                } else if (!newPassword.equals(confirmPassword)){
                    bStartCall = false;
                    showToast(getString(R.string.registration_invalid_password_confirmation));
                }

                if(bStartCall){
                    // Only old and new passwords are sent; the confirmation is checked only here.
                    presenter.requestChangePassword(oldPassword, newPassword);
                }
                break;
        }
    }
}
