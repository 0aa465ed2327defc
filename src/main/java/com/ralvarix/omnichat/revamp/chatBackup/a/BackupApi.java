/*
 * Talks to the backup server. fetchBackupStatus runs on a new thread, loads the user's detail and
 * reports its backup_on timestamp and backup URL. uploadBackup posts a backup file as a multipart
 * form through OkHttp's asynchronous queue. Both report only through callbacks that run on worker
 * threads, not the main thread, so callers must switch threads before touching views.
 */
package com.ralvarix.omnichat.revamp.chatBackup.a;

import android.content.Context;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.customutils.UserUtils;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.login.model.Login;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class BackupApi {

	/**
	 * Built once when the class is loaded, from the application singleton's string resource, so
	 * that instance must exist before this class is first used.
	 */
	public static final String SERVER_URL = MyApplication.getInstance().getResources().getString(R.string.server_url) + "/index.php";

	public interface DownloadCallback {
		void onError(String message);
		void onSuccess(String timestamp, String url);
	}

	public static void fetchBackupStatus(final Context context, final DownloadCallback callback) {

		new Thread() {

			@Override
			public void run() {
				try {
					// Any exception from initialization or the detail lookup goes to onError with
					// its message, which may be null.
					UserUtils.initialize();
					Login login = ServerApi.getUserDetail(UserUtils.getUserId(context)).mLogin;
					// The timestamp argument comes from backup_on and the url argument from
					// backup.
					callback.onSuccess(login.backup_on, login.backup);
				} catch (Exception e) {
					e.printStackTrace();
					callback.onError(e.getMessage());
				}
			}
		}.start();
	}

	public interface UploadCallback {
		void onFailure3();
		void onSuccess(String timestamp);
	}

	public static void uploadBackup(final Context context, final File backupData, final UploadCallback callback) {

		OkHttpClient client = new OkHttpClient();
		String uid = UserUtils.getUserId(context);
		String uploadUrl = SERVER_URL + "/message/api/backupMessage";
		// RequestBody.create with a File reads the file when the request is written, so the file
		// must stay in place until the upload callback fires.
		final RequestBody request = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("uid", uid)
				.addFormDataPart("file", "backupdata.json", RequestBody.create(MediaType.parse("text/json"), backupData))
				.build();
		final Request upload = new Request.Builder()
				.url(uploadUrl)
				.post(request)
				.build();
		client.newCall(upload).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				callback.onFailure3();
			}

			@Override
			public void onResponse(Call call, Response response) {

				// A failed status never reads the body, so it is closed here. A read body is
				// closed by string().
				if (!response.isSuccessful()) {
					response.body().close();
					callback.onFailure3();
					return;
				}

				try {
					String body = response.body().string();
					// A body that is not JSON, or that has no backup_on key, throws and is
					// reported through onFailure3 in the catch.
					JSONObject jsonResponse = new JSONObject(body);
					if (jsonResponse.getString("backup_on") != null) {
						callback.onSuccess(jsonResponse.getString("backup_on"));
					} else {
						callback.onFailure3();
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailure3();
				}
			}
		});
	}

}
