/*
 * Wraps the friend endpoints and a local cache of friend items. deleteFriend, applyAddFriend and
 * getFriendList each build a form-encoded POST to the index server with the app key and pass the
 * reply to a LoadCallback. getFriendList first patches the reply with locally stored
 * support-contact details. saveFriendList and loadFriendList share the "LAST_TIME" preferences
 * file. The save side stores a Java-serialized, Base64-encoded list under "new_friends_list", and
 * the load side reverses that and keeps only the entries that belong to the signed-in user.
 */
package com.ralvarix.omnichat.revamp.userInfo.friend;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.entity.NewFriendItem;
import com.ralvarix.omnichat.revamp.addPerson.model.GroupList;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.utils.AppUtils2;
import com.ralvarix.omnichat.utils.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public final class FriendApi {

    /**
     * Here uid is the friend to remove, sent as fuid. The caller's own id is read from UserApi,
     * not passed in.
     */
    public static void deleteFriend(Context ctx, String uid, LoadCallback callback) {
        Parameter param = new Parameter();
        param.add("uid", UserApi.getUid(ctx));
        param.add("fuid", uid);
        param.add("appkey", ApiRequest.serverAppKey);
        ApiRequest.execute(new ApiRequest.Builder(ctx, ApiRequest.indexUrl).params(param).path("/user/api/deleteFriend").contentType(ApiRequest.BodyType.FORM).method(
                ApiRequest.RequestMethod.POST).callback(callback).request);
    }

    /**
     * Replaces the whole cached list in one commit, together with the save time and mContactCount.
     * The save time is the current second formatted as yyyy-MM-dd HH:mm:ss. commit writes
     * synchronously, so a call on the main thread waits for the preferences file to be written.
     */
    public static void saveFriendList(Context context, List<NewFriendItem> list, int mContactCount) {
        SharedPreferences sp = context.getSharedPreferences("LAST_TIME", Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS : Context.MODE_WORLD_WRITEABLE);
        SharedPreferences.Editor edit = sp.edit();
        ByteArrayOutputStream baos = new ByteArrayOutputStream(3000);

        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(list);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ConcurrentModificationException e) {
            return;
        }

        // Base64.DEFAULT inserts line breaks. loadFriendList decodes with flag 0, which is the
        // same DEFAULT value, so the round trip matches.
        String personBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        edit.putString("new_friends_list", personBase64);
        edit.putString("last_time", AppUtils2.formatTimestamp(System.currentTimeMillis() / 1000, "yyyy-MM-dd HH:mm:ss"));
        edit.putInt("contact_count", mContactCount);
        edit.commit();
    }

    /**
     * Sends a friend request with a message. With an empty or null loginId it returns without
     * sending and without calling the callback, so a caller waiting on the callback hears nothing.
     */
    public static void applyAddFriend(Context context, String loginId, String uid, String content, LoadCallback callback) {
        if (TextUtils.isEmpty(loginId)) {
            return;
        }

        Parameter param = new Parameter();
        param.add("uid", loginId);
        param.add("fuid", uid);
        param.add("content", content);
        param.add("appkey", ApiRequest.serverAppKey);
        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl).params(param)
                .path("/user/api/applyAddFriend")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback)
                .request);
    }

    /**
     * Never returns null. An empty stored value, or any failure while reading the object stream,
     * ends with an empty list.
     */
    public static List<NewFriendItem> loadFriendList(Context context) {
        SharedPreferences sp = context.getSharedPreferences("LAST_TIME", Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS : Context.MODE_WORLD_WRITEABLE);

        String personBase64 = sp.getString("new_friends_list", "");
        List<NewFriendItem> mFriendList = new ArrayList<>();

        if (personBase64.equals("")) {
            return mFriendList;
        }

        byte[] base64Bytes = personBase64.getBytes();
        byte[] decompressedData = Base64.decode(base64Bytes, 0);

        ByteArrayInputStream bais = new ByteArrayInputStream(decompressedData);
        try {
            ObjectInputStream is = new ObjectInputStream(bais);
            // The cast is unchecked. If the stored object is not a list, the ClassCastException
            // falls into the catch-all below and mFriendList keeps the empty list it started with.
            mFriendList = (List<NewFriendItem>) is.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cache can hold entries for several accounts, and only items whose loginId equals the
        // current user id are returned. Example: stored loginIds A, B, A with current user A give
        // two items. Items with a null or empty loginId are always dropped.
        List<NewFriendItem> list_push_address = new ArrayList<>();
        if (mFriendList != null && mFriendList.size() > 0) {
            for (int i = 0; i < mFriendList.size(); i++) {
                if (mFriendList.get(i).loginId != null && !mFriendList.get(i).loginId.equals("") && mFriendList.get(i).loginId.equals(
                        UserUtils.getUserId(context))) {
                    list_push_address.add(mFriendList.get(i));
                }
            }
        }

        return list_push_address;
    }

    /**
     * Requests one page of friend groups. A null or empty keyword, page or pageLength is sent as
     * an empty string rather than left out.
     */
    public static void getFriendList(Context context, String keyword, String page, String pageLength, final LoadCallback callback) {
        Parameter param = new Parameter();
        param.add("appkey", ApiRequest.serverAppKey);
        param.add("uid", UserApi.getUid(context));

        param.add("keyword", TextUtils.isEmpty(keyword) ? "" : keyword);
        param.add("session_id", TextUtils.isEmpty(null) ? "" : null);
        param.add("page", TextUtils.isEmpty(page) ? "" : page);
        param.add("pageLength", TextUtils.isEmpty(pageLength) ? "" : pageLength);
        // The given callback is wrapped so the reply can be rewritten before it reaches the
        // caller. onMessage, onFailure and onException are passed through unchanged.
        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl).params(param).path("/user/api/friendList").contentType(ApiRequest.BodyType.FORM).method(
                ApiRequest.RequestMethod.POST).callback(new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                GroupList groupList = new GroupList(response);
                // SupportInfo holds a Login stored as JSON. When it is present, any group member
                // with the same uid and an empty nickname is swapped for that Login object.
                // Members that already have a nickname are left alone.
                if (!TextUtils.isEmpty(PrefsUtil.getString(MyApplication.getInstance(), "SupportInfo"))) {
                    Login login = new Gson().fromJson(
                            PrefsUtil.getString(MyApplication.getInstance(), "SupportInfo"), Login.class);

                    if (groupList.mGroupList != null) {
                        for (int i = 0; i < groupList.mGroupList.size() ; i++) {
                            if (groupList.mGroupList.get(i).mUserList!=null) {
                                for (int j = 0; j < groupList.mGroupList.get(i).mUserList.size(); j++) {
                                    if (groupList.mGroupList.get(i).mUserList.get(j).uid.equals(login.uid)) {
                                        if (TextUtils.isEmpty(groupList.mGroupList.get(i).mUserList.get(j).nickname)) {
                                            groupList.mGroupList.get(i).mUserList.set(j, login);
                                        }
                                    }
                                }
                            }
                        }
                        // The caller parses the reply again, so it gets the groups with the
                        // replacement in them.
                        try {
                            // Only the "data" field is replaced, and the other top-level fields of
                            // the reply are kept. If the reply is not a JSON object, the exception
                            // is printed and the original text goes to the caller.
                            response = new JSONObject(response).put("data", new JSONArray(new Gson().toJson(groupList.mGroupList))).toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                callback.onSuccess(response);
            }

            @Override
            public void onMessage(String response) {
                callback.onMessage(response);
            }

            @Override
            public void onFailure(int statusCode, String response) {
                callback.onFailure(statusCode, response);
            }

            @Override
            public void onException(String response, Exception e, int statusCode) {
                callback.onException(response, e, statusCode);
            }
        }).request);
    }
}
