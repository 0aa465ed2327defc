// Stand-in for the Baidu location SDK (see ../mapapi/SDKInitializer.java). Coordinates and the
// scan span are taken as they come: one fix is reported per start.
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
