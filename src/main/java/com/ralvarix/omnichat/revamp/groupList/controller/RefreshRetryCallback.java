/*
 * Keeps a controller and its dismissProgress flag so a retry button shown after a failed load can
 * rerun refreshGroupList with the same flag.
 */
package com.ralvarix.omnichat.revamp.groupList.controller;

import com.ralvarix.omnichat.base.BaseFragment;

final class RefreshRetryCallback implements BaseFragment.RetryCallback {
    final GroupListController controller;
    final boolean dismissProgress;

    RefreshRetryCallback(GroupListController controller, boolean dismissProgress) {
        this.controller = controller;
        this.dismissProgress = dismissProgress;
    }

    @Override
    public void onRetry() {
        this.controller.refreshGroupList(this.dismissProgress);
    }
}
