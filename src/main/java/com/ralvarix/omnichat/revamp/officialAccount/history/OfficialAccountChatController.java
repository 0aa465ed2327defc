/*
 * Loads, syncs and sends official account chat messages for one chat room activity, whose fields
 * it reads and writes directly. loadMessages prepends a page of stored messages and, on its first
 * call only, starts fetchHistory, which saves the server page, records its last timestamp, merges
 * it into the list and then calls loadAccountInfo. loadAccountInfo refreshes and saves the
 * account, then sets up loaders and the menu on the main thread, or offers a retry dialog. Sends
 * and resends share sendMessageAndUpdate; queued resends run one at a time from resendQueue, each
 * finished or failed one starting the next.
 */
package com.ralvarix.omnichat.revamp.officialAccount.history;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.OfficialAccountHistoryTable;
import com.ralvarix.omnichat.db.OfficialAccountTable;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.officialAccount.adapter.MessageAdapter;
import com.ralvarix.omnichat.revamp.officialAccount.adapter.PrependItemsRunnable;
import com.ralvarix.omnichat.revamp.officialAccount.adapter.SetMessagesRunnable;
import com.ralvarix.omnichat.revamp.officialAccount.adapter.ReplaceMessageRunnable;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountChatRoomActivity;
import com.ralvarix.omnichat.revamp.officialAccount.api.OfficialAccountApi;
import com.ralvarix.omnichat.revamp.officialAccount.model.Menu;
import com.ralvarix.omnichat.revamp.officialAccount.model.Message;
import com.ralvarix.omnichat.revamp.officialAccount.model.MessageResult;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccountHistory;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccountSingle;
import com.ralvarix.omnichat.revamp.officialAccount.model.ResendOfficialHistoryModel;
import com.ralvarix.omnichat.utils.AppDateUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OfficialAccountChatController {
    // prefix of the preference keys holding the last fetched history timestamp
    public final static String TAG = "a";
  /**
   * Many entry points and callbacks below return early when this is null.
   */
  public  OfficialAccountChatRoomActivity activity;
    /**
     * Set by the first loadMessages run, so only that run calls fetchHistory; later runs read the
     * local table only.
     */
    private boolean initialLoadDone = false;
    /**
     * This class only removes entries: a pending message leaves it when its send is marked or its
     * row is replaced.
     */
    public ArrayList<Message> sendingMessages = new ArrayList<>();
    /**
     * The head is the resend in flight; each finished or failed resend removes its own model and,
     * if any remain, starts the new head.
     */
    public ArrayList<ResendOfficialHistoryModel> resendQueue = new ArrayList<>();
    /**
     * Orders by createdAtTimestamp ascending, so the oldest message comes first; for 100 and 200
     * it returns -1. Comparing instead of subtracting keeps long values from overflowing the int
     * result.
     */
    private Comparator<Message> timeComparator = (m1, m2) -> {
        if (m1.getCreatedAtTimestamp() == m2.getCreatedAtTimestamp()) {
            return 0;
        } else {
            if (m1.getCreatedAtTimestamp() > m2.getCreatedAtTimestamp()) return 1;
            else return -1;
        }
    };
    public OfficialAccountChatController(OfficialAccountChatRoomActivity activity){
        this.activity = activity;
    }

    /**
     * timestamp is 0 on a first-ever load, otherwise the last saved one; the reply is parsed as an
     * OfficialAccountHistory.
     */
    private void fetchHistory(final long timestamp, final int account_id) {
        if(activity==null) return;
        Parameter parameter = new Parameter();
        parameter.add("timestamp", String.valueOf(timestamp));
        parameter.add("userId", UserApi.getUid(activity));
        parameter.add("account_id", String.valueOf(account_id));
        ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.loyaltyUrl).params(parameter)
                .path("/officialAccount/histories")
                .contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.POST)
                .callback(new LoadCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if(activity==null) return;
                        try {
                            OfficialAccountHistory history = new Gson().fromJson(response, OfficialAccountHistory.class);
                            // An empty page skips saving, the stored timestamp and the merge, but
                            // the finally block still loads account info.
                            if (history.getMessages().size() > 0) {
                                new  HistorySaveThread(OfficialAccountChatController.this, history, account_id).start();

                                // The last message's timestamp is stored under TAG, user id and
                                // account id, for example a_42_7 for user 42 and account 7, and
                                // loadMessages reads it back as the next fetch's timestamp.
                                PrefsUtil.putLong(activity, TAG + "_" + UserApi.getUid(activity) + "_" + account_id, history.getMessages().get(history.getMessages().size()-1).getCreatedAtTimestamp());
                                // removeAll before addAll means messages already present, as
                                // judged by Message.equals, are replaced by the server copy
                                // instead of being duplicated. The merge runs on the main thread,
                                // after the stored page that loadMessages posted before this fetch.
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    activity.messages.removeAll(history.getMessages());
                                    activity.messages.addAll(history.getMessages());

                                    // The adapter gets a sorted copy, which it copies back into
                                    // activity.messages.
                                    ArrayList<Message> list = new ArrayList<>();
                                    list.addAll(activity.messages);
                                    Collections.sort(list, timeComparator);
                                    new SetMessagesRunnable(activity.adapter, list).run();
                                });
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        } finally {
                            // Runs after success, an empty page or a parse error alike; a failed
                            // request never gets here, so this path then loads no account info.
                            loadAccountInfo(account_id);
                        }
                    }

                    // Failures are dropped: no merge and no loadAccountInfo call follow.
                    @Override
                    public void onFailure(int statusCode, String error) {

                    }

                    @Override
                    public void onException(String msg, Exception ex, int severity) {

                    }

                    @Override
                    public void onMessage(String message) {

                    }
                })
                .request);
    }

    /**
     * pending is null here; the showLoading flag makes markSendState return before it would read
     * pending.
     */
    public final void sendMessage(final int accountId, final String message) {
        sendMessageAndUpdate(accountId, null, message, null, true);
    }

    /**
     * pending must be non-null, since its description is what gets sent again.
     */
    public final void resendMessage(final int accountId, final Message pending, ResendOfficialHistoryModel model) {
        sendMessageAndUpdate(accountId, pending, pending.getDescription(), model, false);
    }

    /**
     * Three modes: a new typed message with the dialog and null pending, a queued resend with a
     * model, or a send without a model whose pending row is already in the adapter.
     */
    public final void sendMessageAndUpdate(final int accountId, final Message pending, final String description, final ResendOfficialHistoryModel model, final boolean showLoading) {
        // Without an activity the send is recorded as failed, which also advances the resend
        // queue.
        if(activity==null) {
            markSendFailed(pending, accountId, model, showLoading);
            return;
        }
        if (showLoading) {
            activity.showProgressDialogNotCancelable(activity.getString(R.string.loading));
        }
        OfficialAccountApi.sendMessage(activity, accountId, description, new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                if(activity==null) return;
                try {
                    MessageResult messageResult = new Gson().fromJson(response, MessageResult.class);
                    if (messageResult != null && messageResult.getData() != null
                            && messageResult.getData().getMessage() != null) {
                        Message message = messageResult.getData().getMessage();
                        // The server's message is stored before any branch touches the list.
                        OfficialAccountHistoryTable table = new OfficialAccountHistoryTable(activity, true);
                        table.insertOrUpdate(message, UserApi.getUid(activity), accountId);
                        if (showLoading) {
                            // In dialog mode the server message is appended directly and the
                            // dialog closed; there is no pending row to update.
                            activity.adapter.addMessage(message);
                            activity.dismissProgressDialog();
                        } else {
                            // Pending's own row is looked up in the table by its uuid.
                            OfficialAccountHistoryTable tmpTable = new OfficialAccountHistoryTable(activity, false);
                            Message stored = tmpTable.query(pending.getUuid(), accountId);
                            if (stored != null) {
                                // The local copy is set one timestamp unit before the server
                                // message, and createdAt is formatted from that value times 1000:
                                // a server value of 1000 gives 999 and 999000, keeping the copy
                                // first when sorted by time.
                                long createdAtTimestamp = message.getCreatedAtTimestamp() - 1;
                                stored.setCreatedAtTimestamp(createdAtTimestamp);
                                stored.setSendStatus(1);
                                stored.setCreatedAt(AppDateUtils.formatTimestamp(createdAtTimestamp * 1000));
                                table = new OfficialAccountHistoryTable(activity, true);
                                table.insertOrUpdate(stored, UserApi.getUid(activity), accountId);
                                if (model != null) {
                                    // The replacement reaches the main looper through two posts;
                                    // only when the adapter reports completion are pending and the
                                    // model dropped and the next resend started.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                            public final void run() {
                                            new Handler(Looper.getMainLooper()).post(new ReplaceMessageRunnable(activity.adapter, pending, stored, message, new MessageAdapter.UpdateCallback() {
                                                @Override
                                                public void onComplete() {
                                                    sendingMessages.remove(pending);
                                                    resendQueue.remove(model);
                                                    // continue with the next queued resend
                                                    if (resendQueue.size() != 0) {
                                                        resendMessage(resendQueue.get(0).getOfficialAccountId(), resendQueue.get(0).getMessage(), resendQueue.get(0));
                                                    }
                                                }
                                            }));
                                        }
                                    });
                                } else {
                                    // A new send: its row becomes the sent copy where it stands.
                                    activity.adapter.replaceMessage(activity.adapter.messages.indexOf(pending), stored);
                                }
                            } else if (model != null) {
                                markSendState(pending, accountId, model, showLoading, 1);
                            }
                            // A send with no queue entry appends the server message after its row.
                            if (model == null) {
                                activity.adapter.addMessage(message);
                            }
                        }
                    } else {
                        // Taken, and the account has no reply to it: the keyword stands as sent.
                        markSendState(pending, accountId, model, showLoading, 1);
                    }
                } catch (Exception e) {
                    if (showLoading) {
                        activity.showToast(activity.getString(R.string.multi_usage_error));
                    }
                    e.fillInStackTrace();
                    markSendFailed(pending, accountId, model, showLoading);
                }
            }

            // All three failure callbacks toast only when the dialog is shown, then mark the send
            // failed.
            @Override
            public void onFailure(int statusCode, String error) {
                if (showLoading) {
                    activity.showToast(error);
                }
                markSendFailed(pending, accountId, model, showLoading);
            }

            @Override
            public void onException(String msg, Exception ex, int severity) {
                if (showLoading) {
                    activity.showToast(msg);
                }
                markSendFailed(pending, accountId, model, showLoading);
            }

            @Override
            public void onMessage(String message) {
                if (showLoading) {
                    activity.showToast(message);
                }
                markSendFailed(pending, accountId, model, showLoading);
            }
        });
    }

    /**
     * Status 3 marks the stored row as failed.
     */
    public final void markSendFailed(final Message pending, final int accountId, final ResendOfficialHistoryModel model, final boolean showLoading) {
        markSendState(pending, accountId, model, showLoading, 3);
    }

    /**
     * For sends with the loading dialog, this only dismisses the dialog. For the others, it marks
     * the stored row with sendStatus (3 failed, 1 sent), refreshes the matching adapter row, and
     * advances the queue. If the application instance is null, it returns early, and the queue is
     * not advanced.
     */
    public final void markSendState(final Message pending, final int accountId, final ResendOfficialHistoryModel model, final boolean showLoading, final int sendStatus) {
        if (showLoading) {
            activity.dismissProgressDialog();
            return;
        }
        sendingMessages.remove(pending);
        if (MyApplication.getInstance() == null) {
            return;
        }
        // Re-reads the stored row by pending's uuid so the saved copy, not pending, carries the
        // new status.
        OfficialAccountHistoryTable table = new OfficialAccountHistoryTable(activity, false);
        Message message = table.query(pending.getUuid(), accountId);

        if (message != null) {
            message.setSendStatus(sendStatus);
            table = new OfficialAccountHistoryTable(activity, true);
            // The user id comes from the application instance, which was just checked for null.
            table.insertOrUpdate(message, UserApi.getUid(MyApplication.getInstance()), accountId);
            if (activity != null && activity.adapter != null) {
                int i, indexToChange = -1;
                // Scans from the newest end and stops at the first hit, so the last row equal to
                // the stored message is replaced.
                for (i = activity.adapter.messages.size() - 1; i >= 0; i--) {
                    if (activity.adapter.messages.get(i).equals(message)) {
                        indexToChange = i;
                        break;
                    }
                }
                // skip when no adapter row matches
                if (indexToChange >= 0) {
                    activity.adapter.replaceMessage(indexToChange, message);
                }
            }
        }
        // The queue advances even when no stored row was found.
        if (model != null) {
            resendQueue.remove(model);
            if (resendQueue.size() != 0) {
                resendMessage(resendQueue.get(0).getOfficialAccountId(), resendQueue.get(0).getMessage(), resendQueue.get(0));
            }
        }
    }

    /**
     * Called from fetchHistory's finally block and from the retry dialog; when the screen was
     * opened from a message it shows the loading dialog first.
     */
    public final void  loadAccountInfo(final long accountId) {
        if(activity==null) return;
        if (activity.openedFromMessage) {
            activity.showProgressDialogNotCancelable(activity.getString(R.string.loading));
        }
        OfficialAccountApi.getDetails(activity, accountId, new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                if(activity==null) return;
                if (response != null) {
                    try {
                        OfficialAccountSingle officialAccountSingle = new Gson().fromJson(response, OfficialAccountSingle.class);
                        officialAccountSingle.getOfficialAccount(response);
                        if (officialAccountSingle.isResultOK() &&
                                officialAccountSingle.getOfficialAccount(null) != null &&
                                officialAccountSingle.getOfficialAccount(response).getUuid() != null) {
                            // Menu comparison and the account table write run on a worker thread;
                            // view setup is posted to the main looper at the end.
                            new Thread(){
                                @Override
                            public final void run() {
                                    if(activity==null) return;
                                    // the menu view is rebuilt unless every menu matches by name and sub menu count
                                    boolean updateView = true;
                                    if (activity.account != null) {
                                        ArrayList<Menu> currentMenus = activity.account.getMenus();
                                        ArrayList<Menu> newMenus = officialAccountSingle.getOfficialAccount(null).getMenus();
                                        // Equal-sized lists are checked pairwise by name and sub
                                        // menu count: current [A with 2, B with 0] against new [A
                                        // with 2, B with 1] breaks at B and rebuilds. Two empty
                                        // lists leave the initial true, so the menu is rebuilt.
                                        if (currentMenus.size() == newMenus.size()) {
                                            for (int i = 0; i < currentMenus.size(); i++) {
                                                if (currentMenus.get(i).getName().equals(newMenus.get(i).getName()) && currentMenus.get(i).getSub_menus().size() == newMenus.get(i).getSub_menus().size()) {
                                                    updateView = false;
                                                } else {
                                                    updateView = true;
                                                    break;
                                                }
                                            }
                                        } else {
                                            updateView = true;
                                        }
                                    } else {
                                        updateView = true;
                                    }
                                    activity.account = officialAccountSingle.getOfficialAccount(null);
                                    // loadMessages reads this static id for its table query and
                                    // its fetchHistory call.
                                    OfficialAccountChatRoomActivity.currentAccountId = (int) activity.account.getId();
                                    activity.imageUrl = activity.account.getImage();
                                    activity.title = activity.account.getTitle();
                                    activity.setToolbarTitle(activity.title);
                                    // Marked read before being saved, so the stored account is not
                                    // unread.
                                    activity.account.setUnread(false);

                                    new OfficialAccountTable(activity, true).insertOrUpdate(activity.account, UserApi.getUid(activity), true);
                                    if (activity.openedFromMessage) {
                                        // Cleared before loadMessages, whose fetchHistory ends in
                                        // another loadAccountInfo call; with the flag false that
                                        // call shows no dialog and does not load messages again.
                                        activity.openedFromMessage = false;
                                        activity.dismissProgressDialog();
                                        activity.messageLoader.loadMessages();
                                    }
                                    boolean finalUpdateView = updateView;
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                            public final void run() {
                                            if(activity==null) return;
                                            // Runs after every successful account load, including
                                            // the one that follows fetchHistory.
                                            activity.initLoaders();
                                            activity.registerMessageReceiver();
                                            if (finalUpdateView) {
                                                activity.accountInfoLoader.refreshMenu();
                                            }
                                        }
                                    });
                                }
                            }.start();
                        } else {
                            if (activity != null && activity.openedFromMessage) {
                                activity.dismissProgressDialog();
                                new Handler(Looper.getMainLooper()).post(new RetryDialogRunnable(OfficialAccountChatController.this, accountId));
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        if (activity != null && activity.openedFromMessage) {
                            activity.dismissProgressDialog();
                            new Handler(Looper.getMainLooper()).post(new RetryDialogRunnable(OfficialAccountChatController.this, accountId));
                        }
                    }
                } else {
                    if (activity != null && activity.openedFromMessage) {
                        activity.dismissProgressDialog();
                        new Handler(Looper.getMainLooper()).post(new RetryDialogRunnable(OfficialAccountChatController.this, accountId));
                    }
                }
            }

            // Network failures follow the same rule: a retry dialog only for a screen opened from
            // a message.
            @Override
            public void onFailure(int statusCode, String error) {
                if (activity != null && activity.openedFromMessage) {
                    activity.dismissProgressDialog();
                    new Handler(Looper.getMainLooper()).post(new RetryDialogRunnable(OfficialAccountChatController.this, accountId));
                }
            }

            @Override
            public void onException(String msg, Exception ex, int severity) {
                if (activity != null && activity.openedFromMessage) {
                    activity.dismissProgressDialog();
                    new Handler(Looper.getMainLooper()).post(new RetryDialogRunnable(OfficialAccountChatController.this, accountId));
                }
            }

            @Override
            public void onMessage(String message) {
                if (activity != null && activity.openedFromMessage) {
                    activity.dismissProgressDialog();
                    new Handler(Looper.getMainLooper()).post(new RetryDialogRunnable(OfficialAccountChatController.this, accountId));
                }
            }
        });
    }

    /**
     * Runs on a worker thread; each call queries the local table for the current account, bounded
     * by the first shown message's timestamp or 0 when the list is empty, and prepends the rows on
     * the main looper.
     */
    public final void loadMessages() {
        new Thread() {
            @Override
            public final void run() {
                if(activity==null) return;
                OfficialAccountHistoryTable table = new OfficialAccountHistoryTable(activity, false);
                ArrayList<Message> tempMessages = table.queryList(OfficialAccountChatRoomActivity.currentAccountId, activity.messages.size() == 0 ? 0 : activity.messages.get(0).getCreatedAtTimestamp());
                // True only when nothing is shown and nothing is stored, which makes the first
                // fetch start from timestamp 0.
                boolean firstTime = (activity.messages.size() == 0 && (tempMessages == null || tempMessages.size() == 0));

                activity.adapter.setLoadingEnabled(true);
                if (activity.adapter != null) {
                    // A full page sets loadFromServer: with a page size of 20, 20 rows set it and
                    // 15 clear it.
                    if (tempMessages != null && tempMessages.size() >= OfficialAccountChatRoomActivity.messagePageSize) {
                        activity.loadFromServer = true;
                    } else {
                        activity.loadFromServer = false;
                    }

                    if (tempMessages != null && tempMessages.size() != 0) {
                        // If the page ends with the message already at the top of the list, that
                        // row is dropped so the prepend does not repeat it; when it was the only
                        // row, loading is switched off instead.
                        if (activity.messages.size() > 0 && tempMessages.get(tempMessages.size() - 1).getUuid().equals(activity.messages.get(0).getUuid())) {
                            tempMessages.remove(tempMessages.size() - 1);
                        }

                        if (tempMessages.size() > 0) {
                            new Handler(Looper.getMainLooper()).post(new PrependItemsRunnable(activity.adapter, tempMessages));
                        } else {
                            activity.adapter.setLoadingEnabled(false);
                        }
                    } else {
                        activity.adapter.setLoadingEnabled(false);
                    }
                }

                // Only the first call fetches from the server: from the saved timestamp when
                // anything is shown or stored, otherwise from 0.
                if (!initialLoadDone) {
                    if (!firstTime) {
                        fetchHistory(PrefsUtil.getLong(activity, TAG + "_" + UserApi.getUid(activity) + "_" + activity.account.getId(), 0), OfficialAccountChatRoomActivity.currentAccountId);
                    } else {
                        // The first-ever fetch takes the id from activity.account, the other
                        // branch from currentAccountId.
                        fetchHistory(0, (int) activity.account.getId());
                    }
                    initialLoadDone = true;
                }
            }
        }.start();
    }

    @SuppressLint("StaticFieldLeak")
    public final void updateChatTimes() {
        if(activity==null) return;
        new ChatTimeTask(this).execute();
    }
}
