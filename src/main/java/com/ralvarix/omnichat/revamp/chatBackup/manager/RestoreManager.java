/*
 * Restores a backup JSON string into the message, session and reminder tables. restoreBackUp puts
 * the context, database and callback in static fields, shows a progress dialog, and parses the
 * string on a new thread. If parsing succeeds, messages are restored first; dataCallback's
 * onTableRestored then starts sessions, then reminders, and after reminders calls onComplete and
 * dismisses the dialog. Since the state is static, a second restore started before the first
 * finishes replaces the model and callback the first one's chain is still reading.
 */
package com.ralvarix.omnichat.revamp.chatBackup.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.chatBackup.model.BackUpModel;
import com.ralvarix.omnichat.revamp.reminder.model.ReminderData;

import java.io.StringReader;

public final class RestoreManager {

    /**
     * Shared by restoreBackUp and dataCallback; context is cast to Activity, so it must be one.
     */
    static RestoreCallback restoreCallback;

    static BackUpModel backUpModel;
    static ProgressDialog progressDialog;

    static Context context;
    static SQLiteDatabase database;

    // Tables are restored in sequence: messages, then sessions, then reminders.
    private static TableRestoreCallback dataCallback = new TableRestoreCallback() {
        @Override
        public void onProgress(final int progress, final int total) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setProgress(progress);
                    progressDialog.setMax(total);
                    progressDialog.show();
                }
            });
        }

        @Override
        public void onTableRestored(Class restoreTable) {
            // Each finished table starts the next one with the same callback; a class matching
            // none of the three ends the chain without onComplete.
            if(restoreTable.equals(MessageTable.class)) {
                SessionTable sessionTable = new SessionTable(database);
                sessionTable.restoreData(backUpModel.sessionTableList, dataCallback);
            }
            else if(restoreTable.equals(SessionTable.class)) {
                ReminderData.restoreData(context, backUpModel.reminderTableList, dataCallback);
            }
            else if(restoreTable.equals(ReminderData.class)) {
                // onComplete is called before the dismiss is posted, so it can run while the
                // dialog is still on screen.
                if(restoreCallback != null){
                    restoreCallback.onComplete();
                }
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        }
    };

    public interface RestoreCallback {
        void onComplete();
    }

    /**
     * E serves only as the class token that tells onTableRestored which table finished.
     */
    public interface TableRestoreCallback<T, E> {
        void onProgress(int progress, int total);
        void onTableRestored(Class<E> restoredTable);
    }

    public static void restoreBackUp(Context activityContext, String backUpData, RestoreCallback callback) {
        context = activityContext;
        DBHelper dbhp = DBHelper.getInstance(activityContext);
        database = dbhp.getReadableDatabase();

        restoreCallback = callback;

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(activityContext);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(activityContext.getString(R.string.loading));
                progressDialog.setTitle(activityContext.getString(R.string.dialog_title_restore_in_progress));
                progressDialog.show();
            }
        });

        // Parsing and the first table restore run off the UI thread; later tables run on whatever
        // thread each table's restore calls back on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A plain Gson reads the object by field name, matching the names
                // BackUpModelAdapter writes.
                Gson gson = new Gson();
                StringReader reader = new StringReader(backUpData);
                JsonReader jsonReader = new JsonReader(reader);
                // Lenient mode also accepts non-standard JSON such as unquoted names or
                // single-quoted strings.
                jsonReader.setLenient(true);
                BackUpModel parsedModel;
                try {
                    // Empty input, and the literal null that exportBackUp writes for a null model,
                    // both come back as null here and take the failure path below.
                    parsedModel = gson.fromJson(jsonReader, BackUpModel.class);
                } catch (JsonParseException e) {
                    parsedModel = null;
                }
                // A backup that can't be read restores nothing: onComplete, which reports
                // success, is not called.
                if (parsedModel == null) {
                    ((Activity)activityContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(activityContext, R.string.toast_restore_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // Published to the static field only after a successful parse, so a failed restore
                // leaves the previous model untouched.
                backUpModel = parsedModel;

                MessageTable messageTable = new MessageTable(database);
                messageTable.restoreData(backUpModel.messageTableList, dataCallback);
            }
        }).start();
    }

}
