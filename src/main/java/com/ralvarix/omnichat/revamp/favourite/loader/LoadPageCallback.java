/*
 * Handles the server reply to deleting one favourite. On success it removes the row at the stored
 * position from the adapter and then updates the empty-list layout; each error path shows its text
 * as a toast. Every callback first drops out when the loader's activity is null, and dismisses the
 * progress dialog that deleteItem opened.
 */
package com.ralvarix.omnichat.revamp.favourite.loader;

import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.R;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

public final class LoadPageCallback implements LoadCallback {

    final MyFavouriteListLoader loader;
    final int page;
    /**
     * page is passed to adapter.removeItemAt, so here it holds the position of the row to remove,
     * not a list page.
     */
    public LoadPageCallback(MyFavouriteListLoader loader, int page) {
        this.loader = loader;
        this.page = page;
    }

    @Override
    public void onSuccess(String response) {
        if(loader.activity == null) {
            return;
        }
        // Dismissed here and again after the removal; the first call covers the exception path.
        loader.activity.dismissProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // If "state" is missing, this throws before removeItemAt, so the row stays and the
            // multi_usage_error toast is shown.
            ApiState state = new ApiState((JSONObject) jsonObject.getJSONObject("state"));
            loader.activity.adapter.removeItemAt(page);
            //adapter 执行數據更新
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loader.activity.showNoDataLayout(loader.activity.adapter.getItemCount() == 0);
                }
            });
            loader.activity.dismissProgressDialog();

        } catch (Exception e) {
            e.fillInStackTrace();
            loader.activity.showToast(loader.activity.getString(R.string.multi_usage_error));
            //接口返回请求错误
        }
    }

    /**
     * onException shows its first argument, the error string, rather than anything from the
     * exception.
     */
    @Override
    public void onException(String error, Exception e, int statueCode) {
        if(loader.activity == null) {
            return;
        }
        loader.activity.dismissProgressDialog();
        loader.activity.showToast(error);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        if(loader.activity == null) {
            return;
        }
        loader.activity.dismissProgressDialog();
        loader.activity.showToast(errorMessage);
    }

    @Override
    public void onMessage(String message) {
        if(loader.activity == null) {
            return;
        }
        loader.activity.dismissProgressDialog();
        loader.activity.showToast(message);
    }
}
