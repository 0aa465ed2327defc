/*
 * Shows an error message in a snackbar on the department list's recycler view;
 * DepartmentListPresenter runs it on the UI thread for failure code 2000.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.presenter;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

final class ShowErrorSnackbarTask implements Runnable {
    final String message;
    final DepartmentListPresenter presenter;

    ShowErrorSnackbarTask(DepartmentListPresenter presenter, String msg) {
        this.presenter = presenter;
        message = msg;
    }

    @Override
    public void run() {
        // A duration of 10000 ms keeps it up for ten seconds unless the cancel action is tapped.
        Snackbar snackbar = Snackbar.make(presenter.activity.recyclerView, message, 10000).setAction(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the action only dismisses the snackbar
            }
        });
        // Lets long messages wrap to ten lines.
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(10);
        snackbar.show();
    }
}
