/*
 * Holds one chat message as public fields, built from JSON through Gson, copied from another
 * MessageInfo, or mapped from a ReminderMessage. The JSON and copy constructors share copyFrom,
 * which moves only the persisted fields, so transient screen state is never carried across. Static
 * helpers check a pushed JSON string and the comma-separated mention list. setPreviewLink fetches
 * a linked page on its own thread, fills title, desc, image and isNull, stores them in preferences
 * and asks the adapter to redraw. Equality and hashing use only the tag.
 */
package com.ralvarix.omnichat.revamp.chat.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.broadcast.holder.BroadcastVoiceHolder;
import com.ralvarix.omnichat.revamp.broadcast.holder.SightViewHolder;
import com.ralvarix.omnichat.entity.SNSMessage;
import com.ralvarix.omnichat.revamp.chat.viewholder.FileMessageViewHolder;
import com.ralvarix.omnichat.revamp.chat.viewholder.MediaMessageViewHolder;
import com.ralvarix.omnichat.revamp.chat.viewholder.OfficialAccountViewHolder;
import com.ralvarix.omnichat.revamp.chat.viewholder.RedPacketViewHolder;
import com.ralvarix.omnichat.revamp.chat.viewholder.VideoMessageViewHolder;
import com.ralvarix.omnichat.revamp.chat.viewholder.SightMessageViewHolder;
import com.ralvarix.omnichat.revamp.chat.viewholder.VoiceMessageViewHolder;
import com.ralvarix.omnichat.revamp.groupIntroduction.b.AutoPlayVideoViewHolder;
import com.ralvarix.omnichat.revamp.groupIntroduction.b.GifMessageViewHolder;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.reminder.model.ReminderMessage;
import com.ralvarix.omnichat.utils.PrefsUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One chat message as the server, XMPP and MessageTable carry it (JSON keys are the field names).
 * The view holders and the bubble are screen state only: transient, so Gson and Intents skip them.
 */
public class MessageInfo extends SNSMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String tag;
    public String content;
    public String fromid;
    public String fromname;
    public String fromurl;
    public String toid;
    public String toname;
    public String tourl;
    /** 100 single chat, 300 group, 500 meeting, 1000 merchant payment. */
    public int typechat;
    /** 1 text, 2 image, 3 voice, 4 location, 15 recall, 16 reminder, 101 document... */
    public int typefile;
    public long time;
    public int readState;
    /** 0 sending, 1 sent, 2 failed, 4 received. */
    public int sendState;
    public String imgUrlS;
    public String imgUrlL;
    public int imgWidth;
    public int imgHeight;
    /** Sticker size as its picture gives it. */
    public int width;
    public int height;
    public String voiceUrl;
    public int voicetime;
    public int isReadVoice;
    public String docUrl;
    public double mLat;
    public double mLng;
    public String mAddress;
    public int is_delete;
    public int isfull;
    public String reply_msg_id;
    public String uidtags;
    public String detail;
    public int retryCount;
    public String cardOwerName;
    public String title;
    public String desc;
    public String image;
    /**
     * Starts true. setPreviewLink sets it to whether a title was found, and copyFrom carries it
     * over.
     */
    public boolean isNull = true;

    public transient String docString;
    public transient String imageString;
    public transient String voiceString;
    public transient String chatTime;
    public transient int exists;
    public transient int position;
    public transient boolean isPlay;
    public transient boolean wantPlayVoice;
    public transient boolean isResizeAndGetFileSize;
    public transient boolean isSelectMultiple;
    public transient boolean showUnread;
    public transient MessageInfo messageInfo;
    public transient Drawable bubble;
    public transient FileMessageViewHolder fileAttachmentHolder;
    public transient VideoMessageViewHolder imgHolder;
    public transient SightMessageViewHolder mVideoSightHolder;
    public transient VoiceMessageViewHolder mWaveHolder;
    public transient OfficialAccountViewHolder officialAccountHolder;
    public transient RedPacketViewHolder redPacketHolder;
    public transient RecyclerView.ViewHolder roomHolder;
    public transient MediaMessageViewHolder videoHolder;
    public transient SightViewHolder mBroadcastSightHolder;
    public transient BroadcastVoiceHolder mBroadcastVoiceHolder;
    public transient com.ralvarix.omnichat.revamp.groupIntroduction.b.FileMessageViewHolder mGroupFileHolder;
    public transient GifMessageViewHolder mGroupVideoHolder;
    public transient AutoPlayVideoViewHolder mGroupVideoSightHolder;
    public transient com.ralvarix.omnichat.revamp.groupIntroduction.viewholder.GroupVoiceViewHolder mGroupWaveHolder;

    /**
     * Leaves every field at its default, with isNull still true.
     */
    public MessageInfo() {
    }

    /**
     * Gson fills a temporary instance from the JSON text, then copyFrom moves the persisted fields
     * over. Unknown keys are ignored, but a value of the wrong type makes Gson throw out of this
     * constructor.
     */
    public MessageInfo(JSONObject json) {
        copyFrom(new Gson().fromJson(json.toString(), MessageInfo.class));
    }

    /**
     * Copies only the persisted fields, so view holders, bubble and other transient state stay
     * unset; a null other leaves a blank message.
     */
    public MessageInfo(MessageInfo other) {
        copyFrom(other);
    }

    /** Older stored reminders hold the message in this shape. */
    public MessageInfo(ReminderMessage m) {
        tag = m.getMessageTag();
        id = m.getMessageID();
        content = m.getContent();
        fromid = m.getFromId();
        fromname = m.getFromName();
        fromurl = m.getFromHead();
        toid = m.getToId();
        toname = m.getToName();
        tourl = m.getToHead();
        typechat = m.getType();
        typefile = m.getTypefile();
        // The reminder's booleans become 1 or 0, matching the int flags used elsewhere in this
        // class.
        readState = m.isReadState() ? 1 : 0;
        isReadVoice = m.isReadVoiceState() ? 1 : 0;
        sendState = m.getSendState();
        uidtags = m.getUidTags();
        voiceUrl = m.getVoiceUrl();
        // Parsed only for a non-empty, all-digit string: "15" gives 15, while "1.5" or "" leave
        // voicetime at 0. A digit string too long for an int still makes parseInt throw.
        if (!TextUtils.isEmpty(m.getVoiceTime()) && TextUtils.isDigitsOnly(m.getVoiceTime())) {
            voicetime = Integer.parseInt(m.getVoiceTime());
        }
        imgWidth = m.getImageWith();
        imgHeight = m.getImageHeight();
        mLat = m.getLat();
        mLng = m.getLng();
        is_delete = m.getIs_delete();
        reply_msg_id = m.getReplyMessageID();
        // Same rule for the send time, read as a long.
        if (!TextUtils.isEmpty(m.getSendTime()) && TextUtils.isDigitsOnly(m.getSendTime())) {
            time = Long.parseLong(m.getSendTime());
        }
    }

    /**
     * Every persisted field is listed here; a field left out is dropped by both the JSON and the
     * copy constructors.
     */
    private void copyFrom(MessageInfo o) {
        if (o == null) {
            return;
        }
        id = o.id;
        tag = o.tag;
        content = o.content;
        fromid = o.fromid;
        fromname = o.fromname;
        fromurl = o.fromurl;
        toid = o.toid;
        toname = o.toname;
        tourl = o.tourl;
        typechat = o.typechat;
        typefile = o.typefile;
        time = o.time;
        readState = o.readState;
        sendState = o.sendState;
        imgUrlS = o.imgUrlS;
        imgUrlL = o.imgUrlL;
        imgWidth = o.imgWidth;
        imgHeight = o.imgHeight;
        width = o.width;
        height = o.height;
        voiceUrl = o.voiceUrl;
        voicetime = o.voicetime;
        isReadVoice = o.isReadVoice;
        docUrl = o.docUrl;
        mLat = o.mLat;
        mLng = o.mLng;
        mAddress = o.mAddress;
        is_delete = o.is_delete;
        isfull = o.isfull;
        reply_msg_id = o.reply_msg_id;
        uidtags = o.uidtags;
        detail = o.detail;
        retryCount = o.retryCount;
        cardOwerName = o.cardOwerName;
        title = o.title;
        desc = o.desc;
        image = o.image;
        isNull = o.isNull;
    }

    /** A push carries the message JSON: it is a message when it parses and has a tag. */
    public static boolean isValidMessage(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            // optString gives an empty string for a missing key, so {"tag":"a1"} passes while
            // {"id":"5"} fails; text that is not JSON is caught below and also fails.
            return !TextUtils.isEmpty(new JSONObject(json).optString("tag"));
        } catch (Exception e) {
            return false;
        }
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetail() {
        return detail;
    }

    public String getFromId() {
        return fromid;
    }

    public void setFromId(String fromid) {
        this.fromid = fromid;
    }

    public String getToId() {
        return toid;
    }

    /**
     * Returns typefile, the content kind, not typechat.
     */
    public int getType() {
        return typefile;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public void setVoiceTime(int voicetime) {
        this.voicetime = voicetime;
    }

    public boolean getIsMine(Context context) {
        // False when fromid is null; otherwise compares it with the signed-in uid taken from
        // UserApi.
        return fromid != null && fromid.equals(UserApi.getUid(context));
    }

    /** uidtags is the comma-separated list of uids mentioned in the message. */
    public boolean isUserTaggedInMessage(Context context) {
        return isTagged(uidtags, UserApi.getUid(context));
    }

    /**
     * Each entry is trimmed before an exact comparison, so "a, b" tags "b" but "12" does not match
     * "123"; an empty list or uid gives false.
     */
    public static boolean isTagged(String uidtags, String uid) {
        if (TextUtils.isEmpty(uidtags) || TextUtils.isEmpty(uid)) {
            return false;
        }
        for (String tagged : uidtags.split(",")) {
            if (uid.equals(tagged.trim())) {
                return true;
            }
        }
        return false;
    }

    public void setPreviewLink(String link, RecyclerView.Adapter adapter) {
        // Same as the three-argument form, passing no holder.
        setPreviewLink(link, null, adapter);
    }

    /**
     * Reads the page's title, description and image on a worker thread, keeps them under
     * "chat_preview_web_" + tag (the keys of PreviewWeb) and redraws the list.
     */
    public void setPreviewLink(final String link, Object holder, final RecyclerView.Adapter adapter) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Each call starts its own thread, so the network read stays off the caller's thread; the
        // fields below are written from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(link.startsWith("http") ? link : "http://" + link).openConnection();
                    String html;
                    try {
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        InputStream in = connection.getInputStream();
                        // The \A delimiter makes next() return the whole stream as one token; an
                        // empty body gives "".
                        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                        html = scanner.hasNext() ? scanner.next() : "";
                        in.close();
                    } finally {
                        // disconnect runs even when reading fails; the exception then reaches the
                        // outer catch and nothing is stored.
                        connection.disconnect();
                    }
                    // Open Graph tags come first. The title falls back to the <title> text and the
                    // description to the meta description; the image has no fallback, so it is ""
                    // without og:image. The patterns only match when property or name comes before
                    // content inside the tag.
                    title = firstMatch(html, "<meta[^>]+property=\"og:title\"[^>]+content=\"([^\"]*)\"", "<title[^>]*>([^<]*)</title>");
                    desc = firstMatch(html, "<meta[^>]+property=\"og:description\"[^>]+content=\"([^\"]*)\"", "<meta[^>]+name=\"description\"[^>]+content=\"([^\"]*)\"");
                    image = firstMatch(html, "<meta[^>]+property=\"og:image\"[^>]+content=\"([^\"]*)\"", null);
                    // A page with no title at all marks the preview as empty.
                    isNull = TextUtils.isEmpty(title);
                    JSONObject preview = new JSONObject();
                    preview.put("title", title);
                    preview.put("description", desc);
                    preview.put("image", image);
                    // Kept under the message's tag, so the same preview can later be found for
                    // this message.
                    PrefsUtil.putString(com.ralvarix.omnichat.MyApplication.getInstance(), "chat_preview_web_" + tag, preview.toString());
                    if (adapter != null) {
                        // notifyDataSetChanged has to run on the main thread, hence the post to
                        // the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns group 1 of the first case-insensitive match, trimmed. Otherwise it tries the
     * fallback once, passing null so the recursion stops after two patterns, and otherwise returns
     * "".
     */
    private static String firstMatch(String html, String regex, String fallback) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(html);
        if (m.find()) {
            return m.group(1).trim();
        }
        return fallback == null ? "" : firstMatch(html, fallback, null);
    }

    /** Two objects are the same message when their tags match. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MessageInfo)) {
            return false;
        }
        // Equal tags make two messages equal whatever their other fields. A message without a tag
        // equals only itself, through the identity check above.
        return tag != null && tag.equals(((MessageInfo) o).tag);
    }

    @Override
    public int hashCode() {
        // Hashes the same tag that equals compares, so equal messages share a hash and tagless
        // ones all hash to 0.
        return tag == null ? 0 : tag.hashCode();
    }
}
