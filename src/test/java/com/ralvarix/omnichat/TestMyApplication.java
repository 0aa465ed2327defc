package com.ralvarix.omnichat;

import android.os.AsyncTask;

import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.soloader.SoLoader;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.helper.LocationHelper;
import com.ralvarix.omnichat.helper.UserDetailsHelper;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.xmpp.XMPPService;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app under Robolectric (robolectric.properties). A phone starts the app once per process, while Robolectric
 * starts it for every test in one JVM: the singletons and caches the previous test's app left (the database,
 * the uid, the helpers holding its context, Glide's tag id) are cleared first, AsyncTask gets a new queue (a task
 * left waiting for the previous test's looper would hold back every later one), the previous app's XMPP connection
 * work stops as it would with its process (a chat login it can't finish, as in tests that store no chat password, is
 * retried every second with a new connection and its threads, till the JVM has no more), and Fresco's SoLoader is
 * told it runs in a test, as the device has no native library folder. Then MyApplication starts as it would on a
 * phone.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(LocationHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(UserDetailsHelper.class, "sInstance", null);
        UserApi.setUid("");
        if (XMPPService.getInstance() != null) XMPPService.getInstance().executor.shutdownNow();
        ReflectionHelpers.setStaticField(AsyncTask.class, "sDefaultExecutor", ReflectionHelpers.callConstructor(
                ReflectionHelpers.loadClass(getClassLoader(), "android.os.AsyncTask$SerialExecutor")));
        super.onCreate();
        // DBHelper's name comes from the running app, so its fields are cleared once the app has its instance.
        ReflectionHelpers.setStaticField(DBHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(DBHelper.class, "mLCFOldInstance", null);
        ReflectionHelpers.setStaticField(DBHelper.class, "mDBStore", null);
    }
}
