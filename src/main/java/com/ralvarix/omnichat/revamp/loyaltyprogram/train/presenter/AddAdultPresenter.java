/*
 * Holds the adult-passenger screen for the add and edit callbacks, which read the public activity
 * field and return early while it is null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.AddAdultActivity;

/**
 * 성인 승객 추가, 성인 승객 정보 수정
 */
public class AddAdultPresenter {

    private static final String TAG = "a";


    public AddAdultActivity activity;


    public AddAdultPresenter(AddAdultActivity activity) {
        this.activity = activity;
    }
}
