/*
 * Sets up the app's process-wide state when the process starts: it initializes the third-party
 * libraries in a fixed order, keeps a static instance and context, and starts a SessionLoader when
 * a saved login exists. Push registration uses either Pushy or MiPush, chosen by the boolean
 * resource read at the end of onCreate. A 5-second timer delays a ringtone notification and then
 * reposts it without sound. Static helpers and initPushService rely on onCreate having set the
 * instance first; before that, getInstance returns null.
 */
package com.ralvarix.omnichat;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.MaterialCommunityModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.data.MiPushRegistrationIdData;
import com.ralvarix.omnichat.db.RealmMigrations;
import com.ralvarix.omnichat.helper.LocationHelper;
import com.ralvarix.omnichat.helper.UserDetailsHelper;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.officialAccount.util.OfficialAccountNotifier;
import com.ralvarix.omnichat.utils.ActivityTracker;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.NotificationHelper;
import com.ralvarix.omnichat.utils.SessionLoader;
import com.quickblox.auth.session.QBSettings;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import me.pushy.sdk.Pushy;
import me.pushy.sdk.util.exceptions.PushyException;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApplication extends Application {

    public List<Session> sessions = new ArrayList<>();

    /**
     * Holds the application object once onCreate has run and is null before then.
     */
    public static Context appContext;

    /**
     * The loader last started by startRegistrationTask, kept so the next call can cancel it; the
     * loader started in onCreate is not stored here.
     */
    public SessionLoader registrationTask;

    public Ringtone ringtone;

    public Timer timer;

    /**
     * True while a Pushy registration thread is running, so further initPushService calls return
     * at once; the thread clears it when it ends.
     */
    boolean pushyRegistering;

    /**
     * Read from R.bool.is_pushy_enable in onCreate; until then it is false, so initPushService and
     * stopPushService take the MiPush branch.
     */
    public boolean pushyEnabled;

    private NotificationManager nm;

    /**
     * The latest builder given to showNotification, which notificationTimer reposts without sound
     * when it finishes.
     */
    private NotificationCompat.Builder notificationBuilder;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded by the library setup that follows.
        android.support.multidex.MultiDex.install(this);
    }

    /**
     * Cancels any earlier loader with cancel(true), then creates and executes a new SessionLoader,
     * so this field tracks one loader at a time.
     */
    public final void startRegistrationTask() {
        if (registrationTask != null) {
            registrationTask.cancel(true);
        }
        registrationTask = null;

        if (registrationTask == null) {
            registrationTask = new SessionLoader(this);
        }

        registrationTask.execute();
    }


    private static MyApplication instance;

    /**
     * Returns null until onCreate reaches the assignment of instance.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    /**
     * Reads R.string.app_name and removes every space, so a value of "Omni Chat" would give
     * "OmniChat"; it needs onCreate to have set the instance.
     */
    public static String getAppName() {
        return MyApplication.getInstance().getString(R.string.app_name).replace(" ","");
    }

    /**
     * Same as getAppName but for R.string.db_name, with all spaces removed.
     */
    public static String getDbName()
    {
        return MyApplication.getInstance().getString(R.string.db_name).replace(" ","");
    }

    @Override
    public void onCreate()
    {

        super.onCreate();

        // Normal app init code...
        com.thefinestartist.Base.initialize(this);

        // Makes Glide keep its request under this id instead of the view's plain tag, so views can
        // still use setTag; it must come before any Glide load.
        ViewTarget.setTagId(R.id.glide_request);

        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        // initialize the library
        Iconify
                .with(new MaterialCommunityModule())
                .with(new MaterialModule());

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        
        // Fresco is set up to decode progressive JPEGs, resize and rotate network images, and
        // downsample, and it must be initialized before any Drawee view is inflated.
        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(this);
        configBuilder.setProgressiveJpegConfig(new SimpleProgressiveJpegConfig());
        configBuilder.setResizeAndRotateEnabledForNetwork(true);
        configBuilder.setDownsampleEnabled(true);
        ImagePipelineConfig config = configBuilder.build();
        Fresco.initialize(this, config);

        // From here on getInstance returns this object; the Firebase and Realm calls below depend
        // on that.
        instance=this;

        UserUtils.initialize(this);


        MyApplication.appContext = this;

        SDKInitializer.initialize(this);

        // BD09LL makes the Baidu map SDK take and return latitude and longitude in that coordinate
        // system.
        SDKInitializer.setCoordType(CoordType.BD09LL);

        // QuickBlox settings are filled in on a separate thread so onCreate does not wait; nothing
        // here joins it, so early QuickBlox use can run before the credentials are set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                QBSettings.getInstance().init(getApplicationContext(), getString(R.string.qb_app_id), getString(R.string.qb_app_auth_key),
                        getString(R.string.qb_app_auth_secret));
                QBSettings.getInstance().setAccountKey(getString(R.string.qb_app_account_key));
         }
        }).start();


        LocationHelper.getInstance();

        UserDetailsHelper.getInstance();

        // A session is loaded only when a login is stored; this loader is not kept in
        // registrationTask, so startRegistrationTask cannot cancel it.
        if (UserUtils.getLogin(this) != null) {
            new SessionLoader(this).execute();
        }

        com.mikepenz.materialdrawer.util.DrawerImageLoader.init(new com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                // Drawer images are loaded by Glide at ImageUtils.defaultSize by
                // ImageUtils.limitSize, showing the drawer's placeholder until the load finishes.
                Glide.with(imageView.getContext()).load(uri).apply(new RequestOptions()
                        .override(ImageUtils.defaultSize,
                                ImageUtils.limitSize)
                        .placeholder(placeholder)).into(imageView);
            }

            @Override
            public Drawable placeholder(Context ctx, String tag) {
                // Profile images use the drawer library's placeholder, the account header gets a
                // blank 56dp icon in the primary color, and "customUrlItem" gets a red one; other
                // tags go to the default.
                if (com.mikepenz.materialdrawer.util.DrawerImageLoader.Tags.PROFILE.name().equals(tag)) {
                    return com.mikepenz.materialdrawer.util.DrawerUIUtils.getPlaceHolder(ctx);
                } else if (com.mikepenz.materialdrawer.util.DrawerImageLoader.Tags.ACCOUNT_HEADER.name().equals(tag)) {
                    return new com.mikepenz.iconics.IconicsDrawable(ctx).iconText(" ").backgroundColorRes(R.color.primary).sizeDp(56);
                } else if ("customUrlItem".equals(tag)) {
                    return new com.mikepenz.iconics.IconicsDrawable(ctx).iconText(" ").backgroundColorRes(R.color.md_red_500).sizeDp(56);
                }

                return super.placeholder(ctx, tag);
            }
        });

        if("omnichat".contains("omnichat") && "international".contains("international")) {
            com.google.firebase.FirebaseApp.initializeApp(getApplicationContext());
            FirebaseAnalytics.getInstance(MyApplication.getInstance()).setAnalyticsCollectionEnabled(true);
        }

        // Realm has to be initialized before RealmMigrations configures it.
        Realm.init(MyApplication.getInstance());
        RealmMigrations.configureRealm(MyApplication.getInstance());

        pushyEnabled = getResources().getBoolean(R.bool.is_pushy_enable);


        // ActivityTracker receives the lifecycle callbacks of every activity in the process;
        // onTerminate removes it again.
        registerActivityLifecycleCallbacks(ActivityTracker.instance);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        unregisterActivityLifecycleCallbacks(ActivityTracker.instance);
    }

    /**
     * Creates one HttpProxyCacheServer per application on first use and returns the same one
     * afterwards; the context's application context must be a MyApplication, or the cast fails.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        MyApplication app = (MyApplication) context.getApplicationContext();
        if(app.proxy == null){
            return app.proxy = new HttpProxyCacheServer(app);
        } else{
            return app.proxy;
        }
    }

    private HttpProxyCacheServer proxy;

    CountDownTimer miPushTimer;

    /**
     * Returns without doing anything until onCreate has set the instance. In Pushy mode it
     * registers at most one device at a time and needs a non-empty uid. In MiPush mode it
     * registers when a 5-second countdown ends.
     */
    public final synchronized void initPushService() {

        if (MyApplication.getInstance() == null) {
            return;
        }

        if (pushyEnabled) {
            if (pushyRegistering) {
                return;
            }
            pushyRegistering = true;

            // The flag is cleared before returning so that a later call can register once a uid
            // exists.
            if (TextUtils.isEmpty(UserApi.getUid(this))) {
                pushyRegistering = false;
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Assign a unique token to this device
                        final String deviceToken = Pushy.register(MyApplication.this);
                        // The Pushy token is stored through MiPushRegistrationIdData, and a token
                        // update is then scheduled so it is sent on.
                        MiPushRegistrationIdData.setMiPushRegistrationId(MyApplication.this, deviceToken);

                        OfficialAccountNotifier.scheduleTokenUpdate(MyApplication.this);
                    } catch (PushyException exc) {
                        exc.printStackTrace();
                    }
                    // Reached after success and after a PushyException alike, so a failed
                    // registration can be retried by the next call.
                    pushyRegistering = false;
                }
            }).start();
        } else {
            // The countdown is created on first use and then restarted on each call; MiPush
            // registration, with the id and key from string resources, happens in onFinish.
            if (miPushTimer == null) {
                miPushTimer = new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    // Callback fired once the timer is finished
                    @Override
                    public void onFinish() {
                        com.xiaomi.mipush.sdk.MiPushClient.registerPush(MyApplication.getInstance(), getApplicationContext().getString(R.string.mipush_app_id),
                                getApplicationContext().getString(R.string.mipush_app_key));
                    }
                };
            }

            miPushTimer.start();
        }
    }

    /**
     * Unregisters from the service that pushyEnabled selects; Pushy is unregistered only if it
     * reports a registration.
     */
    public final void stopPushService() {
        if (pushyEnabled) {
            if (Pushy.isRegistered(this)) {
                Pushy.unregister(this);
            }
        } else {
            com.xiaomi.mipush.sdk.MiPushClient.unregisterPush(this);
        }
    }

    /**
     * Five seconds after the last showNotification call, cancels the ringtone notification and
     * posts the latest builder again with its sound cleared. The entry stays visible but stops
     * playing sound; onTick does nothing.
     */
    private CountDownTimer notificationTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        // Callback fired once the timer is finished
        @Override
        public void onFinish() {
            if (nm == null) {
                nm = (NotificationManager) getSystemService(MyApplication.NOTIFICATION_SERVICE);
            }

            nm.cancel(NotificationHelper.ringtoneNotificationId);

            if (notificationBuilder != null) {
                notificationBuilder.setSound((Uri)null);
                nm.notify(NotificationHelper.ringtoneNotificationId, notificationBuilder.build());
            }
        }
    };

    /**
     * Stores the builder and restarts the countdown instead of posting at once, so calls at 0 s
     * and 3 s give one silent post at 8 s, built from the second builder.
     */
    public final void showNotification(NotificationCompat.Builder _notificationBuilder) {
        if (notificationTimer == null) {
            if (nm == null) {
                nm = (NotificationManager) getSystemService(MyApplication.NOTIFICATION_SERVICE);
            }
            nm.cancel(NotificationHelper.ringtoneNotificationId);

            return;
        }

        notificationBuilder = _notificationBuilder;

        notificationTimer.cancel();
        notificationTimer.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        String languageCode = LanguageData.getLanguageCode(this);
        // An empty saved code leaves the system locale in place; otherwise a code such as "zh"
        // becomes new Locale("zh") and is applied again after every configuration change.
        if(!TextUtils.isEmpty(languageCode)) {
            Resources res = getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            android.content.res.Configuration conf = res.getConfiguration();
            conf.locale = new Locale(languageCode);
            res.updateConfiguration(conf, dm);
        }
    }
}
