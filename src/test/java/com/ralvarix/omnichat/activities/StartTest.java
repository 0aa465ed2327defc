package com.ralvarix.omnichat.activities;

import android.app.Activity;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.revamp.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** The start path: Splash, Login and Main, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void splashWithoutStoredLoginOpensLogin() throws Exception {
        AppDriver.launch(SplashActivity.class, null);
        Activity next = AppDriver.next(5000);
        assertEquals(LoginActivity.class, next.getClass());
    }
}
