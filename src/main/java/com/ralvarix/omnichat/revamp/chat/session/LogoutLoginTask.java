/*
 * Restarts the chat connection: logs out through the shared QbSessionManager, reads the stored
 * login, pauses 250 ms, then reconnects with it, reporting through the given listener.
 */
package com.ralvarix.omnichat.revamp.chat.session;

import android.util.Log;

import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.login.model.Login;

public final class LogoutLoginTask implements Runnable {

    final QbSessionManager manager;
    final MyService.LoginListener listener;

    public LogoutLoginTask(QbSessionManager qbsm, MyService.LoginListener loginListener) {
        manager = qbsm;
        listener = loginListener;
    }


    @Override
    public void run() {
        manager.logoutQb();
        Login currentLogin = UserUtils.getLogin(manager.mContext);
        Log.e(manager.logTag, "run login thread starting!");

        try {
            // Gives the asynchronous logout work started by logoutQb 250 ms before reconnecting;
            // an interrupt is only printed and connectQb still runs.
            Thread.sleep(250);
        }catch(Exception e) {
            e.printStackTrace();
        }

        Log.e(manager.logTag, "run login thread continuing!");
        manager.connectQb(currentLogin, listener);
    }
}
