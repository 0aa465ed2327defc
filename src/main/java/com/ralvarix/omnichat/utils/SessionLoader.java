/*
 * Loads the saved sessions from the database on an AsyncTask background thread and hands them to
 * SessionListBuilder, which adds the fixed rows and publishes the list. doInBackground queries
 * SessionTable. onPostExecute runs on the main thread, turns a null result into an empty list and
 * starts a new thread for the builder.
 */
package com.ralvarix.omnichat.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.main.model.Session;

import java.util.ArrayList;
import java.util.List;

public class SessionLoader extends AsyncTask{

    public static final String TAG = "e";
    @SuppressLint("StaticFieldLeak")
    Context context;

    public SessionLoader (Context context) {
        this.context = context;
    }


    @Override
    protected Object doInBackground(Object[] objects) {
        return loadSessions();
    }

    @Override
    protected void onPostExecute(Object object) {
        List<Session> sessionList = (List<Session>)object;
        super.onPostExecute(sessionList);
        if (context == null) {
            return;
        }
        // A failed query still produces the fixed rows and the finished-loading broadcast, built
        // on an empty list.
        if(sessionList == null){
            sessionList = new ArrayList<>();
        }

        new Thread(new SessionListBuilder(this, sessionList)).start();
    }

    private List<Session> loadSessions(){

        if (context == null) {
            return null;
        }
        Log.wtf(TAG, "start query list");
        List<Session> sessionList;

        try {
            DBHelper dbHelper = DBHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SessionTable tbSession = new SessionTable(db);
            sessionList = tbSession.query();
        } catch (Exception e) {
            // Any database error is logged and reported as null, not thrown.
            Log.e(TAG, "session query failed", e);
            return null;
        }

        return sessionList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
