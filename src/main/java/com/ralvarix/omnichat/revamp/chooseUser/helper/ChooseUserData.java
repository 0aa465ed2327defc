package com.ralvarix.omnichat.revamp.chooseUser.helper;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * What ChooseUserNewActivity was opened for, from its intent: the message to forward or the
 * images shared from another app, the card to send, the meeting to invite to, the official account
 * to share, and its modes.
 */
public final class ChooseUserData {
    public ChooseUserNewActivity activity;
    public boolean isBroadcast;
    public OfficialAccount officialAccount;
    public int cardType;
    public int jumpMode;
    public int joinMeeting;
    public int meetingId;
    public Login cardLogin;
    public Login toLogin;
    public ArrayList<Login> toLogins;
    public MessageInfo messageInfo;
    public boolean shareFromMoment;
    public boolean fromGroupList;
    public boolean multiForward;
    /** The images another app shared, each as an image message of its local file. */
    public ArrayList<MessageInfo> sharedImages = new ArrayList<>();
    public boolean sharedFromExternal;
    public ChooseUserReceiver receiver;
    public boolean receiverRegistered;

    public ChooseUserData(ChooseUserNewActivity activity) {
        this.activity = activity;
    }

    /** One shared image; a single one is also the message that a single chat opens with. */
    public void addSharedImage(Uri uri, boolean oneOfSeveral) {
        String path = uri.getPath();
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getString(0) != null) path = cursor.getString(0);
                cursor.close();
            }
        }
        if (isPrivatePath(path)) {
            return;
        }
        MessageInfo image = new MessageInfo();
        image.typefile = 2;
        image.imgUrlS = path;
        image.imgUrlL = path;
        sharedImages.add(image);
        sharedFromExternal = true;
        if (!oneOfSeveral) {
            messageInfo = image;
        }
    }

    public void addSharedImages(Intent intent) {
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        for (Uri uri : uris) {
            addSharedImage(uri, true);
        }
    }

    private boolean isPrivatePath(String path) {
        if (path == null) return false;
        try {
            String canonical = new File(path).getCanonicalPath();
            String dataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }
}
