/*
 * Handles a click on the emoji control. It copies the input helper's freshly measured height,
 * offset and state into the emoji popup and applies them, hides the soft keyboard, and then
 * applies the popup again after a delay. Both steps work on the ChatInputController passed in at
 * construction.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.os.Handler;
import android.view.View;

import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.utils.KeyboardUtils;

public final class ClickDelayHandler {
    BaseActivity activity;
    ChatInputController inputState;
    /**
     * Re-applies the popup with whatever values it holds when the delayed post runs, not the
     * values from the moment of the click.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            inputState.emojiPopup.apply();
        }
    };

    public ClickDelayHandler(BaseActivity baseActivity, ChatInputController inputController) {
        activity = baseActivity;
        inputState = inputController;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // update() runs before the copy so the popup gets current measurements rather than
            // those from an earlier pass.
            inputState.inputHelper.update();
            inputState.emojiPopup.height = inputState.inputHelper.height;
            inputState.emojiPopup.offset = inputState.inputHelper.offset;
            inputState.emojiPopup.state = inputState.inputHelper.state;
            inputState.emojiPopup.apply();
            KeyboardUtils.hideKeyboard(ClickDelayHandler.this.activity);
            // The panel is laid out again 350 ms later, once the keyboard is gone.
            new Handler().postDelayed(hideRunnable, 350);
        }
    };
}
