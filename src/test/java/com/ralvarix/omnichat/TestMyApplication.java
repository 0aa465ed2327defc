package com.ralvarix.omnichat;

import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric (robolectric.properties): the device has no native library folder, so Fresco's
 * SoLoader is told it runs in a test before MyApplication starts as it would on a phone.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
