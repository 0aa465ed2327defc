/*
 * Shows the signed-in user's avatar, nickname, gender and personal message, lets each be edited,
 * and hands the values to ProfileSubmitter. Nickname and message edits go to WriteUserInfoActivity
 * and come back through onActivityResult, gender is picked in a list dialog, and avatar choice
 * goes through the inherited picker, whose callback is wired to the submitter. Edits live in
 * fields and set changed, which onBackPressed uses to warn about unsaved work when the screen was
 * opened from the menu. Nothing is sent until saveProfile passes its checks.
 */
package com.ralvarix.omnichat.revamp.profileInfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ImageSourceDialog;
import com.ralvarix.omnichat.customutils.LogoutUtil;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.profileInfo.update.ProfileSubmitter;
import com.ralvarix.omnichat.revamp.writeUserInfo.activity.WriteUserInfoActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.ArrayList;

public class ProfileInfoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout profilePicLayout;
    private LinearLayout genderLayout, nicknameLayout, signLayout;
    private TextView nicknameTextView, signTextView;
    TextView genderTextView;
    private ImageView avatarImageView;
    /**
     * Defaults to 2, the value shown as not specified; the gender dialog can only set 0 or 1.
     */
    int gender = 2;
    private String nickname, sign, avatarPath;
    private Login login;
    private boolean fromMenu;
    /**
     * Set by any edit or successful activity result; read only by onBackPressed to decide whether
     * to warn before leaving.
     */
    boolean changed;

    private ProfileSubmitter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        presenter = new ProfileSubmitter(this);

        login = (Login) getIntent().getSerializableExtra("login");
        fromMenu = getIntent().getBooleanExtra("isFromMenu", false);

        if (fromMenu) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The caller must pass a Login under "login"; a missing login or one with an empty uid
        // logs the user out and closes the screen before any view is bound.
        if ((login == null || (login != null && TextUtils.isEmpty(login.uid)))) {
            LogoutUtil.logout(activityContext);
            finish();
            return;
        }

        changed = false;

        profilePicLayout = (RelativeLayout) findViewById(R.id.relative_layout_profile_pic);
        genderLayout = (LinearLayout) findViewById(R.id.linear_layout_gender);
        nicknameLayout = (LinearLayout) findViewById(R.id.linear_layout_nickname);
        signLayout = (LinearLayout) findViewById(R.id.linear_layout_sign);

        nicknameTextView = (TextView) findViewById(R.id.text_view_nickname_content);
        genderTextView = (TextView) findViewById(R.id.text_view_sex_content);
        signTextView = (TextView) findViewById(R.id.text_view_sign_content);

        avatarImageView = (ImageView) findViewById(R.id.image_view_profile);

        // Set onClickListener
        profilePicLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);

        if (login != null && !login.equals("")) {

            Context context = activityContext;
            String headsmall = login.headsmall;
            ImageView view = avatarImageView;
            // Initials come from the remark when it is non-empty, otherwise from the nickname,
            // matching the name shown below.
            String initials = AppUtils.getInitials((TextUtils.isEmpty(login.remark)) ? login.nickname : login.remark);
            ContextCompat.getColor(activityContext, R.color.colorAccent);

            ImageUtils.loadAvatarFull(context, headsmall, view, true, initials, login.uid, false, true);

            // Values 0, 1 and 2 map to male, female and not specified; any other value is still
            // stored in gender but leaves the label at its layout default.
            gender = login.gender;
            if (login.gender == 0) {
                genderTextView.setText(activityContext.getResources().getString(R.string.profile_male));
            } else if (login.gender == 1) {
                genderTextView.setText(activityContext.getResources().getString(R.string.profile_female));
            } else if (login.gender == 2) {
                genderTextView.setText(activityContext.getResources().getString(R.string.user_info_gender_not_specified));
            }

            // The remark wins over the nickname here too, so saving without editing submits the
            // remark as the nickname.
            nickname = TextUtils.isEmpty(login.remark) ? login.nickname : login.remark;
            if (nickname != null && !nickname.equals("")) {
                nicknameTextView.setText(nickname);
            }
            sign = login.sign;
            if (sign != null && !sign.equals("")) {
                signTextView.setText(sign);
            }
        }

        // The image picker reports its choice to the submitter rather than to this activity.
        picker.callback = presenter.pickerCallback;
        AnalyticsUtils.logScreenView("ProfileInfoActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A newly created submitter already refers to this activity, so only an existing one needs
        // to be pointed at this instance.
        if (presenter == null) {
            presenter = new ProfileSubmitter(this);
            return;
        }
        presenter.activity = this;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_new_profile_info;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.complete_user_info_title);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        // Returns false; the up arrow is turned on in onCreate only when the screen was opened
        // from the menu.
        return false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ok, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both the OK item and up navigation are handled here, and every item is reported as
        // consumed by returning true.
        if (id == R.id.menu_ok) {
            saveProfile();
        } else if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // When not opened from the menu, back does nothing; from the menu it leaves directly
        // unless changed is set, in which case a dialog offers to save or to discard and finish.
        if (fromMenu) {
            if (!changed)
                super.onBackPressed();
            else {
                DialogUtils.showTwoButtonDialog(
                        activityContext,
                        R.string.complete_user_info_warn_unsaved_changes_title,
                        R.string.complete_user_info_warn_unsaved_changes_message,
                        R.string.complete_user_info_warn_unsaved_changes_save,
                        R.string.complete_user_info_warn_unsaved_changes_dont_save,
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Only starts the save; this callback does not close the screen
                                // itself.
                                saveProfile();
                            }
                        },
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                finish();
                            }
                        }
                );
            }
        }
    }

    private void saveProfile() {
        // Checks run in order and stop at the first failure: missing nickname, blank gender label,
        // then nickname length.
        if (nickname == null || (nickname != null && nickname.equals(""))) {
            showToast(getString(R.string.user_info_error_empty_nickname));
        } else if (genderTextView == null || (genderTextView != null && genderTextView.getText().toString().equals(""))) {
            showToast(getString(R.string.user_info_error_empty_gender));
        } else {
            // Bounds are inclusive: "Al" (2 chars) or a 30-character name passes, while "A" or 31
            // characters shows the limit toast. avatarPath stays null unless an image was picked.
            if(nickname.length() < 2 || nickname.length() > 30)         // nickname length should be 2~30
                showToast(getString(R.string.user_info_error_nickname_character_limit));
            else
                presenter.submit(avatarPath, nickname, gender, sign, fromMenu);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The gender row opens a two-entry list dialog; the other rows open the text editor or the
        // image source dialog, and any other id does nothing.
        if (id != R.id.linear_layout_gender) {
            if (id == R.id.linear_layout_nickname) {
                startWriteUserInfo(nickname, 12);
                return;
            } else if (id == R.id.linear_layout_sign) {
                startWriteUserInfo(sign, 4);
                return;
            } else if (id == R.id.relative_layout_profile_pic) {
                ImageSourceDialog.showImageSourceDialog(activityContext, R.string.multi_usage_profile_picture, picker);
                return;
            }
        } else {
            ArrayList<String> strings = new ArrayList<>();
            strings.add(getString(R.string.profile_male));
            strings.add(getString(R.string.profile_female));
            DialogUtils.showListDialog(activityContext, R.string.profile_gender, strings, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Any confirmed choice marks a change, even one equal to the current gender;
                    // an index outside 0 and 1 leaves gender and its label as they were.
                    changed = true;
                    switch (dialog.getSelectedIndex()) {
                        case 0:
                            gender = 0;
                            genderTextView.setText(activityContext.getResources().getString(R.string.profile_male));
                            return;
                        case 1:
                            gender = 1;
                            genderTextView.setText(activityContext.getResources().getString(R.string.profile_female));
                            return;
                        default:
                            return;
                    }
                }
            });
        }
    }

    /**
     * Both text editors use request code 1, so this value alone tells the result apart: 12 means
     * nickname, 4 means personal message.
     */
    private int pendingEditType;

    private void startWriteUserInfo(String content, int type) {
        Intent intent = new Intent();
        intent.setClass(activityContext, WriteUserInfoActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("type", type);
        pendingEditType = type;
        startActivityForResult(intent, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful result counts as a change.
        if (resultCode == RESULT_OK) {
            changed = true;
        }

        // The editor's reply carries the text under "nickname" or "sign"; a missing extra sets the
        // field to null, which saveProfile then rejects for the nickname.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (pendingEditType == 12) {
                nickname = data.getStringExtra("nickname");
                nicknameTextView.setText(nickname);
            } else if (pendingEditType == 4) {
                sign = data.getStringExtra("sign");
                signTextView.setText(sign);
            }
        }

        // Runs after the editor branch, so a request-1 result is applied there and then still
        // offered to the picker; results the picker consumes skip the avatar cases below.
        if (picker.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        switch (requestCode) {
            // Codes 81 and 2301 both deliver a local avatar path, under different extra keys; only
            // the preview changes now, and the file is sent on save.
            case 81:

                if (resultCode == RESULT_OK) {
                    avatarPath = data.getStringExtra("KEY_CROPPED_IMAGE_PATH");
                    ImageUtils.loadImageWithPlaceholder(activityContext, avatarPath, avatarImageView, R.drawable.contact_default_header);
                }
                break;

            case 2301:

                if (resultCode == RESULT_OK) {
                    avatarPath = data.getStringExtra("path");
                    ImageUtils.loadImageWithPlaceholder(activityContext, avatarPath, avatarImageView, R.drawable.contact_default_header);
                }
                break;
        }

    }
}
