/*
 * Loads the block list into BlockListActivity and sends unblock or follow requests for its rows.
 * The mode given at construction picks the path: mode 0 loads the block list from the server and
 * unblocks, while any other mode loads nothing and follows instead. Load errors go through
 * handleError, or through the same steps inline, which stop refreshing, close the load-more footer
 * and offer a retry that calls loadBlockList again. After a request, BlockListUnblockCallback or
 * BlockListFollowCallback removes the row, using the index passed to followUserOrUnblock.
 */
package com.ralvarix.omnichat.revamp.meeting.controller;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.addFriend.model.UserList;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.meeting.activity.BlockListActivity;
import com.ralvarix.omnichat.revamp.meeting.api.MeetingApi;

import java.util.ArrayList;

/**
 * The Block list presenter.
 */
public final class BlockListPresenter {

    /**
     * The user list.
     */
    public ArrayList<Login> users = new ArrayList();
    /**
     * The activity.
     */
    public BlockListActivity activity;
    /**
     * The mode.
     */
    public int mode = 0;
    /**
     * The Response or  reqeust data.
     */
    UserList userList;

    /**
     * Constructor
     */
    public BlockListPresenter(BlockListActivity activity, int mode) {

        this.activity = activity;
        this.mode = mode;
    }

    /**
     * Loads the block list.
     **/
    public final void loadBlockList() {
        if (this.activity == null) {
            return;
        }
        if (this.mode == 0) {
            // The loading layout is shown only while users is empty.
            this.activity.showLoadingLayout(!(this.users.size() != 0));
            MeetingApi.getBlackList(this.activity, new LoadCallback() {

                @Override
                public void onFailure(int statusCode, String errorResponse) {
                    if (BlockListPresenter.this.activity == null) {
                        return;
                    }
                    handleError(errorResponse);
                }

                @Override
                public void onSuccess(String response) {
                    if (BlockListPresenter.this.activity == null) {
                        return;
                    }
                    final BlockListPresenter blockListPresenter = BlockListPresenter.this;
                    // The reply is stored in userList before its state is checked.
                    blockListPresenter.userList = new UserList(response, 0);
                    if (blockListPresenter.userList != null) {
                        if ((blockListPresenter.userList.mState != null) && blockListPresenter.userList.mState.code == 0) {
                            if ((blockListPresenter.userList.mUserList != null) &&
                                    (blockListPresenter.userList.mUserList.size() > 0)) {
                                // A successful, non-empty reply replaces the adapter contents. The
                                // block list is loaded in a single request.
                                blockListPresenter.activity.userAdapter.setItems(new ArrayList(blockListPresenter.userList.mUserList));
                            } else {
                                // An empty result turns off load-more and stops refreshing. It
                                // shows the no-data layout only while users is empty.
                                blockListPresenter.activity.userAdapter.setLoadMoreEnabled(false);
                                blockListPresenter.activity.stopRefreshing();
                                blockListPresenter.activity.userAdapter.loadMoreComplete();
                                blockListPresenter.activity.showNoDataLayout(!(blockListPresenter.users.size() != 0));
                            }

                        } else {
                            // The server's errorMsg is used when it is non-empty, else the
                            // load_error string.
                            String errMsg = (blockListPresenter.userList.mState != null && blockListPresenter.userList.mState.errorMsg != null
                                    && !blockListPresenter.userList.mState.errorMsg.equals("")) ? blockListPresenter.userList.mState.errorMsg
                                    : MyApplication.getInstance().getResources().getString(R.string.load_error);
                            blockListPresenter.activity.showToast(errMsg);
                            blockListPresenter.activity.userAdapter.setLoadMoreEnabled(false);
                            blockListPresenter.activity.stopRefreshing();
                            blockListPresenter.activity.userAdapter.loadMoreComplete();
                            // The retry layout is shown when users is empty, and its callback
                            // calls loadBlockList again.
                            blockListPresenter.activity.showRetryLayout(
                                    !(blockListPresenter.users.size() != 0), new BaseFragment.RetryCallback() {
                                        @Override
                                        public void onRetry() {

                                            loadBlockList();
                                        }
                                    });
                        }
                    }
                }

                @Override
                public void onException(String reason, Exception e, int statusResult) {
                    if (BlockListPresenter.this.activity == null) {
                        return;
                    }
                    handleError(reason);
                }

                @Override
                public void onMessage(String result) {
                    if (BlockListPresenter.this.activity == null) {
                        return;
                    }
                    handleError(result);
                }
            });
        } else {
            // Other modes make no request and go straight to the empty state.
            this.activity.stopRefreshing();
            this.activity.showNoDataLayout(!(this.users.size() != 0));
        }
    }

    /** The row of user in the list (users are equal by uid, group and type), or -1. */
    public final int getUserIndex(Login user) {
        return users.indexOf(user);
    }

    /** Unblocks uid on the block list (mode 0), follows uid on the others; the row is index. */
    public final void followUserOrUnblock(String uid, int index) {
        // Unlike loadBlockList, there is no null check here, so activity must be set. The dialog
        // opened here is closed by whichever callback answers.
        activity.showProgressDialog(activity.getString(R.string.multi_usage_sending_request));
        if (mode == 0) {
            MeetingApi.blockUser(activity, uid, new BlockListUnblockCallback(this, index));
        } else {
            MeetingApi.followUser(activity, uid, new BlockListFollowCallback(this, index));
        }
    }

    /**
     * Shows the error and offers a retry.
     *
     * @param msg the error message
     */
    public final void handleError(String msg) {
        // Used for failures, exceptions and messages from the block list request. The steps match
        // the error branch of onSuccess.
        this.activity.userAdapter.setLoadMoreEnabled(false);
        this.activity.showToast(msg);
        this.activity.stopRefreshing();
        this.activity.userAdapter.loadMoreComplete();
        this.activity.showRetryLayout(this.users.size() == 0, new BaseFragment.RetryCallback() {
            @Override
            public void onRetry() {

                loadBlockList();
            }
        });
    }

}
