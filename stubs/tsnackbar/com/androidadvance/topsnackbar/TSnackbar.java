/*
 * Stand-in for TSnackbar (com.androidadvance:topsnackbar, JCenter only, not served): a bar with one line of text
 * that shows at the top of a layout for a time, like the design Snackbar but at the top.
 */
package com.androidadvance.topsnackbar;

import android.os.Handler;
import android.os.Looper;
import android.support.design.R;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TSnackbar {

    /** Told when the bar shows and when it goes. */
    public abstract static class Callback {
        public void onShown(TSnackbar snackbar) {
        }

        public void onDismissed(TSnackbar snackbar) {
        }
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final ViewGroup parent;
    private final LinearLayout view;
    private final TextView textView;
    private int duration;
    private Callback callback;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private TSnackbar(ViewGroup parent) {
        this.parent = parent;
        view = new LinearLayout(parent.getContext());
        view.setBackgroundColor(0xFF323232);
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        textView = new TextView(parent.getContext());
        textView.setId(R.id.snackbar_text);
        textView.setTextColor(0xFFFFFFFF);
        view.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** A bar at the top of view (or of its parent when view is no layout), showing text for duration ms. */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        // The library looks up from view for a CoordinatorLayout or the window's content frame,
        // while this stub takes view itself or its direct parent.
        ViewGroup parent = view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent();
        TSnackbar snackbar = new TSnackbar(parent);
        snackbar.setText(text);
        snackbar.setDuration(duration);
        return snackbar;
    }

    public TSnackbar setText(CharSequence text) {
        textView.setText(text);
        return this;
    }

    public TSnackbar setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public TSnackbar setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public View getView() {
        return view;
    }

    public void show() {
        if (view.getParent() == null) {
            ViewGroup.LayoutParams params;
            if (parent instanceof FrameLayout) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            } else {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            parent.addView(view, params);
            if (callback != null) {
                callback.onShown(this);
            }
        }
        HANDLER.removeCallbacks(hideRunnable);
        // Duration is plain milliseconds here, so the library's zero or negative length constants
        // hide the bar almost at once instead of keeping it up.
        HANDLER.postDelayed(hideRunnable, duration);
    }

    public void dismiss() {
        HANDLER.removeCallbacks(hideRunnable);
        if (view.getParent() != null) {
            parent.removeView(view);
            if (callback != null) {
                callback.onDismissed(this);
            }
        }
    }

    public boolean isShown() {
        return view.getParent() != null;
    }
}
