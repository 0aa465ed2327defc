/*
 * Copies data into the local tables one table at a time, in the order group, message, room,
 * session, user. Completion is recorded in a preference so the copy is not repeated. Each table's
 * lcfDataSync reports back through syncCallback, which starts the next table with the shared
 * database and, after the user table, stores the flag and stops the service.
 */
package com.ralvarix.omnichat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.GroupTable;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.db.UserTable;
import com.ralvarix.omnichat.revamp.chatBackup.manager.RestoreManager;
import com.ralvarix.omnichat.utils.PrefsUtil;

public class LCFDbSyncService extends Service {

    Context context;
    SQLiteDatabase database;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;

        boolean isSyncDataLCF = PrefsUtil.getBoolean(this, "KEY_IS_LCF_DB_SYNCED");
        // The copy runs only when the two string literals are equal and the flag is unset;
        // otherwise the service stops itself at once.
        if ("omnichat".equals("lcf") && !isSyncDataLCF) {
            // Opened once here and shared by every table step in the callback chain.
            database = DBHelper.getInstance(LCFDbSyncService.this).getReadableDatabase();
            GroupTable groupTable = new GroupTable(database);
            groupTable.lcfDataSync(LCFDbSyncService.this, syncCallback);
        } else {
            stopService(new Intent(context, LCFDbSyncService.class));
        }
    }

    /**
     * Each table step starts only after the previous one calls back with its table class, so the
     * tables are synced one after another.
     */
    RestoreManager.TableRestoreCallback syncCallback = new RestoreManager.TableRestoreCallback() {
        @Override
        public void onTableRestored(Class tableClass) {
            if (tableClass.equals(GroupTable.class)) {
                MessageTable messageTable = new MessageTable(database);
                messageTable.lcfDataSync(context, syncCallback);
            } else if (tableClass.equals(MessageTable.class)) {
                RoomTable roomTable = new RoomTable(database);
                roomTable.lcfDataSync(context, syncCallback);
            } else if (tableClass.equals(RoomTable.class)) {
                SessionTable sessionTable = new SessionTable(database);
                sessionTable.lcfDataSync(context, syncCallback);
            } else if (tableClass.equals(SessionTable.class)) {
                UserTable userTable = new UserTable(database);
                userTable.lcfDataSync(context, syncCallback);
            }  else if (tableClass.equals(UserTable.class)) {
                PrefsUtil.putBoolean(context, "KEY_IS_LCF_DB_SYNCED", true);
                stopService(new Intent(context, LCFDbSyncService.class));
            }
        }

        @Override
        public void onProgress(int percentage, int totalTables) {

        }
    };

}
