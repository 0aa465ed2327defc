// Stand-in for the Baidu location SDK (see ../mapapi/SDKInitializer.java).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
