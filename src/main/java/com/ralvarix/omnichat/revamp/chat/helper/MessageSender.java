/*
 * Builds outgoing chat messages of each kind, stores them in the local database and sends them to
 * the server with retries. A send method fills a MessageInfo from senderLogin and receiverLogin
 * and hands it to sendMessage. sendMessage sets the self-destruct flag and fills image dimensions
 * when needed, then calls insertMessage to store the row and preprocessAndSend to move URLs into
 * JSON fields. dispatchSend posts the message through ChatApi and routes the reply to
 * onSendSuccess or onSendFailed. receiverLogin must be set before any send, and the UI steps
 * expect context to be a ChatMainActivity or SendBroadcastActivity; album images go one at a time,
 * each finished image send triggering sendNextAlbum.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.MimeTypeMap;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.customutils.ImageUtils;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.db.UrlToFileTable;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.announcement.api.AnnouncementApi;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.Card;
import com.ralvarix.omnichat.revamp.chat.model.Doc;
import com.ralvarix.omnichat.revamp.chat.model.MapInfo;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.model.MessageResult;
import com.ralvarix.omnichat.revamp.chat.model.RedPacketDetail;
import com.ralvarix.omnichat.revamp.chat.remote.ChatApi;
import com.ralvarix.omnichat.revamp.favourite.model.MovingPic;
import com.ralvarix.omnichat.revamp.favourite.model.MovingVoice;
import com.ralvarix.omnichat.revamp.gallery.album.model.Album;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.RedPacket;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class MessageSender {
    private String TAG = MessageSender.class.getSimpleName();

    public Context context;
    public MessageInfo pendingInfo;

    /**
     * Compared with 100 when addressing: only then does tourl carry the receiver's small avatar,
     * and any other value leaves tourl empty. It is also copied into typechat and Session.type.
     */
    public int chatType = 100;
    /**
     * Queue of album images still to send. sendNextAlbum removes entries from the front, and in a
     * SendBroadcastActivity onSendSuccess reports RESULT_OK only once the queue is empty.
     */
    public ArrayList<Album> selectedAlbums = new ArrayList<Album>();
    /**
     * Refreshed by refreshSender at the start of each send and used for the from fields.
     * receiverLogin is not assigned in this class, so the caller must set it before sending or the
     * first dereference throws.
     */
    public Login senderLogin;
    public Login receiverLogin;

    /**
     * Data path of the album image most recently taken from the queue by sendNextAlbum.
     */
    private String currentPath = "";
    /**
     * Passed as scrollToBottom by every send method. When true, insertMessage appends the row to
     * the adapter and the returned index becomes the send position.
     */
    public boolean scrollToBottom = false;
    /**
     * Read by sendFile for images: true stores isfull as 1, false as 0.
     */
    public boolean isFullImage = false;
    /**
     * Handed unchanged to ChatApi.sendMessage on each dispatch, including retries.
     */
    public ArrayList<Login> loginList = new ArrayList<>();

    public MessageSender(Context context) {
        this.context = context;
    }

    /**
     * Starts from the login stored by UserApi, then prefers the activity's own current user when
     * context is the chat or broadcast screen. Each send method calls this first, so the from
     * fields follow the account that screen holds.
     */
    public final void refreshSender() {
        senderLogin = UserApi.loadLogin(context);
        if (context instanceof ChatMainActivity) {
            senderLogin = ((ChatMainActivity) context).presenter.myLogin;
        } else if (context instanceof SendBroadcastActivity) {
            senderLogin = ((SendBroadcastActivity) context).broadcastState.currentUser;
        }
    }

    /**
     * Announces an audio call as typefile 11, with content formatted from a string resource and
     * the sender's nickname. readState 1 and sendState 2 mark a fresh outgoing message;
     * onSendSuccess later sets sendState to 1 and a final failure sets it to 0.
     */
    public final void sendAudioCallNotice() {
        refreshSender();
        String content = String.format(context.getString(R.string.chat_notification_audio_call), senderLogin.nickname);
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.fromid = senderLogin.uid;
        messageInfo.tag = UUID.randomUUID().toString();
        messageInfo.fromname = senderLogin.nickname;
        messageInfo.fromurl = senderLogin.headsmall;
        messageInfo.toid = receiverLogin.uid;
        messageInfo.toname = AppUtils.getDisplayName(receiverLogin);
        messageInfo.tourl = chatType == 100 ? receiverLogin.headsmall : "";
        messageInfo.typefile = 11;
        messageInfo.content = content;
        messageInfo.typechat = chatType;
        messageInfo.time = System.currentTimeMillis();
        messageInfo.readState = 1;
        messageInfo.sendState = 2;
        new StringBuilder("发送消息").append(receiverLogin.uid);
        sendMessage(messageInfo, false, scrollToBottom);
    }

    /**
     * Same flow as sendAudioCallNotice, but with typefile 10 and the video call text.
     */
    public final void sendVideoCallNotice() {
        refreshSender();
        String content = String.format(context.getString(R.string.chat_notification_video_call), senderLogin.nickname);
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.fromid = senderLogin.uid;
        messageInfo.tag = UUID.randomUUID().toString();
        messageInfo.fromname = senderLogin.nickname;
        messageInfo.fromurl = senderLogin.headsmall;
        messageInfo.toid = receiverLogin.uid;
        messageInfo.toname = AppUtils.getDisplayName(receiverLogin);
        messageInfo.tourl = chatType == 100 ? receiverLogin.headsmall : "";
        messageInfo.typefile = 10;
        messageInfo.content = content;
        messageInfo.typechat = chatType;
        messageInfo.time = System.currentTimeMillis();
        messageInfo.readState = 1;
        messageInfo.sendState = 2;
        new StringBuilder("发送消息").append(receiverLogin.uid);
        sendMessage(messageInfo, false, scrollToBottom);
    }

    public final void sendLocation(MapInfo mapInfo) {
        refreshSender();
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.fromid = senderLogin.uid;
        messageInfo.tag = UUID.randomUUID().toString();
        messageInfo.fromname = senderLogin.nickname;
        messageInfo.fromurl = senderLogin.headsmall;
        messageInfo.toid = receiverLogin.uid;
        messageInfo.toname = AppUtils.getDisplayName(receiverLogin);
        messageInfo.tourl = chatType == 100 ? receiverLogin.headsmall : "";
        messageInfo.typefile = 4; // 位置类型
        // parseDouble throws NumberFormatException for a non-numeric latitude or longitude and
        // NullPointerException for null, so such a location is never built or sent.
        messageInfo.mLat = Double.parseDouble(mapInfo.getLat());
        messageInfo.mLng = Double.parseDouble(mapInfo.getLng());
        messageInfo.mAddress = mapInfo.getAddr();
        messageInfo.typechat = chatType;
        messageInfo.time = System.currentTimeMillis();
        messageInfo.readState = 1;
        messageInfo.sendState = 2;
        sendMessage(messageInfo, false, scrollToBottom);
    }

    /**
     * The message comes from buildCardMessage, which is public and can also be used to build a
     * card without sending it.
     */
    public final void sendCard(Login login) {
        refreshSender();
        sendMessage(buildCardMessage(login), false, scrollToBottom);
    }

    public final void sendEmoticon(String content) {
        refreshSender();
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.fromid = senderLogin.uid;
        messageInfo.tag = UUID.randomUUID().toString();
        messageInfo.fromname = senderLogin.nickname;
        messageInfo.fromurl = senderLogin.headsmall;
        messageInfo.toid = receiverLogin.uid;
        messageInfo.toname = AppUtils.getDisplayName(receiverLogin);
        messageInfo.tourl = chatType == 100 ? receiverLogin.headsmall : "";
        // Typefile 102 is shared with sendImageEmoticon. sendMessage treats it as an image and,
        // when imageString lacks width and height, loads content as the image URL.
        messageInfo.typefile = 102;
        messageInfo.content = content;
        messageInfo.typechat = chatType;
        messageInfo.time = System.currentTimeMillis();
        messageInfo.readState = 1;
        messageInfo.sendState = 2;
        new StringBuilder("发送消息").append(receiverLogin.uid);
        sendMessage(messageInfo, false, scrollToBottom);
    }

    public final void sendRedPacket(RedPacket packet) {
        refreshSender();

        RedPacketDetail info = new RedPacketDetail(packet.getUuid(), packet.getMessage());
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.fromid = senderLogin.uid;
        messageInfo.tag = UUID.randomUUID().toString();
        messageInfo.fromname = senderLogin.nickname;
        messageInfo.fromurl = senderLogin.headsmall;
        messageInfo.toid = receiverLogin.uid;
        messageInfo.toname = AppUtils.getDisplayName(receiverLogin);
        messageInfo.tourl = chatType == 100 ? receiverLogin.headsmall : "";
        messageInfo.typefile = 103;// 红包类型
        messageInfo.content = "";
        // The packet's uuid and message travel in detail as the text RedPacketDetail.getInfo
        // produces. content ends up as the received-packet string assigned a few lines below.
        messageInfo.detail = RedPacketDetail.getInfo(info);
        messageInfo.typechat = chatType;
        messageInfo.time = System.currentTimeMillis();
        messageInfo.readState = 1;
        messageInfo.sendState = 2;
        messageInfo.content = context.getString(R.string.system_message_received_packet);
        new StringBuilder("发送消息").append(receiverLogin.uid);
        sendMessage(messageInfo, false, scrollToBottom);
    }

    /**
     * Reads the duration metadata of the given path or URI in milliseconds and truncates it to
     * whole seconds, so 2750 ms gives 2. Any failure returns 0, including a missing duration that
     * makes parseLong throw. The retriever is released in every case.
     */
    private int getVideoDuration(String uriStr) {
        int seconds = 0;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            Uri uri = Uri.parse(uriStr);
            mediaMetadataRetriever.setDataSource(context, uri);
            String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(durationStr));
            seconds = (int) duration;
        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        return seconds;
    }

    /**
     * The work runs on a new thread, which checks the file, reads voice duration, builds video
     * thumbnails and measures documents, then posts sendMessage back to the main looper. type
     * selects the fields: 3 voice, 2 image, 12 or 13 video with thumbnail, 101 document; any other
     * type gets only the common fields.
     */
    public final void sendFile(final int type, final String filePath) {
        refreshSender();
        Thread sendThread = new Thread() {
            public void run() {
                if (context instanceof ChatMainActivity && ((ChatMainActivity) context).presenter.messages == null) {
                    ((ChatMainActivity) context).presenter.messages = new ArrayList<>();
                }

                File file = new File(filePath);
                // A missing file has length 0, so it is dropped here. For an image, the queue is
                // advanced on the main looper so the remaining album images still go out.
                if (!file.exists() && file.length() <= 0) {
                    if (type == 2) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                sendNextAlbum();
                            }
                        });
                    }
                    return;
                }

                // Voice files of 1000 bytes or less are dropped without any message being stored
                // or shown.
                if (type == 3 && file.length() <= 1000)
                {
                    return;
                }

                new StringBuilder("sendFile filePath:").append(filePath);

                final MessageInfo messageInfo = new MessageInfo();
                // fromid comes from UserApi.getUid rather than from senderLogin, unlike the other
                // builders.
                messageInfo.fromid = UserApi.getUid(context);
                messageInfo.tag = UUID.randomUUID().toString();
                messageInfo.fromname = senderLogin.nickname;
                messageInfo.fromurl = senderLogin.headsmall;
                messageInfo.toid = receiverLogin.uid;
                messageInfo.toname = AppUtils.getDisplayName(receiverLogin);
                messageInfo.tourl = chatType == 100 ? receiverLogin.headsmall : "";

                if (type == 3) // 语音
                {
                    messageInfo.voiceUrl = filePath;
                    messageInfo.setVoiceTime(getVideoDuration(filePath));
                } else if (type == 2) // 图片
                {
                    messageInfo.imgUrlS = filePath;
                    messageInfo.isfull = isFullImage ? 1 : 0;
                } else if (type == 12 || type == 13) {
                    // The thumbnail name is the file name without its last extension plus
                    // _thumb.jpg. clip.mp4 gives clip_thumb.jpg, while .hidden has its dot at
                    // index 0, keeps its whole name and gives .hidden_thumb.jpg.
                    String strThumbnail = file.getName();
                    if (strThumbnail.lastIndexOf(".") > 0)
                        strThumbnail = strThumbnail.substring(0, strThumbnail.lastIndexOf("."));
                    strThumbnail = strThumbnail + "_thumb.jpg";
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
                    strThumbnail = ImageUtils.saveTempBitmap(bitmap, strThumbnail);
                    // The saved thumbnail becomes imgUrlS and the video itself imgUrlL.
                    // onSendSuccess later deletes this thumbnail and renames the video.
                    messageInfo.imgUrlS = strThumbnail;
                    messageInfo.imgUrlL = filePath;
                } else if (type == 101) {
                    messageInfo.docUrl = filePath;
                    final String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                    Gson gson = new Gson();
                    // file.length() goes through parseInt, so a file larger than Integer.MAX_VALUE
                    // bytes throws here and ends the thread without sending. preprocessAndSend
                    // later reads this Doc JSON from content with Doc.getDocObj.
                    Doc doc = new Doc(Integer.valueOf(Integer.parseInt(String.valueOf(file.length()))), file.getName(), extension, filePath);
                    messageInfo.content = gson.toJson(doc);
                }
                messageInfo.typefile = type;
                messageInfo.typechat = chatType;
                messageInfo.time = System.currentTimeMillis();
                messageInfo.readState = 1;
                messageInfo.sendState = 2;
                // position is the current size of the presenter's list, the index an appended row
                // would take; 7 messages give 7. Outside the chat screen it is 0.
                messageInfo.position = (context instanceof ChatMainActivity)
                        ? ((ChatMainActivity) context).presenter.messages.size() == 0 ? 0 : ((ChatMainActivity) context).presenter.messages.size()
                        : 0;
                if ((context instanceof ChatMainActivity) && ((ChatMainActivity) context).presenter.chatType == 100 && ((ChatMainActivity) context).presenter.isDestruct)
                    messageInfo.is_delete = 1;
                else
                    messageInfo.is_delete = 0;
                // sendMessage touches the adapter and starts an AsyncTask, so it is posted back to
                // the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        sendMessage(messageInfo, false, scrollToBottom);
                    }
                });
            }
        };
        sendThread.start();
    }

    /**
     * prepareMessage updates msg in place and returns it, giving it a new tag and time and
     * re-encoding its JSON fields. Media and document types are sent with resent true, which keeps
     * is_delete at 0 in sendMessage and is also passed on to ChatApi.
     */
    public final void resendMessage(final MessageInfo msg) {
        refreshSender();
        if (msg != null) {
            MessageInfo messageInfo = prepareMessage(msg);
            messageInfo.imageString = msg.imageString;
            messageInfo.imgUrlS = msg.imgUrlS;
            messageInfo.imgUrlL = msg.imgUrlL;
            messageInfo.sendState = 1;
            messageInfo.readState = 2;
            // For a document, the Doc JSON held in content becomes its docString.
            if (msg.typefile == 101) messageInfo.docString = msg.content;
            if (messageInfo.typefile == 2 ||
                    messageInfo.typefile == 12 ||
                    messageInfo.typefile == 13 ||
                    messageInfo.typefile == 3 ||
                    messageInfo.typefile == 101)
                sendMessage(messageInfo, true, scrollToBottom);
            else
                sendMessage(messageInfo, false, scrollToBottom);
        }
    }

    /**
     * Sends an image emoticon as typefile 102. Empty width or height strings become 0, and a
     * non-numeric string makes Integer.valueOf throw before anything is sent. An imageString that
     * already names height and width lets sendMessage skip loading the image.
     */
    public final void sendImageEmoticon(final String content, final String imgWidth, final String imgHeight, final String imageString) {
        refreshSender();
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.fromid = senderLogin.uid;
        messageInfo.tag = UUID.randomUUID().toString();
        messageInfo.fromname = senderLogin.nickname;
        messageInfo.fromurl = senderLogin.headsmall;
        messageInfo.toid = receiverLogin.uid;
        messageInfo.toname = AppUtils.getDisplayName(receiverLogin);
        messageInfo.tourl = chatType == 100 ? receiverLogin.headsmall : "";
        messageInfo.typefile = 102;
        messageInfo.content = content;
        messageInfo.imgWidth = Integer.valueOf(TextUtils.isEmpty(imgWidth) ? "0" : imgWidth);
        messageInfo.imgHeight = Integer.valueOf(TextUtils.isEmpty(imgHeight) ? "0" : imgHeight);
        messageInfo.imageString = imageString;
        messageInfo.typechat = chatType;
        messageInfo.time = System.currentTimeMillis();
        messageInfo.readState = 1;
        messageInfo.sendState = 2;
        new StringBuilder("发送消息").append(receiverLogin.uid);
        sendMessage(messageInfo, false, scrollToBottom);
    }

    public final void sendText(final String msg) {
        refreshSender();
        if (msg != null) {
            // Text made only of whitespace is dropped, and so is text over 5000 characters. In
            // both cases the input field keeps its text.
            if (msg.trim().replaceAll("\r", "").replaceAll("\t", "").replaceAll("\n", "").replaceAll("\f", "").isEmpty())
                return;
            if (msg.length() > 5000) {
                return;
            }
            // The input field is cleared before the message is built and sent.
            if (context instanceof ChatMainActivity) {
                ((ChatMainActivity) context).chatInputController.messageEditText.setText("");
            } else if (context instanceof SendBroadcastActivity) {
                ((SendBroadcastActivity) context).inputPanel.editText.setText("");
            }
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.fromid = senderLogin.uid;
            messageInfo.tag = UUID.randomUUID().toString();
            messageInfo.fromname = senderLogin.nickname;
            messageInfo.fromurl = senderLogin.headsmall;
            messageInfo.toid = receiverLogin.uid;
            messageInfo.toname = AppUtils.getDisplayName(receiverLogin);
            messageInfo.tourl = chatType == 100 ? receiverLogin.headsmall : "";
            messageInfo.typefile = 1;
            messageInfo.content = msg;
            messageInfo.typechat = chatType;
            messageInfo.time = System.currentTimeMillis();
            messageInfo.readState = 1;
            messageInfo.sendState = 2;
            // The chat presenter's pendingText, or the broadcast's targetUids, goes into uidtags
            // and is then reset to empty, so it applies to this one message only.
            if (context instanceof ChatMainActivity && !TextUtils.isEmpty(((ChatMainActivity) context).presenter.pendingText)) {
                messageInfo.uidtags = ((ChatMainActivity) context).presenter.pendingText;
                ((ChatMainActivity) context).presenter.pendingText = "";
            } else if (context instanceof SendBroadcastActivity && !TextUtils.isEmpty(((SendBroadcastActivity) context).broadcastState.targetUids)) {
                messageInfo.uidtags = ((SendBroadcastActivity) context).broadcastState.targetUids;
                ((SendBroadcastActivity) context).broadcastState.targetUids = "";
            }
            new StringBuilder("发送消息").append(receiverLogin.uid);
            sendMessage(messageInfo, false, scrollToBottom);
        }
    }

    /**
     * Builds, but does not send, a card message (typefile 5) about info. Its uid, small avatar,
     * nickname and sign are serialized by Card.getInfo into content, and its display name goes to
     * cardOwerName.
     */
    public final MessageInfo buildCardMessage(Login info) {
        refreshSender();
        Card card = new Card(info.uid, info.headsmall, info.nickname, info.sign);
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.fromid = senderLogin.uid;
        messageInfo.tag = UUID.randomUUID().toString();
        messageInfo.fromname = senderLogin.nickname;
        messageInfo.fromurl = senderLogin.headsmall;
        messageInfo.toid = receiverLogin.uid;
        messageInfo.toname = AppUtils.getDisplayName(receiverLogin);
        messageInfo.tourl = chatType == 100 ? receiverLogin.headsmall : "";
        messageInfo.typefile = 5;
        messageInfo.cardOwerName = AppUtils.getDisplayName(info);
        messageInfo.content = Card.getInfo(card);
        messageInfo.typechat = chatType;
        messageInfo.time = System.currentTimeMillis();
        messageInfo.readState = 1;
        messageInfo.sendState = 2;
        return messageInfo;
    }

    /**
     * Rebuilds the JSON field a media message carries. Image types 2, 12 and 13 wrap a non-empty
     * imageString in MovingPic form, voice builds voiceString from voicetime and voiceUrl, and
     * documents rebuild docString. The same object is changed and returned.
     */
    private static MessageInfo encodeContent(MessageInfo messageInfo) {
        if ((messageInfo.typefile == 2 ||
                messageInfo.typefile == 13 ||
                messageInfo.typefile == 12)) {
            if (!TextUtils.isEmpty(messageInfo.imageString)) {
                MovingPic movingpic = new MovingPic(messageInfo.imageString);
                messageInfo.imageString = MovingPic.getInfo(movingpic);
            }
        } else if (messageInfo.typefile == 3) // 语音
        {
            MovingVoice movingvoice = new MovingVoice(String.valueOf(messageInfo.voicetime), messageInfo.voiceUrl, "3");
            messageInfo.voiceString = MovingVoice.getInfo(movingvoice);
        } else if (messageInfo.typefile == 101) {
            messageInfo.docString = Doc.getDoc(messageInfo);
        }
        return messageInfo;
    }

    /**
     * Readdresses an existing message from the current sender to receiverLogin, gives it a fresh
     * random tag and time, and marks it pending with sendState 2. typechat keeps the message's own
     * value rather than chatType. The argument itself is modified and returned.
     */
    public final MessageInfo prepareMessage(MessageInfo messageInfo) {
        refreshSender();
        messageInfo.fromid = senderLogin.uid;
        messageInfo.tag = UUID.randomUUID().toString();
        messageInfo.fromname = senderLogin.nickname;
        messageInfo.fromurl = senderLogin.headsmall;
        messageInfo.toid = receiverLogin.uid;
        messageInfo.toname = AppUtils.getDisplayName(receiverLogin);
        messageInfo.tourl = chatType == 100 ? receiverLogin.headsmall : "";
        messageInfo = encodeContent(messageInfo);
        messageInfo.time = System.currentTimeMillis();
        messageInfo.readState = 1;
        messageInfo.typechat = messageInfo.typechat;
        messageInfo.sendState = 2;
        return messageInfo;
    }

    /**
     * Unlike prepareMessage, this works on a new MessageInfo from the copy constructor and uses
     * the caller's tag. toname is the receiver's plain nickname, not AppUtils.getDisplayName, and
     * selection and bubble are cleared so the copy starts unselected.
     */
    public final MessageInfo copyMessage(String tag, MessageInfo messageInfo) {
        refreshSender();
        MessageInfo copy = new MessageInfo(messageInfo);
        copy.toid = receiverLogin.uid;
        copy.toname = receiverLogin.nickname;
        copy.tourl = chatType == 100 ? receiverLogin.headsmall : "";
        copy.isSelectMultiple = false;
        copy.bubble = null;
        copy.fromid = senderLogin.uid;
        copy.tag = tag;
        copy.fromname = senderLogin.nickname;
        copy.fromurl = senderLogin.headsmall;
        copy.time = System.currentTimeMillis();
        copy.readState = 1;
        copy.typechat = chatType;
        copy.sendState = 2;
        return copy;
    }

    /**
     * Last normalization before the network call: it adjusts fromname for groups, moves remote
     * media URLs into imageString, docString or voiceString, and replaces null URL fields with
     * empty strings. task_id passes through to onSendSuccess, where only 1 makes SendResultHandler
     * replace the adapter row.
     */
    public final void preprocessAndSend(MessageInfo messageInfo, int task_id, boolean resent, int position) {
        // insertMessage runs before this in both sendMessage and the public insertMessage, so
        // reply_msg_id already reflects the presenter's reply when this event is logged.
        if (!TextUtils.isEmpty(messageInfo.reply_msg_id)) {
            AnalyticsUtils.logCustomEvent(context.getString(R.string.event_category_chat), context.getString(R.string.quote_to_reply));
        }

        // Any receiver whose mIsRoom is not 100 is looked up in RoomTable, and a non-empty group
        // nickname stored there replaces the sender name.
        if (receiverLogin.mIsRoom != 100) {
            SQLiteDatabase database = DBHelper.getInstance(context).getWritableDatabase();
            Room room = (new RoomTable(database)).query(receiverLogin.uid);
            if (room != null && !TextUtils.isEmpty(room.groupnickname)) {
                messageInfo.fromname = room.groupnickname;
            }
        }
        // Null docUrl, imgUrlS and voiceUrl are replaced with empty strings so the
        // Patterns.WEB_URL matchers below never receive null, which would throw.
        if (messageInfo.docUrl == null) messageInfo.docUrl = "";
        // For a document whose docUrl is empty or local and whose content holds Doc JSON, the
        // Doc's url decides. An existing local file becomes docUrl, and a web URL fills docString
        // instead.
        if (messageInfo.typefile == 101 &&
                (TextUtils.isEmpty(messageInfo.docUrl) || (!TextUtils.isEmpty(messageInfo.docUrl) && !Patterns.WEB_URL.matcher(messageInfo.docUrl).matches())) &&
                !TextUtils.isEmpty(messageInfo.content)) {
            Doc doc = Doc.getDocObj(messageInfo);
            if (doc != null) {
                if (!TextUtils.isEmpty(doc.getUrl())) {
                    if (ChatFileUtils.fileExists(doc.getUrl())) {
                        messageInfo.docUrl = doc.getUrl();
                    } else {
                        if (Patterns.WEB_URL.matcher(doc.getUrl()).matches())
                            messageInfo.docString = Doc.getDoc(messageInfo);
                    }
                }
            }
        }
        if (messageInfo.imgUrlS == null) messageInfo.imgUrlS = "";
        if (messageInfo.voiceUrl == null) messageInfo.voiceUrl = "";
        // A document addressed by a web URL is sent through docString with docUrl set to null; a
        // local path stays in docUrl.
        if (messageInfo.typefile == 101 &&
                Patterns.WEB_URL.matcher(messageInfo.docUrl).matches()) {
            messageInfo.docString = Doc.getDoc(messageInfo);
            messageInfo.docUrl = null;
        }
        // An image or video whose small URL is a web URL is described entirely in imageString
        // (large and small URLs, width, height, type), and both URL fields are cleared.
        if ((messageInfo.typefile == 2 ||
                messageInfo.typefile == 13 ||
                messageInfo.typefile == 12) &&
                Patterns.WEB_URL.matcher(messageInfo.imgUrlS).matches()) {
            messageInfo.imageString = MovingPic.getInfo(new MovingPic(messageInfo.imgUrlL, messageInfo.imgUrlS, String.valueOf(messageInfo.imgWidth), String.valueOf(messageInfo.imgHeight), String.valueOf(messageInfo.typefile)));
            messageInfo.imgUrlL = null;
            messageInfo.imgUrlS = null;
        }
        // Voice with a web URL gets voiceString as Gson JSON of duration, URL and type 3; voiceUrl
        // is kept.
        if (messageInfo.typefile == 3 &&
                Patterns.WEB_URL.matcher(messageInfo.voiceUrl).matches()) {
            MovingVoice movingvoice = new MovingVoice(String.valueOf(messageInfo.voicetime), messageInfo.voiceUrl, "3");
            Gson builder = new Gson();
            messageInfo.voiceString = builder.toJson(movingvoice);
        }
        dispatchSend(messageInfo, resent, position, task_id);
    }

    /**
     * Sends through ChatApi and routes every callback to onSendSuccess or onSendFailed. A reply
     * counts as success only if it is non-empty text starting with {, has state code 0 and carries
     * a server message with a tag. Retries from onSendFailed call this again with the count
     * already lowered.
     */
    public final void dispatchSend(final MessageInfo messageInfo, final boolean resent, final int position, final int task_id) {
        if (context instanceof SendBroadcastActivity)
            ((SendBroadcastActivity) context).showLoading(((SendBroadcastActivity) context).getString(R.string.loading));
        // A count of 0 or less starts at 3. Failures lower it to 2 and then 1, each followed by
        // another send; the third failure reaches 0 and is final, so a message gets three
        // attempts.
        if (messageInfo.retryCount <= 0) {
            messageInfo.retryCount = 3;
        }
        new MessageLoadTask(context, 6, messageInfo);
        ChatApi.sendMessage(context, loginList, messageInfo, resent, position, new LoadCallback() {
            @Override
            public void onSuccess(String result) {
                if (result == null || result.equals("") || result.equals("null") || !result.startsWith("{")) {
                    onSendFailed(messageInfo, context.getString(R.string.multi_usage_error), resent, position, task_id);
                    return;
                }
                MessageResult mr = new MessageResult(result);
                if (mr.mState != null && mr.mState.code == 0) {
                    if (mr.mMessageInfo == null || TextUtils.isEmpty(mr.mMessageInfo.tag)) {
                        onSendFailed(messageInfo, context.getString(R.string.multi_usage_error), resent, position, task_id);
                        return;
                    }

                    onSendSuccess(messageInfo, resent, position, task_id, mr);
                } else {
                    // Any nonzero state code, or a missing state, is a failure. The server's
                    // errorMsg is shown when present, otherwise the generic load error.
                    String errorMsg = "";
                    if (mr.mState != null && mr.mState.errorMsg != null && !mr.mState.errorMsg.equals("")) {
                        errorMsg = mr.mState.errorMsg;
                    } else {
                        errorMsg = MyApplication.getInstance().getResources().getString(R.string.load_error);
                    }
                    onSendFailed(messageInfo, errorMsg, resent, position, task_id);
                }
            }

            @Override
            public void onMessage(String message) {
                onSendFailed(messageInfo, message, resent, position, task_id);
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                onSendFailed(messageInfo, errorResponse, resent, position, task_id);
            }

            @Override
            public void onException(String result, Exception e, int flag) {
                onSendFailed(messageInfo, result, resent, position, task_id);
            }
        });
    }

    /**
     * Applies the server's copy mr.mMessageInfo. It logs analytics for common types, moves the
     * local media file to the path derived from the server message and records the mapping,
     * advances the album queue for images, then marks the server copy sent and updates the UI or
     * store.
     */
    private void onSendSuccess(MessageInfo sentMessage, boolean resent, int position, int task_id, MessageResult mr) {
        if (mr.mMessageInfo == null) {
            onSendFailed(sentMessage, context.getString(R.string.multi_usage_error), resent, position, task_id);
            return;
        }

        if (mr.mState != null && !TextUtils.isEmpty(mr.mState.errorMsg)) {
            new StringBuilder("errorMsg: ").append(mr.mState.errorMsg);
        } else if (mr.mMessageInfo != null && !TextUtils.isEmpty(mr.mMessageInfo.imgUrlS)) {
            new StringBuilder("imgUrlS: ").append(mr.mMessageInfo.imgUrlS);
        } else if (mr.mMessageInfo != null && !TextUtils.isEmpty(mr.mMessageInfo.docUrl)) {
            new StringBuilder("docUrl: ").append(mr.mMessageInfo.docUrl);
        } else if (mr.mMessageInfo != null && !TextUtils.isEmpty(mr.mMessageInfo.imgUrlL)) {
            new StringBuilder("imgUrlL: ").append(mr.mMessageInfo.imgUrlL);
        }

        // The server copy takes the local row index so SendResultHandler can check that position
        // first before searching by tag.
        mr.mMessageInfo.position = position;
        // Analytics and the chat post run only for typefile 3, 1, 2, 4, 12 and 13.
        if (sentMessage.typefile == 3 ||
                sentMessage.typefile == 1 ||
                sentMessage.typefile == 2 ||
                sentMessage.typefile == 4 ||
                sentMessage.typefile == 12 ||
                sentMessage.typefile == 13) {
            // Self-destruct messages compare the support uid with the message's toid and post
            // through postSecretChat. Others compare it with receiverLogin.uid and use
            // postNormalChat. Both results go to callbacks that do nothing.
            if (sentMessage.is_delete == 1) {
                Gson gson = new Gson();
                String jsonString = PrefsUtil.getString(context, "SupportInfo");
                // The null checks cover an absent or empty SupportInfo entry, for which Gson
                // returns null.
                Login supportLogin = gson.fromJson(jsonString, Login.class);
                if (supportLogin != null && supportLogin.uid != null && supportLogin.uid.equals(sentMessage.toid)) {
                    AnalyticsUtils.logCustomEvent(context.getString(R.string.event_category_others),
                            context.getString(R.string.send_message_to_support));
                } else {
                    AnalyticsUtils.logCustomEvent(context.getString(R.string.event_category_message),
                            context.getString(R.string.create_new_message));
                }

                AnnouncementApi.postSecretChat(context, new NoOpSendCallbackA(this));
            } else {
                Gson gson = new Gson();
                String jsonString = PrefsUtil.getString(context, "SupportInfo");
                Login supportLogin = gson.fromJson(jsonString, Login.class);
                if (supportLogin != null && supportLogin.uid != null && supportLogin.uid.equals(receiverLogin.uid)) {
                    AnalyticsUtils.logCustomEvent(context.getString(R.string.event_category_others),
                            context.getString(R.string.send_message_to_support));
                } else {
                    AnalyticsUtils.logCustomEvent(context.getString(R.string.event_category_message),
                            context.getString(R.string.create_new_message));
                }

                AnnouncementApi.postNormalChat(context, new NoOpSendCallbackB(this));
            }
        }

        SQLiteDatabase database;
        UrlToFileTable table;
        // Each branch runs only if the local source file still exists. The file is renamed to the
        // path resolveLocalPath derives from the server message and recorded in UrlToFileTable
        // with is_delete. Images store the local path in both columns, while documents, videos and
        // voice map the server URL to it.
        if (sentMessage.typefile == 2 && ChatFileUtils.fileExists(sentMessage.imgUrlS)) {
            String path = ChatFileUtils.resolveLocalPath(mr.mMessageInfo);
            ChatFileUtils.renameFile(sentMessage.imgUrlS, path);
            database = DBHelper.getInstance(context).getWritableDatabase();
            table = new UrlToFileTable(database);
            table.insert(path, path, sentMessage.is_delete);
            ChatFileUtils.notifyMediaScanner(path, context);
        } else if (sentMessage.typefile == 101 &&
                ChatFileUtils.fileExists(sentMessage.docUrl)) {
            Doc doc = Doc.getDocObj(mr.mMessageInfo);
            if (doc != null) {
                String path = ChatFileUtils.resolveLocalPath(mr.mMessageInfo);
                ChatFileUtils.renameFile(sentMessage.docUrl, path);
                database = DBHelper.getInstance(context).getWritableDatabase();
                table = new UrlToFileTable(database);
                table.insert(doc.getUrl(), path, sentMessage.is_delete);
                ChatFileUtils.notifyMediaScanner(path, context);
            }
        } else if ((sentMessage.typefile == 12 ||
                sentMessage.typefile == 13) &&
                ChatFileUtils.fileExists(sentMessage.imgUrlL)) {
            String path = ChatFileUtils.resolveLocalPath(mr.mMessageInfo);
            // The temporary thumbnail made in sendFile is deleted, and only the video is kept.
            ChatFileUtils.deleteFile(sentMessage.imgUrlS);
            ChatFileUtils.renameFile(sentMessage.imgUrlL, path);
            database = DBHelper.getInstance(context).getWritableDatabase();
            table = new UrlToFileTable(database);
            table.insert(mr.mMessageInfo.imgUrlL, path, sentMessage.is_delete);
            ChatFileUtils.notifyMediaScanner(path, context);
        } else if (sentMessage.typefile == 3 &&
                ChatFileUtils.fileExists(sentMessage.voiceUrl)) {
            String path = ChatFileUtils.resolveLocalPath(mr.mMessageInfo);
            ChatFileUtils.renameFile(sentMessage.voiceUrl, path);
            database = DBHelper.getInstance(context).getWritableDatabase();
            table = new UrlToFileTable(database);
            table.insert(mr.mMessageInfo.voiceUrl, path, sentMessage.is_delete);
            ChatFileUtils.notifyMediaScanner(path, context);
        }

        // Images advance the album queue 100 ms after finishing, as onSendFailed also does, so
        // album items are sent one after another.
        if (sentMessage.typefile == 2) {
            new Handler(Looper.getMainLooper()).postDelayed(new AlbumQueueAdvancer(this), 100);
        }

        // Only task_id 1 asks SendResultHandler to replace the adapter row. sendMessage always
        // passes 0, so only callers of the public insertMessage can choose 1.
        boolean shouldSendBroadcast = (task_id == 1);
        mr.mMessageInfo.retryCount = 0;
        mr.mMessageInfo.sendState = 1;
        mr.mMessageInfo.readState = 1;
        // A live chat screen applies the result on the UI thread. A finishing chat screen, or any
        // context other than the broadcast screen, only gets MessageLoadTask with code 5 and the
        // server copy.
        if (context instanceof ChatMainActivity && !((Activity) context).isFinishing()) {
            ((Activity) context).runOnUiThread(new SendResultHandler(this, mr, shouldSendBroadcast));
        } else if (!(context instanceof SendBroadcastActivity)) {
            new MessageLoadTask(context, 5, mr.mMessageInfo);
        }
        if (context instanceof SendBroadcastActivity) {
            SendBroadcastActivity sendBroadcastActivity = (SendBroadcastActivity) context;
            sendBroadcastActivity.hideLoading();
            sendBroadcastActivity.showResult(context.getString(R.string.user_info_send_message_success));
            // RESULT_OK is set only when no album images remain queued.
            if (selectedAlbums.isEmpty()) sendBroadcastActivity.setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Lowers retryCount and resends while it stays above 0. On the last failure it restores the
     * count to 3, posts the error as a ToastEvent and advances the album queue for images. After
     * 100 ms it marks the row failed with sendState 0 in the chat adapter.
     */
    final void onSendFailed(final MessageInfo messageInfo, String errorMsg, final boolean resent, final int position, final int task_id) {
        messageInfo.retryCount--;
        if (messageInfo.retryCount > 0) {
            new MessageLoadTask(context, 6, messageInfo);
            dispatchSend(messageInfo, resent, position, task_id);
            return;
        }
        messageInfo.retryCount = 3;
        ToastEvent msg = new ToastEvent(errorMsg);
        EventBus.getDefault().post(msg);
        if (messageInfo.typefile == 2) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendNextAlbum();
                }
            }, 100);
        }
        if (context instanceof ChatMainActivity && !((Activity) context).isFinishing()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageInfo.sendState = 0;
                    messageInfo.readState = 1;
                    ChatMainActivity chatMainActivity = (ChatMainActivity) context;
                    new MessageLoadTask(chatMainActivity, 6, messageInfo);
                    chatMainActivity.messageAdapter.updateMessage(messageInfo);
                }
            }, 100);
        } else {
            new MessageLoadTask(context, 6, messageInfo);
        }
        if (context instanceof SendBroadcastActivity) {
            SendBroadcastActivity sendBroadcastActivity = (SendBroadcastActivity) context;
            sendBroadcastActivity.hideLoading();
            sendBroadcastActivity.showResult(errorMsg);
        }
    }

    /**
     * Appends albums to the queue and starts sending; the broadcast screen also shows a sending
     * dialog.
     */
    public final void sendAlbums(List<Album> albums) {
        selectedAlbums.addAll(albums);
        if (!(context instanceof ChatMainActivity) && context instanceof SendBroadcastActivity) {
            ((SendBroadcastActivity) context).showSendingDialog(context.getString(R.string.multi_usage_sending_request));
        }
        sendNextAlbum();
    }

    /**
     * Takes entries from the front, skipping ones with empty data, and sends the first usable one
     * as an image. The chain continues when that send succeeds, fails or finds no file. With
     * [a.jpg, "", b.jpg] it sends a.jpg; the next call drops "" and sends b.jpg; the third finds
     * the queue empty and hides the loading indicator.
     */
    final void sendNextAlbum() {
        while (!selectedAlbums.isEmpty()) {
            Album album = selectedAlbums.get(0);
            currentPath = album.getData();
            selectedAlbums.remove(0);
            if (!TextUtils.isEmpty(currentPath)) {
                sendFile(2, currentPath);
                return;
            }
        }
        if (context instanceof ChatMainActivity) {
            ((ChatMainActivity) context).hideLoading();
        } else if (context instanceof SendBroadcastActivity) {
            ((SendBroadcastActivity) context).hideLoading();
        }
    }

    /**
     * Stores a new outgoing row and returns its adapter index, or -1 when the row was not
     * appended. On the chat screen with scrollToBottom true, the index is the list size before
     * appending, so 7 rows give position 7. With a broadcast screen context nothing is written to
     * MessageTable or sessions.
     */
    private int insertMessage(MessageInfo messageInfo, boolean scrollToBottom) {
        int size = -1;
        if (context instanceof ChatMainActivity) {
            ChatMainActivity activity = (ChatMainActivity) context;
            if (activity.presenter.messages == null) {
                activity.presenter.messages = new ArrayList<MessageInfo>();
            }

            if (scrollToBottom) {
                size = activity.presenter.messages.size();
                messageInfo.position = size;
                activity.messageAdapter.appendMessage(messageInfo, "scroll to bottom and restart videosight and hide unread and check reply message");
            }
        }
        SQLiteDatabase database = DBHelper.getInstance(context).getWritableDatabase();
        MessageTable table = new MessageTable(database);
        if (!(context instanceof SendBroadcastActivity)) {
            // reply_msg_id is cleared on each insert and refilled from the presenter's current
            // replyMessage, so a quote applies only while that reply is set.
            messageInfo.reply_msg_id = null;
            if (context instanceof ChatMainActivity && ((ChatMainActivity) context).presenter.replyMessage != null) {
                messageInfo.reply_msg_id = ((ChatMainActivity) context).presenter.replyMessage.id;
            }
            table.insert(messageInfo);
            //新消息,更新会话列表
            Login room = receiverLogin;
            // The conversation list entry for the receiver is written with this message's time.
            Session session = new Session();
            session.setFromId(room.uid);
            session.name = AppUtils.getDisplayName(room);
            session.heading = room.headsmall;
            session.type = chatType;
            session.lastMessageTime = messageInfo.time;
            SessionTable.insertSession(context, session);
        }
        return size;
    }

    /** A recall notice takes the row of the message it recalls, is stored and is sent from there. */
    public final void insertMessage(MessageInfo notice, int taskId, boolean resent, int position) {
        notice.position = position;
        ((ChatMainActivity) context).messageAdapter.updateMessage(position, notice, "");
        // false keeps insertMessage from appending a second row, since the notice has already
        // replaced the row at position.
        insertMessage(notice, false);
        preprocessAndSend(notice, taskId, resent, position);
    }

    /**
     * Entry point for every new or resent message: sets is_delete, then stores and sends. Images,
     * videos and typefile 102 without width and height in imageString first load the image on a
     * background thread; every other type is stored and sent at once.
     */
    public final void sendMessage(final MessageInfo messageInfo, final boolean resent, final boolean scrollToBottom) {
        if (context instanceof ChatMainActivity) {
            // is_delete becomes 1 only on the chat screen when the presenter's chatType is 100 and
            // isDestruct is set, for a first send of any typefile other than 14; resends get 0.
            // Other contexts keep the incoming value.
            if (((ChatMainActivity) context).presenter.chatType == 100
                    && ((ChatMainActivity) context).presenter.isDestruct
                    && messageInfo.typefile != 14
                    && !resent) {
                messageInfo.is_delete = 1;
            } else {
                messageInfo.is_delete = 0;
            }
        }
        if (messageInfo.typefile == 2 ||
                messageInfo.typefile == 12 ||
                messageInfo.typefile == 13 ||
                messageInfo.typefile == 102) {

            // Dimensions count as present only when imageString contains both the words height and
            // width.
            boolean dimensionsMissing = TextUtils.isEmpty(messageInfo.imageString)
                    || !(messageInfo.imageString.contains("height") && messageInfo.imageString.contains("width"));

            if (!dimensionsMissing) {
                int pos = insertMessage(messageInfo, scrollToBottom);
                // With scrollToBottom the index comes from insertMessage; otherwise the position
                // already on the message is used.
                preprocessAndSend(messageInfo, 0, resent, !scrollToBottom ? messageInfo.position : pos);
            } else {
                // Load the image first to fill in its width and height before storing and sending
                AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
                    // Glide's blocking get() must not run on the main thread, so it runs from
                    // doInBackground. Typefile 102 takes the URL from content and the rest from
                    // imgUrlS; a failed load yields null.
                    private Bitmap loadBitmap() {
                        String imageUrl;
                        if (messageInfo.typefile == 102) {
                            imageUrl = messageInfo.content;
                        } else {
                            imageUrl = messageInfo.imgUrlS;
                        }
                        Bitmap bitmap;
                        try {
                            bitmap = Glide.with(context).asBitmap()
                                    .load(TextUtils.isEmpty(imageUrl) ? "" : imageUrl)
                                    .submit()
                                    .get();
                        } catch (ExecutionException | InterruptedException e) {
                            e.getMessage();
                            bitmap = null;
                        }
                        return bitmap;
                    }

                    @Override
                    protected Bitmap doInBackground(Void... args) {
                        Bitmap bm = loadBitmap();
                        return bm;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        Bitmap bitmap = result;
                        if (bitmap != null) {
                            messageInfo.imgWidth = bitmap.getWidth();
                            messageInfo.imgHeight = bitmap.getHeight();
                            // A 640 by 480 bitmap gives {"height":480,"width":640,...}; a null
                            // imgUrlL or imgUrlS is written as the text null.
                            messageInfo.imageString = "{\"height\":" + messageInfo.imgHeight + ",\"width\":" + messageInfo.imgWidth + ",\"urllarge\":\"" + messageInfo.imgUrlL + "\",\"urlsmall\":\"" + messageInfo.imgUrlS + "\"}";
                            int pos = insertMessage(messageInfo, scrollToBottom);
                            preprocessAndSend(messageInfo, 0, resent, !scrollToBottom ? messageInfo.position : pos);
                        } else {
                            int pos = insertMessage(messageInfo, scrollToBottom);
                            preprocessAndSend(messageInfo, 0, resent, !scrollToBottom ? messageInfo.position : pos);
                        }
                    }

                };
                task.execute();
            }
        } else {
            // Locations get a fixed 200 by 120 size in imageString before storing.
            if (messageInfo.typefile == 4) {
                messageInfo.imgWidth = 200;
                messageInfo.imgHeight = 120;
                messageInfo.imageString = "{\"height\":" + messageInfo.imgHeight + ",\"width\":" + messageInfo.imgWidth + ",\"urllarge\":\"" + messageInfo.imgUrlL + "\",\"urlsmall\":\"" + messageInfo.imgUrlS + "\"}";
            }
            int pos = insertMessage(messageInfo, scrollToBottom);
            preprocessAndSend(messageInfo, 0, resent, !scrollToBottom ? messageInfo.position : pos);
        }
    }
}
