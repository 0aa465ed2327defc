/*
 * Wires the hold-to-talk button of the inflated bar to a touch handler that reports each press to
 * a ChatViewCallback. The press is timed with the elapsed-real-time clock, and a delayed Runnable
 * enforces the length limit. recordStart is the shared state: non-zero means a press is in
 * progress. Whichever of release or the time limit comes first resets it, so each press reports
 * only one ending.
 */
package com.ralvarix.omnichat.revamp.chat.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.listener.ChatViewCallback;

/**
 * The chat input bar: the text box and the hold-to-talk button. Pressing the button starts a
 * voice message (onCompleted); letting go sends it (onLoadingChanged(false)), or drops it when it
 * was shorter than a second (onRefreshChanged(true)); a minute ends it (onLoadingChanged(true)).
 */
public class InputPanel extends LinearLayout implements View.OnTouchListener {
    static final long MIN_RECORD_MILLIS = 1000;
    static final long MAX_RECORD_MILLIS = 60000;

    public EditText editText;
    private ChatViewCallback listener;
    /**
     * 0 means no press is open. Elapsed real time is used so that wall-clock changes do not
     * distort the length.
     */
    private long recordStart;
    private final Runnable recordLimit = new Runnable() {
        @Override
        public void run() {
            // Acts only while a press is open. Clearing recordStart here makes the later ACTION_UP
            // be ignored, so a two-minute hold reports only the time-out.
            if (recordStart != 0) {
                recordStart = 0;
                listener.onLoadingChanged(true);
            }
        }
    };

    public InputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = findViewById(R.id.edit_text_message);
        // The button is optional in the layout; without it no recording can start.
        View recordButton = findViewById(R.id.button_record);
        if (recordButton != null) {
            recordButton.setOnTouchListener(this);
        }
    }

    public void setListener(ChatViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (listener == null) {
            // Without a listener the touch is not consumed and no recording starts.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            recordStart = SystemClock.elapsedRealtime();
            listener.onCompleted();
            postDelayed(recordLimit, MAX_RECORD_MILLIS);
        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && recordStart != 0) {
            removeCallbacks(recordLimit);
            long length = SystemClock.elapsedRealtime() - recordStart;
            recordStart = 0;
            if (length < MIN_RECORD_MILLIS) {
                listener.onRefreshChanged(true);
            } else {
                listener.onLoadingChanged(false);
            }
        }
        // Consuming ACTION_DOWN keeps the later move, up and cancel events coming to this view.
        return true;
    }
}
