/*
 * Routes taps and long presses on chat rows to screens or handlers according to the message type.
 * Both entry points first pass isItemActionable, which rejects positions that do not match a
 * message. In multi-select mode it toggles that row's selection instead, so neither kind of click
 * acts on the message. A long press opens MessageOptionsMenu, depending on the message's type,
 * ownership and send or read state.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.giphy.ShowGifActivity;
import com.ralvarix.omnichat.revamp.chat.model.Card;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.location.activity.BaiduMapLocationActivity;
import com.ralvarix.omnichat.revamp.location.activity.LocationActivity;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountInfoActivity;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;
import com.ralvarix.omnichat.revamp.reminder.activity.ReminderDetailsActivity;
import com.ralvarix.omnichat.revamp.reminder.model.Reminder;
import com.ralvarix.omnichat.revamp.reminder.model.ReminderData;
import com.ralvarix.omnichat.revamp.userInfo.activity.UserInfoActivity;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.utils.LocaleUtils;

import java.util.ArrayList;

/**
 * Handles all item click and long click events in the chat RecyclerView
 */
public final class ChatItemClickHandler implements ItemClickSupport.OnItemClickListener, ItemClickSupport.OnItemLongClickListener {
    /**
     * Messages are read from the activity's presenter on every event, so each position refers to
     * the list as it is at that moment.
     */
    private ChatMainActivity chatActivity;

    public ChatItemClickHandler(ChatMainActivity chatMainActivity) {
        this.chatActivity = chatMainActivity;
    }

    /**
     * Handles item click events in the RecyclerView
     */
    @Override
    public final void onItemClick(RecyclerView rv, int position, View v) {
        if (!isItemActionable(position)) {
            return;
        }

        MessageInfo info = chatActivity.presenter.messages.get(position);

        if (info.getType() == 16) {
            // Reminder message - open reminder details
            Reminder reminder = Reminder.fromJson(info.getContent());
            // An unknown reminder from someone else is stored first, so the lookup below finds it
            // when the intent is built.
            if (ReminderData.getReminderById(chatActivity, reminder.getId()) == null) {
                // An unknown reminder sent by the current user is not opened
                if (reminder.getFromId().equals(UserApi.getUid(chatActivity))) {
                    return;
                }
                ReminderData.setReminder(chatActivity, reminder);
            }
            Intent intent = new Intent(chatActivity, ReminderDetailsActivity.class);
            intent.putExtra("reminder", ReminderData.getReminderById(chatActivity, reminder.getId()).toJson());
            intent.putExtra("position", position);
            intent.putExtra("tag", info.tag);
            // Request code 211 marks this launch, and position and tag go with it so the result
            // can be matched to the message.
            chatActivity.startActivityForResult(intent, 211);
        } else if (info.getType() == 2) {
            // Image message - open full screen viewer
            chatActivity.attachmentHelper.openImageViewer(info);
        } else if (info.getType() == 12) {
            // Types 12, 101 and 13 act only after the media permission is granted. Each callback
            // keeps the message and its position, and each goes to a different handler on the
            // activity.
            PermissionUtils.requestOpenMediaPermission(chatActivity, new VideoClickCallback(chatActivity.attachmentHandler, info, position));
        } else if (info.getType() == 101) {
            PermissionUtils.requestOpenMediaPermission(chatActivity, new MessageActionListener(chatActivity.forwardSelectionHandler, info, position));
        } else if (info.getType() == 102) {
            // GIF/Sticker message - show full screen
            if (info != null) {
                Intent intent = new Intent(chatActivity, ShowGifActivity.class);
                intent.putExtra("isFullScreen", true);
                intent.putExtra("messageInfo", info);
                chatActivity.startActivity(intent);
            }
        } else if (info.getType() == 5) {
            Card card = Card.getInfo(info.getContent());
            if (card != null) {
                String uid = card.uid;
                // A card opens the user profile only when its uid is neither null nor empty.
                if (uid != null && !uid.equals("")) {
                    Intent intent = new Intent(chatActivity, UserInfoActivity.class);
                    intent.putExtra("uid", card.uid);
                    intent.putExtra("type", 2);
                    chatActivity.startActivity(intent);
                }
            }
        } else if (info.getType() == 13) {
            PermissionUtils.requestOpenMediaPermission(chatActivity, new VideoOpenPermissionCallback(chatActivity.mediaHandler, info, position));
        } else if (info.getType() == 4) {
            // Location message - navigate to location viewer
            String countryCode = LocaleUtils.getCountryCode(chatActivity);
            Intent intent;
            if (!TextUtils.isEmpty(countryCode)) {
                // The country code is upper-cased before the comparison, so "cn" also opens
                // BaiduMapLocationActivity.
                if (countryCode.toUpperCase().equals("CN")) {
                    intent = new Intent(chatActivity, BaiduMapLocationActivity.class);
                } else {
                    intent = new Intent(chatActivity, LocationActivity.class);
                }
            } else if ("international".compareToIgnoreCase("china") == 0) {
                // Without a country code the build region decides
                intent = new Intent(chatActivity, BaiduMapLocationActivity.class);
            } else {
                intent = new Intent(chatActivity, LocationActivity.class);
            }
            intent.putExtra("show", true);
            intent.putExtra("lat", info.mLat);
            intent.putExtra("lng", info.mLng);
            intent.putExtra("addr", info.mAddress);
            String friendUid = "";
            String groupId = "";
            // Both own messages and others take the id from toid. typechat 300 fills
            // groupid and 100 fills fuid, and any other value leaves both empty.
            if (info.getIsMine(chatActivity)) {
                if (info.typechat == 300) {
                    groupId = info.toid;
                } else if (info.typechat == 100) {
                    friendUid = info.toid;
                }
            } else if (info.typechat == 300) {
                groupId = info.toid;
            } else if (info.typechat == 100) {
                friendUid = info.toid;
            }
            intent.putExtra("fuid", friendUid);
            intent.putExtra("groupid", groupId);
            chatActivity.startActivity(intent);
        } else if (info.getType() == 103) {
            chatActivity.redPacketHandler.openRedPacket(info, position);

        } else if (info.getType() == 104) {
            // The official account screen opens only when detail is non-empty and parses to an
            // account.
            if (chatActivity != null && info != null && !TextUtils.isEmpty(info.detail)) {
                OfficialAccount account = OfficialAccount.getInfo(info.getDetail());
                if (account != null) {
                    Intent intent = new Intent(chatActivity, OfficialAccountInfoActivity.class);
                    intent.putExtra("official_account", account);
                    chatActivity.startActivity(intent);
                }
            }

        } else if (info.getType() == 1) {
            // Text messages open in the web view only when AppUtils.extractUrl finds a URL.
            // Otherwise the tap does nothing.
            String myUrl = AppUtils.extractUrl(info.content);
            if (!TextUtils.isEmpty(myUrl)) {
                AppUtils.openWebView(myUrl, chatActivity);
            }
        }
    }

    /**
     * Handles item long click events in the RecyclerView
     */
    @Override
    public final boolean onItemLongClick(int position, View view) {
        // Returning false leaves the long press unconsumed. It is returned on every path that does
        // not show the menu.
        if (!isItemActionable(position)) {
            return false;
        }
        if (chatActivity.presenter.messages == null) {
            chatActivity.presenter.messages = new ArrayList<MessageInfo>();
        }
        if (chatActivity.presenter.messages.size() == 0) {
            return false;
        }
        if (chatActivity.presenter.messages.size() - 1 < position) {
            return false;
        }
        if (chatActivity.presenter.messages.get(position) == null) {
            return false;
        }
        final MessageInfo info = chatActivity.presenter.messages.get(position);

        // Type 15 never gets a menu. Own messages get one unless their sendState is 4, and other
        // users' messages unless their readState is 7.
        if (info.getType() == 15) {
            return false;
        } else if ((info.sendState != 4 && info.getIsMine(chatActivity)) ||
                   (info.readState != 7 && !info.getIsMine(chatActivity))) {
            // Show message options menu
            MessageOptionsMenu optionsMenu = new MessageOptionsMenu(chatActivity, info, position);
            optionsMenu.showOptions();
            // Returning true consumes the long press once the options menu is shown.
            return true;
        }
        return false;
    }

    /**
     * Validates if an item click or long click should be processed
     * @param position The position of the clicked item
     * @return true if the item is actionable, false otherwise
     */
    private boolean isItemActionable(int position) {
        // Validate position
        if (position == -1) {
            // A position of -1 is RecyclerView.NO_POSITION, which is given for a row no longer
            // tied to an adapter position.
            return false;
        }
        // Check if message list is empty
        if (chatActivity.presenter.messages.size() == 0) {
            return false;
        }
        // Check bounds
        if (chatActivity.presenter.messages.size() - 1 < position) {
            return false;
        }
        // Check null info
        if (chatActivity.presenter.messages.get(position) == null) {
            return false;
        }
        // If in selection mode, delegate to selection handler
        if (chatActivity.multiSelectManager.selectionMode) {
            // In selection mode a tap or long press only toggles that row and refreshes the
            // forward menu. Returning false then stops both callers from acting on the message.
            chatActivity.multiSelectManager.toggleSelection(position);
            chatActivity.multiSelectManager.updateForwardMenu();
            return false;
        }
        return true;
    }
}
