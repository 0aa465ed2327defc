package com.ralvarix.omnichat.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints the status and navigation bars of an activity's window with one colour; a bar whose tint
 * is disabled is left transparent, so full-screen content shows through it.
 */
public class SystemBarTintManager {
    private final Window window;
    private boolean statusBarTintEnabled;
    private boolean navigationBarTintEnabled;
    private int tintColor = Color.BLACK;

    public SystemBarTintManager(Activity activity) {
        window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
        apply();
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navigationBarTintEnabled = enabled;
        apply();
    }

    public void setTintColor(int color) {
        tintColor = color;
        apply();
    }

    private void apply() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(statusBarTintEnabled ? tintColor : Color.TRANSPARENT);
            window.setNavigationBarColor(navigationBarTintEnabled ? tintColor : Color.TRANSPARENT);
        }
    }
}
