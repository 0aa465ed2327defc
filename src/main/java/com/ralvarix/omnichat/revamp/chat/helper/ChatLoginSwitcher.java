package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.Intent;

import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;

/**
 * ChatMainActivity login switching utility
 */
public final class ChatLoginSwitcher {

    /**
     * Expected to be ChatMainActivity or SendBroadcastActivity; for any other subtype the methods
     * below launch the chooser without login extras and ignore its result.
     */
    public BaseActivity activity;

    public ChatLoginSwitcher(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 채팅 상태 초기화 후 사용자 선택 화면으로 이동
     *
     * - isGetRooms flag 리셋 (ChatMainActivity)
     * - ChooseUserNewActivity 실행
     */
    public final void resetChatState() {
        // Only ChatMainActivity keeps isGetRooms; it is cleared before the chooser opens.
        if (activity instanceof ChatMainActivity) {
            ((ChatMainActivity) activity).presenter.inForeground = false;
        }

        // Launch ChooseUserNewActivity for user selection
        startChooseUser();
    }

    /**
     * ChooseUserNewActivity 실행
     *
     * Intent dispatch pattern:
     * - Create Intent for ChooseUserNewActivity
     * - Pass current login state (ChatMainActivity.presenter.chatUser or SendBroadcastActivity.broadcastState.selectedLogins)
     * - Include jump activity flag (1)
     * - Launch with startActivityForResult(intent, 234)
     */
    private void startChooseUser() {
        Intent intent = new Intent();
        intent.setClass(activity, ChooseUserNewActivity.class);
        intent.putExtra("isJump", 1);

        // ChatMainActivity passes a single login under "toLogin"; SendBroadcastActivity passes its
        // selection under "toLogins".
        if (activity instanceof ChatMainActivity) {
            intent.putExtra("toLogin", ((ChatMainActivity) activity).presenter.chatUser);
        } else if (activity instanceof SendBroadcastActivity) {
            intent.putExtra("toLogins", ((SendBroadcastActivity) activity).broadcastState.recipientList);
        }

        // 234 must match the case in ChatActivityResultDispatcher that routes the result back to
        // handleCardLogin.
        activity.startActivityForResult(intent, 234);
    }

    /**
     * ChooseUserNewActivity 결과 처리
     *
     * - data에서 Login 객체 추출
     * - null 체크 후 로그인 전환
     */
    public final void handleCardLogin(Intent data) {
        // data must be non-null; the dispatcher checks only resultCode before calling. A missing
        // "cardLogin" extra yields null and leaves all state unchanged.
        Login login = (Login) data.getSerializableExtra("cardLogin");
        if (login != null) {
            if (activity instanceof ChatMainActivity) {
                ChatMainActivity chatActivity = (ChatMainActivity) activity;
                // State is reset before switchLogin so the new login starts from a cleared chat or
                // broadcast state.
                chatActivity.presenter.prepareChatState();
                chatActivity.messageSender.sendCard(login);
            } else if (activity instanceof SendBroadcastActivity) {
                SendBroadcastActivity broadcastActivity = (SendBroadcastActivity) activity;
                broadcastActivity.broadcastState.applySendState();
                broadcastActivity.messageSender.sendCard(login);
            }
        }
    }
}
