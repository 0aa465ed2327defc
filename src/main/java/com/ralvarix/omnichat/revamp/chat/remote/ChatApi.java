/*
 * Static helpers that build a Parameter set and an ApiRequest.Builder against ApiRequest.indexUrl,
 * then hand the request to ApiRequest.execute, with results delivered through the caller's
 * LoadCallback. Most calls are form-encoded POSTs that carry the current uid, while the
 * introduction list is fetched with a GET. sendMessage maps a MessageInfo onto form fields and,
 * for each file type, chooses between an inline encoded payload and a local file upload. It
 * switches to a broadcast endpoint with recipient lists when the context is a
 * SendBroadcastActivity, and any file attachment turns the request into a multipart upload tagged
 * with the message tag and send mode.
 */
package com.ralvarix.omnichat.revamp.chat.remote;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

import java.util.ArrayList;
import java.util.List;

///
/// part is for chat!!!!
///
public final class ChatApi {

    /**
     * Sends the current uid, the session name and joinSessionIds as given, without any validation,
     * to the session-creation endpoint.
     */
    public static void createSession(Context context, String sessionName, String joinSessionIds, LoadCallback callback) {
        Parameter params = new Parameter();
        params.add("uid", UserApi.getUid(context));
        params.add("name", sessionName);
        params.add("uids", joinSessionIds);

        ApiRequest.Builder apiRequest = new ApiRequest.Builder(context, ApiRequest.indexUrl)
                .params(params)
                .path("/session/api/add")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback);
        ApiRequest.execute(apiRequest.request);
    }

    public static void inviteToMeeting(Context context, int sessionId, String joinSessionIds, LoadCallback callback) {

        // Rejects a zero id and a null or empty id list, and also a list with a leading or
        // trailing comma (for example ",7,9" or "7,9,"). The failure is reported synchronously
        // through the callback with generalErrorCode, and no request is sent.
        if (sessionId == 0 || joinSessionIds == null || joinSessionIds.equals("") || joinSessionIds.startsWith(",") || joinSessionIds.endsWith(",")) {
            callback.onFailure(ApiRequest.generalErrorCode, context.getString(R.string.multi_usage_error));
            return;
        }

        Parameter params = new Parameter();
        params.add("uid", UserApi.getUid(context));
        params.add("meetingid", String.valueOf(sessionId));
        params.add("uids", joinSessionIds); // "member1,member2,member3"

        ApiRequest.Builder apiRequest = new ApiRequest.Builder(context, ApiRequest.indexUrl)
                .params(params)
                .path("/meeting/api/invite")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback);
        ApiRequest.execute(apiRequest.request);
    }

    /**
     * selectedChatInfo is read only in broadcast mode, and mSend_Model is used only when a file is
     * attached and the request becomes an upload.
     */
    public static void sendMessage(Context context, ArrayList<Login> selectedChatInfo, MessageInfo mi, boolean isOnline, int mSend_Model, LoadCallback callback) {
        ApiRequest.Builder apiRequestBuilder;
        Parameter params = new Parameter();
        Parameter fileParams = new Parameter();

        // A null message returns without calling the callback, so the caller gets no success or
        // failure notice.
        if (mi == null) return;

        // Broadcast mode depends only on the runtime type of the context, not on any message
        // field.
        boolean isBroadcastChecked = (context instanceof SendBroadcastActivity) ? true : false;

        // add common items
        params.add("typechat", String.valueOf(mi.typechat));

        // The tag is always sent, and it is passed again as upload info when files are attached.
        params.add("tag", mi.tag);

        if (!TextUtils.isEmpty(mi.fromname)) {
            params.add("fromname", mi.fromname);
        }
        if (!TextUtils.isEmpty(mi.fromid)) {
            params.add("fromid", mi.fromid);
        }

        if (!TextUtils.isEmpty(mi.fromurl)) {
            params.add("fromurl", mi.fromurl);
        }

        params.add("toid", mi.toid);

        // In broadcast mode the single recipient name is skipped because "toname" is filled below
        // with a bracketed list of quoted nicknames.
        if (!isBroadcastChecked && !TextUtils.isEmpty(mi.toname)) {
            params.add("toname", mi.toname);
        }

        // specific to broadcast-sending
        if (isBroadcastChecked) {

            if (params.getKeys() != null && !params.getKeys().isEmpty()
                    && params.getValues() != null && !params.getValues().isEmpty()) {
                if (params.getKeys().contains("toname")) {
                    params.getKeys().remove("toname");
                    params.getValues().remove("toname");
                }
            }

            // User nicknames (room type 100)
            String uids = "";
            for (int i = 0; i < selectedChatInfo.size(); i++) {
                if (selectedChatInfo.get(i).mIsRoom == 100) {
                    uids += quoteName(selectedChatInfo.get(i).nickname) + ",";
                }
            }
            // Each loop pass appends a comma, so a non-empty result always ends in one and gets
            // trimmed. For example, nicknames Ann and Bo give "Ann","Bo", which becomes
            // ["Ann","Bo"]. With no entries of room type 100, "toname" is left out.
            if (!TextUtils.isEmpty(uids)) {
                char comma = ",".charAt(0);
                uids = uids.charAt(uids.length() - 1) == comma ? uids.substring(0, uids.length() - 1) : uids;
                uids = "[" + uids + "]";
                params.add("toname", uids);
            }
        }

        if (!TextUtils.isEmpty(mi.tourl)) {
            params.add("tourl", mi.tourl);
        }
        // typefile is always sent, even for plain text messages that match none of the branches
        // below.
        params.add("typefile", String.valueOf(mi.typefile));

        if (!TextUtils.isEmpty(mi.uidtags)) {
            params.add("uidtags", mi.uidtags);
        }

        // message text
        if (!TextUtils.isEmpty(mi.content)) {
            params.add("content", mi.content);
        }

        // document
        if (mi.typefile == 101) {
            // Documents (typefile 101): when online, a non-empty docString is sent inline.
            // Otherwise a non-empty docUrl is uploaded as "file_upload", and docString is the last
            // fallback. For example, offline with both fields set, the file is uploaded.
            if (isOnline && !TextUtils.isEmpty(mi.docString)) {
                params.add("doc", mi.docString);
            } else if (!TextUtils.isEmpty(mi.docUrl)) {
                List<String> files = new ArrayList<>();
                fileParams.add("file_upload", mi.docUrl);
            } else if (!TextUtils.isEmpty(mi.docString)) {
                params.add("doc", mi.docString);
            }
        }

        params.add("isfull", String.valueOf(mi.isfull));

        // add parameter on message-types
        if (mi.typefile == 2) { // image

            // Images: the inline imageString is used only when online and no local small-image
            // file exists. Otherwise an existing imgUrlS file is uploaded, whether online or
            // offline. For example, online with imageString set and imgUrlS pointing to an
            // existing file, the file is uploaded. The inline string is the final fallback when no
            // local file exists.
            if (isOnline && !TextUtils.isEmpty(mi.imageString) &&
                    (TextUtils.isEmpty(mi.imgUrlS) ||
                            (!TextUtils.isEmpty(mi.imgUrlS) && !ChatFileUtils.fileExists(mi.imgUrlS)))) {

                params.add("image", mi.imageString);
            } else if (!TextUtils.isEmpty(mi.imgUrlS) && ChatFileUtils.fileExists(mi.imgUrlS)) {
                fileParams.add("file_upload", mi.imgUrlS);
            } else if (!TextUtils.isEmpty(mi.imageString)) {

                params.add("image", mi.imageString);
            }
            // width&height
            if (mi.imgWidth != 0) {
                params.add("width", String.valueOf(mi.imgWidth));
            }
            if (mi.imgHeight != 0) {
                params.add("height", String.valueOf(mi.imgHeight));
            }

        } else if (mi.typefile == 3) { // voice

            // Voice follows the image pattern, with voiceUrl as the local file and voiceString as
            // the inline payload.
            if (isOnline && !TextUtils.isEmpty(mi.voiceString) &&
                    (TextUtils.isEmpty(mi.voiceUrl) ||
                            (!TextUtils.isEmpty(mi.voiceUrl) && !ChatFileUtils.fileExists(mi.voiceUrl)))) {

                params.add("voice", mi.voiceString);
            } else if (!TextUtils.isEmpty(mi.voiceUrl) && ChatFileUtils.fileExists(mi.voiceUrl)) {
                fileParams.add("file_upload", mi.voiceUrl);
            } else if (!TextUtils.isEmpty(mi.voiceString)) {

                params.add("voice", mi.voiceString);
            }
        } else if (mi.typefile == 12 || mi.typefile == 13) { // video
            // Video (typefile 12 or 13) checks that the large file imgUrlL exists, but the inline
            // fallback is still imageString, not a video payload.
            if (isOnline && !TextUtils.isEmpty(mi.imageString) &&
                    (TextUtils.isEmpty(mi.imgUrlL) ||
                            (!TextUtils.isEmpty(mi.imgUrlL) && !ChatFileUtils.fileExists(mi.imgUrlL)))) {

                params.add("image", mi.imageString);

            } else if (!TextUtils.isEmpty(mi.imgUrlL) && ChatFileUtils.fileExists(mi.imgUrlL)) {
                List<String> files = new ArrayList<>();
                // The thumbnail imgUrlS is attached whenever it is non-empty, without any
                // existence check. The video goes under its own "video" key rather than
                // "file_upload".
                if (!TextUtils.isEmpty(mi.imgUrlS))
                    fileParams.add("thumbnail", mi.imgUrlS);
                fileParams.add("video", mi.imgUrlL);

            } else if (!TextUtils.isEmpty(mi.imageString)) {

                params.add("image", mi.imageString);
            }

            if (mi.imgWidth != 0) {
                params.add("width", String.valueOf(mi.imgWidth));
            }
            if (mi.imgHeight != 0) {
                params.add("height", String.valueOf(mi.imgHeight));
            }
        } else if (mi.typefile == 102) {
            // Both branches add the same field, so for typefile 102 the image is sent inline
            // whenever imageString is non-empty, online or not, and nothing is ever uploaded.
            if (isOnline && !TextUtils.isEmpty(mi.imageString)) {
                params.add("image", mi.imageString);
            } else if (!TextUtils.isEmpty(mi.imageString)) {
                params.add("image", mi.imageString);
            }

            // width&height
            if (mi.imgWidth != 0) {
                params.add("width", String.valueOf(mi.imgWidth));
            }
            if (mi.imgHeight != 0) {
                params.add("height", String.valueOf(mi.imgHeight));
            }
        }

        // specific to broadcast-sending
        if (isBroadcastChecked) {
            // Session IDs (room type 300)
            String sessionIds = "";
            // Session Names
            String sessionNames = "";
            // Group entries (room type 300) give two parallel lists. The ids are joined plainly,
            // such as 12,34, while the names are quoted and bracketed, such as ["Team","Ops"].
            // Both lists are trimmed of their final comma in the same way as the user nicknames.
            for (int i = 0; i < selectedChatInfo.size(); i++) {
                if (selectedChatInfo.get(i).mIsRoom == 300) {
                    sessionIds += selectedChatInfo.get(i).groupId + ",";
                    sessionNames += quoteName(selectedChatInfo.get(i).nickname) + ",";
                }
            }
            if (!TextUtils.isEmpty(sessionIds)) {
                char comma = ",".charAt(0);
                sessionIds = sessionIds.charAt(sessionIds.length() - 1) == comma ? sessionIds.substring(0, sessionIds.length() - 1) : sessionIds;
                params.add("togrpids", sessionIds);
            }
            if (!TextUtils.isEmpty(sessionNames)) {
                char comma = ",".charAt(0);
                sessionNames = sessionNames.charAt(sessionNames.length() - 1) == comma ? sessionNames.substring(0, sessionNames.length() - 1) : sessionNames;
                sessionNames = "[" + sessionNames + "]";
                params.add("togrpnames", sessionNames);
            }
        }


        // Coordinates are omitted when they are exactly 0, so a latitude or longitude of 0 is
        // never sent.
        if (mi.mLat != 0) {
            params.add("lat", String.valueOf(mi.mLat));
        }

        if (mi.mLng != 0) {
            params.add("lng", String.valueOf(mi.mLng));
        }

        if (!TextUtils.isEmpty(mi.mAddress)) {
            params.add("address", mi.mAddress);
        }

        // is_delete, voicetime and isfull are always sent, even at their default values.
        params.add("is_delete", "" + mi.is_delete);

        params.add("voicetime", String.valueOf(mi.voicetime));

        // Only null is excluded here, so an empty reply id is still sent.
        if (mi.reply_msg_id != null) { // when sending a reply
            params.add("reply_msg_id", mi.reply_msg_id);
        }

        // parameter: uid
        params.add("uid", UserUtils.getUserId(MyApplication.getInstance()));

        if (!TextUtils.isEmpty(mi.detail)) {
            params.add("detail", mi.detail);
        }

        // url-endpoint
        String endpointURL;
        // The endpoint depends only on broadcast mode; whether files are attached changes only the
        // body type and method.
        if (isBroadcastChecked) {
            endpointURL = "/message/api/sendBroadcastV2";
        } else {
            endpointURL = "/user/api/sendMessage";
        }

        // fileParams is filled only by the document, image and video branches. When it stays
        // empty, a plain form POST is built.
        if (fileParams.size() == 0) { // general-case
            apiRequestBuilder = new ApiRequest.Builder(context, ApiRequest.indexUrl)
                    .params(params)
                    .path(endpointURL)
                    .contentType(ApiRequest.BodyType.FORM)
                    .method(ApiRequest.RequestMethod.POST)
                    .callback(callback);

        } else { // when there Are file attached
            apiRequestBuilder = new ApiRequest.Builder(context, ApiRequest.indexUrl)
                    .params(params)
                    .fileParams(fileParams)
                    .path(endpointURL)
                    .contentType(ApiRequest.BodyType.MULTIPART);
            // pass the message tag and send mode to the upload request
            String tag = mi.tag;
            // Upload info is attached to the request object before the method and callback are
            // set, linking the upload to the message tag and send mode.
            ApiRequest.setUploadInfo(apiRequestBuilder.request, tag, mSend_Model);

            // set method-type
            apiRequestBuilder.method(ApiRequest.RequestMethod.UPLOAD)
                    .callback(callback);
        }

        ApiRequest.execute(apiRequestBuilder.request);

    }

    /**
     * Wraps a name in double quotes for the bracketed name lists. Backslashes are escaped before
     * quotes, so that the backslashes added for quotes are not doubled: a"b becomes "a\"b". A null
     * name is rendered as "null" through String.valueOf.
     */
    private static String quoteName(String name) {
        return "\"" + String.valueOf(name).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Removes the introduction entry identified by msgid for the current user; the id is forwarded
     * without checks.
     */
    public static void deleteIntroduction(Context context, String id, LoadCallback callback) {
        Parameter params = new Parameter();
        params.add("uid", UserApi.getUid(context));
        params.add("msgid", id);

        ApiRequest.Builder apiRequest = new ApiRequest.Builder(context, ApiRequest.indexUrl)
                .params(params)
                .path("/user/api/deleteIntroduction")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback);
        ApiRequest.execute(apiRequest.request);
    }

    /** Pins the message msgid to the group's introduction. */
    public static void addIntroduction(Context context, String sessionId, String msgid, String content, LoadCallback callback) {
        // sessionid, msgid and content are forwarded as given; the content is not checked for
        // emptiness.
        Parameter params = new Parameter();
        params.add("uid", UserApi.getUid(context));
        params.add("sessionid", sessionId);
        params.add("msgid", msgid);
        params.add("content", content);

        ApiRequest.Builder apiRequest = new ApiRequest.Builder(context, ApiRequest.indexUrl)
                .params(params)
                .path("/user/api/addIntroduction")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback);
        ApiRequest.execute(apiRequest.request);
    }

    public static void getIntroductionList(Context context, String sessionId, LoadCallback callback) {
        Parameter params = new Parameter();
        // Unlike the other calls, this GET sends only the session id and no uid.
        params.add("sessionid", sessionId);

        ApiRequest.Builder apiRequest = new ApiRequest.Builder(context, ApiRequest.indexUrl)
                .params(params)
                .path("/user/api/introductionList")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.GET)
                .callback(callback);
        ApiRequest.execute(apiRequest.request);
    }
}
