/*
 * Builds and sends form requests for the feed's post actions: publishing, reading details,
 * reporting, favouriting, replying, praising, deleting and listing. Each method puts an appkey and
 * a user id into a Parameter, picks a path under ApiRequest.indexUrl, builds an ApiRequest with
 * the caller's LoadCallback and passes it to ApiRequest.execute. Guarded methods report bad input
 * through callback.onMessage with a shared error string and return before any request is built.
 * Results reach the caller only through that callback.
 */
package com.ralvarix.omnichat.revamp.moment.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.moment.model.MorePicture;

import java.util.List;

/**
 * Holds no fields, so every call builds its own Parameter and ApiRequest and calls do not affect
 * one another.
 */
public final class MomentApi {
  
  /**
   * Needs pictures, text or both. It sends a multipart upload when there are pictures and a plain
   * POST otherwise. Optional fields are sent only when they are non-empty.
   */
  public static void publishMoment(Context context, List<MorePicture> pictures, String content,
      String lng, String lat, String address, String visible, LoadCallback callback) {
    
    // The post is rejected only when both parts are missing. For example, a null list with content
    // "" fails, while one picture with empty content passes.
    if ((pictures == null || pictures.size() <= 0) && TextUtils.isEmpty(content)) {
      callback.onMessage(context.getString(R.string.multi_usage_error));
      return;
    }
    // picture files keyed by their upload field name
    Parameter file_fp = new Parameter();
    // A null list and an empty list both leave file_fp empty, and that later selects the POST
    // branch.
    if (pictures != null && pictures.size() != 0) {
      for (MorePicture mp : pictures) {
        file_fp.add(mp.key, mp.filePath);
      }
    }
    // The uid for the post comes from UserUtils for the application instance, not from any
    // argument.
    Parameter params = new Parameter();
    params.add("appkey", ApiRequest.serverAppKey);
    params.add("uid", UserUtils.getUserId(MyApplication.getInstance()));
    if (!TextUtils.isEmpty(content)) {
      params.add("content", content);
    }
    // Empty location values are left out rather than sent as blank fields, so a post with no
    // coordinates carries no lng or lat keys.
    if (!TextUtils.isEmpty(lng)) {
      params.add("lng", lng);
    }
    if (!TextUtils.isEmpty(lat)) {
      params.add("lat", lat);
    }
    if (!TextUtils.isEmpty(address)) {
      params.add("address", address);
    }
    if (!TextUtils.isEmpty(content)) {
      params.add("content", content);
    }
    // A visible value that starts with a comma is dropped. For example, "3,5" is sent, but ",5" is
    // not, and neither is an empty string.
    if (!TextUtils.isEmpty(visible) && !visible.startsWith(",")) {
      params.add("visible", visible);
    }
    // The branch depends on the size of file_fp, not on the pictures list itself. Both branches
    // post to the same path with the same text params.
    if (file_fp.size() != 0) {
      final ApiRequest request = new ApiRequest.Builder(context, ApiRequest.indexUrl)
          .fileParams(file_fp)
          .params(params)
          .path("/friend/api/add")
          .contentType(ApiRequest.BodyType.FORM)
          .method(ApiRequest.RequestMethod.UPLOAD)
          .callback(callback)
          .request;
      ApiRequest.execute(request);
    } else {
      final ApiRequest request = new ApiRequest.Builder(context, ApiRequest.indexUrl)
          .params(params)
          .path("/friend/api/add")
          .contentType(ApiRequest.BodyType.FORM)
          .method(ApiRequest.RequestMethod.POST)
          .callback(callback)
          .request;
      ApiRequest.execute(request);
    }
  }
  
  /**
   * Has no guard, so fuid is added as given, even when empty or null. The requesting user's id is
   * sent alongside it as uid.
   */
  public static void getUserDetail(Context context, String fuid, LoadCallback callback) {
    Parameter params1 = new Parameter();
    params1.add("appkey", ApiRequest.serverAppKey);
    params1.add("fuid", fuid);
    params1.add("uid", UserUtils.getUserId(MyApplication.getInstance()));
    final ApiRequest request = new ApiRequest.Builder(context, ApiRequest.indexUrl)
        .params(params1)
        .path("/user/api/detail")
        .contentType(ApiRequest.BodyType.FORM)
        .method(ApiRequest.RequestMethod.POST)
        .callback(callback)
        .request;
    ApiRequest.execute(request);
  }
  
  /**
   * An fsid of 0 counts as a missing id. Any other value, including a negative one, is sent as its
   * decimal string, for example 42 becomes "42".
   */
  public static void getFriendDetail(Context context, int fsid, LoadCallback callback) {
    if (fsid == 0) {
      callback.onMessage(context.getString(R.string.multi_usage_error));
      return;
    }
    Parameter params = new Parameter();
    params.add("appkey", ApiRequest.serverAppKey);
    params.add("uid", UserUtils.getUserId(MyApplication.getInstance()));
    params.add("fsid", String.valueOf(fsid));
    final ApiRequest request = new ApiRequest.Builder(context, ApiRequest.indexUrl)
        .params(params)
        .path("/friend/api/detail")
        .contentType(ApiRequest.BodyType.FORM)
        .method(ApiRequest.RequestMethod.POST)
        .callback(callback)
        .request;
    ApiRequest.execute(request);
  }
  
  /**
   * The uid comes from the caller rather than from UserUtils. This is the only request in this
   * code sent with the GET method.
   */
  public static void getReportOptions(Context context, String uid, LoadCallback callback) {
    final Parameter params1 = new Parameter();
    params1.add("appkey", ApiRequest.serverAppKey);
    params1.add("uid", uid);
    final ApiRequest request = new ApiRequest.Builder(context, ApiRequest.indexUrl)
        .params(params1)
        .path("/friend/api/getReportOptions")
        .contentType(ApiRequest.BodyType.FORM)
        .method(ApiRequest.RequestMethod.GET)
        .callback(callback)
        .request;
    ApiRequest.execute(request);
  }
  
  /**
   * Performs no checks. All four values go to the server exactly as passed.
   */
  public static void reportPost(Context context, String uid, String fsid, String option_id,
      LoadCallback callback) {
    Parameter params = new Parameter();
    params.add("appkey", ApiRequest.serverAppKey);
    params.add("uid", uid);
    params.add("fsid", fsid);
    params.add("option_id", option_id);
    final ApiRequest request = new ApiRequest.Builder(context, ApiRequest.indexUrl)
        .params(params)
        .path("/friend/api/reportPost")
        .contentType(ApiRequest.BodyType.FORM)
        .method(ApiRequest.RequestMethod.POST)
        .callback(callback)
        .request;
    ApiRequest.execute(request);
  }
  
  public static void addFavorite(Context context, String fuid, String otherid, String content,
      LoadCallback callback) {
    // At least one of the three values must be non-empty. For example, content "hi" with empty
    // fuid and otherid passes, and all three empty fails.
    if (TextUtils.isEmpty(content) && TextUtils.isEmpty(fuid) && TextUtils.isEmpty(otherid)) {
      callback.onMessage(context.getString(R.string.multi_usage_error));
      return;
    }
    Parameter params = new Parameter();
    params.add("appkey", ApiRequest.serverAppKey);
    params.add("uid", UserUtils.getUserId(MyApplication.getInstance()));
    // content is added unconditionally, even when empty. fuid and otherid are added only when they
    // are non-null and not "".
    params.add("content", content);
    if (fuid != null && !fuid.equals("")) {
      params.add("fuid", fuid);
    }
    if (otherid != null && !otherid.equals("")) {
      params.add("otherid", otherid);
    }
    final ApiRequest request = new ApiRequest.Builder(context, ApiRequest.indexUrl)
        .params(params)
        .path("/user/api/favorite")
        .contentType(ApiRequest.BodyType.FORM)
        .method(ApiRequest.RequestMethod.POST)
        .callback(callback)
        .request;
    ApiRequest.execute(request);
  }
  
  public static void shareReply(Context context, int fsid, String fuid, String content,
      LoadCallback callback) {
    // Needs both a nonzero fsid and a non-empty fuid. content is not checked and is sent even when
    // empty.
    if (fsid == 0 || TextUtils.isEmpty(fuid)) {
      callback.onMessage(context.getString(R.string.multi_usage_error));
      return;
    }
    Parameter params = new Parameter();
    params.add("appkey", ApiRequest.serverAppKey);
    params.add("uid", UserUtils.getUserId(MyApplication.getInstance()));
    params.add("content", content);
    params.add("fsid", String.valueOf(fsid));
    params.add("fuid", fuid);
    final ApiRequest request = new ApiRequest.Builder(context, ApiRequest.indexUrl)
        .params(params)
        .path("/friend/api/shareReply")
        .contentType(ApiRequest.BodyType.FORM)
        .method(ApiRequest.RequestMethod.POST)
        .callback(callback)
        .request;
    ApiRequest.execute(request);
  }
  
  /**
   * Uses the same fsid guard and parameter set as deleteMoment; only the path differs.
   */
  public static void sharePraise(Context context, int fsid, LoadCallback callback) {
    if (fsid == 0) {
      callback.onMessage(context.getString(R.string.multi_usage_error));
      return;
    }
    Parameter params = new Parameter();
    params.add("appkey", ApiRequest.serverAppKey);
    params.add("uid", UserUtils.getUserId(MyApplication.getInstance()));
    params.add("fsid", String.valueOf(fsid));
    final ApiRequest request = new ApiRequest.Builder(context, ApiRequest.indexUrl)
        .params(params)
        .path("/friend/api/sharePraise")
        .contentType(ApiRequest.BodyType.FORM)
        .method(ApiRequest.RequestMethod.POST)
        .callback(callback)
        .request;
    ApiRequest.execute(request);
  }
  
  /**
   * Rejects fsid 0 before building anything, so no request reaches the delete path for a missing
   * id.
   */
  public static void deleteMoment(Context context, int fsid, LoadCallback callback) {
    if (fsid == 0) {
      callback.onMessage(context.getString(R.string.multi_usage_error));
      return;
    }
    Parameter params = new Parameter();
    params.add("appkey", ApiRequest.serverAppKey);
    params.add("uid", UserUtils.getUserId(MyApplication.getInstance()));
    params.add("fsid", String.valueOf(fsid));
    final ApiRequest request = new ApiRequest.Builder(context, ApiRequest.indexUrl)
        .params(params)
        .path("/friend/api/delete")
        .contentType(ApiRequest.BodyType.FORM)
        .method(ApiRequest.RequestMethod.POST)
        .callback(callback)
        .request;
    ApiRequest.execute(request);
  }
  
  public static void getShareList(Context context, int page, LoadCallback callback) {
    Parameter params = new Parameter();
    params.add("appkey", ApiRequest.serverAppKey);
    // Page 0 sends no page field at all. Any nonzero page, negatives included, is sent as a
    // string, for example 2 becomes "2".
    if (page != 0) {
      params.add("page", String.valueOf(page));
    }
    params.add("uid", UserUtils.getUserId(MyApplication.getInstance()));
    final ApiRequest request = new ApiRequest.Builder(context, ApiRequest.indexUrl)
        .params(params)
        .path("/friend/api/shareList")
        .contentType(ApiRequest.BodyType.FORM)
        .method(ApiRequest.RequestMethod.POST)
        .callback(callback)
        .request;
    ApiRequest.execute(request);
  }
}
