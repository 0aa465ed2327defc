/*
 * Sends a profile edit to the server with ProfileApi.editProfile and applies the reply to the
 * ProfileInfoActivity held in a public field, which every callback reads. submit shows a progress
 * dialog before the request, and each LoadCallback method dismisses it again while the field is
 * still set. On success, the returned login is saved with the locally stored password, a result
 * code is set and the screen finishes. When the avatar changed, the success path also broadcasts
 * the old and new small head URLs and updates stored message rows. pickerCallback sends the first
 * picked image on to cropping.
 */
package com.ralvarix.omnichat.revamp.profileInfo.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ImageUtils;
import com.ralvarix.omnichat.customutils.LogoutUtil;
import com.ralvarix.omnichat.customutils.MediaPickerUtil;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.profileInfo.activity.ProfileInfoActivity;
import com.ralvarix.omnichat.revamp.profileInfo.api.ProfileApi;

import java.io.File;
import java.util.List;

public class ProfileSubmitter {

    private static final String TAG = "a";
    public ProfileInfoActivity activity;

    public ProfileSubmitter(ProfileInfoActivity activity){
        this.activity = activity;
    }

    /**
     * The progress dialog is shown first because the request's callbacks are what close it:
     * onSuccess, onException, onFailure and onMessage each call dismissProgressDialog.
     */
    public void submit(String uid, String nickname, int sex, String bio, boolean isHeadChanged) {
        activity.showProgressDialog(activity.getString(R.string.multi_usage_submitting_data));
        sendProfileUpdate(uid, nickname, sex, bio, isHeadChanged);
    }

    private void sendProfileUpdate(String nickname, final String sid, final int sex, String bio, final boolean isHeadChanged) {

        if (activity == null) {
            return;
        }
        // The two empty strings fill the remaining editProfile arguments. All reply handling lives
        // in the anonymous LoadCallback: a parsed reply goes to onSuccess, and an exception, a
        // failure code or a plain message each go to their own method.
        ProfileApi.editProfile(activity, nickname, sid, sex, bio,
                "", "", new LoadCallback() {

                    @Override
                    public void onSuccess(String resultData) {

                        // Each callback checks the field again, because it is public and can be
                        // cleared before the reply is handled.
                        if (activity == null) {
                            return;
                        }

                        LoginResult loginResult = new LoginResult(resultData);
                        ProfileInfoActivity activity = ProfileSubmitter.this.activity;
                        // A non-zero state code means the edit was rejected. Its errorMsg is
                        // shown, and code 1 also logs the user out and finishes the screen.
                        if (loginResult.mState.code != 0) {
                            activity.showToast(loginResult.mState.errorMsg);
                            // 그외 리턴값 오류 시 메세지 보여주고 재로그인 유도
                            if (loginResult.mState.code == 1) {
                                LogoutUtil.logout(activity);
                                activity.finish();
                            }
                        } else {
                            Login login = loginResult.mLogin;
                            // The password from the stored login is copied onto the returned login
                            // before saving, or an empty string when no login is stored. This
                            // means saveLogin never keeps a password taken from the reply.
                            Login currentLogin = UserApi.loadLogin(activity);
                            if (currentLogin == null) {
                                login.password = "";
                            } else {
                                login.password = currentLogin.password;
                            }
                            if (isHeadChanged) {
                                // The old URL has to be read here, before saveLogin replaces the
                                // stored login. It is null when no login was stored.
                                String oldUrl = currentLogin == null ? null : currentLogin.headsmall;
                                String newUrl = login.headsmall;

                                UserApi.saveLogin(activity, login);
                                // RESULT_OK signals an avatar change. The branch without one
                                // returns the custom code 6543 instead, so the caller can tell the
                                // two apart.
                                activity.setResult(Activity.RESULT_OK);

                                // Receivers of this action get the previous and new small head
                                // URLs as the oldurl and newurl extras.
                                Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_chat_head_url");
                                intent.putExtra("oldurl", oldUrl);
                                intent.putExtra("newurl", newUrl);
                                activity.sendBroadcast(intent);

                                // Two MessageTable instances over the writable database update
                                // stored rows from the new login, first through updateSingle and
                                // then through updateOwnGroup, which also receives the activity.
                                MessageTable mt = new MessageTable(DBHelper.getInstance(activity).getWritableDatabase());
                                mt.updateSingle(login);

                                MessageTable mt2 = new MessageTable(DBHelper.getInstance(activity).getWritableDatabase());
                                mt2.updateOwnGroup(login, activity);
                            } else {
                                UserApi.saveLogin(activity, login);
                                activity.setResult(6543);
                            }
                            activity.finish();
                        }

                        // This is reached after finish in both result branches and after the error
                        // toast, so the dialog is dismissed on every success-callback path past
                        // the null check.
                        ProfileSubmitter.this.activity.dismissProgressDialog();
                    }

                    @Override
                    public void onException(String message, Exception e, int code) {

                        if (activity == null) {
                            return;
                        }

                        // 오류 메세지 알림
                        new StringBuilder("Exception : ").append(e.getMessage());
                        activity.dismissProgressDialog();
                        activity.showToast(message);
                    }

                    @Override
                    public void onFailure(int errcode, String result) {

                        if (activity == null) {
                            return;
                        }

                        new StringBuilder("Error code: ").append(result).append("\nError: ").append(result);
                        // A failure only hides the dialog; the user sees no toast.
                        activity.dismissProgressDialog();
                    }

                    @Override
                    public void onMessage(String message) {

                        if (activity == null) {
                            return;
                        }
                        activity.dismissProgressDialog();
                        activity.showToast(message);
                    }
                });
    }

    public MediaPickerUtil.CustomPickerUtilListener pickerCallback = new MediaPickerUtil.CustomPickerUtilListener() {
        @Override
        public void onImagesPicked(@NonNull List<ChosenImage> files) {
            // An empty pick is ignored. Otherwise only the first image is used: its original path
            // becomes a file Uri that is handed to ImageUtils.cropImage with the activity.
            if (files.isEmpty()) return;
            Uri selectedUri = Uri.fromFile(new File(files.get(0).getOriginalPath()));
            ImageUtils.cropImage(activity, selectedUri, true, false);
        }

        @Override
        public void onVideosPicked(@NonNull List<ChosenVideo> files) {
            // Do nothing
        }

        @Override
        public void onPickCancelled() {
            // Do nothing
        }
    };
}
