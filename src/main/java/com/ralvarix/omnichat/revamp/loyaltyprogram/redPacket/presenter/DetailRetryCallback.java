/*
 * Retry action handed to the detail fragment's retry state. It keeps the packet uuid, so a retry
 * calls fetchDetail again for the same packet.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.presenter;

import com.ralvarix.omnichat.base.BaseFragment;

final class DetailRetryCallback implements BaseFragment.RetryCallback {
    final RedPacketFragmentPresenter presenter;
    final String uuid;

    DetailRetryCallback(RedPacketFragmentPresenter presenter, String uuid) {
        this.presenter = presenter;
        this.uuid = uuid;
    }

    @Override
    public final void onRetry() {
        presenter.fetchDetail(uuid);
    }
}
