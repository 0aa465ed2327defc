/*
 * Single-field text editor whose behavior is chosen by the integer "type" extra: each known type
 * sets the toolbar title, hint and character limit. On the OK menu item, the trimmed text is
 * either returned to the caller in a result Intent under a type-specific key or, for type 5143,
 * posted to the server's "/user/api/remark" endpoint together with the friend uid from the "fuid"
 * extra. The field is prefilled from "remark_name" and then from "content". UserInfoPresenter only
 * holds a reference to this activity; the remark request's callbacks read it and do nothing once
 * it is null, and onResume points it back at the current instance.
 */
package com.ralvarix.omnichat.revamp.writeUserInfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.writeUserInfo.remark.UserInfoPresenter;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.AppUtils2;
import com.ralvarix.omnichat.utils.KeyboardUtils;

public class WriteUserInfoActivity extends BaseActivity {

    private static final String TAG = WriteUserInfoActivity.class.getSimpleName();

    private String content;
    /**
     * Used only by the type 5143 remark request.
     */
    private String friendUid;
    EditText editText;
    private String remarkName;
    TextView currentCountView;
    private TextView maxCountView;
    /**
     * Selects the editing mode; the values handled here are 4, 6, 10, 11, 12, 13 and 5143. Any
     * other value, including the default 0, keeps the layout's defaults and returns an empty
     * result Intent on OK.
     */
    private int type;
    private UserInfoPresenter presenter;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_update_profile;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserInfoPresenter(this);
        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        type = intent.getIntExtra("type", 0);
        friendUid = intent.getStringExtra("fuid");
        remarkName = intent.getStringExtra("remark_name");
        editText = findViewById(R.id.edit_text_name);
        currentCountView = findViewById(R.id.text_view_current_input);
        maxCountView = findViewById(R.id.text_view_input_max);

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the length in UTF-16 units, so a character outside the basic plane, such
                // as many emoji, counts as two.
                currentCountView.setText(String.valueOf(charSequence.length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Each branch writes the same number to the counter label and to a LengthFilter;
        // setFilters replaces any filters declared in the layout. Type 6 has no branch, so it
        // keeps the layout's limit and labels.
        if (type == 10) {
            setToolbarTitle(getString(R.string.user_info_group_chat_name));
            maxCountView.setText("30");
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        } else if (type == 11) {
            setToolbarTitle(getString(R.string.user_info_display_name));
            maxCountView.setText("30");
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        } else if (type == 4) {
            maxCountView.setText("100");
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            editText.setSingleLine(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    AppUtils2.dpToPx(activityContext, 120)
            );
            int dimen = AppUtils2.dpToPx(activityContext, 10);
            params.setMargins(dimen, dimen, dimen, 0);
            editText.setGravity(Gravity.TOP | Gravity.LEFT);
            // setPadding takes raw pixels, unlike the margins, which are converted from dp above.
            editText.setPadding(10, 10, 10, 10);
            editText.setLayoutParams(params);
            setToolbarTitle(getString(R.string.user_info_personal_signature));
            editText.setHint(activityContext.getResources().getString(R.string.user_info_personal_signature));
        } else if (type == 12) {
            setToolbarTitle(getString(R.string.profile_nickname));
            editText.setHint(activityContext.getResources().getString(R.string.profile_nickname));
            maxCountView.setText("30");
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        } else if (type == 13) {
            setToolbarTitle(getString(R.string.user_info_meeting_title));
            editText.setHint(activityContext.getResources().getString(R.string.user_info_meeting_title));
            maxCountView.setText("30");
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        } else if (type == 5143) {
            setToolbarTitle(getString(R.string.remarks_message));
            editText.setHint(activityContext.getResources().getString(R.string.remarks_subject));
            maxCountView.setText("30");
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        }
        // Content is applied after remarkName, so when both extras are non-empty the content text
        // replaces the remark name.
        if (!TextUtils.isEmpty(remarkName) && !remarkName.equals("")) {
            editText.setText(remarkName);
        }
        if (content != null && !content.equals("")) {
            editText.setText(content);
            try {
                // Places the cursor after the text as actually set, which is already cut to the
                // length limit by the filter.
                editText.setSelection(editText.getText().toString().length());
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }

        // 화면이 뜬 뒤 키보드 표시
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.showKeyboard(WriteUserInfoActivity.this, editText);
                    }
                },
                100
        );

        AnalyticsUtils.logScreenView(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreates the presenter if it is missing, otherwise points it back at this instance so
        // that remark callbacks act on the live activity.
        if (presenter == null) {
            presenter = new UserInfoPresenter(this);
        } else presenter.activity = this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_ok, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_ok: {
                KeyboardUtils.hideKeyboard(editText);

                // Leading and trailing whitespace is dropped, so input made only of spaces counts
                // as empty in the checks below.
                final String editContent = editText.getText().toString().trim();
                // In remark mode the screen stays open until the request's callback decides; the
                // menu handler returns immediately after sending.
                if (type == 5143) {
                    // 친구 메모(remark) 저장 요청
                    String fuid = friendUid;
                    final UserInfoPresenter remarkPresenter = presenter;
                    // If the presenter has no activity, nothing is sent and the tap is still
                    // consumed.
                    if (remarkPresenter.activity != null) {
                        remarkPresenter.activity.showProgressDialog(remarkPresenter.activity.getString(R.string.multi_usage_submitting_data));
                        WriteUserInfoActivity activity = remarkPresenter.activity;
                        LoadCallback callback = new LoadCallback() {
                            @Override
                            public final void onSuccess(String response) {
                                if (remarkPresenter.activity == null) {
                                    return;
                                }
                                try {
                                    // Success requires a "state" object in the response JSON with
                                    // code 0, e.g. {"state":{"code":0}}; the trimmed remark is
                                    // then returned under "remark_name". Any other code, or a
                                    // parse exception, falls through to the failure toast below.
                                    if (new ApiState(new JSONObject(response).getJSONObject("state")).code == 0) {
                                        Intent intent = new Intent();
                                        intent.putExtra("remark_name", editContent);
                                        remarkPresenter.activity.setResult(RESULT_OK, intent);
                                        remarkPresenter.activity.finish();
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                                remarkPresenter.activity.dismissProgressDialog();
                                remarkPresenter.activity.showToast(remarkPresenter.activity.getString(R.string.remark_friend_failed));
                            }

                            @Override
                            public final void onException(String message, Exception e, int code) {
                                if (remarkPresenter.activity == null) {
                                    return;
                                }
                                remarkPresenter.activity.dismissProgressDialog();
                                remarkPresenter.activity.showToast(message);
                            }

                            @Override
                            public final void onFailure(int code, String message) {
                                if (remarkPresenter.activity == null) {
                                    return;
                                }
                                remarkPresenter.activity.dismissProgressDialog();
                            }

                            @Override
                            public final void onMessage(String message) {
                                if (remarkPresenter.activity == null) {
                                    return;
                                }
                                remarkPresenter.activity.dismissProgressDialog();
                                remarkPresenter.activity.showToast(message);
                            }
                        };
                        // Form-encoded POST fields: the app key, the signed-in user's uid, the
                        // friend's uid and the trimmed remark text.
                        Parameter parameter = new Parameter();
                        parameter.add("appkey", ApiRequest.serverAppKey);
                        parameter.add("uid", UserApi.getUid(activity));
                        parameter.add("fuid", fuid);
                        parameter.add("remark", editContent);
                        ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.indexUrl)
                                .params(parameter)
                                .path("/user/api/remark")
                                .method(ApiRequest.RequestMethod.POST)
                                .contentType(ApiRequest.BodyType.FORM)
                                .callback(callback)
                                .request);
                    }
                } else if ((type == 10 ||
                        type == 12 ||
                        type == 11) &&
                        (TextUtils.isEmpty(editContent) || editContent.equals(""))) {
                    showToast(getString(R.string.user_info_toast_empty_value));
                } else {
                    // The result key depends on the type. For type 6 an empty value leaves its key
                    // out of the Intent.
                    Intent intent = new Intent();
                    if (type == 12) {
                        if (!TextUtils.isEmpty(editContent) && !editContent.equals("")) {
                            intent.putExtra("nickname", editContent);
                        }
                    } else if (type == 4) {
                        if (!TextUtils.isEmpty(editContent) && !editContent.equals("")) {
                            intent.putExtra("sign", editContent);
                        } else {
                            // Signature always returns its key, so clearing the field hands the
                            // caller an empty string to store.
                            intent.putExtra("sign", "");
                        }
                    } else if (type == 6) {
                        if (!TextUtils.isEmpty(editContent) && !editContent.equals("")) {
                            intent.putExtra("subject", editContent);
                        }
                    } else if (type == 10) {
                        if (!TextUtils.isEmpty(editContent) && !editContent.equals("")) {
                            intent.putExtra("group_name", editContent);
                        }
                    } else if (type == 11) {
                        if (!TextUtils.isEmpty(editContent) && !editContent.equals("")) {
                            intent.putExtra("group_nick_name", editContent);
                        }
                    } else if (type == 13) {
                        // Meeting titles are returned with emoji removed; if nothing remains, a
                        // toast is shown, the screen stays open and no result is set.
                        String removeEmojiTitle = AppUtils.removeEmoji(editContent);
                        if (removeEmojiTitle == null || removeEmojiTitle.equals("")) {
                            showToast(getString(R.string.user_info_meeting_toast_meeting_title_no_emoji));
                            return true;
                        }
                        intent.putExtra("met_title", removeEmojiTitle);
                    }
                    // RESULT_OK is sent even when the Intent carries no extras, as with an
                    // unhandled type.
                    setResult(RESULT_OK, intent);
                    finish();
                }
                return true;
            }
            default:
                // Menu items other than home and OK are left to BaseActivity.
                return super.onOptionsItemSelected(item);
        }
    }
}
