/*
 * Wraps the server's user endpoints: each call builds a form or JSON request on
 * ApiRequest.indexUrl, sends it with ApiRequest.execute and reports to a LoadCallback. The
 * signed-in user's id is cached in the static uid field. getUid fills it lazily from the stored
 * Login, which saveLogin writes as JSON to an internal file. loadLogin reads that file back,
 * falling back to a Base64 serialized object in SharedPreferences. fetchUserDetail alone
 * post-processes its response: on a background thread it may swap in a stored SupportInfo profile,
 * and it saves the result when the fetched user is the current one, before passing the reply on.
 */
package com.ralvarix.omnichat.revamp.login.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;
import com.ralvarix.omnichat.utils.InternalFileUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

public class UserApi {
	/**
	 * Process-wide cache of the signed-in user's id, set by setUid, saveLogin and getUid; getUid
	 * treats "" and "0" as unset.
	 */
	public static String uid = "";
	private static final String TAG = "a";

	/**
	 * Posts phone and password as a form to /user/api/login; nothing is stored here, so the
	 * caller's callback must handle the reply.
	 */
	public static void login(final Context context, final String phone, final String password,
							 final LoadCallback callback) {
		Parameter params = new Parameter();
		params.add("phone", phone);
		params.add("password", password);
		ApiRequest.Builder builder = new ApiRequest.Builder(context, ApiRequest.indexUrl)
				.params(params)
				.path("/user/api/login")
				.contentType(ApiRequest.BodyType.FORM)
				.method(ApiRequest.RequestMethod.POST)
				.callback(callback);
		ApiRequest.execute(builder.request);
	}

	public static void setUid(String uid) {
		UserApi.uid = uid;
	}

	public static String getUid(final Context context) {
		String uid = "";
		// An empty or "0" cached uid falls back to the stored login
		if (TextUtils.isEmpty(UserApi.uid) || (!TextUtils.isEmpty(UserApi.uid) && UserApi.uid.equals("0"))) {
			// If no login is stored, the method returns "" and the cache stays unset, so the next
			// call reads storage again.
			final Login login = loadLogin(context);
			if (login != null) {
				uid = login.uid;
				UserApi.uid = login.uid;
			}
		}else {
			uid = UserApi.uid;
		}
		return uid;
	}

	/**
	 * A null user empties the file but leaves the cached uid as it was; a user with an empty uid
	 * changes neither the file nor the cache.
	 */
	public static void saveLogin(final Context context, final Login user) {
		if (user != null) {
			if (!TextUtils.isEmpty(user.uid)) {
				uid = user.uid;
				//Write login data to Internal file
				InternalFileUtils.writeStringToFile(context, "login_data", new Gson().toJson(user));
			}
		} else {
			InternalFileUtils.writeStringToFile(context, "login_data", "");
		}
	}

	/**
	 * The JSON file is used whenever it holds text; only empty text leads to the SharedPreferences
	 * entry.
	 */
	public static Login loadLogin(final Context context) {
		//Read login data from Internal file
		String jsonStr = InternalFileUtils.readFileAsString(context, "login_data");
		if (TextUtils.isEmpty(jsonStr)) {
			//As fallback read login data from SharedPreferences
			SharedPreferences settingApp = context.getSharedPreferences("login_shared", Context.MODE_PRIVATE);
			String base64DataStr = settingApp.getString("login", "");
			if (base64DataStr.equals("")) {
				return null;
			}
			byte[] data = Base64.decode(base64DataStr.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(data);
			ObjectInputStream inputStream = null;
			Login login = null;
			try {
				inputStream = new ObjectInputStream(arrayInputStream);
				login = (Login) inputStream.readObject();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any failure while reading the stored object is printed and yields null, the same
			// result as when nothing is stored.
			return login;
		} else {
			return new Gson().fromJson(jsonStr, Login.class);
		}
	}

	/**
	 * Asks for the details of user fuid as seen by uid, with both ids passed as given and the app
	 * key taken from resources.
	 */
	public static void getUserDetail(final Context context, final String fuid, final String uid, final LoadCallback callback) {
		String appKey = context.getResources().getString(R.string.server_app_key);
		Parameter params = new Parameter();
		params.add("appkey", appKey);
		params.add("fuid", fuid);
		params.add("uid", uid);
		ApiRequest.Builder builder = new ApiRequest.Builder(context, ApiRequest.indexUrl)
				.params(params)
				.path("/user/api/detail")
				.contentType(ApiRequest.BodyType.FORM)
				.method(ApiRequest.RequestMethod.POST)
				.callback(callback);
		ApiRequest.execute(builder.request);
	}

	/**
	 * Sends the same request as getUserDetail, with the current user from getUid as the viewer.
	 * Success is handled on a new thread, so callback.onSuccess runs on that thread; failures and
	 * messages are passed on directly.
	 */
	public static void fetchUserDetail(final Context context, final String uid, final LoadCallback callback) {
		String appKey = context.getResources().getString(R.string.server_app_key);
		Parameter params = new Parameter();
		params.add("appkey", appKey);
		params.add("fuid", uid);
		params.add("uid", getUid(context));
		ApiRequest.Builder builder = new ApiRequest.Builder(context, ApiRequest.indexUrl)
				.params(params)
				.path("/user/api/detail")
				.contentType(ApiRequest.BodyType.FORM)
				.method(ApiRequest.RequestMethod.POST)
				.callback(new LoadCallback() {
					@Override
					public void onSuccess(final String response) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								final LoginResult user = new LoginResult(response);
								String reply = response;
								// When SupportInfo is stored and its uid matches the fetched one,
								// the stored object replaces the server's, in the reply handed on
								// too. A null login or uid here returns before the caller's
								// callback is invoked.
								if(!TextUtils.isEmpty(PrefsUtil.getString(MyApplication.getInstance(), "SupportInfo"))) {
									final Login jidLogin = new Gson().fromJson(PrefsUtil.getString(MyApplication.getInstance(), "SupportInfo"), Login.class);
									if(user.mLogin==null){
										return;
									}
									if (user.mLogin.uid == null) {
										return;
									}
									if (user.mLogin.uid.equals(jidLogin.uid)) {
										user.mLogin=jidLogin;
										try {
											reply = new JSONObject(response).put("data", new JSONObject(new Gson().toJson(jidLogin))).toString();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}

								// The result is stored as the login, and the cache reset, only
								// when the fetched user is the current one; fetching another user
								// leaves storage alone. The stored Login may be the SupportInfo
								// one swapped in above. A null login or uid here also ends the
								// thread without calling the callback.
								String currentUid = getUid(context);
								if (!TextUtils.isEmpty(currentUid)) {
									if(uid.equals(currentUid)){
										if(user.mLogin==null){
											return;
										}
										if (user.mLogin.uid == null) {
											return;
										}
										saveLogin(context, user.mLogin);
										setUid(uid);
									}
								}
								// reply is the untouched response unless the SupportInfo swap
								// rewrote its data field.
								callback.onSuccess(reply);
							}
						}).start();
					}

					@Override
					public void onException(String responseBody, Exception error, int statusCode) {
						new StringBuilder("Exception : ").append(error.getMessage());
						callback.onException(responseBody, error, statusCode);
					}

					@Override
					public void onFailure(int statusCode, String errorMessage) {
						new StringBuilder("Error code: ").append(errorMessage).append("\nError: ").append(errorMessage);
						callback.onFailure(statusCode, errorMessage);
					}

					@Override
					public void onMessage(String message) {
						callback.onMessage(message);
					}

				});
		ApiRequest.execute(builder.request);
	}

	/**
	 * An empty name returns at once without calling the callback. The app key here is
	 * ApiRequest.serverAppKey, not the server_app_key resource the other requests read.
	 */
	public static void getUserByName(final Context context, final String name, final LoadCallback callback) {
		if (TextUtils.isEmpty(name)) {
			return;
		}
		Parameter params = new Parameter();
		params.add("appkey", ApiRequest.serverAppKey);
		params.add("name", name);
		params.add("uid", getUid(context));
		ApiRequest.Builder builder = new ApiRequest.Builder(context, ApiRequest.indexUrl)
				.params(params)
				.path("/api/user/getUserByName")
				.contentType(ApiRequest.BodyType.FORM)
				.method(ApiRequest.RequestMethod.POST)
				.callback(callback);
		ApiRequest.execute(builder.request);
	}

	/**
	 * Sends the phone as search in a GET request marked as JSON; an empty phone returns without
	 * calling the callback.
	 */
	public static void searchUserByPhone(final Context context, final String phone, final LoadCallback callback) {
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		Parameter params = new Parameter();
		params.add("search", phone);
		ApiRequest.Builder builder = new ApiRequest.Builder(context, ApiRequest.indexUrl)
				.params(params)
				.path("/user/api/searchByPhone")
				.contentType(ApiRequest.BodyType.JSON)
				.method(ApiRequest.RequestMethod.GET)
				.callback(callback);
		ApiRequest.execute(builder.request);
	}

	/**
	 * Registers the push token as udid for the current uid, which is "" when no login is stored. A
	 * null context or an empty token returns without calling the callback.
	 */
	public static void registerPushToken(Context context, final String token, final LoadCallback callback) {
		if (context == null) {
			return;
		}
		if (TextUtils.isEmpty(token)) {
			return;
		}
		String appKey = context.getResources().getString(R.string.server_app_key);
		Parameter params = new Parameter();
		params.add("uid", getUid(context));
		params.add("udid", token);
		params.add("appkey", appKey);
		ApiRequest.Builder builder = new ApiRequest.Builder(context, ApiRequest.indexUrl)
				.params(params)
				.path("/user/api/registerAndroidPush")
				.contentType(ApiRequest.BodyType.FORM)
				.method(ApiRequest.RequestMethod.POST)
				.callback(callback);
		ApiRequest.execute(builder.request);
	}

}
