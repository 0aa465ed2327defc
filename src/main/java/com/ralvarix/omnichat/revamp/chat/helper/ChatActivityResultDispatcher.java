package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.Intent;

import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;

/**
 * onActivityResult 결과를 activity 타입별 subcomponent에 dispatch
 */
public class ChatActivityResultDispatcher {

    /**
     * Unused by the dispatch logic below.
     */
    private String tag = ChatActivityResultDispatcher.class.getSimpleName();

    public BaseActivity activity;

    /**
     * The instanceof checks below pick the concrete handler, so any other BaseActivity subtype
     * only reaches the picker and activityDelegate.
     */
    public ChatActivityResultDispatcher(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Dispatch onActivityResult to appropriate handlers
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // picker 우선 처리
        if (activity.picker.handleActivityResult(requestCode, resultCode, data)) {
            // A result the picker consumes stops here, so neither activityDelegate nor the switch
            // below sees it.
            return;
        }

        // activity-level delegates 처리
        activity.activityDelegate.onActivityResult(requestCode, resultCode, data);

        new StringBuilder("onActivityResult: requestCode: ").append(String.valueOf(requestCode));
        // -1 is Activity.RESULT_OK. Cases 122, 134 and 2301 do not test it, so their handlers also
        // run for cancelled results.
        switch (requestCode) {
            case 122:
                // Only flags the bot handler for a refresh; nothing is reloaded here.
                if (activity instanceof ChatMainActivity) {
                    ((ChatMainActivity) activity).botHandler.needRefresh = true;
                }
                break;
            case 134:
                if (activity instanceof ChatMainActivity) {
                    ((ChatMainActivity) activity).cardHandler.onCardPicked(data, resultCode);
                } else if (activity instanceof SendBroadcastActivity) {
                    ((SendBroadcastActivity) activity).cardHandler.onCardPicked(data, resultCode);
                }
                break;
            case 135:
                // Only cases 135, 11899, 211, 15365 and 23515 test data for null. The other cases
                // forward data as received.
                if (resultCode == -1 && data != null) {
                    if (activity instanceof ChatMainActivity) {
                        ((ChatMainActivity) activity).cardHandler.onLocalCardPicked(data, resultCode);
                    } else if (activity instanceof SendBroadcastActivity) {
                        ((SendBroadcastActivity) activity).cardHandler.onLocalCardPicked(data, resultCode);
                    }
                }
                break;
            case 234:
                if (resultCode == -1) {
                    if (activity instanceof ChatMainActivity) {
                        ((ChatMainActivity) activity).loginSwitcher.handleCardLogin(data);
                    } else if (activity instanceof SendBroadcastActivity) {
                        ((SendBroadcastActivity) activity).loginSwitcher.handleCardLogin(data);
                    }
                }
                break;
            // Only ChatMainActivity handles this code; on SendBroadcastActivity the result is
            // dropped.
            case 2493:
                if (resultCode == -1) {
                    if (activity instanceof ChatMainActivity) {
                        ((ChatMainActivity) activity).recipientHandler.onRecipientResult(data);
                    }
                }
                break;
            case 11899:
                if (resultCode == -1 && data != null && activity instanceof ChatMainActivity) {
                    ((ChatMainActivity) activity).noticeHandler.onNoticeResult(data);
                }
                break;
            case 211:
                if (resultCode == -1 && data != null && activity instanceof ChatMainActivity) {
                    ((ChatMainActivity) activity).botFileHandler.onBotFileResult(data);
                }
                break;
            case 345:
                if (resultCode == -1) {
                    if (activity instanceof ChatMainActivity) {
                        ((ChatMainActivity) activity).contactHandler.onContactResult(data);
                    } else if (activity instanceof SendBroadcastActivity) {
                        ((SendBroadcastActivity) activity).contactHandler.onContactResult(data);
                    }
                }
                break;
            case 2301:
                if (activity instanceof ChatMainActivity) {
                    ((ChatMainActivity) activity).contactHandler.onCustomFileResult(resultCode, data);
                } else if (activity instanceof SendBroadcastActivity) {
                    ((SendBroadcastActivity) activity).contactHandler.onCustomFileResult(resultCode, data);
                }
                break;
            case 136:
                if (resultCode == -1 && activity instanceof ChatMainActivity) {
                    ((ChatMainActivity) activity).webViewHandler.onWebViewBack(data);
                }
                break;
            case 5647:
                if (resultCode == -1 && activity instanceof ChatMainActivity) {
                    ((ChatMainActivity) activity).webViewHandler.onWebViewUpdate(data);
                }
                break;
            case 15365:
                if (resultCode == -1 && data != null) {
                    if (activity instanceof ChatMainActivity) {
                        ((ChatMainActivity) activity).spaceHandler.onSpaceResult(data);
                    } else if (activity instanceof SendBroadcastActivity) {
                        ((SendBroadcastActivity) activity).spaceHandler.onSpaceResult(data);
                    }
                }
                break;
            case 23515:
                if (resultCode == -1 && data != null) {
                    if (activity instanceof ChatMainActivity) {
                        ((ChatMainActivity) activity).driveHandler.onDriveResult(data);
                    }
                }
                break;
            // data is ignored; a successful result only triggers a session refresh.
            case 16600:
                if (resultCode == -1) {
                    if (activity instanceof ChatMainActivity) {
                        ((ChatMainActivity) activity).sessionManager.refresher.refresh();
                    } else if (activity instanceof SendBroadcastActivity) {
                        ((SendBroadcastActivity) activity).sessionManager.refresher.refresh();
                    }
                }
                break;
            case 16601:
                if (resultCode == -1) {
                    if (activity instanceof ChatMainActivity) {
                        ((ChatMainActivity) activity).sessionManager.onMembersSelected(data);
                    } else if (activity instanceof SendBroadcastActivity) {
                        ((SendBroadcastActivity) activity).sessionManager.onMembersSelected(data);
                    }
                }
                break;
            default:
                break;
        }
    }
}
