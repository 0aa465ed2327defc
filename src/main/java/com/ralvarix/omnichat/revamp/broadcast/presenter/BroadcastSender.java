/*
 * Holds the recipient and compose state for SendBroadcastActivity. The constructor reads the
 * recipients from the launching intent: either a JSON "userlist" (the format RecipientListThread
 * writes) or a serialized "mSelectedGroup". It fills the name, tag and count views and sets
 * maxRecipients. applySendState copies this state into the activity's messageSender.
 * buildTargetUids turns @-mentions still present in the input into a uid list, and pickerCallback
 * routes picked media and images to the activity's handlers.
 */
package com.ralvarix.omnichat.revamp.broadcast.presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ImageUtils;
import com.ralvarix.omnichat.customutils.MediaPickerUtil;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BroadcastSender {

  /**
   * Stays 500 when the intent has neither extra; it becomes 100 for a user list and 300 for a
   * single group, and it is copied into messageSender.chatType.
   */
  public int maxRecipients = 500;
  public List<Login> selectedContacts = new ArrayList<Login>();
  private SendBroadcastActivity activity;
  public Login selectedGroup;
  public String messageText;
  public String imagePath = "";
  public Login recipientSummary;
  public Room room;
  public boolean isGroupMode = false;
  public int selectedCount;
  public String targetUids;
  public boolean hasRecipients;
  public ArrayList<Login> recipientList = new ArrayList<Login>();
  public Login currentUser;
  public int sendMode;
  public int mode;

  public BroadcastSender(SendBroadcastActivity activity){
    this.activity = activity;
    initRecipients();
  }

  private void initRecipients(){

    currentUser = UserApi.loadLogin(activity);
    if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("userlist"))){
      recipientList = new ArrayList<Login>(Arrays.asList(new Gson().fromJson(activity.getIntent().getStringExtra("userlist"), Login[].class)));

      recipientSummary = new Login();
      recipientSummary.nickname = "";
      recipientSummary.uid = "";
      for (int i = 0; i < recipientList.size(); i++){
        // Only entries with mIsRoom 100 go into the combined uid and name strings; room entries
        // still appear in the tags and the count.
        if (recipientList.get(i).mIsRoom == 100) {
          recipientSummary.uid += (recipientList.get(i).uid + ",");
          // Commas inside a display name become fullwidth commas (U+FF0C), so the ASCII comma
          // stays an unambiguous separator.
          recipientSummary.nickname = recipientSummary.nickname
                  + AppUtils.getDisplayName(recipientList.get(i)).replace(",", "\uFF0C") + ",";

        }
      }

      // Example: uids "7" and "9" named "Ann" and "Bo,b" build "7,9," and "Ann,Bo，b,", and the
      // trailing commas are cut below.
      if (!TextUtils.isEmpty(recipientSummary.uid)){
        char cha = ",".charAt(0);
        if (recipientSummary.uid.charAt(recipientSummary.uid.length() - 1)
                == cha)
          recipientSummary.uid = recipientSummary.uid.substring(0, recipientSummary.uid.length()-1);

        // Here the nickname always ends with a comma, because every appended uid comes with an
        // appended name, so charAt on the last index is in range.
        if (recipientSummary.nickname.charAt(recipientSummary.nickname.length() - 1)
                == cha)
          recipientSummary.nickname = recipientSummary.nickname.substring(0, recipientSummary.nickname.length()-1);
        activity.recipientNameText.setText(recipientSummary.nickname);

      }

      List<String> tags = new ArrayList<String>();
      for (int i = 0; i < recipientList.size(); i++)
        tags.add(AppUtils.getDisplayName(recipientList.get(i)));
      activity.recipientTagView.setTags(tags);

      // The count covers every entry in the list, users and rooms alike.
      activity.recipientCountText.setText(String.format(activity.getString(R.string.send_msg_to), recipientList.size()));
      maxRecipients = 100;

    } else if (activity.getIntent().getSerializableExtra("mSelectedGroup") != null){
      selectedGroup = (Login) activity.getIntent().getSerializableExtra("mSelectedGroup");

      recipientSummary = selectedGroup;
      // Looks up the group's room row by uid; the lookup can return null when the room is not
      // stored locally.
      room = new RoomTable(DBHelper.getInstance(activity).getReadableDatabase()).query(recipientSummary.uid);

      activity.recipientNameText.setText(AppUtils.getDisplayName(recipientSummary));

      activity.recipientCountText.setText(String.format(activity.getString(R.string.send_msg_to), 1));
      maxRecipients = 300;
    }
  }

	public void buildTargetUids() {
	  
    List<String> chips = new ArrayList<String>();

    for (final Login item : selectedContacts) {
      if (activity.inputPanel.editText.getText().toString().contains("@" + item.nickname) && !chips.contains(item.uid))
        chips.add(item.uid);
    }

    targetUids = TextUtils.join(",", chips);
    chips.clear();
    selectedContacts.clear();
  }

	/**
	 * Clears any album selection and hands recipients, summary, sender and maxRecipients (as
	 * chatType) to messageSender.
	 */
	public void applySendState() {
    activity.messageSender.selectedAlbums.clear();
    activity.messageSender.loginList = recipientList;
    activity.messageSender.chatType = maxRecipients;
    activity.messageSender.receiverLogin = recipientSummary;
    activity.messageSender.senderLogin = currentUser;
  }

	/**
	 * Sets the same messageSender fields as applySendState.
	 */
	public void applySendStateAgain() {
    activity.messageSender.selectedAlbums.clear();
    activity.messageSender.loginList = recipientList;
    activity.messageSender.chatType = maxRecipients;
    activity.messageSender.receiverLogin = recipientSummary;
    activity.messageSender.senderLogin = currentUser;
  }

  public MediaPickerUtil.CustomPickerUtilListener pickerCallback = new MediaPickerUtil.CustomPickerUtilListener() {

    @Override
    public void onMediaPicked(List<com.kbeanie.multipicker.api.entity.ChosenVideo> media) {
      // isGroupMode selects which activity handler receives picked videos.
      if (isGroupMode)
        activity.mediaHandler.handlePickedMedia(media);
      else
        activity.attachmentHandler.sendSelectedFiles(media);
    }

    @Override
    public void onFilesPicked(List<com.kbeanie.multipicker.api.entity.ChosenImage> files) {
      // Two or more images are each sent at once as type-2 files, and null or empty paths are
      // skipped. A single image only goes to rotateImage and is not sent here, and an empty list
      // does nothing.
      if (files.size() > 1) {
        for (final com.kbeanie.multipicker.api.entity.ChosenFile file : files) {
          imagePath = file.getOriginalPath();
          if (imagePath != null && !imagePath.equals("")) {
            activity.inputController.inputHelper.hideStickerPanel();
            activity.messageSender.sendFile(2, imagePath);
          }
        }
      } else if (files.size() == 1) {
        ImageUtils.rotateImage(activity, Uri.fromFile(new File(files.get(0).getOriginalPath())));
      }
    }

    @Override
    public void onCancelled() {
      String TAG = logTag;
    }
  };

  private String logTag = BroadcastSender.class.getSimpleName();
}
