// Stand-in for Crashlytics (see io/fabric/sdk/android/Kit.java): crash reports have no server to
// go to, so crashes stay with the platform's own handler.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
