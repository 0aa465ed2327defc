/*
 * Static helpers that build and send official-account requests to ApiRequest.loyaltyUrl. Each
 * method fills a Parameter with its own fields, most with the current user id from UserApi.getUid.
 * It then configures an ApiRequest.Builder with a path, body type, HTTP method and the caller's
 * LoadCallback, and passes builder.request to ApiRequest.execute. No method returns a value or
 * keeps state, so results reach the caller only through that callback.
 */
package com.ralvarix.omnichat.revamp.officialAccount.api;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public final class OfficialAccountApi {
    /**
     * Desubscribe
     *
     * @param accountId the official account id
     */
    public static void unsubscribeByPushy(final Context context, final long accountId, final LoadCallback callback) {
        // The numeric id is sent as its decimal string, e.g. 1234 becomes "1234"; no push token is
        // included, only os, user id and account id.
        Parameter parameters = new Parameter();
        parameters.add("os", "android");
        parameters.add("userId", UserApi.getUid(context));
        parameters.add("account_id", String.valueOf(accountId));

        ApiRequest.Builder builder = new ApiRequest.Builder(context, ApiRequest.loyaltyUrl)
                .params(parameters)
                .path("/officialAccount/unsubscribeByPushy")
                .contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback);

        // Sending is left to ApiRequest.execute; the callback handed to the builder is what hears
        // the outcome.
        ApiRequest.execute(builder.request);
    }

    /**
     * Search subscriptions
     *
     * @param keyword search keyword
     */
    public static void searchSubscribedAccounts(final Context context, final String keyword, final LoadCallback callback) {
        Parameter parameters = new Parameter();
        // The keyword goes out unchanged; no trimming or empty check is done here, so an empty
        // string is still sent.
        parameters.add("keyword", keyword);
        parameters.add("userId", UserApi.getUid(context));

        ApiRequest.Builder builder = new ApiRequest.Builder(context, ApiRequest.loyaltyUrl)
                .params(parameters)
                .path("/officialAccount/userSubscribedList")
                .contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback);

        // Like the unsubscribe call, this is a JSON POST; only the path and fields differ.
        ApiRequest.execute(builder.request);
    }

    /**
     * Get the official account details
     *
     * @param accountId the official account id
     */
    public static void getDetails(final Context context, final long accountId, final LoadCallback callback) {
        Parameter parameters = new Parameter();
        // The id goes under "id" here, not "account_id" as in the other calls.
        parameters.add("id", String.valueOf(accountId));
        parameters.add("userId", UserApi.getUid(context));

        ApiRequest.Builder builder = new ApiRequest.Builder(context, ApiRequest.loyaltyUrl)
                .params(parameters)
                .path("/officialAccount/getDetails")
                .contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback);

        ApiRequest.execute(builder.request);
    }

    /**
     * Send message
     *
     * @param accountId the official account id
     * @param message   text message
     */
    public static void sendMessage(final Context context, final long accountId, final String message, final LoadCallback callback) {
        Parameter parameters = new Parameter();
        // The message text goes under the "keyword" key, the same key the search call uses.
        parameters.add("userId", UserApi.getUid(context));
        parameters.add("account_id", String.valueOf(accountId));
        parameters.add("keyword", message);

        // Form-encoded rather than JSON, like setNotification.
        ApiRequest.Builder builder = new ApiRequest.Builder(context, ApiRequest.loyaltyUrl)
                .params(parameters)
                .path("/officialAccount/sendMsg")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback);

        ApiRequest.execute(builder.request);
    }

    /**
     * Switch notifications of an official account on or off
     *
     * @param accountId the official account id
     * @param needNotify notify or not
     */
    public static void setNotification(final Context context, final String accountId, final long needNotify, final LoadCallback callback) {
        Parameter parameters = new Parameter();
        parameters.add("userId", UserApi.getUid(context));
        // The account id is already a string here, unlike the long ids the other methods take.
        parameters.add("account_id", accountId);
        // needNotify is sent as its decimal string, so 1 becomes "1" and 0 becomes "0".
        parameters.add("need_notify", String.valueOf(needNotify));

        ApiRequest.Builder builder = new ApiRequest.Builder(context, ApiRequest.loyaltyUrl)
                .params(parameters)
                .path("/officialAccount/notificationByPushy")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback);

        // A form-encoded POST to notificationByPushy; the callback receives the server's reply.
        ApiRequest.execute(builder.request);
    }
}
