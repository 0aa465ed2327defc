package com.ralvarix.omnichat;

import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.soloader.SoLoader;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app under Robolectric (robolectric.properties): the device has no native library folder, so Fresco's
 * SoLoader is told it runs in a test, and Glide's tag id set by the previous test's app is cleared (a phone starts
 * the app once per process), before MyApplication starts as it would on a phone.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        super.onCreate();
    }
}
