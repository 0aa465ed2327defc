package com.ralvarix.omnichat.revamp.favourite.api;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.ApiCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.apiBase.network.ApiManager;
import com.ralvarix.omnichat.revamp.login.helper.LoginHelper;

/**
 * POST requests for the favourite list and for deletion, both keyed by app key and the logged-in
 * user id.
 */
public final class FavouriteApi {

  public static void getFavouriteList(Context context, int page, ApiCallback callback) {
    Parameter parameter = new Parameter();
    parameter.add("appkey", ApiManager.APP_KEY);
    parameter.add("uid", LoginHelper.getUserId(context));
    // Page 0 sends no page parameter at all.
    if (page != 0) {
      parameter.add("page", String.valueOf(page));
    }
    // Fixed page size of 20 items.
    parameter.add("count", "20");
    ApiManager.execute(new ApiManager.RequestBuilder(context, ApiManager.BASE_URL).params(parameter)
        .path("/user/api/favoriteList")
        .method(ApiManager.Method.POST)
        .responseType(ApiManager.ResponseType.JSON)
        .callback(callback).request);
  }

  public static void deleteFavourite(Context context, int favouriteId, ApiCallback callback) {
    Parameter parameter = new Parameter();
    // An id of 0 sends no request, and the callback is never invoked.
    if (favouriteId == 0) {
      return;
    }
    parameter.add("appkey", ApiManager.APP_KEY);
    parameter.add("uid", LoginHelper.getUserId(context));
    parameter.add("favoriteid", String.valueOf(favouriteId));
    ApiManager.execute(new ApiManager.RequestBuilder(context, ApiManager.BASE_URL).params(parameter)
        .path("/user/api/deleteFavorite")
        .method(ApiManager.Method.POST)
        .responseType(ApiManager.ResponseType.JSON)
        .callback(callback).request);
  }
}
