/*
 * Closes the progress dialog and shows the stop-list dialog on the train detail screen.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.train.dialog.StationStopDialog;

import java.util.List;

/**
 * 기차 상세에서 정차역 정보 리스트 다이얼로그를 화면에 표시한다.
 */
final class TrainDetailStationStopRunnable implements Runnable {

    final List stations;
    final TrainDetailHelper helper;

    TrainDetailStationStopRunnable(TrainDetailHelper helper, List list) {
        this.helper = helper;
        this.stations = list;
    }

    /**
     * trainSchedule is read from the activity when this runs, not when the runnable was built. The
     * dialog therefore pairs the stations with the schedule current at display time.
     */
    @Override
    public void run() {
        helper.activity.dismissProgressDialog();
        StationStopDialog.newInstance(helper.activity, stations, helper.activity.trainSchedule)
                .show(helper.activity.getSupportFragmentManager(), "StationStopDialogFragment");
    }
}
