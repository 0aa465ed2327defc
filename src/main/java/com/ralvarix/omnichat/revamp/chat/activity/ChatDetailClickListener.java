/*
 * Routes taps on the chat detail screen to actions, choosing by view id. It reads everything
 * through the activity it was built with: its state for the room and ids, its presenter for
 * requests, and its views. Leaving a chat is confirmed in a dialog and then sent as a form POST.
 * An owner's chat goes to /session/api/delete with a SessionNameCallback, and anyone else goes to
 * /session/api/quit with a GroupNameCallback. The other taps open related screens with extras
 * taken from the state, or show dialogs whose callbacks are given the state. Finding a message
 * builds a Login that describes the chat, then finishes this screen.
 */
package com.ralvarix.omnichat.revamp.chat.activity;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.chat.detail.ChatDetailActions;
import com.ralvarix.omnichat.revamp.chat.detail.ChatDetailPresenter;
import com.ralvarix.omnichat.revamp.chat.detail.ClearMessageCallback;
import com.ralvarix.omnichat.revamp.chat.detail.DialogOptionCallback;
import com.ralvarix.omnichat.revamp.chat.detail.GroupNameCallback;
import com.ralvarix.omnichat.revamp.chat.detail.SessionNameCallback;
import com.ralvarix.omnichat.revamp.groupIntroduction.activity.GroupIntroductionDetailsActivity;
import com.ralvarix.omnichat.revamp.groupMemberList.activity.GroupMemberListActivity;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.qrCode.activity.QRCodeActivity;
import com.ralvarix.omnichat.revamp.writeUserInfo.activity.WriteUserInfoActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance can serve every listed view, because each click is dispatched on view.getId() and
 * holds no per-view state.
 */
public final class ChatDetailClickListener implements View.OnClickListener {

  /**
   * Set once by the constructor. Every branch dereferences it and its state, so it must not be
   * null.
   */
  private ChatDetailActivity activity;

  public ChatDetailClickListener(
    ChatDetailActivity activity) {
    this.activity = activity;
  }

  /**
   * Ids not listed fall to default and return without doing anything.
   */
  public final void onClick(View view) {
    int id = view.getId();
    switch (id) {
    default:
      return;
    case R.id.button_join_or_exit_chat:
      // Nothing is sent until the confirm button is pressed. The last argument passes no callback
      // for the other button, so cancelling only closes the dialog.
      DialogUtils.showTwoButtonDialog(this.activity, R.string.chat_details_confirm_exit_group_title, R.string.chat_details_confirm_exit_group_message, R.string.chat_details_confirm_exit_group, R.string.cancel, new MaterialDialog
        .SingleButtonCallback() {
        public final void onClick(MaterialDialog dialog, DialogAction which) {
          // Only isOwner == 1 deletes the session. Any other value, including 0, takes the quit
          // path below.
          if (ChatDetailClickListener.this.activity.state.room.isOwner == 1) {
            ChatDetailActions actions = ChatDetailClickListener.this.activity.presenter;
            String sessionId = ChatDetailClickListener.this.activity.state.targetId;
            // If the presenter has no activity, no progress dialog is shown and no request is
            // sent.
            if (actions.activity != null) {
              actions.activity.showProgressDialog(actions.activity.getString(R.string.multi_usage_sending_request));
              ChatDetailActivity chatDetailActivity = actions.activity;
              SessionNameCallback sessionNameCallback = new SessionNameCallback(actions, sessionId);
              // Both endpoints get the same three form fields: the server app key, the current
              // user's uid and the session id from state.targetId.
              Parameter parameter = new Parameter();
              parameter
                .add("appkey", ApiRequest.serverAppKey);
              parameter
                .add("uid", UserApi.getUid(chatDetailActivity));
              parameter
                .add("sessionid", sessionId);
              // The request goes to ApiRequest.indexUrl plus the path. Its outcome is handled only
              // by the callback built above, which is given the presenter and the session id.
              ApiRequest.execute(new ApiRequest.Builder(chatDetailActivity, ApiRequest.indexUrl)
                .params(parameter).path("/session/api/delete")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(sessionNameCallback).request);
            }
            // Returning here stops an owner's tap from also sending the quit request below.
            return;
          }
          ChatDetailActions actions = ChatDetailClickListener.this.activity.presenter;
          String sessionId = ChatDetailClickListener.this.activity.state.targetId;
          if (actions.activity != null) {
            actions.activity
              .showProgressDialog(actions.activity
                .getResources()
                .getString(R.string.chat_detail_exiting_chat));
            ChatDetailActivity chatDetailActivity = actions.activity;
            GroupNameCallback groupNameCallback = new GroupNameCallback(actions, sessionId);
            Parameter parameter = new Parameter();
            parameter
              .add("appkey", ApiRequest.serverAppKey);
            parameter
              .add("uid", UserApi.getUid(chatDetailActivity));
            parameter
              .add("sessionid", sessionId);
            ApiRequest.execute(new ApiRequest.Builder(chatDetailActivity, ApiRequest.indexUrl)
              .params(parameter).path("/session/api/quit")
              .contentType(ApiRequest.BodyType.FORM)
              .method(ApiRequest.RequestMethod.POST)
              .callback(groupNameCallback).request);
          }
        }
      }, null);
      return;
    case R.id.text_view_group_introduction:
      Intent introductionIntent = new Intent(this.activity, GroupIntroductionDetailsActivity.class);
      // The introduction screen gets the room's groupId rather than state.targetId, and it is
      // started for a result with request code 2546.
      introductionIntent.putExtra("session_id", this.activity.state.room.groupId);
      this.activity.startActivityForResult(introductionIntent, 2546);
      return;
    case R.id.text_view_change_group_owner:
      Intent changeOwnerIntent = new Intent(this.activity, GroupMemberListActivity.class);
      // The member list is opened here with chatDetailType 1 and from the "more" row with
      // chatDetailType 2. Both pass the same room object.
      changeOwnerIntent.putExtra("chatDetailType", 1);
      changeOwnerIntent.putExtra("group_detail", this.activity.state.room);
      changeOwnerIntent.putExtra("isFromChatDetail", true);
      this.activity.startActivity(changeOwnerIntent);
      return;
    case R.id.text_view_find_chat_message:
      AnalyticsUtils.logCustomEvent(this.activity.getString(R.string.event_category_chat), this.activity.getString(R.string.find_message));
      Intent findIntent = new Intent();
      findIntent.setClass(this.activity, ChatMainActivity.class);
      Login login = new Login();
      // When chatType is 1, the Login describes the current user with mIsRoom 100. Any other
      // chatType describes the group with mIsRoom 300.
      if (this.activity.state.chatType == 1)
      {
        login.uid = this.activity.state.selfUser.uid;
        login.nickname = this.activity.state.selfUser.nickname;
        login.headsmall = this.activity.state.selfUser.headsmall;
        login.mIsRoom = 100;
      }
      else
      {
        login.uid = this.activity.state.room.groupId;
        login.nickname = this.activity.state.room.groupName;
        List userList = this.activity.state.room.mUserList;
        String heads = "";
        // With a null or empty member list, heads stays "" and the group has no avatars.
        if ((userList != null) && (userList.size() > 0)) {
          // at most the first four members' avatars, comma separated
          int count = 4;
          if (userList.size() < 4) {
            count = userList.size();
          }
          for (int index = 0; index < count; index++)
          {
            // The comma is dropped at index count - 1. For example, three members give
            // "a,b,c".
            if (count - 1 == index) {
              heads = heads + ((Login)userList.get(index)).headsmall;
            } else {
              heads = heads + ((Login)userList.get(index)).headsmall + ",";
            }
          }

        }
        login.headsmall = heads;
        login.mIsRoom = 300;
      }
      findIntent.putExtra("data", login);
      findIntent.putExtra("is_show_dialog", 1);
      this.activity.startActivity(findIntent);
      // This screen finishes itself before the event is posted, so the FinishActivityEvent is sent
      // after it is already closing.
      this.activity.finish();
      EventBusUtils.postEvent(new FinishActivityEvent(true));
      return;
    case R.id.text_view_clear_chat_message:
      ChatDetailPresenter clearState = this.activity.state;
      // The confirm action is handled by ClearMessageCallback with the state. Cancel has no
      // callback.
      DialogUtils.showTwoButtonDialog(clearState.activity, R.string.chat_detail_clear_messages, R.string.chat_detail_prompt_clear_messages, R.string.confirm, R.string.cancel, new ClearMessageCallback(clearState), null);
      return;
    case R.id.text_view_wallpaper: 
      ChatDetailPresenter wallpaperState = this.activity.state;
      // The options are listed in the order added: default wallpaper, gallery, camera.
      // DialogOptionCallback receives whichever the user picks.
      ArrayList<String> options = new ArrayList<>();
      options.add(wallpaperState.activity.getString(R.string.chat_main_image_attachment_option_default_wallpaper));
      options.add(wallpaperState.activity.getString(R.string.chat_main_image_attachment_option_gallery));
      options.add(wallpaperState.activity.getString(R.string.chat_main_image_attachment_option_camera));
      DialogUtils.showListDialog(wallpaperState.activity, R.string.chat_detail_wallpaper, options, new DialogOptionCallback(wallpaperState));
      return;
    case R.id.linear_layout_more:
      Intent moreIntent = new Intent(this.activity, GroupMemberListActivity.class);
      moreIntent.putExtra("chatDetailType", 2);
      moreIntent.putExtra("isFromChatDetail", true);
      moreIntent.putExtra("group_detail", this.activity.state.room);
      this.activity.startActivity(moreIntent);
      return;
    case R.id.linear_layout_qr_code:
      Intent qrCodeIntent = new Intent();
      qrCodeIntent.setClass(this.activity, QRCodeActivity.class);
      qrCodeIntent.putExtra("room_id", this.activity.state.room.groupId);
      // The share text comes from the state's getShareInfo() and is passed as "sString".
      qrCodeIntent.putExtra("sString", this.activity.state.getShareInfo());
      
      this.activity.startActivity(qrCodeIntent);
      return;
    case R.id.linear_layout_group_name:
      Intent groupNameIntent = new Intent();
      groupNameIntent.setClass(this.activity, WriteUserInfoActivity.class);
      groupNameIntent.putExtra("type", 10);
      // The current name is read from the on-screen TextView. The nickname edit below reads
      // room.groupnickname instead.
      groupNameIntent.putExtra("content", this.activity.textViewGroupName.getText().toString());
      // Both name editors use request code 5124. Only the "type" extra, 10 or 11, tells them
      // apart.
      this.activity.startActivityForResult(groupNameIntent, 5124);
      return;
    case R.id.linear_layout_my_group_name:
      Intent myGroupNameIntent = new Intent();
      myGroupNameIntent.setClass(this.activity, WriteUserInfoActivity.class);
      myGroupNameIntent.putExtra("type", 11);
      myGroupNameIntent.putExtra("content", this.activity.state.room.groupnickname);
      this.activity.startActivityForResult(myGroupNameIntent, 5124);
      return;
    }
  }
}
