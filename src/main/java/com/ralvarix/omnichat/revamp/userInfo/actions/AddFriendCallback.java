/*
 * Handles the server reply to an add-friend request made from the user-info screen. It works
 * through the shared UserInfoActions, which holds the activity, the viewed user and the helper
 * calls. A zero state code reloads the user at once. One second later, on the main thread, it
 * reloads again, broadcasts a refresh and fetches the friend list, whose result decides whether a
 * chat session is stored and how the new-friends list and activity result are updated. A non-zero
 * code or any failure callback only hides loading and shows a toast.
 */
package com.ralvarix.omnichat.revamp.userInfo.actions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.entity.NewFriendItem;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.addPerson.model.GroupList;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.userInfo.friend.FriendApi;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class AddFriendCallback implements LoadCallback
{
    /**
     * Shared screen state; every callback here returns early once its activity has been cleared to
     * null.
     */
    final UserInfoActions actions;
    
    public AddFriendCallback(UserInfoActions actions){
        this.actions = actions;
    }
    
    public void onSuccess(String result)
    {
        // The activity may be nulled when the screen goes away, so nothing is touched after that.
        if (actions.activity == null) return;
        actions.activity.hideLoading();
        try
        {
            JSONObject json = new JSONObject(result);
            // The state is read from the top-level JSON object of the reply.
            ApiState state = new ApiState(json);
            if (state.code == 0)
            {
                String msg = "";
                // When the server message equals the localized "added" text, only an analytics
                // event is logged and msg stays empty. Any other success message sets msg to the
                // request-sent text, which the delayed block shows later.
                if (state.errorMsg.equals(actions.activity.getString(R.string.user_info_add_friend_success)))
                {
                    AnalyticsUtils.logCustomEvent(actions.activity.getString(R.string.event_category_chat), actions.activity.getString(R.string.add_friend));
                }
                else
                {
                    msg = actions.activity.getResources().getString(R.string.user_info_friend_request_send_success);
                }
                
                // Copied into a final local so the anonymous classes below can read it.
                final String finalMsgInterface = msg;
                // Runs on the main thread one second after this reply. The activity is checked
                // again inside because the screen may close during the delay.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (actions.activity == null) return;
                    	// Reloads the profile by uid (lookup type 1) with info refresh on, so the
                    	// contact broadcast and activity result are set again from fresh data.
                    	actions.loadUser(actions.user.uid, 1, false, true);
                        
                        actions.activity.sendBroadcast(new Intent("research_refresh_action"));

                        // Fetches the full friend list; only onSuccess does work, and the other
                        // outcomes are ignored.
                        FriendApi.getFriendList(actions.activity, null, null, null, new LoadCallback()
                        {
                            @Override
                            public void onSuccess(String result)
                            {
                                if (actions.activity == null) return;
                                final GroupList list = new GroupList(result);
                                final String msg = finalMsgInterface;

                                List<NewFriendItem> listBg = new ArrayList<NewFriendItem>();
                                // Snapshot of the locally stored new-friend items, which the
                                // matching below may rewrite.
                                listBg.addAll(FriendApi.loadFriendList(actions.activity));

                                List<Login> listTmp = new ArrayList<Login>();

                                boolean isHasFriend = false;
                                // Matching only runs when the fetch succeeded with code 0 and
                                // returned a group list.
                                if (list.mState != null && list.mState.code == 0 && list.mGroupList != null)
                                {
                                    // Collects the starred users of every group first, then every
                                    // group's regular users, into one flat list. A uid listed in
                                    // both appears twice.
                                    for (int i = 0; i < list.mGroupList.size(); i++)
                                    {
                                        if (list.mGroupList.get(i).mStarList != null && list.mGroupList.get(i).mStarList.size() > 0)
                                        {
                                            listTmp.addAll(list.mGroupList.get(i).mStarList);
                                        }
                                    }
                                    for (int i = 0; i < list.mGroupList.size(); i++)
                                    {
                                        if (list.mGroupList.get(i).mUserList != null)
                                        {
                                            listTmp.addAll(list.mGroupList.get(i).mUserList);
                                        }
                                    }
                                    // For each fetched user, the inner loop looks for a stored
                                    // item with the same uid, and only the viewed user's uid
                                    // counts. The break leaves only the inner loop, so a uid
                                    // appearing twice in listTmp is handled twice.
                                    for (int j = 0; j < listTmp.size(); j++)
                                    {
                                        for (int k = 0; k < listBg.size(); k++)
                                        {
                                            if (listTmp.get(j).uid.equals(listBg.get(k).uid) && listTmp.get(j).uid.equals(actions.user.uid))
                                            {
                                                isHasFriend = true;
                                                // Marks the matching stored item with type 1 before
                                                // the whole stored list is serialized.
                                                listBg.get(k).type = 1;
                                                SharedPreferences mPrefs;
                                                int script;
                                                // Multi-process mode is used from API 11 on; older
                                                // releases get world-writeable mode.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                                {
                                                    script = Context.MODE_MULTI_PROCESS;
                                                }
                                                else
                                                {
                                                    script = Context.MODE_WORLD_WRITEABLE;
                                                }
                                                mPrefs = actions.activity.getSharedPreferences("LAST_TIME", script);
                                                SharedPreferences.Editor ed = mPrefs.edit();
                                                // 3000 is only the initial buffer size; the stream
                                                // grows as the serialized list needs.
                                                ByteArrayOutputStream baos = new ByteArrayOutputStream(3000);

                                                try
                                                {
                                                    // Java-serializes the whole stored list, so
                                                    // NewFriendItem must be Serializable. On IOException
                                                    // the trace is printed and saving goes on with the
                                                    // bytes written so far.
                                                    ObjectOutputStream oos = new ObjectOutputStream(baos);
                                                    oos.writeObject(listBg);
                                                    oos.close();
                                                }
                                                catch (IOException e)
                                                {
                                                    e.printStackTrace();
                                                }
                                                // The serialized bytes are stored as a Base64 string
                                                // under "new_friends_list". The save time, in
                                                // seconds formatted as yyyy-MM-dd HH:mm:ss, goes
                                                // under "last_time", and commit writes
                                                // synchronously.
                                                ed.putString("new_friends_list", new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT)));
                                                ed.putString("last_time", AppUtils2.formatTimestamp(System.currentTimeMillis() / 1000, "yyyy-MM-dd HH:mm:ss"));
                                                ed.commit();

                                                // Creates and stores a session of kind 100 for this
                                                // user, timestamped now and built from the stored
                                                // item's avatar and name, then asks session lists to
                                                // refresh.
                                                Session session = SessionTable.createSession(listBg.get(k).uid, listBg.get(k).headsmall, listBg.get(k).name, 100, "", System.currentTimeMillis(), "", "", 0, 0, 0);
                                                SessionTable.insertSession(actions.activity, session);
                                                actions.activity.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session"));
                                                break;
                                            }
                                        }
                                    }

                                    // When no stored item matched but the fetched list still holds
                                    // the viewed user, the session is built from actions.user's
                                    // own uid, avatar and nickname instead.
                                    if (!isHasFriend)
                                    {
                                        for (int i = 0; i < listTmp.size(); i++)
                                        {
                                            if (listTmp.get(i).uid.equals(actions.user.uid))
                                            {
                                                Session session = SessionTable.createSession(actions.user.uid,  actions.user.headsmall, actions.user.nickname, 100, "", System.currentTimeMillis(), "", "", 0, 0, 0);
                                                SessionTable.insertSession(actions.activity, session);
                                                actions.activity.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session"));
                                                break;
                                            }
                                        }

                                    }
                                }

                                boolean isLatestNewFriend = true;
                                List<NewFriendItem> list2 = new ArrayList<NewFriendItem>();
                                // Reads the new-friends list again, after any rewrite above, to
                                // check whether its first entry is the viewed user.
                                list2.addAll(UserUtils.loadNewFriends(actions.activity));
                                if (list2.size() > 0 && list2.get(0).uid.equals(actions.user.uid))
                                {
                                    // Result code 2 carries the uid and, in this branch, the first
                                    // entry's type as changeType.
                                    Intent intent = new Intent();
                                    intent.putExtra("uid", actions.user.uid);
                                    intent.putExtra("changeType", list2.get(0).type);
                                    actions.activity.setResult(2, intent);
                                    // The toast and the new-friends list rebuild happen only when
                                    // msg is non-empty, that is, when the reply meant a request
                                    // was sent.
                                    if (!TextUtils.isEmpty(msg))
                                    {
                                        actions.activity.showToast(msg);
                                        actions.updateNewFriendList(actions.user);
                                    }
                                }
                                else
                                {
                                    isLatestNewFriend = false;
                                }
                                // Any other first entry, or an empty list, gives the same result
                                // code and uid but no changeType.
                                if (!isLatestNewFriend)
                                {
                                    Intent intent = new Intent();
                                    intent.putExtra("uid", actions.user.uid);
                                    actions.activity.setResult(2, intent);
                                    if (!TextUtils.isEmpty(msg))
                                    {
                                        actions.activity.showToast(msg);
                                        actions.updateNewFriendList(actions.user);
                                    }
                                }
                            }

                            public void onFailure(int stateCode, String error)
                            {
                            }

                            @Override
                            public void onException(String errorMessage, Exception exception, int resourceId)
                            {
                            }

                            @Override
                            public void onMessage(String errorMessage)
                            {
                            }
                        });

                    }
                }, 1000L);

                // This reload runs immediately, separate from the delayed one above, and is
                // skipped when the uid is null.
                if (actions.user.uid != null)
                {
                	actions.loadUser(actions.user.uid, 1, false, true);
                }
            }
            else
            {
                // For a non-zero code the server's message is shown, or a generic failure text
                // when that message is empty.
                if (!TextUtils.isEmpty(state.errorMsg))
                {
                    actions.activity.showToast(state.errorMsg);
                }
                else
                {
                    actions.activity.showToast(actions.activity.getString(R.string.user_info_toast_friend_request_send_fail));
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // A reply that is not valid JSON shows the generic error text.
            actions.activity.showToast(actions.activity.getString(R.string.multi_usage_error));
        }
    }

    /**
     * The three failure callbacks behave alike: they hide the loading indicator and show the given
     * message.
     */
    public void onException(String errorMessage, Exception exception, int resourceId)
    {
        if (actions.activity == null) return;
        actions.activity.hideLoading();
        actions.activity.showToast(errorMessage);
    }

    @Override
    public void onMessage(String errorMessage)
    {
        if (actions.activity == null) return;
        actions.activity.hideLoading();
        actions.activity.showToast(errorMessage);
    }

    @Override
    public void onFailure(int stateCode, String errorMessage)
    {
        if (actions.activity == null) return;
        actions.activity.hideLoading();
        actions.activity.showToast(errorMessage);
    }
}
