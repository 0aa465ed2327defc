// Stand-in for the Baidu map SDK (see ../../SDKInitializer.java): a forward geocoding result (the
// app asks for none).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
