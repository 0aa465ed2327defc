/*
 * Applies broadcasts about group and room changes to the ChatDetailActivity it was built with.
 * onReceive matches the intent action against fixed strings, reads that action's extras and
 * compares them with the activity's state (room, targetId, entities, currentUser) before acting.
 * Depending on the action, it renames the group header, changes one member's nickname and
 * refreshes chatAdapter, reloads the room through the presenter, or closes the screen, either
 * directly with finish() or after a message via showMessageAndExit.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.chat.activity.ChatDetailActivity;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public final class ChatDetailReceiver extends BroadcastReceiver {
    public ChatDetailActivity activity;

    public ChatDetailReceiver(ChatDetailActivity chatDetailActivity){
        activity = chatDetailActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        // A null intent carries no action, so the broadcast is ignored.
        if(intent == null) return;

        String intentAction = intent.getAction();

        // The header title changes only when both extras are non-empty and the id equals the
        // groupId of the room now shown; a rename for any other group is dropped.
        if (intentAction.equals("com.ralvarix.omnichat.intent.action.research_action_reset_group_name")){

            String id = intent.getStringExtra("group_id");
            String nickName = intent.getStringExtra("group_name");

            if ((null != id) && !id.equals("") &&
                    (null != nickName) && !nickName.equals("") && activity.state.room != null &&
                    activity.state.room.groupId!=null && !activity.state.room.groupId.equals("")
                    && activity.state.room.groupId.equals(id))
                activity.textViewGroupName.setText(nickName);


        }else if (intentAction.equals("com.ralvarix.omnichat.intent.action.research_action_reset_my_group_name")){

            // Sets the nickname on the first member entity whose login uid matches, then hands the
            // whole mutated list back to the adapter; the break leaves any later entity with the
            // same uid unchanged.
            String nickName = intent.getStringExtra("my_group_nickname");
            String id = intent.getStringExtra("group_id");
            String uid = intent.getStringExtra("uid");

            if ((null != nickName) &&!nickName.equals("") &&
                    (null != id) && !id.equals("") &&
                    (null != uid) && !uid.equals("") && activity.state.room != null && id.equals(activity.state.room.groupId)
                    && activity.state.entities!=null && activity.state.entities.size()>0){

                for (int i = 0; i< activity.state.entities.size(); i++){
                    if (activity.state.entities.get(i).mLogin!=null && activity.state.entities.get(i).mLogin.uid.equals(uid)){
                        activity.state.entities.get(i).mLogin.nickname = nickName;

                        if(activity.chatAdapter!=null) {
                            activity.chatAdapter.replaceItems(activity.state.entities);
                        }
                        break;
                    }
                }

            }


        }else if(intentAction.equals("com.ralvarix.omnichat.intent.action.research_action_update_my_role_in_group")){

            String groupId = intent.getStringExtra("group_id");

            // TextUtils.equals treats two nulls as equal, so a broadcast without group_id also
            // reloads when targetId is null.
            if(TextUtils.equals(groupId, activity.state.targetId)) {
                activity.presenter.loadRoom();
            }

        }else if (intentAction.equals("com.ralvarix.omnichat.intent.action.destroy.chatdetail.action")){
            activity.finish();

        }else if(intentAction.equals("com.ralvarix.omnichat.intent.action.research_be_kicked_action")){

            String usersId = intent.getStringExtra("id");
            String id = intent.getStringExtra("uid");
            // A missing type extra reads as 0, the plain removal case.
            int type = intent.getIntExtra("type",0);
            String hintMsg = intent.getStringExtra("hintMsg");

            // Type 0: if the broadcast's uid is missing or is not this device's user, the change
            // concerns someone else, so only the member data is reloaded; otherwise the screen
            // exits when the removed id is the current user.
            if(type==0){
                if (!TextUtils.isEmpty(usersId)){
                    if (TextUtils.isEmpty(id) || !(id.equals(UserApi.getUid(activity)))){
                        activity.presenter.loadRoom();
                        return;
                    }

                    if (usersId.equals(activity.state.currentUser.uid)){
                        activity.showMessageAndExit(activity,activity.getString(R.string.chat_main_dialog_removed_from_group));
                    }
                }
            }else{
                // Any other type closes the screen using the hintMsg text from the broadcast, with
                // no uid check.
                if(usersId.equals(activity.state.currentUser.uid)) {
                    activity.showMessageAndExit(activity,hintMsg);
                }
            }

        }else if(intentAction.equals("com.ralvarix.omnichat.intent.action.join_room_kicked_action")){
            String usersId = intent.getStringExtra("id");
            String id = intent.getStringExtra("uid");

            if (!TextUtils.isEmpty(usersId)){
                // Same flow as the type 0 removal above, but the device user comes from UserUtils
                // and the exit message differs.
                if (TextUtils.isEmpty(id) || !(id.equals(UserUtils.getUserId(activity)))){
                    activity.presenter.loadRoom();
                    return;
                }

                if (usersId.equals(activity.state.currentUser.uid)){
                    activity.showMessageAndExit(activity,activity.getString(R.string.chat_main_dialog_join_from_group));
                }
            }

        }else if(intentAction.equals("com.ralvarix.omnichat.intent.action.research_room_be_deleted_action")) {

            String chatRoomID = intent.getStringExtra("roomID");
            // Chats with chatType 1 ignore room deletion entirely.
            if(activity.state.chatType != 1){
                // Leave the screen if the deleted room is the one shown
                if (chatRoomID.equals(activity.state.currentUser.uid)){
                    activity.showMessageAndExit(activity,activity.getString(R.string.chat_main_dialog_delete_group));
                }else{
                    activity.presenter.loadRoom();
                }
            }
        }
    }
}
