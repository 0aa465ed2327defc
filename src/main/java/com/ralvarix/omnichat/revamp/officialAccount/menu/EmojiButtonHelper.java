/*
 * Holds the click handler for the emoji toggle of the official-account chat input. On a click it
 * opens the emoji panel through the controller's emoji actions and hides the soft keyboard. 350 ms
 * later it fires a click on the controller's toggle view. The controller creates this helper and
 * passes in itself and the activity.
 */
package com.ralvarix.omnichat.revamp.officialAccount.menu;

import android.os.Handler;
import android.view.View;

import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountChatRoomActivity;
import com.ralvarix.omnichat.utils.KeyboardUtils;

public final class EmojiButtonHelper  {

    OfficialAccountChatRoomActivity activity;
    OfficialAccountInputController inputController;

    /**
     * emoji 버튼 클릭 리스너
     */
    public View.OnClickListener emojiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            inputController.emojiPopup.openEmojIcon();
            KeyboardUtils.hideKeyboard(activity);
            // A Handler built with no arguments uses the current thread's looper. From onClick
            // that is the UI thread, so the delayed click also runs there.
            new Handler().postDelayed(emojiToggleRunnable, 350);
        }
    };

    /**
     * Toggle the right icon.
     */
    Runnable emojiToggleRunnable = new Runnable() {
        @Override
        public void run() {
            inputController.emojiToggle.callOnClick();
        }
    };

    public EmojiButtonHelper(OfficialAccountChatRoomActivity activity, OfficialAccountInputController inputController) {
        this.activity = activity;
        this.inputController = inputController;
    }


}
