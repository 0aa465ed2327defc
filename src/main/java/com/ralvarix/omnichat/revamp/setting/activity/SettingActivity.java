/*
 * Shows and edits the signed-in user's profile and the app settings. onCreate reads a serialized
 * Login from the intent and fills the nickname, gender, sign, avatar and referral rows. It then
 * wires the rows to onClick and decides which optional rows are visible. Nickname, sign and bank
 * edits open other screens with request code 1 and come back through onActivityResult, which uses
 * requestType to tell them apart; gender is picked in a dialog here. Edits set hasUnsavedChanges,
 * so leaving asks whether to save. Saving checks the nickname and gender and then calls
 * SettingPresenter, whose activity field onResume points back at this instance.
 */
package com.ralvarix.omnichat.revamp.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ImageSourceDialog;
import com.ralvarix.omnichat.customutils.LogoutUtil;
import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.revamp.aboutUs.activity.AboutUsActivity;
import com.ralvarix.omnichat.revamp.changePassword.activity.ChangePasswordActivity;
import com.ralvarix.omnichat.revamp.chatBackup.activity.ChatBackUpActivity;
import com.ralvarix.omnichat.revamp.feedback.activity.FeedBackActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.meeting.activity.BlockListActivity;
import com.ralvarix.omnichat.revamp.notificationPrivacySettings.activity.NotificationPrivacySettingsActivity;
import com.ralvarix.omnichat.revamp.setting.presenter.SettingPresenter;
import com.ralvarix.omnichat.revamp.setting.upgrade.UpgradeChecker;
import com.ralvarix.omnichat.revamp.webView.activity.WebViewActivity;
import com.ralvarix.omnichat.revamp.writeUserInfo.activity.WriteUserInfoActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One click listener serves the settings rows wired in onCreate, and onClick tells them apart by
 * view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "SettingActivity";
	private TextView genderTextView, signTextView, nicknameTextView, nicknameHeaderTextView, chosenLanguageTextView;
    private ImageView headerIconImageView;
	/**
	 * Starts as the login remark when that is non-empty, otherwise the login nickname, and is
	 * replaced by whatever the nickname editor returns.
	 */
	public String nickname;
	public String sign;
	/**
	 * Matches the labels set in onCreate: 0 is male, 1 female and 2 not specified. It stays 2 when
	 * no login is passed, and the gender dialog here can only set 0 or 1.
	 */
	public int gender = 2;
	/**
	 * Holds the newly chosen avatar path from result code 81 (the cropped image) or 2301.
	 */
	public String picturePath;
    private ImageView changePictureImageView;
	/**
	 * Both values are sent unchanged to the bank info screen and are overwritten by what it
	 * returns.
	 */
	public String bankDetails, clubDebitCardDetails;
	public RelativeLayout genderLayout, signLayout, nicknameLayout, privacyLayout, blacklistLayout, feedbackLayout,
            privacyPolicyLayout, helpLayout, checkUpdatesLayout, aboutLayout, notificationLayout, languageLayout,
            logoutLayout, chatBackupLayout, supportLayout;
	public LinearLayout changePasswordLayout, changePictureLayout;
	View chatBackupDivider, modifyBankInfoDivider;
	LinearLayout modifyBankInfoLayout;
	/**
	 * The editors launched from onClick share request code 1, so this field records which one is
	 * open (4 sign, 12 nickname, 14 bank info). onActivityResult reads it back, and each launch
	 * overwrites it.
	 */
	private int requestType;
	/**
	 * Set by the gender dialog and by any result that the picker does not consume. While it is
	 * true, back and the save menu item prompt before leaving.
	 */
	private boolean hasUnsavedChanges;
    private LinearLayout fingerPrintLayout;

    private View fingerPrintDivider;
    private TextView referralCodeTextView;
    SwitchCompat fingerPrintSwitch;

    private Login login;
    private SettingPresenter presenter;
    public UpgradeChecker upgradeChecker;

    // Set while an update check is running
    boolean isCheckingUpdate;

	/**
	 * The presenter is created first because its languageChanged and activity fields are read
	 * right away. The views are then looked up before the login data is written into them.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		presenter = new SettingPresenter(this);
		upgradeChecker = new UpgradeChecker(this);
        login = (Login) getIntent().getSerializableExtra("login");

		// Comes from the CHANGED_LANGUAGE extra, so the success dialog appears whenever the screen
		// is created with that flag set.
		presenter.languageChanged = presenter.activity.getIntent().getBooleanExtra("CHANGED_LANGUAGE", false);

        if (presenter.activity.getIntent().getExtras() != null && presenter.languageChanged) {
            DialogUtils.showOkDialog(presenter.activity, R.string.settings_change_language_success, null);
        }

        hasUnsavedChanges = false;
        headerIconImageView = findViewById(R.id.image_view_header_icon);
		nicknameHeaderTextView = findViewById(R.id.nickname_header);
		nicknameTextView = findViewById(R.id.text_view_nickname_option);
		nicknameLayout = findViewById(R.id.relative_layout_nickname);
	    genderTextView = findViewById(R.id.text_view_gender_option);
	    genderLayout = findViewById(R.id.relative_layout_gender);
        signTextView = findViewById(R.id.text_view_sign_option);
        signLayout = findViewById(R.id.relative_layout_sign);
		changePasswordLayout = findViewById(R.id.linear_layout_change_password);
        changePictureLayout = findViewById(R.id.linear_layout_change_picture);
        
        changePictureImageView = findViewById(R.id.image_view_change_picture);
        // Draws the camera badge over the avatar as a white icon-font glyph at action bar size.
        changePictureImageView.setImageDrawable(new IconDrawable(this, MaterialCommunityIcons.mdi_camera).
                colorRes(R.color.white).actionBarSize());

		modifyBankInfoDivider = findViewById(R.id.modify_bank_info_divider);
		modifyBankInfoLayout = findViewById(R.id.linear_layout_modify_bank_info);

		fingerPrintSwitch = findViewById(R.id.finger_print_switch);
		fingerPrintLayout = findViewById(R.id.linear_layout_finger_print);
		fingerPrintDivider = findViewById(R.id.finger_print_divider);

		referralCodeTextView = findViewById(R.id.referral_code);
		
        changePictureLayout.setOnClickListener(this);
		changePasswordLayout.setOnClickListener(this);
		headerIconImageView.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		modifyBankInfoLayout.setOnClickListener(this);

        if (login != null && !login.equals("")) {
            // The initials shown when no picture loads come from the same remark-first name that
            // is used below for the nickname rows.
            String avatarText = AppUtils.getInitials(TextUtils.isEmpty(login.remark) ? login.nickname : login.remark);
            ContextCompat.getColor(activityContext, R.color.colorAccent);
            ImageUtils.loadAvatar(activityContext, login.headsmall, headerIconImageView, true, avatarText, login.uid);

            gender = login.gender;

            // A gender value outside 0 to 2 leaves the label with its layout text, while the
            // gender field still takes that value.
            if(login.gender == 0) {
                genderTextView.setText(activityContext.getResources().getString(R.string.profile_male));
            } else if (login.gender == 1) {
                genderTextView.setText(activityContext.getResources().getString(R.string.profile_female));
            } else if (login.gender == 2) {
                genderTextView.setText(activityContext.getResources().getString(R.string.user_info_gender_not_specified));
            }

            nickname = TextUtils.isEmpty(login.remark) ? login.nickname : login.remark;
            if(!TextUtils.isEmpty(nickname)) {
                nicknameTextView.setText(nickname + " ");
                nicknameHeaderTextView.setText(nickname + " ");
            }

            sign = login.sign;
            // A null or empty sign shows the optional hint instead of any text.
            if(sign != null && !sign.equals("") && !TextUtils.isEmpty(sign)) {
                signTextView.setText(sign + " ");
            } else {
                signTextView.setHint(activityContext.getString(R.string.profile_hint_optional));
            }

            bankDetails = login.bank_details;
            clubDebitCardDetails = login.clubDebitCard_details;
            referralCodeTextView.setText(login.user_code);
        }

        // Bank info rows are only shown for the emchat flavour
	    modifyBankInfoDivider.setVisibility("omnichat".contains("emchat") ? View.VISIBLE : View.GONE);
		// Both this row and the divider above test the literal "omnichat", which does not contain
		// "emchat", so both resolve to GONE.
		modifyBankInfoLayout.setVisibility("omnichat".contains("emchat") ? View.VISIBLE : View.GONE);

        // Images chosen through the picker are delivered to the presenter's listener, and the
        // picker also gets first look at every onActivityResult.
        picker.listener = presenter.pickerListener;

        // The fingerprint rows start hidden and appear only when FingerprintHelper reports support
        // on this device.
        fingerPrintLayout.setVisibility(View.GONE);
		fingerPrintDivider.setVisibility(View.GONE);

	    if (FingerprintHelper.isFingerprintAvailable(this)) {
            fingerPrintLayout.setVisibility(View.VISIBLE);
            fingerPrintDivider.setVisibility(View.VISIBLE);
        }

        // The switch is restored from the KEY_IS_USE_FINGER_PRINT preference before the listener
        // is attached, so restoring a checked state does not start setup again.
        fingerPrintSwitch.setChecked(PrefsUtil.getBoolean(this, "KEY_IS_USE_FINGER_PRINT"));

        // Turning the switch on asks FingerprintHelper to run setup. If setup fails, the switch is
        // unchecked on the UI thread, which re-enters this listener with false and so calls
        // setFingerprintEnabled(false). Turning it off disables the feature directly.
        fingerPrintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    FingerprintHelper.promptFingerprintSetup(activityContext, new FingerprintHelper.FingerprintCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fingerPrintSwitch.setChecked(false);
                                }
                            });
                        }
                    });
                } else {
                    FingerprintHelper.setFingerprintEnabled(activityContext, false);
                }
            }
        });

		notificationLayout = findViewById(R.id.relative_layout_notification);
		privacyLayout = findViewById(R.id.relative_layout_privacy);
		blacklistLayout = findViewById(R.id.relative_layout_blacklist);
		languageLayout = findViewById(R.id.relative_layout_language);
		chosenLanguageTextView = findViewById(R.id.text_view_chosen_language);

		chatBackupDivider = findViewById(R.id.divider_chat_backup);
		chatBackupLayout = findViewById(R.id.relative_layout_chat_backup);

	    // The divider and the chat backup row both follow the is_backup_enable boolean resource.
	    chatBackupDivider.setVisibility(getResources().getBoolean(R.bool.is_backup_enable) ? View.VISIBLE : View.GONE);
        chatBackupLayout.setVisibility(getResources().getBoolean(R.bool.is_backup_enable) ? View.VISIBLE : View.GONE);

		notificationLayout.setOnClickListener(this);
		privacyLayout.setOnClickListener(this);
		blacklistLayout.setOnClickListener(this);
		languageLayout.setOnClickListener(this);
		chatBackupLayout.setOnClickListener(this);

		// Show the saved language, or the device language when none is saved
		String languageCode = LanguageData.getLanguageCode(activityContext);
		if(!TextUtils.isEmpty(languageCode)) {
			// Only zh, en, ms and ko have labels, compared without regard to case. Any other saved
			// code, for example "fr", leaves the view with its layout text.
			if (languageCode.compareToIgnoreCase("zh") == 0) {
				chosenLanguageTextView.setText(R.string.settings_language_chinese);
			} else if (languageCode.compareToIgnoreCase("en") == 0) {
				chosenLanguageTextView.setText(R.string.settings_language_english);
			} else if (languageCode.compareToIgnoreCase("ms") == 0) {
				chosenLanguageTextView.setText(R.string.settings_language_malay);
			} else if (languageCode.compareToIgnoreCase("ko") == 0) {
				chosenLanguageTextView.setText(R.string.settings_language_korean);
			}
		} else {
			// The device locale is consulted only when no language is saved, and it maps through
			// the same four codes.
			String language = Locale.getDefault().getLanguage();
			if (language.compareToIgnoreCase("zh") == 0) {
				chosenLanguageTextView.setText(R.string.settings_language_chinese);
			} else if (language.compareToIgnoreCase("en") == 0) {
				chosenLanguageTextView.setText(R.string.settings_language_english);
			} else if (language.compareToIgnoreCase("ms") == 0) {
				chosenLanguageTextView.setText(R.string.settings_language_malay);
			} else	if(language.compareToIgnoreCase("ko") == 0) {
                chosenLanguageTextView.setText(R.string.settings_language_korean);
            }
		}
		
		checkUpdatesLayout = findViewById(R.id.relative_layout_check_updates);
		feedbackLayout = findViewById(R.id.relative_layout_feedback);
		helpLayout = findViewById(R.id.relative_layout_help);
		// The help row is hidden, and tapping it would only show a "not available" toast.
		helpLayout.setVisibility(View.GONE);
		privacyPolicyLayout = findViewById(R.id.relative_layout_privacy_policy);
		aboutLayout = findViewById(R.id.relative_layout_about);
		logoutLayout = findViewById(R.id.relative_layout_logout);
		checkUpdatesLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		privacyPolicyLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
	    
	    supportLayout = findViewById(R.id.relative_layout_support);
		supportLayout.setOnClickListener(this);
	    // The first test is true because "omnichat" contains itself, so the support row resolves
	    // to GONE.
	    supportLayout.setVisibility("omnichat".contains("omnichat") || "omnichat".contains("emchat")
                ? View.GONE : View.VISIBLE);

	    AnalyticsUtils.logScreenView("CompleteSettingsActivity");
	}

    @Override
    public void onResume() {
    	super.onResume();
    	if (presenter == null) {
            presenter = new SettingPresenter(this);
        } else {
            presenter.activity = this;
        }
    	
    	 if (upgradeChecker == null) {
             upgradeChecker = new UpgradeChecker(this);
         } else {
        	 upgradeChecker.activity = this;
         }
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.complete_user_info_title);
    }
    
    @Override
    public final int getLayoutResId() {
        return R.layout.activity_setting;
    }
    
    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Adds the save item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_save_profile, menu);
        return true;
    }

    /**
     * The save item goes through onBackPressed rather than saving directly. It leaves at once when
     * nothing changed and otherwise shows the save prompt.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        	case R.id.home:
        	case R.id.menu_save:
        		onBackPressed();
        		return true;
        	default:
        		return super.onOptionsItemSelected(item);

        }
    }
    
    /**
     * With no unsaved changes this is a normal back. Otherwise the save button calls saveUserInfo,
     * which does not close the screen itself, and the other button finishes and drops the edits.
     */
    @Override
    public void onBackPressed() {
            if (!hasUnsavedChanges) {
                super.onBackPressed();
            } else {
                DialogUtils.showTwoButtonDialog(activityContext,
                        R.string.complete_user_info_warn_unsaved_changes_title,
                        R.string.complete_user_info_warn_unsaved_changes_message,
                        R.string.complete_user_info_warn_unsaved_changes_save,
                        R.string.complete_user_info_warn_unsaved_changes_dont_save,
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog mtDialog, DialogAction mtDialogAction) {
                                saveUserInfo();
                            }
                        },  new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog mtDialog, DialogAction mtDialogAction) {
                                finish();
                            }
                        }
                );
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.linear_layout_change_password:
        		startActivity(new Intent(activityContext, ChangePasswordActivity.class));
        		break;
        		
        	case R.id.linear_layout_change_picture:
        		// The dialog hands the chosen source to the picker, whose result reaches
        		// presenter.pickerListener as set in onCreate.
        		ImageSourceDialog.showImageSourceDialog(presenter.activity, R.string.multi_usage_profile_picture,
                        presenter.activity.picker);
        		break;
        		
        	case R.id.linear_layout_modify_bank_info:
                Intent intent = new Intent();
                intent.setClass(activityContext, ModifyBankInfoActivity.class);
                intent.putExtra("bankDetails", bankDetails);
                intent.putExtra("clubDebitCardDetails", clubDebitCardDetails);
                // The type extra 14 tells the bank screen what is being edited, and requestType
                // keeps the same value for the returning result.
                intent.putExtra( "type", 14 );
                requestType = 14;
                startActivityForResult( intent, 1 );
        		break;

        	case R.id.relative_layout_nickname:
        		Intent intent1 = new Intent();
                intent1.setClass(activityContext, WriteUserInfoActivity.class);
                intent1.putExtra("content", nickname);
                // Type 12 opens the shared editor for the nickname with the current value
                // prefilled. The sign branch below uses type 4 on the same screen.
                intent1.putExtra("type", 12);
                requestType = 12;
                startActivityForResult(intent1, 1);
        		break;
        	
        	case R.id.relative_layout_gender:
        		// Only male and female are offered, so index 0 maps to gender 0 and index 1 to
        		// gender 1. "Not specified" can come only from the loaded login.
        		ArrayList<String> arrayList = new ArrayList<>();
        		arrayList.add(getString(R.string.profile_male));
                arrayList.add(getString(R.string.profile_female));
                DialogUtils.showListDialog(activityContext, R.string.profile_gender, arrayList, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The flag is set before the index is checked. With an index other than 0
                        // or 1, only the flag changes.
                        hasUnsavedChanges = true;
                        switch (dialog.getSelectedIndex()) {
                            case 0:
                                gender = 0;
                                genderTextView.setText(activityContext.getResources().getString(R.string.profile_male));
                                break;
                            case 1:
                                gender = 1;
                                genderTextView.setText(activityContext.getResources().getString(R.string.profile_female));
                                break;
                        }
                    }
                });
        		break;
        		
        	case R.id.relative_layout_sign:
        		Intent intent2 = new Intent();
                intent2.setClass(activityContext, WriteUserInfoActivity.class);
                intent2.putExtra("content", sign);
                intent2.putExtra("type", 4);
                requestType = 4;
                startActivityForResult(intent2, 1);
        		break;
        	
        	case R.id.relative_layout_notification:
                Intent intent3 = new Intent(activityContext, NotificationPrivacySettingsActivity.class);
                // Notification and privacy open the same activity. The type 1 extra selects the
                // notification part, and the privacy row sends no extra.
                intent3.putExtra("type", 1);
                startActivity(intent3);
                break;
        
        	case R.id.relative_layout_privacy:
        		startActivity(new Intent(activityContext, NotificationPrivacySettingsActivity.class));
        		break;
        	
        	case R.id.relative_layout_chat_backup:
        		startActivity(new Intent(activityContext, ChatBackUpActivity.class));
        		break;
        	
        	case R.id.relative_layout_blacklist:
                startActivity(new Intent(activityContext, BlockListActivity.class));
        		break;
        	
        	case R.id.relative_layout_language:
        		presenter.showLanguageDialog();
        		break;
        		
        	case R.id.relative_layout_check_updates:
        		// Taps are ignored while the flag is set. The flag is raised before checkUpdate
        		// starts, and the callback writes its result back into it.
        		if (isCheckingUpdate == true) {
					return;
				}
        		
        		isCheckingUpdate = true;
                upgradeChecker.checkUpdate(new UpgradeChecker.UpgradeCallback() {

					@Override
					public void onFinished(boolean isSuccess) {
						isCheckingUpdate = isSuccess;
					}});
        		
        		break;
        		
        	case R.id.relative_layout_feedback:
        		startActivity(new Intent(activityContext, FeedBackActivity.class));
        		break;

        	case R.id.relative_layout_help:
        		Toast.makeText(activityContext, R.string.settings_feature_is_not_available, Toast.LENGTH_SHORT).show();
               break;

            case R.id.relative_layout_logout:
                DialogUtils.showTwoButtonDialog(activityContext, R.string.settings_logout,
                        R.string.settings_confirm_logout_message,
                        R.string.settings_logout, R.string.cancel,
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog mtDialog, DialogAction mtDialogAction) {
                                // Clears the launcher badge count before logging out, and finish
                                // then closes this screen.
                                AppUtils.setBadgeCount(SettingActivity.this, 0);
                                LogoutUtil.logout(activityContext);
                                finish();
                            }
                        }, null);
                break;

            case R.id.relative_layout_privacy_policy:
                Intent intent4 = new Intent(activityContext, WebViewActivity.class);
                intent4.putExtra("titleKey", getString(R.string.settings_privacy_policy));
                // The page address is the server_url resource with the privacy policy path
                // appended.
                intent4.putExtra("urlKey",
                        getString(R.string.server_url) + getString(R.string.settings_privacy_policy_url));
                startActivity(intent4);
                break;

            case R.id.relative_layout_about:
                startActivity(new Intent(activityContext, AboutUsActivity.class));
                break;

            case R.id.relative_layout_support:
                // Use the cached support contact when it is valid, otherwise fall back
                if (TextUtils.isEmpty(PrefsUtil.getString(activityContext, "SupportInfo"))) {
                    presenter.fetchSupportInfo();
                } else {
                    // A parse failure or a cached record with no uid falls back to fetching the
                    // support contact again.
                    try {
                        Login support  = new Gson().fromJson(PrefsUtil.getString(
                                activityContext, "SupportInfo"), Login.class);
                        if(support != null && support.uid != null ) {
                            presenter.enterSupportChat(support);
                        } else {
                            presenter.fetchSupportInfo();
                        }
                    } catch (Exception e) {
                        presenter.fetchSupportInfo();
                    }
                }
                break;
        }
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The picker gets first look at every result. Anything it does not consume marks unsaved
        // changes, whatever the result code.
        if (picker.handleResult(requestCode, resultCode, intent)) {
            return;
        }

        hasUnsavedChanges = true;
        switch (requestCode) {
            case 1:
            		
                	if(resultCode == RESULT_OK){
                		
                		// Reads the gender from the sex extra, using 0 when it is absent, and sets
                		// one of three fixed labels for 0, 1 or 2.
                		if(requestType == 7) {
                    		gender = intent.getIntExtra("sex", 0);
                    		if(gender == 0) {
                    			genderTextView.setText("男 ");
                    		} else if(gender == 1) {
                    			genderTextView.setText("女 ");
                    		} else if(gender == 2) {
                    			genderTextView.setText("不限 ");
                    		}
                    		
                    	} else if(requestType == 12) {
                    		nickname = intent.getStringExtra("nickname");
                    		nicknameTextView.setText(nickname + " ");
                    		nicknameHeaderTextView.setText(nickname + " ");
                    		
                    	} else if(requestType == 4) {
                    		sign = intent.getStringExtra("sign");
                    		// An empty or null sign clears the text and puts the optional hint
                    		// back.
                    		if(!TextUtils.isEmpty(sign) && sign != null) {
                    			signTextView.setText(sign + " ");
                    		} else {
                    			signTextView.setText("");
                    			signTextView.setHint(activityContext.getString(R.string.profile_hint_optional));
                    		}
                    	} else if (requestType == 14) {
                    		// Stores the returned values so the next bank info launch starts from
                    		// them.
                    		bankDetails = intent.getStringExtra("bankDetails");
                    		clubDebitCardDetails = intent.getStringExtra("clubDebitCardDetails");
                    	}
                	}
                	
            		break;

            case 81:
                    if (resultCode == RESULT_OK) {
                    	// Shows the cropped image at once as a preview, with no initials or uid to
                    	// fall back on.
                    	picturePath = intent.getStringExtra("KEY_CROPPED_IMAGE_PATH");
                        ImageUtils.loadAvatar(activityContext, picturePath, headerIconImageView, true, null, null);
                    }

                break;

             case 2301:

                    if (resultCode == RESULT_OK) {
                        // Request 2301 returns its image under the path extra instead, and shows
                        // the same preview.
                        picturePath = intent.getStringExtra("path");
                        ImageUtils.loadAvatar(activityContext, picturePath, headerIconImageView, true, null, null);
                    }

                break;
        }
    }

    /**
     * Checks the nickname first and the gender label second, and calls the presenter only when
     * both are non-empty. For example, with no login passed and no gender chosen, the nickname
     * check fails first, so the empty-nickname toast shows and nothing is submitted.
     */
    private void saveUserInfo() {
        if (TextUtils.isEmpty(nickname)) {
            showToast(getString(R.string.user_info_error_empty_nickname));
            return;
        }
        if (genderTextView != null && !genderTextView.getText().toString().equals("")) {
            presenter.submitUserInfo();
            return;
        }
        showToast(getString(R.string.user_info_error_empty_gender));
    }
}
