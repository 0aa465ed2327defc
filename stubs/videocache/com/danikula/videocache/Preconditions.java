// Stand-in for danikula's videocache (see HttpProxyCacheServer.java).
package com.danikula.videocache;

public final class Preconditions {

    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }
}
