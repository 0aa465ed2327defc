// Stand-in for Fabric (see Kit.java): keeps the kits the app starts, one of each class.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Fabric {

    private static final Map<Class<? extends Kit>, Kit> kits = new HashMap<>();

    public static synchronized void with(Context context, Kit... started) {
        for (Kit kit : started) {
            if (!kits.containsKey(kit.getClass())) {
                kits.put(kit.getClass(), kit);
            }
        }
    }

    /** The started kit of that class, or null when Fabric.with hasn't started one. */
    public static synchronized <T extends Kit> T getKit(Class<T> kitClass) {
        return kitClass.cast(kits.get(kitClass));
    }
}
