/*
 * Runs on the UI thread to close the progress dialog and show the stop-list dialog for the
 * purchase form.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.train.dialog.StationStopDialog;

import java.util.List;

/**
 * 기차표 구매 폼에서 정차역 정보 리스트 다이얼로그를 화면에 표시한다.
 */
final class StationStopRunnable implements Runnable {

    final List stations;
    final TicketPurchaseFormHelper helper;

    StationStopRunnable(TicketPurchaseFormHelper helper, List list) {
        this.helper = helper;
        this.stations = list;
    }

    /**
     * Reads the activity's trainSchedule at run time and shows the dialog under the fragment tag
     * StationStopDialogFragment.
     */
    @Override
    public void run() {
        helper.activity.dismissProgressDialog();
        StationStopDialog.newInstance(helper.activity, stations, helper.activity.trainSchedule)
                .show(helper.activity.getSupportFragmentManager(), "StationStopDialogFragment");
    }
}
