/*
 * Each hide overload narrows its argument to a view and ends in hideKeyboard(View), which asks the
 * InputMethodManager to hide the keyboard for that view's window token. showKeyboard focuses the
 * view first, since showSoftInput acts on the focused view.
 */
package com.ralvarix.omnichat.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard. Each hide is a no-op when nothing holds the focus.
 */
public final class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's token still targets this activity's window.
        hideKeyboard(view != null ? view : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(Fragment fragment) {
        if (fragment == null) return;
        // A dialog has its own window, so its focused view is tried before the fragment's view,
        // whose token would belong to the activity.
        if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                && ((DialogFragment) fragment).getDialog().getCurrentFocus() != null) {
            hideKeyboard(((DialogFragment) fragment).getDialog().getCurrentFocus());
        } else if (fragment.getView() != null) {
            hideKeyboard(fragment.getView());
        } else {
            // A fragment with no view falls back to its activity, which may be null when detached;
            // the Activity overload then returns at once.
            hideKeyboard(fragment.getActivity());
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The view must not be null; SHOW_IMPLICIT lets the system decline to show the keyboard when
     * the user did not ask for input directly.
     */
    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
