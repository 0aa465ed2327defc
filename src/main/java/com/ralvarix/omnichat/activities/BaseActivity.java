/*
 * Provides a shared base for the app's toolbar screens. onCreate applies the stored language to
 * the resources, inflates the subclass layout and sets up the toolbar from the three abstract
 * hooks, then creates the pickers and the progress dialog. The lifecycle callbacks pair up their
 * work: the broadcast receiver is registered in onResume and removed in onPause, the EventBus
 * subscription lasts from onStart to onDestroy, and online status is set in onResume and cleared
 * in onStop. Menu helpers act on the menu captured in onCreateOptionsMenu. The dialog,
 * loading-layout and toast helpers post their view work to the main thread, and all of them share
 * the progressDialog field, which onResume rebuilds and onPause drops unless the activity is
 * finishing.
 */
package com.ralvarix.omnichat.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.permissions.helper.ActivityTracker;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.customutils.FilePicker;
import com.ralvarix.omnichat.customutils.MediaPickerUtil;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.utils.KeyboardUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {

    public String tag = "BaseActivity";
    /**
     * Set to this in onCreate. The receiver casts it to Activity, and the toast paths return early
     * while it is still null.
     */
    public Context activityContext = null;    //보통 this가 들어간다.
    public Toolbar toolbar;
    public ProgressDialog progressDialog = null;
    /**
     * Stays null until onCreateOptionsMenu runs. A helper called before then throws on findItem,
     * and its own catch block turns the call into a no-op.
     */
    protected Menu optionsMenu = null;
    /**
     * Its savePath is written in onSaveInstanceState and read back in onRestoreInstanceState, so a
     * pending capture path survives the activity being recreated.
     */
    public MediaPickerUtil picker = null;
    public FilePicker activityDelegate = null;

    /**
     * Guards unregisterReceiver so that onPause only unregisters after a registration in onResume.
     * It is set after registerReceiver returns, so if that call throws, the flag stays false.
     */
    private boolean receiverRegistered = false;
    /**
     * Registered only between onResume and onPause, so only resumed activities receive these
     * broadcasts. It handles the two actions that onResume adds to the filter.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent == null) return;
            // Names are compared as exact strings against getLocalClassName. A receiving activity
            // finishes itself unless its name is in the list below.
            if (intent.getAction().equals("com.ralvarix.omnichat.intent.action.destroy.current.activity")) {
                String className = ((Activity) activityContext).getLocalClassName();
                // main tab screens stay open
                if (className.equals("ChatsTab") ||
                        className.equals("ContactsTab") ||
                        className.equals("ContactAddrActivity") ||
                        className.equals("ContactPinLiActivity") ||
                        className.equals("ContactAddTimeActivity") ||
                        className.equals("ContactProjectActivity") ||
                        className.equals("ContactSubjectActivity") ||
                        className.equals("FindTab") ||
                        className.equals("ProfileTab") ||
                        className.equals("SubTab")) {
                } else {
                    ((Activity) activityContext).finish();
                }
            } else if (intent.getAction().equals("com.ralvarix.omnichat.intent.action.added_requested_friend")) {
                // A broadcast without a "reward" extra yields 0.
                final int reward = intent.getIntExtra("reward", 0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getResources().getStringArray(R.array.task_title);
                        String mission = String.format(getResources().getStringArray(R.array.task_response)[1], reward);

                    }
                });

            }
        }
    };

    /**
     * onCreate passes this to setContentView. The loading, retry and no-data helpers look up their
     * views inside this layout.
     */
    protected abstract int getLayoutResId();

    /**
     * Read in onCreate and again in setToolbarTitle to set the home-as-up arrow. It has no effect
     * when the layout has no R.id.toolbar.
     */
    protected abstract boolean isDisplayHomeAsUp();

    /**
     * Used only when the inflated layout contains R.id.toolbar.
     */
    protected abstract String getToolbarTitle();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try {
            // The locale is set on the resources before super.onCreate and setContentView, so the
            // inflated layout already uses the stored language. An empty code keeps the current
            // configuration.
            String currentLanCode = LanguageData.getLanguageCode(this);

            if (!TextUtils.isEmpty(currentLanCode)) {
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.locale = new Locale(currentLanCode);
                res.updateConfiguration(conf, dm);
            }

            super.onCreate(savedInstanceState);

            activityContext = this;
            setContentView(getLayoutResId());
            // The toolbar is optional. Without it, no action bar is installed here and the title
            // and up-arrow hooks are not used.
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle(getToolbarTitle());
                setSupportActionBar(toolbar);
                getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(isDisplayHomeAsUp());
            }

            picker = new MediaPickerUtil(this);
            activityDelegate = new FilePicker(this);

            // This dialog only lasts until the first onResume, which replaces it with a new one.
            progressDialog = new ProgressDialog(activityContext);

            // The enter transition is held back until the decor view is about to draw its first
            // frame. The listener removes itself first, so the transition is started exactly once.
            android.support.v4.app.ActivityCompat.postponeEnterTransition(this);

            final View decorView = getWindow().getDecorView();
            decorView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    /**
                     * Called when the view tree is about to be drawn.
                     */
                    decorView.getViewTreeObserver().removeOnPreDrawListener(
                            this);
                    android.support.v4.app.ActivityCompat.startPostponedEnterTransition(BaseActivity.this);
                    // Returning true lets this frame draw rather than cancelling it.
                    return true;
                }
            });

        } catch (Exception ex) {

            // Any failure in the setup above is only printed. The finally block still runs, and
            // fields assigned after the failing step stay null.
            ex.printStackTrace();

        } finally {
            // This also runs after an exception in the try block. The push service is started only
            // when UserApi returns a non-empty uid.
            if (!TextUtils.isEmpty(UserApi.getUid(this)))
                MyApplication.getInstance().initPushService();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font settings to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            // This is paired with setOffline in onStop, so status follows the visible period of
            // each screen.
            UserUtils.setOnline(activityContext);

            // A WeakReference keeps the tracker from holding on to this activity after it is
            // destroyed.
            ActivityTracker.getInstance().currentActivity = new WeakReference<Activity>(this);
            IntentFilter filters = new IntentFilter();
            filters.addAction("com.ralvarix.omnichat.intent.action.added_requested_friend");
            filters.addAction("com.ralvarix.omnichat.intent.action.destroy.current.activity");
            registerReceiver(broadcastReceiver, filters); //등록하기
            receiverRegistered = true;

            // Each resume gets a fresh dialog, replacing the one from onCreate or the null left by
            // onPause.
            progressDialog = new ProgressDialog(activityContext);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();

            if (receiverRegistered) {
                receiverRegistered = false;
                unregisterReceiver(broadcastReceiver);
            }

            // A finishing activity dismisses its dialog and returns here, keeping its dialog
            // reference.
            if (isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                return;
            }

            // When the activity is not finishing, the dialog is dismissed and dropped. Show and
            // dismiss calls posted while paused then find null and do nothing until onResume
            // creates a new dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        try
        {
            super.onStart();
            // onStart runs again on every restart, but unregister only happens in onDestroy. The
            // check avoids registering twice, which EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            UserUtils.setOffline(activityContext);
            // The keyboard is hidden before the screen stops, so it does not stay open over the
            // next screen.
            KeyboardUtils.hideKeyboard(this);
            super.onStop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // This is paired with the registration in onStart. Activities that are only stopped
            // keep receiving events until they are destroyed.
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
            super.onDestroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This can be called from any thread because the work is posted with runOnUiThread. It
     * reinstalls the toolbar as the action bar and reapplies the up arrow, and does nothing when
     * there is no toolbar.
     */
    public final void setToolbarTitle(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toolbar != null) {
                    toolbar.setTitle(title);
                    setSupportActionBar(toolbar);
                    getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(isDisplayHomeAsUp());
                }
            }
        });
    }

    // "finish_activity|<class name>" closes the matching activity, anything else is shown as a toast
    @Subscribe
    public void onEvent(final ToastEvent event) {
        // The check uses contains, so any text that includes the marker is treated as a command
        // and is never shown. For example, "finish_activity|a.b.C" splits into two parts, and only
        // an activity whose class name equals "a.b.C" finishes. A string with more pipes, or with
        // nothing after the pipe, is ignored.
        if (event.getToastString().contains("finish_activity")) {
            String[] parts = event.getToastString().split("\\|");
            if (parts.length == 2 && !TextUtils.isEmpty(parts[1])) {
                // getName returns the fully qualified class name, unlike the package-relative name
                // the broadcast receiver compares.
                if (activityContext.getClass().getName().equals(parts[1])) {
                    finish();
                }
            }
        } else {
            // A plain @Subscribe is delivered on the posting thread, which may be a background
            // thread, so the Toast is moved to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activityContext == null) return;
                    Toast.makeText(activityContext, event.getToastString(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result is handed to the tracker, which holds the activity recorded in
        // onResume.
        ActivityTracker.getInstance().dispatchPermissionResult(requestCode, permissions, grantResults);
    }

    public final void hideMenuItem(final int id) {
        try {
            MenuItem mItem = optionsMenu.findItem(id);
            if (mItem != null)
                mItem.setVisible(false);
        } catch (Exception ex) {
        }
    }

    /**
     * This looks inside the submenu of R.id.menu_chat_options. If that item or its submenu is
     * missing, the call throws, and the catch block turns it into a no-op.
     */
    public final void hideChatOptionItem(final int id) {
        try {
            MenuItem parent_mItem = optionsMenu.findItem(R.id.menu_chat_options);
            Menu mMenu = parent_mItem.getSubMenu();
            MenuItem mItem = mMenu.findItem(id);
            if (mItem != null)
                mItem.setVisible(false);
        } catch (Exception ex) {
        }
    }

    public final void showMenuItem(final int id) {
        try {
            MenuItem mItem = optionsMenu.findItem(id);
            if (mItem != null)
                mItem.setVisible(true);
        } catch (Exception ex) {
        }
    }

    /**
     * This uses the same submenu lookup as hideChatOptionItem, but is fixed to the secret-chat
     * item.
     */
    public final void showSecretChatItem() {
        try {
            MenuItem parent_mItem = optionsMenu.findItem(R.id.menu_chat_options);
            Menu mMenu = parent_mItem.getSubMenu();
            MenuItem mItem = mMenu.findItem(R.id.menu_chat_start_secret_chat);
            if (mItem != null)
                mItem.setVisible(true);
        } catch (Exception ex) {
        }
    }

    public final void setMenuItemTitle(final int id, final String title) {
        try {
            MenuItem mItem = optionsMenu.findItem(id);
            if (mItem != null)
                mItem.setTitle(title);
        } catch (Exception ex) {
        }
    }

    /**
     * Like the public menu helpers, this fails silently while optionsMenu is still null.
     */
    protected final void setMenuItemIcon(final int id, final Drawable icon) {
        try {
            MenuItem mItem = optionsMenu.findItem(id);
            if (mItem != null)
                mItem.setIcon(icon);
        } catch (Exception ex) {
        }
    }

    public final void setMenuItemEnabled(final int id, final boolean enabled) {
        try {
            MenuItem mItem = optionsMenu.findItem(id);
            if (mItem != null)
                mItem.setEnabled(enabled);
        } catch (Exception ex) {
        }
    }

    public final void setMenuItemVisible(final int id, final boolean visible) {
        try {
            MenuItem mItem = optionsMenu.findItem(id);
            if (mItem != null)
                mItem.setVisible(visible);
        } catch (Exception ex) {
        }
    }

    /**
     * This changes the icon of the audio-mode item inside the chat-options submenu.
     */
    public final void setAudioModeIcon(final Drawable icon) {
        try {
            MenuItem parent_mItem = optionsMenu.findItem(R.id.menu_chat_options);
            Menu mMenu = parent_mItem.getSubMenu();
            MenuItem mItem = mMenu.findItem(R.id.menu_chat_set_audio_mode);
            if (mItem != null)
                mItem.setIcon(icon);
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated here. The menu is kept so the helpers above can reach it, and
        // returning true lets it be displayed.
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow behaves like Back, with the soft keyboard hidden first.
        if (id == android.R.id.home) {
            KeyboardUtils.hideKeyboard(this);
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) { //activity 파괴될때 자동으로 정보 저장
        // The path is saved under "picker_path" before super runs, so it is stored in the same
        // bundle that onRestoreInstanceState reads.
        outState.putString("picker_path", picker.savePath); // picker file path
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            // If the key is absent, the path already held by the picker created in onCreate is
            // kept.
            if (savedInstanceState != null && savedInstanceState.containsKey("picker_path"))
                picker.savePath = savedInstanceState.getString("picker_path");
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception ex) {
        }
    }

    /**
     * The work is posted to the main looper, so this can be called from any thread. The message is
     * only set when the dialog is not already showing. For example, if "A" is showing, a call with
     * "B" leaves "A" on screen.
     */
    public final void showProgressDialog(final String message) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    if (isFinishing())
                        return;
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.setMessage(message);
                        progressDialog.show();
                    }
                }
            });
        } catch (Exception e) {
            e.fillInStackTrace();
            // If posting through the Handler throws, the same work is retried through
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing())
                        return;
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.setMessage(message);
                        progressDialog.show();
                    }
                }
            });
        }
    }

    /**
     * This works like showProgressDialog, but the dialog also becomes non-cancelable. The flag
     * stays on that dialog object until onResume replaces it.
     */
    public final void showProgressDialogNotCancelable(final String message) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    if (isFinishing())
                        return;
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.setMessage(message);
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                    }
                }
            });
        } catch (Exception e) {
            e.fillInStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing())
                        return;
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.setMessage(message);
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                    }
                }
            });
        }
    }

    /**
     * Nothing is done while finishing, because onPause already dismisses the dialog in that case.
     */
    public final void dismissProgressDialog() {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    if (isFinishing())
                        return;
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.fillInStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing())
                        return;
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Only display == true changes anything: it shows the spinner and hides the retry and no-data
     * views. Passing false leaves the views as they are.
     */
    public final void showLoadingLayout(final boolean display) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("displayLoading = ").append(display);
                    if (display) {
                        findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.loading).setVisibility(View.VISIBLE);
                        findViewById(R.id.retry_layout).setVisibility(View.GONE);
                        findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Passing false does nothing. Each call with true installs a new listener on retry_btn,
     * replacing the previous callback.
     */
    public final void showRetryLayout(final boolean display, final BaseFragment.RetryCallback callback) {  //loading_layout에 있는 retry Button을 보여준다.(loading은 안 보임) callback를 onclick시 불러와짐.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (display) {
                        findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.loading).setVisibility(View.GONE);
                        findViewById(R.id.retry_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                        findViewById(R.id.retry_btn).setOnClickListener(new View.OnClickListener() {  //오직 retry btn을 클릭할때만 listener로 넘겨줌.
                            @Override
                            public void onClick(View v) {
                                if (callback != null)
                                    callback.onRetry();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * This works like showRetryLayout, but first puts externalMessage into R.id.network_error.
     */
    public final void showRetryLayoutWithMessage(final boolean display, final String externalMessage, final BaseFragment.RetryCallback callback) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (display) {
                        findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.loading).setVisibility(View.GONE);
                        findViewById(R.id.retry_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                        TextView network_error_txt = (TextView) findViewById(R.id.network_error);
                        network_error_txt.setText(externalMessage);
                        findViewById(R.id.retry_btn).setOnClickListener(new View.OnClickListener() {  //오직 retry btn을 클릭할때만 listener로 넘겨줌.
                            @Override
                            public void onClick(View v) {
                                if (callback != null)
                                    callback.onRetry();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the other layout helpers, false here does change the views: it hides loading_layout
     * and no_data_layout.
     */
    public final void showNoDataLayout(final boolean display) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.loading_layout).setVisibility(display ? View.VISIBLE : View.GONE);
                    findViewById(R.id.loading).setVisibility(View.GONE);
                    findViewById(R.id.retry_layout).setVisibility(View.GONE);
                    findViewById(R.id.no_data_layout).setVisibility(display ? View.VISIBLE : View.GONE);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * A null or empty message is dropped before anything is posted.
     */
    public final void showToast(final String message) {  //여기서 toast message display
        if (!TextUtils.isEmpty(message)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    if (activityContext == null) return;
                    Toast.makeText(activityContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The no-argument constructor binds this Handler to the looper of the thread that builds the
     * activity. Its dialog and Toast calls run on that thread, and msg.obj must be a String for
     * the three text cases.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11115: // dismiss the dialog and show the given text
                    dismissProgressDialog();
                    final String toastMessage = (String) msg.obj;
                    if (activityContext == null) return;
                    Toast.makeText(activityContext, toastMessage, Toast.LENGTH_LONG).show();
                    break;
                case 69906: // show the progress dialog with the given text
                    final String progressMessage = (String) msg.obj;
                    showProgressDialog(progressMessage);
                    break;
                case 69907: // dismiss the dialog and show the given text if there is one
                    dismissProgressDialog();
                    final String resultMessage = (String) msg.obj;
                    // A null or empty text only dismisses the dialog.
                    if (resultMessage != null && !resultMessage.equals("")) {
                        if (activityContext == null) return;
                        Toast.makeText(activityContext, resultMessage, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 11114: // dismiss the dialog and show the network error
                    dismissProgressDialog();
                    if (activityContext == null) return;
                    Toast.makeText(activityContext, R.string.network_error, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
}
