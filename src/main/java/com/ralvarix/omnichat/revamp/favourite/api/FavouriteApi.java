/*
 * Static helpers that send form-encoded POST requests, one to fetch a page of the user's
 * favourites and one to delete a favourite. Each request carries the server app key and the
 * current uid, and its result goes to the caller's LoadCallback.
 */
package com.ralvarix.omnichat.revamp.favourite.api;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public final class FavouriteApi {

  public static void getFavouriteList(Context context, int page, LoadCallback callback) {
    Parameter parameter = new Parameter();
    parameter.add("appkey", ApiRequest.serverAppKey);
    parameter.add("uid", UserApi.getUid(context));
    // A page of 0 leaves out the page parameter; any other value is sent as text.
    if (page != 0) {
      parameter.add("page", String.valueOf(page));
    }
    // Every list request asks for 20 items per page.
    parameter.add("count", "20");
    ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl).params(parameter)
        .path("/user/api/favoriteList")
        .method(ApiRequest.RequestMethod.POST)
        .contentType(ApiRequest.BodyType.FORM)
        .callback(callback).request);
  }

  public static void deleteFavourite(Context context, int favouriteId, LoadCallback callback) {
    Parameter parameter = new Parameter();
    // An id of 0 returns before any request is sent, so the callback is never called.
    if (favouriteId == 0) {
      return;
    }
    parameter.add("appkey", ApiRequest.serverAppKey);
    parameter.add("uid", UserApi.getUid(context));
    parameter.add("favoriteid", String.valueOf(favouriteId));
    ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl).params(parameter)
        .path("/user/api/deleteFavorite")
        .method(ApiRequest.RequestMethod.POST)
        .contentType(ApiRequest.BodyType.FORM)
        .callback(callback).request);
  }
}
