/*
 * Holds the child-passenger screen for the passenger add and edit callbacks, which read the public
 * activity field and do nothing while it is null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.AddChildActivity;

/**
 * 어린이 승객 추가, 어린이 승객 정보 수정
 */
public final class AddChildPresenter {

    private static final String TAG = AddAdultPresenter.class.getSimpleName();

    public AddChildActivity activity;

    public AddChildPresenter(AddChildActivity activity) {
        this.activity = activity;
    }

}
