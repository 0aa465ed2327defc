package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.TrainDetailActivity;

/**
 * 기차 상세 페이지에 대한 Helper(어댑터) 클래스(정차역 정보)
 */
public class TrainDetailHelper {
    private static final String TAG = TrainDetailHelper.class.getSimpleName();

    /**
     * This is public so the callback and runnable in this package can reach it. Both return early
     * when it is null.
     */
    public TrainDetailActivity activity; ///< 기차 상세 정보 액티비티


    /**
     * 기차 상세 정보 페이지에 대한 Helper(어댑터) 클래스 생성자
     */
    public TrainDetailHelper(TrainDetailActivity activity) {
        this.activity = activity;
    }
}
