// Stand-in for Fabric (io.fabric.sdk.android, with Crashlytics and Answers; not served): no Fabric
// servers. A kit is a part that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
