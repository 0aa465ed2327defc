/*
 * Shows an update dialog based on the update type stored with the saved login, after refreshing
 * that login from the server once. Both entry points go through refreshLogin until loggedIn is
 * true. While its request is pending, requesting blocks them both. UpdateDialogHelper builds the
 * dialogs on the UI thread, and the dialog field lets a newer dialog replace an open one. The
 * callback classes share activity, latestVersion and versionChecker.
 */
package com.ralvarix.omnichat.revamp.setting.upgrade;

import android.app.Dialog;

import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.VersionComparator;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.setting.model.Version;
import com.ralvarix.omnichat.utils.UpdateDialogHelper;

public final class UpgradeChecker {
    public interface UpgradeCallback {
        void onFinished(boolean requesting);
    } // interface ... UpgradeCallback

    public BaseActivity activity;
    Version latestVersion;
    /**
     * Set only after a successful user-detail fetch, and nothing here resets it, so once it is set
     * later checks skip the network.
     */
    boolean loggedIn;
    /**
     * Cleared by every callback of the request, before any early return in onSuccess.
     */
    boolean requesting;
    VersionComparator versionChecker;

    public UpgradeChecker(BaseActivity activity) {
        this.activity = activity;
    }

    private void refreshLogin(final Login login) {
        if (this.activity == null) {
            return;
        }

        if (login == null) {
            return;
        }

        if (this.requesting) {
            return;
        }

        this.requesting = true;

        UserApi.fetchUserDetail(this.activity, login.uid, new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                requesting = false;

                if (activity == null) {
                    return;
                }

                LoginResult userDetailResult = new LoginResult(response);
                // A response without a login leaves loggedIn false, so the next check fetches
                // again.
                if (userDetailResult.mLogin == null) {
                    return;
                }

                UserApi.saveLogin(activity, userDetailResult.mLogin);
                loggedIn = true;

                // The decision is based on the stored login reloaded here, not on the object that
                // was just fetched.
                Login login = UserApi.loadLogin(activity);
                if (login == null) {
                    return;
                }

                if (login.android == null) {
                    return;
                }

                // Type 2 takes the path that passes true to UpdateDialogHelper; any other type
                // goes back through checkUpdate, which stops on type 0.
                if (login.android.getUpdatetype() == 2) {
                    showUpdateDialog(login);
                } else {
                    checkUpdate();
                }
            }

            @Override
            public void onException(String message, Exception exception, int type) {
                requesting = false;
            }

            @Override
            public void onFailure(int errorCode, String message) {
                requesting = false;
            }

            @Override
            public void onMessage(String message) {
                requesting = false;
            }
        });
    }

    final public void showUpdateDialog(final Login login) {
        if (this.requesting) {
            return;
        }

        // Until the refresh succeeds, the dialog is left to refreshLogin's success path.
        if (this.loggedIn == false) {
            refreshLogin(login);
            return;
        }

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog updateDialog = UpdateDialogHelper.createUpdateDialog(activity, login, true);
                if (updateDialog == null) {
                    return;
                }

                // A null result from the helper keeps the old dialog; otherwise the old one is
                // closed so that only the newest stays on screen.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }

                dialog = updateDialog;
                dialog.show();
            }
        });
    }

    /**
     * Last dialog shown by either path; it is only touched inside runOnUiThread.
     */
    Dialog dialog;

    // Tells the caller whether a user-detail request is still running after the check.
    public final void checkUpdate(UpgradeCallback callback) {
        // requesting is read after checkUpdate returns, so it is true only while a refreshLogin
        // request is still waiting for its response.
        checkUpdate();
        callback.onFinished(requesting);
    }

    public final void checkUpdate() {
        if (this.requesting) {
            return;
        }

        if (this.activity == null) {
            return;
        }

        final Login login = UserApi.loadLogin(this.activity);
        if (login == null) {
            return;
        }

        if (login.android == null) {
            return;
        }

        // Update type 0 stops here, before any network request.
        if (login.android.getUpdatetype() == 0) {
            return;
        }

        if (this.loggedIn == false) {
            refreshLogin(login);
            return;
        }

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This passes false where showUpdateDialog passes true; otherwise the two dialog
                // blocks are the same.
                Dialog updateDialog = UpdateDialogHelper.createUpdateDialog(activity, login, false);
                if (updateDialog == null) {
                    return;
                }

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }

                dialog = updateDialog;
                dialog.show();
            }
        });
    }

} // class ... UpgradeChecker
