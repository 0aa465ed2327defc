/*
 * Routes an activity's onActivityResult to the helper objects that act on each request code. The
 * host's picker sees the result first, and when it reports the result handled, nothing else runs.
 * Otherwise activityDelegate always receives the result, and then the request code picks one
 * branch. Each branch checks whether the host is a ChatMainActivity or a SendBroadcastActivity and
 * calls that activity's own field, so one dispatcher serves both screens. Most branches act only
 * when resultCode is -1, the value of Activity.RESULT_OK.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.Intent;

import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;

/**
 * onActivityResult 결과를 activity 타입별 subcomponent에 dispatch
 */
public class ChatActivityResultDispatcher {

    private String tag = ChatActivityResultDispatcher.class.getSimpleName();

    /**
     * Host activity whose runtime type decides what each case does. A host that is neither
     * ChatMainActivity nor SendBroadcastActivity still reaches the picker and activityDelegate,
     * but no case does anything for it.
     */
    public BaseActivity activity;

    public ChatActivityResultDispatcher(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Dispatch onActivityResult to appropriate handlers
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // picker 우선 처리
        if (activity.picker.handleActivityResult(requestCode, resultCode, data)) {
            // A consumed result stops here, so activityDelegate and the request-code switch never
            // see it.
            return;
        }

        // activity-level delegates 처리
        activity.activityDelegate.onActivityResult(requestCode, resultCode, data);

        new StringBuilder("onActivityResult: requestCode: ").append(String.valueOf(requestCode));
        // Each known code goes to one handler. Where both host types own a field of the same name,
        // as with loginSwitcher for 234, the matching field on whichever host is present is
        // called.
        switch (requestCode) {
            case 122:
                // Back from the overlay settings: the next resume places the call asked for.
                if (activity instanceof ChatMainActivity) {
                    ((ChatMainActivity) activity).callController.overlayChecked = true;
                }
                break;
            // resultCode is not tested for this code: onCardPicked receives it with data, even for
            // a cancelled result.
            case 134:
                if (activity instanceof ChatMainActivity) {
                    ((ChatMainActivity) activity).locationPicker.onCardPicked(data, resultCode);
                }
                break;
            case 135:
                // Only cases 135, 11899 and 211 test data for null. The other cases forward data as received.
                if (resultCode == -1 && data != null) {
                    if (activity instanceof ChatMainActivity) {
                        ((ChatMainActivity) activity).locationPicker.onLocalCardPicked(data, resultCode);
                    }
                }
                break;
            // ChatLoginSwitcher.startChooseUser launches the user chooser with request code 234,
            // so its result arrives here. handleCardLogin then reads a Login from the "cardLogin"
            // extra and sends it as a card.
            case 234:
                if (resultCode == -1) {
                    if (activity instanceof ChatMainActivity) {
                        ((ChatMainActivity) activity).loginSwitcher.handleCardLogin(data);
                    } else if (activity instanceof SendBroadcastActivity) {
                        ((SendBroadcastActivity) activity).loginSwitcher.handleCardLogin(data);
                    }
                }
                break;
            // Forwarding results are handled only for ChatMainActivity; a SendBroadcastActivity
            // host ignores this code.
            case 2493:
                if (resultCode == -1) {
                    if (activity instanceof ChatMainActivity) {
                        ((ChatMainActivity) activity).forwardMessageHandler.handleForwardIntent(data);
                    }
                }
                break;
            case 11899:
                if (resultCode == -1 && data != null && activity instanceof ChatMainActivity) {
                    ((ChatMainActivity) activity).favouriteHandler.handleFavouriteIntent(data);
                }
                break;
            case 211:
                if (resultCode == -1 && data != null && activity instanceof ChatMainActivity) {
                    ((ChatMainActivity) activity).reminderHandler.handleReminderResult(data);
                }
                break;
            case 345:
                // The app's album (picker.openGallery) hands back the pictures picked there.
                if (resultCode == -1) {
                    if (activity instanceof ChatMainActivity) {
                        ((ChatMainActivity) activity).attachmentHelper.handleSelectedPhotos(data);
                    } else if (activity instanceof SendBroadcastActivity) {
                        ((SendBroadcastActivity) activity).attachmentHelper.handleSelectedPhotos(data);
                    }
                }
                break;
            // As with 134, resultCode is passed on untested, leaving handleFilePickResult to deal
            // with cancelled or failed picks.
            case 2301:
                if (activity instanceof ChatMainActivity) {
                    ((ChatMainActivity) activity).attachmentHelper.handleFilePickResult(resultCode, data);
                } else if (activity instanceof SendBroadcastActivity) {
                    ((SendBroadcastActivity) activity).attachmentHelper.handleFilePickResult(resultCode, data);
                }
                break;
            // Codes 136 and 5647 both go to redPacketHandler, but to different methods.
            case 136:
                if (resultCode == -1 && activity instanceof ChatMainActivity) {
                    ((ChatMainActivity) activity).redPacketHandler.handleMessageUpdate(data);
                }
                break;
            case 5647:
                if (resultCode == -1 && activity instanceof ChatMainActivity) {
                    ((ChatMainActivity) activity).redPacketHandler.handleRedPacketResult(data);
                }
                break;
            // data is ignored; a successful result only reloads the sticker pages.
            case 16600:
                if (resultCode == -1) {
                    if (activity instanceof ChatMainActivity) {
                        ((ChatMainActivity) activity).chatInputController.inputHelper.showStickers();
                    } else if (activity instanceof SendBroadcastActivity) {
                        ((SendBroadcastActivity) activity).inputController.inputHelper.showStickers();
                    }
                }
                break;
            // A successful result inserts the mention carried by data into the input controller of
            // whichever host is present.
            case 16601:
                if (resultCode == -1) {
                    if (activity instanceof ChatMainActivity) {
                        ((ChatMainActivity) activity).chatInputController.insertMention(data);
                    } else if (activity instanceof SendBroadcastActivity) {
                        ((SendBroadcastActivity) activity).inputController.insertMention(data);
                    }
                }
                break;
            // Unknown codes do nothing here; activityDelegate has already received them above.
            default:
                break;
        }
    }
}
