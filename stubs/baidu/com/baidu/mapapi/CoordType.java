// Stand-in for the Baidu map SDK (see SDKInitializer.java): coordinate systems.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL,
    GCJ02
}
