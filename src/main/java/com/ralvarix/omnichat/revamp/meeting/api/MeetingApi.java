/*
 * Builds and sends the meeting server calls and a few user-relation calls. Each static method
 * checks its required arguments and fills a Parameter with form fields plus the current user's uid
 * from UserApi. It then passes an ApiRequest built against indexUrl to ApiRequest.execute, and the
 * given LoadCallback receives the outcome. Every request uses a multipart body and POST, except
 * addMeeting with a picture, which uses the upload method and attaches the picture as a file
 * parameter. Bad input is handled in two ways: some methods return silently without touching the
 * callback, while others report the multi_usage_error string through callback.onMessage.
 */
package com.ralvarix.omnichat.revamp.meeting.api;

import static com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest.indexUrl;
import static com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest.serverAppKey;

import android.content.Context;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest.BodyType;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest.RequestMethod;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

/**
 * Holds only static methods and no mutable state, so the calls need no instance and can be made in
 * any order.
 */
public class MeetingApi {
    private static final String TAG = "a";

    /**
     * Creates a meeting from a name, a description sent as the content field, and start and end
     * values sent as decimal strings.
     */
    public static void addMeeting(Context context, String pic, String name, String info, long start,
                                  long end, LoadCallback callback) {
        Parameter fileParams = new Parameter();
        // The picture is added only when it is non-empty, and the size of fileParams then decides
        // between upload and plain post below.
        if (pic != null && !pic.equals("")) {
            fileParams.add("pic", pic);
        }
        Parameter params = new Parameter();
        // The empty branch drops invalid input silently. For example, start = 0 or name = "" sends
        // nothing and never calls the callback, so a caller waiting on it gets no answer.
        if ((name == null || name.equals("")) || (info == null || info.equals("")) || start == 0
                || end == 0) {
        } else {
            params.add("name", name);
            params.add("content", info);
            params.add("start", String.valueOf(start));
            params.add("end", String.valueOf(end));
            // The uid always comes from the current session through UserApi, not from the caller.
            params.add("uid", UserApi.getUid(context));

            // With a picture the meeting is sent as an upload, otherwise as a plain post
            if (fileParams.size() != 0)
                ApiRequest.execute(
                        new ApiRequest.Builder(context, indexUrl).params(params)
                                .fileParams(fileParams).path("/meeting/api/add")
                                .contentType(BodyType.MULTIPART).method(RequestMethod.UPLOAD)
                                .callback(callback).request);
            else
                ApiRequest.execute(
                        new ApiRequest.Builder(context, indexUrl).params(params)
                                .path("/meeting/api/add").contentType(BodyType.MULTIPART)
                                .method(RequestMethod.POST).callback(callback).request);
        }
    }

    /**
     * Posts to the same detail endpoint as fetchMeetingDetail, but a meetingId of 0 returns
     * without calling the callback.
     */
    public static void getMeetingDetail(Context context, int meetingId, LoadCallback callback) {
        Parameter params = new Parameter();
        // The early return leaves the freshly created params unused, so nothing reaches the
        // server.
        if (meetingId == 0) {
            return;
        } else {
            params.add("meetingid", String.valueOf(meetingId));
            params.add("uid", UserApi.getUid(context));
            ApiRequest.execute(
                    new ApiRequest.Builder(context, indexUrl).params(params).path("/meeting/api/detail")
                            .contentType(BodyType.MULTIPART).method(RequestMethod.POST)
                            .callback(callback).request);
        }
    }

    /**
     * Sends an application with a message to the given meeting. A meetingId of 0 or a null or
     * empty content is dropped silently, with no callback.
     */
    public static void applyMeeting(Context context, int meetingId, String content,
                                    LoadCallback callback) {
        Parameter params = new Parameter();
        if (meetingId == 0 || content == null || content.equals("")) {
        } else {
            params.add("meetingid", String.valueOf(meetingId));
            params.add("uid", UserApi.getUid(context));
            params.add("content", content);
            ApiRequest.execute(new ApiRequest.Builder(context, indexUrl).params(params)
                    .path("/meeting/api/apply").contentType(BodyType.MULTIPART)
                    .method(RequestMethod.POST).callback(callback).request);
        }
    }

    /**
     * Sends the same request as getMeetingDetail, but an id of 0 is reported to the callback as
     * multi_usage_error instead of being ignored.
     */
    public static void fetchMeetingDetail(Context context, int id, LoadCallback callback) {
        Parameter params = new Parameter();
        // The uid is added before the id check, but those parameters are discarded when the id is
        // 0.
        params.add("uid", UserApi.getUid(context));

        if (id == 0) {
            callback.onMessage(context.getString(R.string.multi_usage_error));
            return;
        }
        params.add("meetingid", String.valueOf(id));
        ApiRequest.execute(new ApiRequest.Builder(context, indexUrl).params(params)
                .path("/meeting/api/detail").contentType(BodyType.MULTIPART).method(RequestMethod.POST)
                .callback(callback).request);
    }

    /**
     * Requests one page of activity for a meeting. Only the id is checked, so a page of 0 or a
     * negative page goes to the server unchanged.
     */
    public static void getMeetingActivity(Context context, int page, int id, LoadCallback callback) {
        if (id == 0) {
            callback.onMessage(context.getString(R.string.multi_usage_error));
            return;
        }
        Parameter params = new Parameter();
        params.add("meetingid", String.valueOf(id));
        params.add("page", String.valueOf(page));
        params.add("uid", UserApi.getUid(context));
        ApiRequest.execute(
                new ApiRequest.Builder(context, indexUrl).params(params).path("/meeting/api/huoyue")
                        .contentType(BodyType.MULTIPART).method(RequestMethod.POST).callback(callback).request);
    }

    /**
     * Lists meetings of a given type, one page at a time. Only type 0 is rejected, and any other
     * value, including a negative one, is sent as is.
     */
    public static void listMeetings(Context context, int type, int page, LoadCallback callback) {
        if (type == 0) {
            callback.onMessage(context.getString(R.string.multi_usage_error));
            return;
        }

        Parameter params = new Parameter();
        params.add("uid", UserApi.getUid(context));
        params.add("type", String.valueOf(type));
        params.add("page", String.valueOf(page));
        ApiRequest.execute(new ApiRequest.Builder(context, indexUrl).params(params)
                .path("/meeting/api/meetingList").contentType(BodyType.MULTIPART)
                .method(RequestMethod.POST).callback(callback).request);
    }

    /**
     * Lists the applications made to a meeting, one page at a time. A zero id is reported through
     * onMessage, and page is not checked.
     */
    public static void listMeetingApplies(Context context, int page, int id, LoadCallback callback) {
        if (id == 0) {
            callback.onMessage(context.getString(R.string.multi_usage_error));
            return;
        }

        Parameter params = new Parameter();
        params.add("meetingid", String.valueOf(id));
        params.add("page", String.valueOf(page));
        params.add("uid", UserApi.getUid(context));
        ApiRequest.execute(new ApiRequest.Builder(context, indexUrl).params(params)
                .path("/meeting/api/meetingApplyList").contentType(BodyType.MULTIPART)
                .method(RequestMethod.POST).callback(callback).request);
    }

    /**
     * Accepts the application made by fuid to the meeting meetingId; fuid is passed through unchecked.
     */
    public static void agreeApply(Context context, int meetingId, String fuid, LoadCallback callback) {
        // Only the meeting id is validated. The same guard and field set appear in disagreeApply
        // and removeMember, which differ only in their path.
        if (meetingId == 0) {
            callback.onMessage(context.getString(R.string.multi_usage_error));
            return;
        }

        Parameter params = new Parameter();
        params.add("meetingid", String.valueOf(meetingId));
        params.add("fuid", fuid);
        params.add("uid", UserApi.getUid(context));
        ApiRequest.execute(new ApiRequest.Builder(context, indexUrl).params(params)
                .path("/meeting/api/agreeApply").contentType(BodyType.MULTIPART)
                .method(RequestMethod.POST).callback(callback).request);
    }

    /**
     * Rejects the application made by fuid to the meeting meetingId.
     */
    public static void disagreeApply(Context context, int meetingId, String fuid, LoadCallback callback) {
        // A zero meetingId is reported to the callback rather than dropped silently.
        if (meetingId == 0) {
            callback.onMessage(context.getString(R.string.multi_usage_error));
            return;
        }

        Parameter params = new Parameter();
        params.add("meetingid", String.valueOf(meetingId));
        params.add("fuid", fuid);
        params.add("uid", UserApi.getUid(context));
        ApiRequest.execute(new ApiRequest.Builder(context, indexUrl).params(params)
                .path("/meeting/api/disagreeApply").contentType(BodyType.MULTIPART)
                .method(RequestMethod.POST).callback(callback).request);
    }

    /**
     * Removes the member fuid from meeting id for the current user. Only id is checked, so an
     * empty fuid is still sent.
     */
    public static void removeMember(Context context, int id, String fuid, LoadCallback callback) {
        if (id == 0) {
            callback.onMessage(context.getString(R.string.multi_usage_error));
            return;
        }

        Parameter params = new Parameter();
        params.add("meetingid", String.valueOf(id));
        params.add("fuid", fuid);
        params.add("uid", UserApi.getUid(context));
        ApiRequest.execute(new ApiRequest.Builder(context, indexUrl).params(params)
                .path("/meeting/api/remove").contentType(BodyType.MULTIPART)
                .method(RequestMethod.POST).callback(callback).request);
    }

    /**
     * Fetches the current user's black list. It takes no input to check, so the request is always
     * sent.
     */
    public static void getBlackList(Context context, LoadCallback callback) {
        Parameter params = new Parameter();
        // The three user-relation calls add serverAppKey as appkey, which none of the meeting
        // calls do.
        params.add("appkey", serverAppKey);
        params.add("uid", UserApi.getUid(context));
        ApiRequest.execute(new ApiRequest.Builder(context, indexUrl).params(params)
                .path("/user/api/blackList").contentType(BodyType.MULTIPART)
                .method(RequestMethod.POST).callback(callback).request);
    }

    /**
     * Follows the user fuid. The path puts api before user, unlike the other two user calls, and
     * fuid is not checked.
     */
    public static void followUser(Context context, String fuid, LoadCallback callback) {
        Parameter params = new Parameter();
        params.add("appkey", serverAppKey);
        params.add("uid", UserApi.getUid(context));
        params.add("fuid", fuid);
        ApiRequest.execute(new ApiRequest.Builder(context, indexUrl).params(params)
                .path("/api/user/follow").contentType(BodyType.MULTIPART).method(RequestMethod.POST)
                .callback(callback).request);
    }

    /**
     * Adds fuid to the current user's black list, with the same fields as followUser but a
     * different path.
     */
    public static void blockUser(Context context, String fuid, LoadCallback callback) {
        Parameter params = new Parameter();
        params.add("appkey", serverAppKey);
        params.add("uid", UserApi.getUid(context));
        params.add("fuid", fuid);
        ApiRequest.execute(new ApiRequest.Builder(context, indexUrl).params(params).path("/user/api/black")
                .contentType(BodyType.MULTIPART).method(RequestMethod.POST).callback(callback).request);
    }
}
