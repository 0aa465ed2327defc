/*
 * Screen for backing up chats to the server and restoring them. Backup asks for confirmation, then
 * runs BackUpManager.startBackUp on a new thread and posts the result to the main thread. Restore
 * shows a blocking progress dialog, asks BackUpManager.checkLastBackup for a backup, and offers a
 * found one in a dialog. Accepting downloads the text, hands it to RestoreManager, then stores the
 * backup's timestamp as the last backup. The last-backup label is read from LastBackUpPrefs, and
 * the BackUpLoginHelper presenter is asked to log in when nothing is stored.
 */
package com.ralvarix.omnichat.revamp.chatBackup.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.joanzapata.iconify.widget.IconTextView;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.chatBackup.helper.BackUpLoginHelper;
import com.ralvarix.omnichat.revamp.chatBackup.manager.BackUpManager;
import com.ralvarix.omnichat.revamp.chatBackup.manager.LastBackUpPrefs;
import com.ralvarix.omnichat.revamp.chatBackup.manager.RestoreManager;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

public class ChatBackUpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * hh is the 12-hour hour and a is the AM/PM marker, written after a colon. It is
     * package-private because LoginBackupTimeUpdater formats with it too.
     */
    final String dateFormat = "dd/MM/yyyy hh:mm:a";

    /**
     * Held so that a later found-backup result can close the prompt that is already showing.
     */
    Dialog restoreDialog;
    Button backupButton, restoreButton;
    /**
     * Package-private so that LoginBackupTimeUpdater can write the label directly.
     */
    IconTextView lastBackupText;
    TextView descriptionText;
    /**
     * Holds a reference back to this activity. onResume re-points it.
     */
    private BackUpLoginHelper presenter;

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.chat_backup);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_chat_backup;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());

        // Must be created before refreshLastBackupTime below, which calls presenter.requestLogin
        // when no last backup is stored.
        presenter = new BackUpLoginHelper(this);

        lastBackupText = (IconTextView) findViewById(R.id.text_view_last_backup_time);
        backupButton = (Button) findViewById(R.id.button_backup);
        restoreButton = (Button) findViewById(R.id.button_restore);
        descriptionText = (TextView) findViewById(R.id.text_view_chat_backup_desc);

        // The dash stays on screen when refreshLastBackupTime finds nothing stored and defers to
        // the presenter.
        lastBackupText.setText(getString(R.string.last_backup_time,"-"));
        refreshLastBackupTime();
        descriptionText.setText(getString(R.string.chat_backup_desc, getString(R.string.app_name)));

        backupButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onCreate has already set presenter, so normally the else branch runs and hands the
        // helper this instance again.
        if (presenter == null) {
            presenter = new BackUpLoginHelper(this);
        } else {
            presenter.activity = this;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.button_backup:
                // Backup starts only from the positive button. The null last argument gives the
                // negative button no callback.
                DialogUtils.showTwoButtonDialog(this,
                        R.string.chat_backup,
                        R.string.dialog_msg_confirm_backup,
                        R.string.ok,
                        R.string.cancel,
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // startBackUp runs on its own thread, so its callbacks arrive off
                                // the main thread. Each one posts its work with runOnUiThread
                                // before showing toasts or changing views.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        BackUpManager.startBackUp(ChatBackUpActivity.this, new BackUpManager.BackUpCallback() {

                                            @Override
                                            public void onSuccess() {
                                                runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        AnalyticsUtils.logCustomEvent(
                                                                getString(R.string.event_category_others),
                                                                getString(R.string.back_up_chat));
                                                        showToast(getString(R.string.toast_backup_success));
                                                        // Re-reads the stored last-backup value so the label
                                                        // can reflect a new backup.
                                                        refreshLastBackupTime();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showToast(getString(R.string.toast_backup_failed));
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }.start();
                            }
                        }, null);
                break;

            case R.id.button_restore:
                // Not cancelable, so the screen waits until one of the three callbacks below
                // dismisses it.
                showProgressDialogNotCancelable(getString(R.string.loading));
                // Every callback posts to the main thread, so it does not matter which thread
                // checkLastBackup answers on.
                BackUpManager.checkLastBackup(this, new BackUpManager.LastBackUpCallback() {
                    @Override
                    public void onNoBackUp() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Nothing is stored or offered in this case. The toast is shown
                                // and the progress dialog closes.
                                showToast(getString(R.string.toast_latest_chat_data));
                                dismissProgressDialog();
                            }
                        });
                    }

                    @Override
                    public void onBackUpFound(final String timestamp, final String url) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The loading dialog closes before the restore prompt appears.
                                dismissProgressDialog();

                                // Keeps at most one restore prompt on screen. A visible one is
                                // closed and replaced below.
                                if (restoreDialog != null && restoreDialog.isShowing()) {
                                    restoreDialog.dismiss();
                                }
                                restoreDialog = null;

                                // Built each time a backup is found. Its listeners keep the
                                // timestamp and url captured at that moment.
                                if (restoreDialog == null) {
                                    // The first callback restores the offered backup. The second
                                    // records that the user declined it.
                                    restoreDialog = DialogUtils.showBackupDataDialog(ChatBackUpActivity.this, new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            // A second blocking progress dialog covers the
                                            // download, and downloadText runs on a separate
                                            // thread.
                                            showProgressDialogNotCancelable(getString(R.string.loading));
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    BackUpManager.downloadText(url, new BackUpManager.DownloadCallback() {
                                                        @Override
                                                        public void onSuccess(String text) {
                                                            // The progress dialog closes as soon as the text
                                                            // arrives, before RestoreManager processes it.
                                                            dismissProgressDialog();
                                                            // Only onComplete is handled, and it does its UI
                                                            // work on the main thread.
                                                            RestoreManager.restoreBackUp(ChatBackUpActivity.this, text, new RestoreManager.RestoreCallback() {
                                                                @Override
                                                                public void onComplete() {
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // Runs the application's registration task again
                                                                            // once the restored data is in place.
                                                                            MyApplication.getInstance().startRegistrationTask();
                                                                            // Storing the found timestamp means
                                                                            // refreshLastBackupTime below reads it from prefs
                                                                            // rather than asking the presenter.
                                                                            LastBackUpPrefs.setLastBackup(ChatBackUpActivity.this, timestamp);
                                                                            showToast(getString(R.string.toast_restore_success));
                                                                            refreshLastBackupTime();
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onFailure() {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // A failed download stores nothing. The last-backup
                                                                    // value and label stay as they were.
                                                                    dismissProgressDialog();
                                                                    showToast(getString(R.string.toast_restore_failed));
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            }.start();
                                        }
                                    }, new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            // Declining downloads nothing. It only records the
                                            // offered timestamp under this fixed key, with no
                                            // suffix appended.
                                            PrefsUtil.putString(ChatBackUpActivity.this, "KEY_RESTORE_REJECTED_TIMESTAMP_", timestamp);
                                        }
                                    });
                                }

                                // Shows the dialog that was just built.
                                if (restoreDialog != null) {
                                    restoreDialog.show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The message is shown as it is, and may be null when the error
                                // carries none.
                                showToast(message);
                                dismissProgressDialog();
                            }
                        });
                    }
                });
                break;
        }

    }

    /**
     * The stored value is a decimal count of seconds. For example, "60" becomes 60000 milliseconds
     * before it is formatted with dateFormat. A non-numeric value throws NumberFormatException
     * from Long.valueOf. An empty or null value leaves the label's current text in place and calls
     * presenter.requestLogin instead.
     */
    final void refreshLastBackupTime() {
        String lastBackup = LastBackUpPrefs.getLastBackup(this);

        if (!TextUtils.isEmpty(lastBackup)) {
            lastBackupText.setText(getString(R.string.last_backup_time, !TextUtils.isEmpty(lastBackup) ? AppUtils.formatDate(Long.valueOf(lastBackup) * 1000, dateFormat) : "-"));
        } else {
            presenter.requestLogin();
        }
    }

}
