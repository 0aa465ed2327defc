package com.ralvarix.omnichat.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvarix.omnichat.R;

/**
 * Base of the app's fragments: a progress dialog, toasts, and the loading, empty and retry states
 * of a layout that includes loading_layout (loading, retry_layout with network_error and
 * retry_btn, no_data_layout), as BaseActivity has them for activities. Each state method takes the
 * fragment's root view, may be called from any thread, and does nothing when a view is missing.
 */
public abstract class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;

    public interface RetryCallback {
        void onRetry();
    }

    public void showProgress(final String message) {
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                }
                progressDialog.setMessage(message);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    public void hideProgress() {
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void showProgressDialog(String message) {
        showProgress(message);
    }

    public void hideProgressDialog() {
        hideProgress();
    }

    public void showLoading(String message) {
        showProgress(message);
    }

    public void hideLoading() {
        hideProgress();
    }

    /**
     * Null or empty messages are dropped.
     */
    public void showToast(final String message) {
        final Activity activity = getActivity();
        if (activity == null || TextUtils.isEmpty(message)) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Closes the progress dialog and shows the message.
     */
    public void showError(String message) {
        hideProgress();
        showToast(message);
    }

    /**
     * true shows the spinner alone; false hides the whole state layout.
     */
    public void setLoadingVisible(View rootView, boolean visible) {
        showState(rootView, visible, visible ? R.id.loading : 0, null, null);
    }

    /**
     * true shows the no-data view alone; false hides the whole state layout.
     */
    public void setEmptyVisible(View rootView, boolean visible) {
        showState(rootView, visible, visible ? R.id.no_data_layout : 0, null, null);
    }

    /**
     * true shows the retry view, whose button calls the callback; false hides the state layout.
     */
    public void showRetryState(View rootView, boolean visible, RetryCallback callback) {
        showState(rootView, visible, visible ? R.id.retry_layout : 0, null, callback);
    }

    /**
     * The retry view with the given message in place of the network error text.
     */
    public void showErrorState(View rootView, String message, RetryCallback callback) {
        showState(rootView, true, R.id.retry_layout, message, callback);
    }

    private void showState(final View rootView, final boolean visible, final int shownId, final String message, final RetryCallback callback) {
        if (rootView == null) return;
        rootView.post(new Runnable() {
            @Override
            public void run() {
                setVisible(rootView, R.id.loading_layout, visible);
                setVisible(rootView, R.id.loading, shownId == R.id.loading);
                setVisible(rootView, R.id.retry_layout, shownId == R.id.retry_layout);
                setVisible(rootView, R.id.no_data_layout, shownId == R.id.no_data_layout);
                if (message != null) {
                    View text = rootView.findViewById(R.id.network_error);
                    if (text instanceof TextView) {
                        ((TextView) text).setText(message);
                    }
                }
                View retry = rootView.findViewById(R.id.retry_btn);
                if (retry != null && shownId == R.id.retry_layout) {
                    retry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onRetry();
                            }
                        }
                    });
                }
            }
        });
    }

    private static void setVisible(View rootView, int id, boolean visible) {
        View view = rootView.findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
