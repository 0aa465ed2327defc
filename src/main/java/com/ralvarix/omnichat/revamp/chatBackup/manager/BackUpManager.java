/*
 * Builds a backup of messages, sessions and reminders, writes it as JSON, uploads it, and
 * separately checks for a remote backup or downloads text from a URL. startBackUp puts the
 * context, database, callback and a fresh BackUpModel in static fields, then asks MessageTable for
 * its rows; each table reports back into handleBackUpData, which starts the next table, and after
 * reminders calls exportBackUp. exportBackUp writes files/backup/data_backup.json, uploads it,
 * deletes it and stores the returned hash. All state is static, so a second startBackUp overwrites
 * the fields an earlier run is still using.
 */
package com.ralvarix.omnichat.revamp.chatBackup.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.GroupTable;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.chatBackup.a.BackupApi;
import com.ralvarix.omnichat.revamp.chatBackup.model.BackUpModel;
import com.ralvarix.omnichat.revamp.reminder.model.ReminderData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public final class BackUpManager {

    /**
     * Shared state for the current backup run, set in startBackUp and read by the callbacks;
     * context is cast to Activity everywhere, so it must be one.
     */
    static BackUpModel backUpModel;
    static BackUpCallback callback;

    static ProgressDialog progressDialog;

    static Context context;
    static SQLiteDatabase database;

    /**
     * Handles the message and session tables: progress goes to the dialog on the UI thread, and
     * data goes to handleBackUpData with no ModelCallback, so these tables never trigger the
     * export themselves.
     */
    static DataCallback dataCallback = new DataCallback() {
        @Override
        public void onProgress(final int progress, final int max) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setProgress(progress);
                    progressDialog.setMax(max);
                    // show is called on every update because the dialog is built but not shown in
                    // startBackUp; the first progress report makes it visible.
                    progressDialog.show();
                }
            });
        }

        @Override
        public void onData(List list, Class dataClass) {
            handleBackUpData(list, dataClass, null);
        }
    };

    public interface BackUpCallback {
        void onSuccess();
        void onFailure();
    }

    public interface LastBackUpCallback {
        void onNoBackUp();
        void onError(String message);
        void onBackUpFound(String ipfsHash, String backUpLink);
    }

    public interface DownloadCallback {
        void onFailure();
        void onSuccess(String result);
    }

    /**
     * T is the row type in the list, E is the class used as a token to tell handleBackUpData which
     * table the rows came from.
     */
    public interface DataCallback<T, E> {
        void onProgress(int progress, int total);
        void onData(List<T> result, Class<E> className);
    }

    public interface ModelCallback{
        void onModelReady(BackUpModel backUpModel);
    }

    /**
     * Reports a backup only when the server returns a non-empty id and its hash differs from the
     * one stored after this user's last upload; for example stored "X" and server "Y" gives
     * onBackUpFound, while an empty id gives onNoBackUp whatever the hashes.
     */
    public static void checkLastBackup(final Context context, final LastBackUpCallback callback) {
        BackupApi.fetchBackupStatus(context, new BackupApi.DownloadCallback() {
            @Override
            public void onSuccess(String ipfsHash, String backUpId) {
                String lastBackUp = LastBackUpPrefs.getLastBackup(context);
                if(!TextUtils.isEmpty(backUpId) && !TextUtils.equals(lastBackUp, ipfsHash)) {
                    callback.onBackUpFound(ipfsHash, backUpId);
                }
                else {
                    callback.onNoBackUp();
                }
            }

            @Override
            public void onError(String errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    public static void startBackUp(Context activityContext, BackUpCallback backUpCallback) {
        context = activityContext;
        DBHelper dbhp = DBHelper.getInstance(activityContext);
        database = dbhp.getReadableDatabase();

        GroupTable groupTable = new GroupTable(database);
        MessageTable messageTable = new MessageTable(database);

        callback = backUpCallback;

        // A new model each run, so the lists start empty and rows from an earlier run are not
        // carried over.
        backUpModel = new BackUpModel();

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(activityContext);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(activityContext.getString(R.string.loading));
                progressDialog.setTitle(activityContext.getString(R.string.dialog_title_backup_in_progress));
            }
        });

        // Starts the chain; everything after this happens through dataCallback and
        // handleBackUpData.
        messageTable.backUpData(dataCallback);
    }

    /**
     * Serializes with BackUpModelAdapter and nulls kept; a null model is written as the JSON
     * literal null, which still produces a file and is uploaded.
     */
    public static void exportBackUp(final Context context, BackUpModel backUpModel, final BackUpCallback callback) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(BackUpModel.class, new BackUpModelAdapter());
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();

        File folder = new File(context.getFilesDir(), "backup");
        if (!folder.exists()) {
            // The mkdir result is not checked; if the folder is missing, the FileOutputStream
            // below throws FileNotFoundException, which the IOException catch handles.
            folder.mkdir();
        }

        // A failed write is logged and the partial file is removed. The existence check below
        // decides whether an upload happens.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(folder,"data_backup.json")), "UTF-8"))) {
            if(backUpModel != null) {
                gson.toJson(backUpModel, backUpModel.getClass(), writer);
            }
            else {
                gson.toJson(JsonNull.INSTANCE, writer);
            }
        } catch (IOException | JsonIOException e) {
            e.printStackTrace();
            getBackUpFile(context).delete();
        }

        // Upload happens only if a file exists; after a failed write the file was deleted, so the
        // caller gets onFailure without a network call.
        File file = getBackUpFile(context);
        if(file.exists()) {
            BackupApi.uploadBackup(context, file, new BackupApi.UploadCallback() {
                @Override
                public void onSuccess(String ipfsHash) {
                    // The local file is removed on both success and failure, so each export starts
                    // from a fresh file.
                    File file = getBackUpFile(context);
                    if(file.exists()) {
                        file.delete();
                    }

                    // Recording the hash makes checkLastBackup treat this upload as already known
                    // and report onNoBackUp for it.
                    LastBackUpPrefs.setLastBackup(context, ipfsHash);

                    callback.onSuccess();
                }

                @Override
                public void onFailure3() {
                    File file = getBackUpFile(context);
                    if(file.exists()) {
                        file.delete();
                    }
                    callback.onFailure();
                }
            });
        }
        else {
            callback.onFailure();
        }
    }

    /**
     * Runs on the calling thread and blocks until the whole body is read, decoding with the
     * platform default charset.
     */
    public static void downloadText(final String downloadUrl, final DownloadCallback callback) {
        try {
            URL url = new URL(downloadUrl);
            StringBuilder sb = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    // readLine drops the line ending, so lines are rejoined with "\n" and the trim
                    // removes outer whitespace: "a\r\nb\r\n" becomes "a\nb".
                    sb.append(inputLine + "\n");
                }
            }
            String result = sb.toString().trim();
            callback.onSuccess(result);

        } catch (MalformedURLException e) {
            e.printStackTrace();
            e.getMessage();
            callback.onFailure();
        } catch (IOException e) {
            e.printStackTrace();
            e.getMessage();
            callback.onFailure();
        }
    }

    /**
     * Must match the path exportBackUp writes to, since both deletion and the upload check go
     * through this method.
     */
    private static File getBackUpFile(Context context) {
        File folder = new File(context.getFilesDir(), "backup");
        File file = new File(folder,"data_backup.json");
        return file;
    }

    // Tables are collected in sequence: messages, then sessions, then reminders.
    static void handleBackUpData(List list, Class dataClass, final ModelCallback modelCallback) {

        // Each branch appends its rows to the shared model and starts the next table; a dataClass
        // matching none of the three does nothing, and no callback fires.
        if (dataClass.equals(MessageTable.class)) {
            backUpModel.messageTableList.addAll(list);
            SessionTable sessionTable = new SessionTable(database);
            sessionTable.backUpData(dataCallback);
        }
        else if (dataClass.equals(SessionTable.class)) {
            backUpModel.sessionTableList.addAll(list);
            // Reminders use their own callback rather than dataCallback so that their onData can
            // pass a ModelCallback, which is what starts the export.
            ReminderData.backUpData(context, new DataCallback() {
                @Override
                public void onProgress(final int progress, final int max) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setProgress(progress);
                            progressDialog.setMax(max);
                            progressDialog.show();
                        }
                    });
                }

                @Override
                public void onData(List list, Class className) {
                    handleBackUpData(list, className, new ModelCallback() {
                        @Override
                        public void onModelReady(BackUpModel backUpModel) {
                            exportBackUp(context, backUpModel, callback);
                        }
                    });
                }
            });
        }
        else if(dataClass.equals(ReminderData.class)) {
            backUpModel.reminderTableList.addAll(list);
            // modelCallback is non-null only on the path from the reminder callback above; the
            // export runs before the dialog is dismissed.
            if (modelCallback != null) {
                modelCallback.onModelReady(backUpModel);
            }
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }

    }

}
