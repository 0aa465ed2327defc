/*
 * Persists payment assistant transaction history as per-user preference strings and keeps the
 * payment assistant chat-list entry in step with it. Each key ends with the current user's UID and
 * each value is Gson JSON; saving null writes an empty string, which the load methods read back as
 * null. refreshPaymentSession uses the last-history record to fill the session's message and time
 * and broadcasts the session when the feature is enabled. Otherwise it clears both stored values
 * and drops the entry from the main activity's chat list.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.storage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantTransactionHistory;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.main.search.ChatRoomListFragment;
import com.ralvarix.omnichat.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PaymentAssistantStorage {
    /**
     * Returns null both when nothing is stored (or an empty string was saved) and when the JSON
     * does not parse, so callers cannot tell the two apart.
     */
    public static MerchantTransactionHistory loadLastHistory(Context context){
        String string = PrefsUtil.getString(context,"KEY_PAYMENT_ASSISTANT_LAST_DATA_"+ UserApi.getUid(context));
        if (TextUtils.isEmpty(string)){
            return null;
        }else {
            try{
                return new Gson().fromJson(string,MerchantTransactionHistory.class);
            }catch (Exception e){
                return null;
            }
        }
    }

    /**
     * Yields a fixed-size list backed by the parsed array, so add or remove on it throws
     * UnsupportedOperationException and callers needing a mutable list must copy it; empty or
     * unparsable data gives null, not an empty list.
     */
    public static List<MerchantTransactionHistory> loadHistoryList(Context context){
        String string = PrefsUtil.getString(context,"KEY_PAYMENT_ASSISTANT_LIST_"+UserApi.getUid(context));
        if (TextUtils.isEmpty(string)){
            return null;
        }else {
            try{
                MerchantTransactionHistory[] merchantTransactionHistories = new Gson().fromJson(string,MerchantTransactionHistory[].class);
                return Arrays.asList(merchantTransactionHistories);
            }catch (Exception e){
                return null;
            }
        }
    }

    /**
     * Null clears the stored list by writing an empty string under the same per-user key, which
     * loadHistoryList turns back into null.
     */
    public static void saveHistoryList(Context context,ArrayList<MerchantTransactionHistory> merchantTransactionHistories){
        if (merchantTransactionHistories == null){
            PrefsUtil.putString(context,"KEY_PAYMENT_ASSISTANT_LIST_"+UserApi.getUid(context),"");
            return;
        }
        String json = new Gson().toJson(merchantTransactionHistories);
        PrefsUtil.putString(context,"KEY_PAYMENT_ASSISTANT_LIST_"+UserApi.getUid(context),json);
    }

    /**
     * Null writes an empty string, the same cleared state that loadLastHistory reports as null.
     */
    public static void saveLastHistory(Context context, MerchantTransactionHistory history){
        if (history == null){
            PrefsUtil.putString(context,"KEY_PAYMENT_ASSISTANT_LAST_DATA_"+UserApi.getUid(context),"");
            return;
        }
        String json = new Gson().toJson(history);
        PrefsUtil.putString(context,"KEY_PAYMENT_ASSISTANT_LAST_DATA_"+UserApi.getUid(context),json);
    }

    /**
     * Falls back to the stored login when none is passed, and does nothing without a context or a
     * login. A non-empty from marks new activity: it becomes the last history's from text, stamped
     * with the current time, and that record then drives the session row.
     */
    public static void refreshPaymentSession(Context context,Login login,String from){
        if (context == null) return;
        if (login == null){
            login = UserApi.loadLogin(context);
        }
        if (login == null) return;
        // Enabled only when the user has at least one cashier merchant and the resource flag is
        // on; a null merchant list counts as disabled.
        boolean isEnablePA = (login.cashier_merchants != null && login.cashier_merchants.size() != 0) && context.getResources().getBoolean(R.bool.is_payment_assistant_enable);
        long timeNow = System.currentTimeMillis();
        // session entry of the payment assistant room
        Session session = SessionTable.createSession(
                "-13",
                "",
                "",
                1000,
                "",
                timeNow,
                "-13",
                "",
                1,
                0,
                0
        );
        if (isEnablePA){
            MerchantTransactionHistory lastHistory = PaymentAssistantStorage.loadLastHistory(context);
            if (lastHistory != null){
                // With an empty from the stored history is shown unchanged, so a later refresh
                // with from "" still reports the saved updatedAt rather than timeNow.
                if (!TextUtils.isEmpty(from)){
                    lastHistory.setUpdatedAt(timeNow);
                    lastHistory.setFrom(from);
                    PaymentAssistantStorage.saveLastHistory(context,lastHistory);
                }
                session.lastMessageTime = lastHistory.getUpdatedAt();
                // An empty from falls back to the payment_from_empty string, so the row never gets
                // a blank preview.
                session.lastMessage = TextUtils.isEmpty(lastHistory.getFrom()) ? context.getString(R.string.payment_from_empty) : lastHistory.getFrom();
            }else if (!TextUtils.isEmpty(from)){
                MerchantTransactionHistory history = new MerchantTransactionHistory();
                history.setUpdatedAt(timeNow);
                history.setFrom(from);
                PaymentAssistantStorage.saveLastHistory(context,history);
                session.lastMessageTime = history.getUpdatedAt();
                session.lastMessage = TextUtils.isEmpty(history.getFrom()) ? context.getString(R.string.payment_from_empty) : history.getFrom();
            }
            // Pinned state lives in its own per-user preference and is copied onto every refreshed
            // session.
            session.isTop = PrefsUtil.getBoolean(context, "KEY_PAYMENT_ASSISTANT_IS_TOP_" + UserApi.getUid(context)) ? 1 : 0;
            // The session is sent as a broadcast with the session extra, so any registered
            // receiver can update its own list.
            Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session");
            intent.putExtra("session",session);
            context.sendBroadcast(intent);
        }else if (context instanceof MainActivity){
            MainActivity mainActivity = (MainActivity) context;
            if (mainActivity.mTabController != null
                            && mainActivity.mTabController.chatTab != null
                            && mainActivity.mTabController.chatTab.chatRoomListFragment != null){

                // Both stored values are cleared, so loadLastHistory and loadHistoryList return
                // null until new history is saved.
                PaymentAssistantStorage.saveHistoryList(context,(ArrayList<MerchantTransactionHistory>) null);
                PaymentAssistantStorage.saveLastHistory(context,null);
                ChatRoomListFragment sessionFragment = mainActivity.mTabController.chatTab.chatRoomListFragment;
                // The freshly built session is matched through contains, so removal depends on how
                // Session defines equality; if nothing matches, the adapter is left untouched.
                if (sessionFragment.controller != null
                        && sessionFragment.controller.sessions != null
                        && session != null
                        && sessionFragment.controller.sessions.contains(session)){
                    sessionFragment.controller.sessions.remove(session);
                    // The adapter holds this same list, which updateSessions clears before it
                    // adds the new rows, so a copy is handed over.
                    sessionFragment.sessionAdapter.updateSessions(new java.util.ArrayList<>(sessionFragment.controller.sessions));
                }
            }
        }
    }

}
