/*
 * Takes a credit top-up from the amount screen through the payment screen to the MOLPay gateway
 * against a local BackendServer. Each screen is launched by hand with the intent the previous one
 * started. The gateway's result is passed back by a direct onActivityResult call. The test checks
 * that a gateway result reported as not paid shows the not-completed toast and adds no credits.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Credit top-up in MYR: amount at the server's rate, then the MOLPay gateway (a stand-in that answers unpaid). */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    private BackendServer server;
    private BackendServer.User me;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        me = server.addUser("+60 12-345 6789", "secret", "Ann");
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = me.uid;
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anUnpaidGatewayAnswerAddsNoCredits() throws Exception {
        // Launched with no intent, so the screen starts from its defaults.
        final TopUpActivity topUp = AppDriver.launch(TopUpActivity.class, null);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The rate comes from the server. The pay button is used only after it has loaded.
                return topUp.creditRate > 0;
            }
        });
        Button pay = topUp.findViewById(R.id.button_make_payment);
        assertTrue(pay.isEnabled());
        pay.performClick();
        // The intent the amount screen started is reused to launch the payment screen.
        Intent started = shadowOf(topUp).getNextStartedActivity();
        // The amount carried to the payment screen must be 6.0.
        assertEquals(6.0, started.getDoubleExtra("amount", 0), 0.001);

        OmniCreditTopUpPaymentActivity payment = AppDriver.launch(OmniCreditTopUpPaymentActivity.class, started);
        ((android.widget.CheckBox) payment.findViewById(R.id.check_box_tnc)).setChecked(true);
        // The terms box is ticked first, then next starts the gateway.
        payment.findViewById(R.id.button_next).performClick();
        final ShadowActivity shadow = shadowOf(payment);
        // A one-element array lets the anonymous Callable store the intent it finds, since Java
        // only lets it capture effectively final locals.
        final ShadowActivity.IntentForResult[] gateway = new ShadowActivity.IntentForResult[1];
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll takes the next started intent and stops once the MOLPay activity is
                // among them.
                gateway[0] = shadow.getNextStartedActivityForResult();
                return gateway[0] != null && gateway[0].intent.getComponent().getClassName().equals(MolPayActivityV2.class.getName());
            }
        });
        MolPayActivityV2 molPay = AppDriver.launch(MolPayActivityV2.class, gateway[0].intent);
        // The gateway ends with RESULT_OK, yet the test then expects the not-completed toast, so
        // RESULT_OK alone does not mean paid.
        assertEquals(Activity.RESULT_OK, shadowOf(molPay).getResultCode());
        // The result is delivered by a direct call with the screen's own MOLPay request code.
        payment.onActivityResult(OmniCreditTopUpPaymentActivity.MOLPAY_REQUEST, Activity.RESULT_OK, shadowOf(molPay).getResultIntent());
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "The payment was not completed".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // No credits may reach the server for an unpaid answer.
        assertEquals(0, server.loyaltyB.credits(me.uid), 0);
    }
}
