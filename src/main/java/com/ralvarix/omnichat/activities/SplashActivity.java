/*
 * Shows the splash layout in the saved app language, then after a delay or a logo fade-in sends
 * the user to the next screen. onCreate sets the locale, reads the CHANGED_LANGUAGE extra and
 * schedules openNextScreen, which picks the destination. With no saved login that is the login
 * screen. A MiPush message extra leads to a chat or official-account notification view in
 * MainActivity. Any other case opens a plain MainActivity. The back key ends the whole process
 * instead of only closing the activity.
 */
package com.ralvarix.omnichat.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.OfficialAccountHistoryTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.db.UserTable;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.login.activity.LoginActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.officialAccount.model.Message;
import com.ralvarix.omnichat.service.LCFDbSyncService;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

public class SplashActivity extends Activity {

	/**
	 * Set to this activity in onCreate; openNextScreen reads it, so it must not run before
	 * onCreate has assigned it.
	 */
	Context context;
	private ImageView logoView;
	/**
	 * Forwarded to the next screen only when openNextScreen reaches its final startActivity; the
	 * push paths that return early do not pass it on.
	 */
	boolean languageChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The locale is changed before setContentView so the layout inflates with strings of the
		// chosen language; an empty code keeps the device locale.
		String languageCode = LanguageData.getLanguageCode(context);
		if (!TextUtils.isEmpty(languageCode)) {
			Resources resources = context.getResources();
			DisplayMetrics displayMetrics = resources.getDisplayMetrics();
			Configuration configuration = resources.getConfiguration();
			configuration.locale = new Locale(languageCode);
			resources.updateConfiguration(configuration, displayMetrics);
		}
		setContentView(R.layout.activity_splash);
		// getExtras returns null when the launching intent carried no extras, hence the check.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			languageChanged = bundle.getBoolean("CHANGED_LANGUAGE", false);
		}
		logoView = findViewById(R.id.app_logo);
		// App-name check: animated logo for voiov builds, a plain delay otherwise
		if ("omnichat".contains("voiov")) {
			logoView.setVisibility(View.VISIBLE);
			Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

			fadeIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					openNextScreen(SplashActivity.this);
				}
			});

			logoView.startAnimation(fadeIn);
		} else {
			logoView.setVisibility(View.GONE);
			// A Handler built with no arguments here binds to the main looper, so run executes on
			// the UI thread.
			new Handler().postDelayed(new Runnable() {

				// Open the next screen after a short delay
				@Override
				public void run() {
					openNextScreen(SplashActivity.this);
				}
			}, 800);
		}

		// 화면 접속 로그
		AnalyticsUtils.logScreenView("SplashActivity");

		// LCF DB 동기화 서비스 실행
		boolean inSynced = PrefsUtil.getBoolean(this, "KEY_IS_LCF_DB_SYNCED");
		// The sync service starts only when the literal flavor name equals "lcf" and the
		// preference says the sync has not yet completed.
		if ("omnichat".equals("lcf") && !inSynced) {
			Intent intent = new Intent(SplashActivity.this, LCFDbSyncService.class);
			startService(intent);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acting on ACTION_UP only means a single back press triggers one exit, and System.exit(0)
		// means super is never reached for that key.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				System.exit(0);
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Chooses and starts the next activity, then finishes the splash. The push branches start
	 * their own intents and return early, so only the other paths reach the shared code at the
	 * end.
	 */
	static void openNextScreen(SplashActivity splashActivity) {
		Intent intent;
		Login login = UserApi.loadLogin(splashActivity.context);
		if (login == null) {
			intent = new Intent(splashActivity.context, LoginActivity.class);

		} else {
			// Opened from a push notification
			if (splashActivity.getIntent() != null) {
				// The push SDK hands the notification over as a Serializable extra under
				// "key_message".
				if (splashActivity.getIntent().getSerializableExtra("key_message") != null) {
					MiPushMessage message = (MiPushMessage) splashActivity.getIntent().getSerializableExtra("key_message");
					try {
						// MessageInfo.isValidMessage splits chat pushes from official-account
						// pushes, which go to the else branch below.
						if (MessageInfo.isValidMessage(message.getContent())) {
							Context applicationContext = splashActivity.context;
							// Clears the launcher icon badge to zero, since the user has opened
							// the notification.
							ShortcutBadger.applyCount(applicationContext, 0);

							String strNotificationMessage = message.getDescription();
							if (!TextUtils.isEmpty(strNotificationMessage)) {
								strNotificationMessage.split(": ");
								new StringBuilder().append("strNotificationMessage: ").append(message.toString());
							}

							String strType = "";
							String strUserId = "";
							String strUserName = "";
							String strDestId = "";
							if (!TextUtils.isEmpty(message.getContent())) {
								try {
									// The content is expected to be a JSON object with "typechat",
									// "from" and "to". For type "100", from {id "u7", name "Ann"}
									// gives strUserId and strDestId "u7" and name "Ann". For other
									// types the user is "to" and the destination is from.id. A
									// parse error keeps whatever values were already set.
									JSONObject jsonObj = new JSONObject(message.getContent());
									strType = jsonObj.getString("typechat");
									JSONObject fromObj = jsonObj.getJSONObject("from");
									JSONObject toObj = jsonObj.getJSONObject("to");
									if (strType.equals("100")) {
										strUserName = fromObj.getString("name");
										strDestId = fromObj.getString("id");
										strUserId = strDestId;
									} else {
										strUserName = toObj.getString("name");
										strUserId = toObj.getString("id");
										strDestId = fromObj.getString("id");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							Login loginUserInfo = null;
							DBHelper dbHelper = DBHelper.getInstance(applicationContext);
							SQLiteDatabase db = dbHelper.getWritableDatabase();

							// Type 100 looks up the peer in UserTable, whose nickname replaces the
							// pushed name. Any other numeric type looks up a session by id and
							// type, and its stored name replaces the pushed name. A non-numeric
							// type opens MainActivity directly.
							if (AppUtils.isNumeric(strType) && Integer.valueOf(strType) == 100) {
								loginUserInfo = new UserTable(db).query(strUserId);
								if (loginUserInfo != null) {
									if (loginUserInfo.nickname != null) {
										strUserName = loginUserInfo.nickname;
									}
									if (loginUserInfo.uid != null) {
										loginUserInfo.uid = strUserId;
									}
								}

							} else if (AppUtils.isNumeric(strType)) {
								loginUserInfo = new Login();

								Session session = new SessionTable(db).query(strUserId, Integer.valueOf(strType));
								if (session != null) {
									strUserName = session.name;
								}

								loginUserInfo.uid = strUserId;
								loginUserInfo.nickname = strUserName;
								loginUserInfo.headsmall = "";
							} else {
								Intent mainIntent = new Intent(splashActivity.context, MainActivity.class);
								splashActivity.startActivity(mainIntent);
								splashActivity.finish();

								return;
							}

							// If type, id or name is empty, the push is dropped and the flow falls
							// through to a plain MainActivity.
							if (!TextUtils.isEmpty(strType) && !TextUtils.isEmpty(strUserId) && !TextUtils.isEmpty(strUserName)) {
								intent = new Intent(splashActivity.context, MainActivity.class);

								if (loginUserInfo == null) {
									loginUserInfo = new Login();

									// For type 100 the target is the sender (strDestId); otherwise
									// it is the recipient id (strUserId).
									loginUserInfo.uid = !strType.equals("100") ? strUserId : strDestId;
								} else {
									loginUserInfo.uid = !strType.equals("100") ? strUserId : strDestId;
								}

								// A push addressed to the logged-in user's own id opens the plain main screen
								if (TextUtils.isEmpty(loginUserInfo.uid)
										|| !loginUserInfo.uid.equals(TextUtils.isEmpty(UserApi.getUid(applicationContext)) ? "" : UserApi.getUid(applicationContext))) {
									// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity on
									// top instead of stacking a new one. The data, chatnotify and
									// type extras tell it which chat to open.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.putExtra("data", loginUserInfo);
									intent.putExtra("chatnotify", true);
									intent.putExtra("type", Integer.valueOf(strType));
									splashActivity.startActivity(intent);
									splashActivity.finish();
									return;
								}
							}
						} else {
							Context applicationContext = splashActivity.context;
							try {
								Gson json = new Gson();
								// A parse or database failure here is caught, and the flow
								// continues to the plain MainActivity at the end.
								final Message messageTemp = json.fromJson(message.getContent(), Message.class);
								String myUid = UserApi.getUid(applicationContext);
								// 공식계정 메세지 히스토리 저장
								OfficialAccountHistoryTable table = new OfficialAccountHistoryTable(applicationContext, true);
								// Stores the message in the official-account history for the
								// current user before navigating, so the inbox screen can show it.
								table.insertOrUpdate(messageTemp, myUid, messageTemp.getOfficialAccountId());
								// 공식계정 메세지함 화면으로 이동.
								Intent intent1 = new Intent(applicationContext, MainActivity.class);
								intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent1.putExtra("chatOfficialAccountNotify", true);
								intent1.putExtra("officialAccountMessage", messageTemp);
								splashActivity.startActivity(intent1);
								splashActivity.finish();
								return;
							} catch (Exception ex) {
								ex.fillInStackTrace();
							}
						}
					} catch (Exception ex) {
						// A failure anywhere in the chat push handling also falls through to the
						// plain MainActivity below.
						ex.fillInStackTrace();
					}
				}
			}
			// Reached with a login but no push extra, or when push handling did not start an
			// activity itself.
			intent = new Intent(splashActivity.context, MainActivity.class);
		}

		if (splashActivity.languageChanged) {
			intent.putExtra("CHANGED_LANGUAGE", true);
		}

		splashActivity.startActivity(intent);
		// Must follow startActivity to replace the default transition with a fade between splash
		// and next screen.
		splashActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		splashActivity.finish();
	}
}
