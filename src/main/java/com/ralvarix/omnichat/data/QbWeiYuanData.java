/*
 * Maps QuickBlox user ids to QbWeiYuan records, stored as their toString form in a
 * HashMapDataUtilBase file. getQbWeiYuanByQbId returns a cached record when it has a username.
 * Otherwise it fetches the QuickBlox user by id, takes that user's external id and loads details
 * through UserDetailsHelper. It then caches the built record and reports it. Results reach the
 * caller only through the listener: synchronously on the cache path, and from asynchronous
 * callbacks on the remote path.
 */
package com.ralvarix.omnichat.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvarix.omnichat.customclasses.QbWeiYuan;
import com.ralvarix.omnichat.helper.UserDetailsHelper;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.server.Performer;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QbWeiYuanData
{
    private static final String TAG = "QbWeiYuanData";

    private static final String STORAGE_KEY = "weiYuanQbHashMap";

    /**
     * One shared store used by every static method here, backed by the file named STORAGE_KEY.
     */
    private static HashMapDataUtilBase hashMapDataUtilBase = new HashMapDataUtilBase(STORAGE_KEY);

    public static HashMap<String, String> getWeiYuanQbHashMap(Context context)
    {
        return hashMapDataUtilBase.getHashMap(context);
    }

    public static void insertPair(Context context, String qbId, QbWeiYuan weiYuan)
    {
        // The value saved is weiYuan.toString(), which QbWeiYuan.fromString must be able to read
        // back for lookups by id.
        hashMapDataUtilBase.insertPair(context, qbId, weiYuan.toString());
    }

    public static void removePairByQbId(Context context, String qbId)
    {
        hashMapDataUtilBase.removePairByKey(context, qbId);
    }
    public static void removePairByUserId(Context context, QbWeiYuan weiYuan)
    {
        // Removes every entry whose stored string equals this record's string ignoring case.
        hashMapDataUtilBase.removePairByValue(context, weiYuan.toString());
    }

    public static void getQbWeiYuanByQbId(Context context, String qbId, QbWeiYuanDataListener listener)
    {
        QbWeiYuan qbWeiYuan = QbWeiYuan.fromString(hashMapDataUtilBase.getValueByKey(context, qbId));

        // A cached entry is used only if it parses to a record with a non-empty username;
        // otherwise the record is fetched remotely.
        if (qbWeiYuan != null && !TextUtils.isEmpty(qbWeiYuan.getUsername()) ) {
            listener.OnGetQbWeiYuanSuccess(qbWeiYuan);
        } else {
            // Call qb to get user details
            List<Integer> listQbId = new ArrayList<>();
            // A non-numeric qbId throws NumberFormatException here, before any listener method is
            // called.
            listQbId.add(Integer.valueOf(qbId));

            // The page size equals the number of ids requested, which is one here.
            QBPagedRequestBuilder requestBuilder = new QBPagedRequestBuilder(listQbId.size());
            Performer<ArrayList<QBUser>> qbUserRetrieveQuery = QBUsers.getUsersByIDs(listQbId, requestBuilder);

            qbUserRetrieveQuery.performAsync(new com.quickblox.core.QBEntityCallback<ArrayList<QBUser>>()
            {
                @Override
                public final void onSuccess(ArrayList<QBUser> qbUsers, Bundle bundle)
                {
                    if (qbUsers != null && qbUsers.size() > 0) {
                        // Only the first returned user is used; its external id is the key
                        // UserDetailsHelper fetches details by.
                        String externalId = qbUsers.get(0).getExternalId();
                        if (!TextUtils.isEmpty(externalId)) {
                            UserDetailsHelper.getInstance().fetchUserDetails(externalId, new UserDetailsHelper.UserDetailsCallback()
                            {
                                @Override
                                public void OnGetUserSuccess(LoginResult loginResult)
                                {
                                    // The new record keeps the requested qbId and takes uid, both
                                    // head fields, nickname and phone from the fetched login
                                    // result.
                                    QbWeiYuan newQbWeiYuan = new QbWeiYuan(qbId, loginResult.mLogin.uid, loginResult.mLogin.headlarge,
                                        loginResult.mLogin.headsmall, loginResult.mLogin.nickname, loginResult.mLogin.phone);

                                    // Save weiYuan into store
                                    insertPair(context, qbId, newQbWeiYuan);

                                    // Because the record is cached before notifying, a lookup made
                                    // from inside the listener finds it locally.
                                    listener.OnGetQbWeiYuanSuccess(newQbWeiYuan);
                                }

                                @Override
                                public void OnGetUserFailed(String errorMsg)
                                {
                                    listener.OnGetQbWeiYuanFailed(errorMsg);
                                }
                            });
                        } else {
                            listener.OnGetQbWeiYuanFailed("User has no external id");
                        }
                    } else {
                        listener.OnGetQbWeiYuanFailed("User not found");
                    }
                }

                @Override
                public final void onError(QBResponseException e)
                {
                    for (Object error : e.getErrors()) {
                    }
                    // The exception's message is passed on as the failure reason.
                    listener.OnGetQbWeiYuanFailed(e.getMessage());
                }
            });
        }
    }

    public static String getQbIdByQbWeiYuan(Context context, QbWeiYuan qbWeiYuan)
    {
        // Reverse lookup by the record's string form; returns null when no stored value matches.
        return hashMapDataUtilBase.getKeyByValue(context, qbWeiYuan.toString());
    }

    public static void saveHashMap(Context context, HashMap<String, String> hashMap)
    {
        // Overwrites the whole stored map with the one given.
        hashMapDataUtilBase.saveHashMap(context, hashMap);
    }


    /**
     * Callback for getQbWeiYuanByQbId; every branch shown there ends in one of these two calls or
     * hands off to UserDetailsHelper's callback, which calls one of them.
     */
    public interface QbWeiYuanDataListener
    {
        public void OnGetQbWeiYuanSuccess(QbWeiYuan qbWeiYuan);
        public void OnGetQbWeiYuanFailed(String errorMsg);
    }
}
