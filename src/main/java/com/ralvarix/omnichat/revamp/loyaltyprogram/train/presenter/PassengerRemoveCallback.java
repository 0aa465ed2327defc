/*
 * Completes a regular-passenger delete started by PassengerPresenter.removeConfirm. On success it
 * posts a PassengerRemover for the regular adapter to the main looper, drops the passenger from
 * the activity's selection and records it in removedPassengers. It then refreshes the selected
 * count as text and shows the empty state if this was the last row. Each handler returns early
 * when activity or view is gone and otherwise dismisses the progress dialog; the message, failure
 * and exception handlers also show a toast.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter.PassengerRemover;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Passenger;

/**
 * 删除乘客回调
 */
public final class PassengerRemoveCallback implements LoadCallback {
    final PassengerPresenter presenter;
    final Passenger passenger;

    public PassengerRemoveCallback(final PassengerPresenter presenter, final Passenger passenger) {
        this.presenter = presenter;
        this.passenger = passenger;
    }

    @Override
    public void onMessage(String message) {
        if (presenter.activity == null) {
            return;
        }
        if (presenter.view == null) {
            return;
        }
        // The lists are left unchanged here; only the dialog closes and the message shows.
        presenter.activity.dismissProgressDialog();
        presenter.view.showToast(message);
    }

    @Override
    public void onSuccess(String result) {
        if (presenter.activity == null) {
            return;
        }
        if (presenter.view == null) {
            return;
        }
        //执行删除操作
        new Handler(Looper.getMainLooper()).post(new PassengerRemover(presenter.view.regularAdapter, passenger));
        //从选中列表删除
        presenter.activity.passengers.remove(passenger);
        //记录已删除的乘客
        presenter.activity.removedPassengers.add(passenger);
        //更新选中的数据信息
        presenter.activity.updateSelectedCount(presenter.activity.passengers.size() + "");
        //删除结束后，若数目为0，可以切换到空白模式
        if (presenter.view.regularAdapter.passengers.size() - 1 <= 0) {
            // The PassengerRemover has only been posted, so the adapter still counts the removed
            // row; size minus one at or below zero (for example size 1 gives 0) means nothing
            // remains and the empty state shows.
            presenter.view.setEmptyVisible(presenter.view.rootView,
                    true);
        }
        // The dialog closes last, after the selection, removed list and count have been updated.
        presenter.activity.dismissProgressDialog();
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        if (presenter.activity == null) {
            return;
        }
        if (presenter.view == null) {
            return;
        }
        presenter.activity.dismissProgressDialog();
        presenter.view.showToast(errorMessage);
    }

    @Override
    public void onException(String errorMessage, Exception exception, int code) {
        if (presenter.activity == null) {
            return;
        }
        if (presenter.view == null) {
            return;
        }
        presenter.activity.dismissProgressDialog();
        presenter.view.showToast(errorMessage);
    }

}
