// Stand-in for Google Maps (see MapView.java): a camera move to a new centre.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    CameraUpdate(LatLng target) {
    }
}
