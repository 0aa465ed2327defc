/*
 * Shows a top snackbar on the chat screen that tracks the XMPP socket state, driven by
 * status-change intents passed to handleStatusIntent. Each change becomes a connecting or
 * connected string, and showStatus writes it into one shared TSnackbar, recolours it and reveals
 * the view_snackbar container; a stop, or the delayed check after auth, dismisses it again. After
 * a connected message, a three-second timer blocks further redraws through snackbarAllowed and
 * then replays any pending status that is not connected. resumeStatus must be given the current
 * Activity when the screen returns, because every view lookup casts context to Activity.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidadvance.topsnackbar.TSnackbar;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.xmpp.XMPPService;

/**
 * 채팅창의 CONNECTING / CONNECTED 를 나타내는 CUSTOM SNACKBAR  클래스
 *
 */
public class ConnectionSnackbar {

    /**
     * When false, showStatus, refreshSnackbar and dismissSnackbar return at once; resumeStatus
     * still swaps the context first.
     */
    private boolean enabled = true;
    private Context context;
    /**
     * The status most recently requested, which may not be on screen yet while snackbarAllowed is
     * false; set to null on dismiss.
     */
    private String statusText;
    private TSnackbar snackbar;

    /**
     * False while the connected message holds the screen, so a status that arrives meanwhile is
     * only stored in statusText and shown when connectedTimer finishes.
     */
    boolean snackbarAllowed = true;
    /**
     * The text actually put on the snackbar; refreshSnackbar compares it with statusText to tell
     * whether a stored status still needs showing.
     */
    String shownText = "";

    private String logTag = ConnectionSnackbar.class.getSimpleName();

    /**
     * Limits the auth-error dialog to one showing per instance; nothing here sets it back to
     * false.
     */
    private boolean authErrorShown = false;

    /**
     * Runs for 3000 ms with 1000 ms ticks; only onFinish does any work.
     */
    private CountDownTimer connectedTimer = new CountDownTimer(3000, 1000) {
        @Override
        public final void onTick(long millisUntilFinished) {

        }

        @Override
        public final void onFinish() {
            ConnectionSnackbar.this.snackbarAllowed = true;
            // Example: connected is shown, then xsreauth arrives within three seconds; statusText
            // becomes connecting but is not drawn, so it is drawn here. A pending connected is not
            // replayed, since it was already shown.
            if (!TextUtils.isEmpty(statusText) && !statusText.equals(context.getString(R.string.connected))) {
                showStatus(statusText);
            }
        }
    };

    /**
     * Read by the delayed dismiss, so a reauth, error or stop that lands within two seconds of
     * xsauth keeps the snackbar up.
     */
    private boolean authenticated;
    /**
     * Empty callback, set on every show; it overrides no events.
     */
    private TSnackbar.Callback snackbarCallback = new TSnackbar.Callback() {
    };

    public ConnectionSnackbar(Context context) {
        this.context = context;
    }

    /**
     * SOCKET 상태 변경 intent 를 처리한다.
     *
     * @param intent intent
     */
    public final void handleStatusIntent(Intent intent) {

        // Throws if the intent has no extras; a missing or unknown extra_change value matches no
        // branch and changes nothing.
        String change = intent.getExtras().getString("extra_change");

        if ("xsauth".equals(change)) {
            authenticated = true;
            showStatus(context.getString(R.string.connected));

            // Posted to the main looper, so the dismiss touches views on the UI thread whatever
            // thread delivered the intent.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (authenticated) {
                        dismissSnackbar();
                    }
                }
            }, 2000);

        } else if ("xserauth".equals(change)) {
            // 인증 오류

            authenticated = false;
            // Only the first auth error in this instance opens the dialog; later ones just switch
            // the bar to connecting.
            if (!authErrorShown) {
                authErrorShown = true;
                new MaterialDialog.Builder(context)
                        .content(context.getString(R.string.chat_main_login_user_auth_error))
                        .positiveText(R.string.ok)
                        .show();
            }
            showStatus(context.getString(R.string.connecting));

        } else if ("xsreauth".equals(change)) {
            authenticated = false;
            showStatus(context.getString(R.string.connecting));

        } else if ("xsstart".equals(change)) {
            // 초기화

            authenticated = false;
            showStatus(context.getString(R.string.connecting));

        } else if ("xsstop".equals(change)) {
            authenticated = false;
            dismissSnackbar();
        }
    }

    /**
     * SNACKBAR 내의 text 를 변경한다.
     * SNACKBAR 가 없으면 생성 한다.
     *
     * @param text text
     */
    private void showStatus(String text) {
        if (!enabled) {
            return;
        }

        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Runs before the duplicate and snackbarAllowed checks, so the activity flag follows every
        // requested status even when nothing is redrawn.
        updateActivityState(text);

        if (snackbar != null) {
            // A redraw is skipped only when the same text is both requested and already shown; a
            // stored but unshown status falls through.
            if (!TextUtils.isEmpty(statusText) && statusText.equals(text) && TextUtils.equals(shownText, text)) {
                return;
            }
        }
        // Stored before the snackbarAllowed check, so the timer or refreshSnackbar can show it
        // later.
        statusText = text;
        if (!snackbarAllowed) {
            return;
        }

        if (snackbar == null) {
            // Created once and reused; dismissSnackbar nulls it, so the next status builds a new
            // one. The cast requires context to be an Activity.
            snackbar = TSnackbar.make(
                    ((Activity) context).findViewById(R.id.relative_layout),
                    text, 10);
        }

        // Without the view_snackbar container in the layout nothing is shown, although statusText
        // is already updated.
        if (((Activity) context).findViewById(R.id.view_snackbar) == null) {
            return;
        }
        ((Activity) context).findViewById(R.id.view_snackbar).setVisibility(View.VISIBLE);
        // 60*60*60*10 = 2,160,000 ms, about 36 minutes, so the bar stays until it is dismissed
        // rather than timing out.
        snackbar.setDuration(60 * 60 * 60 * 10);   // Long duration
        final View snackbarView = snackbar.getView();
        snackbar.setText(text);
        shownText = text;
        // Connected starts the three-second lockout; cancel before start restarts the count when a
        // second connected arrives.
        if (statusText.equals(context.getString(R.string.connected))) {
            snackbarAllowed = false;
            connectedTimer.cancel();
            connectedTimer.start();
            snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_connected));
        } else {
            snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_connecting));
        }

        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.setCallback(snackbarCallback);
        // show() is called only on first display; later calls change text and colour in place.
        if (!snackbar.isShown()) {
            snackbar.show();
        }
    }


    /**
     * SNACKBAR 가 변경 될때 액티비티 상태를 변경해 준다.
     *
     * @param text text
     */
    private void updateActivityState(String text) {
        try {
            // Every link of the chain is checked before use and any exception is swallowed, so
            // this step cannot stop the snackbar update. sessionFlag becomes false for the
            // connecting text and true for any other, and is only written while the connection is
            // authenticated.
            if (context instanceof MainActivity
                    && ((MainActivity) context).mIntentHandler != null
                    && ((MainActivity) context).mIntentHandler.xmppService != null
                    && XMPPService.getConnection() != null
                    && XMPPService.getConnection().isAuthenticated()) {
                    ((MainActivity) context).sessionFlag = !text.equals(context.getString(R.string.connecting));
            }
        } catch (Exception ee) {
        }
    }

    /**
     * 저장된 상태 텍스트로 SNACKBAR 를 다시 보여준다.
     */
    private void refreshSnackbar() {
        if (!enabled) {
            return;
        }

        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(statusText)) {
            return;
        }

        // Nothing to do when the stored status is already the text on the bar.
        if (TextUtils.equals(shownText, statusText)) {
            return;
        }

        if (snackbar != null && snackbar.isShown()) {   // If already showing
            return;
        }

        // The container is made visible before the snackbarAllowed check here, so it is revealed
        // even while the lockout keeps the text unchanged.
        if (((Activity) context).findViewById(R.id.view_snackbar) == null) {
            return;
        }
        ((Activity) context).findViewById(R.id.view_snackbar).setVisibility(View.VISIBLE);

        if (!snackbarAllowed) {
            return;
        }

        if (snackbar == null) {
            snackbar = TSnackbar.make(
                    ((Activity) context).findViewById(R.id.relative_layout),
                    statusText, 10);
        }
        snackbar.setDuration(60 * 60 * 60 * 10);   // Long duration
        final View snackbarView = snackbar.getView();
        shownText = statusText;
        snackbar.setText(statusText);
        if (statusText.equals(context.getString(R.string.connected))) {
            snackbarAllowed = false;
            connectedTimer.cancel();
            connectedTimer.start();
            snackbarView.setBackgroundColor(ContextCompat.getColor(
                    context,
                    R.color.color_connected));
        } else {
            snackbarView.setBackgroundColor(ContextCompat.getColor(
                    context,
                    R.color.color_connecting));
        }
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.setCallback(snackbarCallback);
        if (!snackbar.isShown()) {
            snackbar.show();
        }

    }


    /**
     * SNACK BAR 를 닫아 준다.
     * statusText 변수를 리셋 시켜 주다
     * VIEW_SNACKBAR 를 GONE 시켜준다.
     */
    private void dismissSnackbar() {
        if (!enabled) {
            return;
        }

        // Does nothing unless a bar is on screen; after a dismiss the bar and both texts reset, so
        // the next status starts fresh.
        if (snackbar != null && snackbar.isShown()) {   // If showing
            snackbar.dismiss();
            snackbar = null;
            statusText = null;
            shownText = "";

            if (context == null) {
                return;
            }

            if (((Activity) context).findViewById(R.id.view_snackbar) == null) {
                return;
            }
            ((Activity) context).findViewById(R.id.view_snackbar).setVisibility(View.GONE);
        }
    }

    /**
     * context 를 갱신하고, XMPP 가 연결되지 않은 상태면 SNACKBAR 를 다시 보여준다.
     */
    public final void resumeStatus(Context cntx) {
        // The context is replaced even when disabled, so later calls use the resumed Activity.
        this.context = cntx;

        if (!enabled) {
            return;
        }

        // Acts only when no connected socket exists; an empty statusText defaults to connecting so
        // the bar appears after resume.
        if (XMPPService.connection == null ||
                XMPPService.connection.connection == null ||
                !XMPPService.connection.connection.isConnected()) {
            if (TextUtils.isEmpty(statusText)) {
                statusText = context.getString(R.string.connecting);
            }
            refreshSnackbar();
        }
    }
}
