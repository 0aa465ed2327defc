/*
 * Binds a conversation's MessageInfo list to RecyclerView rows. getItemViewType maps each
 * message's typefile and sender side to a type constant, onCreateViewHolder inflates the matching
 * left or right layout and holder, and onBindViewHolder fills the row using shared helpers for
 * bubble background, reply strip, multi-select highlight and unread label. Binding writes back
 * into the shared messages list (position, holder references, a cached bubble drawable, parsed
 * sizes, reply lookups), so later binds and click listeners reuse that data. Voice and reminder
 * click handlers read their message from view tags set during binding, and several paths cast the
 * context to ChatMainActivity, so the adapter must be built with that activity. Subclasses supply
 * onMessageAction, which handles taps on unsent own messages.
 */
package com.ralvarix.omnichat.revamp.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.customutils.RoomMemberVisibility;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.revamp.apiBase.holder.ProfileViewHolder;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.helper.MessageLoadTask;
import com.ralvarix.omnichat.revamp.chat.model.Card;
import com.ralvarix.omnichat.revamp.chat.model.Doc;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.model.OpenRedPacketModel;
import com.ralvarix.omnichat.revamp.chat.model.PreviewWeb;
import com.ralvarix.omnichat.revamp.chat.model.RedPacketDetail;
import com.ralvarix.omnichat.revamp.chat.viewholder.AudioMessageViewHolder;
import com.ralvarix.omnichat.revamp.chat.viewholder.AutoLinkMessageViewHolder;
import com.ralvarix.omnichat.revamp.chat.viewholder.FileMessageViewHolder;
import com.ralvarix.omnichat.revamp.chat.viewholder.LinkPreviewViewHolder;
import com.ralvarix.omnichat.revamp.chat.viewholder.MediaMessageViewHolder;
import com.ralvarix.omnichat.revamp.chat.viewholder.OfficialAccountViewHolder;
import com.ralvarix.omnichat.revamp.chat.viewholder.RedPacketViewHolder;
import com.ralvarix.omnichat.revamp.chat.viewholder.ReminderViewHolder;
import com.ralvarix.omnichat.revamp.chat.viewholder.StickerMessageViewHolder;
import com.ralvarix.omnichat.revamp.chat.viewholder.TextMessageViewHolder;
import com.ralvarix.omnichat.revamp.chat.viewholder.ThumbnailLoadTarget;
import com.ralvarix.omnichat.revamp.chat.viewholder.ThumbnailRequestListener;
import com.ralvarix.omnichat.revamp.chat.viewholder.VideoMessageViewHolder;
import com.ralvarix.omnichat.revamp.chat.viewholder.SightMessageViewHolder;
import com.ralvarix.omnichat.revamp.chat.viewholder.VoiceMessageViewHolder;
import com.ralvarix.omnichat.revamp.chat.viewholder.VoiceVideoMessageViewHolder;
import com.ralvarix.omnichat.revamp.favourite.model.MovingPic;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;
import com.ralvarix.omnichat.revamp.reminder.alarm.ReminderManager;
import com.ralvarix.omnichat.revamp.reminder.model.Reminder;
import com.ralvarix.omnichat.revamp.reminder.model.ReminderData;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;
import com.ralvarix.omnichat.utils.MapLocationUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.ralvarix.omnichat.widgets.BoundedLinearLayout;
import com.ralvarix.omnichat.widgets.BoundedRelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The adapter also acts as the video list's ItemsProvider: getListItem and listItemSize expose
 * holders by adapter position.
 */
public abstract class MessageAdapter extends AbstractMessageAdapter implements com.waynell.videolist.visibility.scroll.ItemsProvider {
    public Login currentLogin;
    public StringCallback listener;
    public boolean multiSelect;
    Context context;
    private LayoutInflater inflater;
    /**
     * Passed to every holder's bind. It starts true, is replaced in room chats by
     * RoomMemberVisibility, and can be changed later through setShowAvatar.
     */
    private boolean showAvatar = true;
    /**
     * The conversation's Login passed to the constructor, kept separate from currentLogin, which
     * is loaded from UserApi. Every holder's bind receives it, and when its mIsRoom is 300 its uid
     * decides whether member names are shown.
     */
    private Login login;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder. Each message
     * kind has a LEFT id for other people's messages and a RIGHT id for the user's own, chosen by
     * getIsMine; TYPE_SYSTEM has no side. The ids must stay distinct, because onCreateViewHolder
     * tests them in one if-chain and the first match wins.
     */
    private int TYPE_TEXT_LEFT = 0;
    private int TYPE_TEXT_RIGHT = 1;
    private int TYPE_IMAGE_RIGHT = 3;
    private int TYPE_IMAGE_LEFT = 2;
    private int TYPE_VOICE_LEFT = 4;
    private int TYPE_VOICE_RIGHT = 5;
    private int TYPE_SIGHT_LEFT = 6;
    private int TYPE_SIGHT_RIGHT = 7;
    private int TYPE_CARD_LEFT = 8;
    private int TYPE_CARD_RIGHT = 9;
    private int TYPE_REMINDER_LEFT = 10;
    private int TYPE_REMINDER_RIGHT = 11;
    private int TYPE_LINK_LEFT = 12;
    private int TYPE_LINK_RIGHT = 13;
    private int TYPE_FILE_LEFT = 14;
    private int TYPE_FILE_RIGHT = 15;
    private int TYPE_STICKER_LEFT = 16;
    private int TYPE_STICKER_RIGHT = 17;
    private int TYPE_VIDEO_LEFT = 18;
    private int TYPE_VIDEO_RIGHT = 19;
    private int TYPE_LOCATION_RIGHT = 20;
    private int TYPE_LOCATION_LEFT = 21;
    private int TYPE_RED_PACKET_LEFT = 22;
    private int TYPE_RED_PACKET_RIGHT = 23;
    private int TYPE_OFFICIAL_LEFT = 24;
    private int TYPE_OFFICIAL_RIGHT = 25;
    private int TYPE_SYSTEM = 26;
    /**
     * Display size from AppUtils.getScreenSize. Only its x is used, to cap bubbles at four sixths
     * of the screen width, and every sizing path fetches it again if it is null.
     */
    private Point screenSize;
    /**
     * Table over the writable database from DBHelper. It is used to look up quoted messages by
     * reply id while rows are bound.
     */
    private MessageTable messageTable;
    /**
     * Ids chosen in multi-select mode, replaced as a whole by setSelectedIds. Row highlighting
     * itself reads each message's isSelectMultiple flag, not this list.
     */
    public ArrayList<String> selectedIds = new ArrayList<>();

    /**
     * Handles a tap on a reminder's accept button. The button carries four tags set in the
     * reminder branch of onBindViewHolder: the message, the parsed Reminder, the button row and
     * the status text. The listener offers only the lead times that still fit before the reminder.
     * If the chosen lead time leaves the alarm in the future, it enables the reminder, stores it
     * and updates the row in place.
     */
    private View.OnClickListener reminderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final MessageInfo info = (MessageInfo) v.getTag(R.id.chat);
            final Reminder reminder = (Reminder) v.getTag(R.id.reminderId);
            final LinearLayout child = (LinearLayout) v.getTag(R.id.lvBtnId);
            final TextView tvStatus = (TextView) v.getTag(R.id.txtReminderStatusId);

            if (reminder == null)
                return;

            // Starts from the full remind_times array. The array must have at least seven entries
            // in the order the switch below maps them: index 0 is no lead time, then 5 min, 10
            // min, 30 min, 1 h, 1 day and 1 week.
            ArrayList<String> alarmDurations = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.remind_times)));

            // Milliseconds until the reminder. Once the reminder has passed this is negative, so
            // every option except index 0 is removed.
            long differentTimeOfNowAndRemindTime = reminder.getReminderTime() - System.currentTimeMillis();

            // Each threshold is smaller than the one before, so the removals always cut a tail
            // from the end of the list and the remaining entries keep their original indices,
            // which the switch depends on. Example: a reminder 20 minutes away (1,200,000 ms) is
            // under one week, one day, one hour and 30 minutes, so indices 6, 5, 4 and 3 go,
            // leaving none, 5 min and 10 min. The largest product, 604,800,000, fits in an int.
            if (differentTimeOfNowAndRemindTime < 7 * 24 * 60 * 60 * 1000) {
                alarmDurations.remove(6);
            }
            if (differentTimeOfNowAndRemindTime < 24 * 60 * 60 * 1000) {
                alarmDurations.remove(5);
            }
            if (differentTimeOfNowAndRemindTime < 60 * 60 * 1000) {
                alarmDurations.remove(4);
            }
            if (differentTimeOfNowAndRemindTime < 30 * 60 * 1000) {
                alarmDurations.remove(3);
            }
            if (differentTimeOfNowAndRemindTime < 10 * 60 * 1000) {
                alarmDurations.remove(2);
            }
            if (differentTimeOfNowAndRemindTime < 5 * 60 * 1000) {
                alarmDurations.remove(1);
            }
            DialogUtils.showListDialog(context, R.string.reminder, alarmDurations, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Five minutes stays in effect for any selected index the switch does not
                    // list.
                    long remindTimeMillis = 5 * 60 * 1000;
                    switch (dialog.getSelectedIndex()) {
                        case 0:
                            remindTimeMillis = 0;
                            break;
                        case 1:
                            remindTimeMillis = 5 * 60 * 1000;
                            break;
                        case 2:
                            remindTimeMillis = 10 * 60 * 1000;
                            break;
                        case 3:
                            remindTimeMillis = 30 * 60 * 1000;
                            break;
                        case 4:
                            remindTimeMillis = 60 * 60 * 1000;
                            break;
                        case 5:
                            remindTimeMillis = 24 * 60 * 60 * 1000;
                            break;
                        case 6:
                            remindTimeMillis = 7 * 24 * 60 * 60 * 1000;
                            break;
                    }
                    // The alarm fires at the reminder time minus the lead time, and that moment
                    // must still be in the future. Example: a reminder 20 minutes away with a
                    // 10-minute lead leaves 10 minutes, so it is accepted. A choice is rejected
                    // with the invalid-time toast when time has moved on while the dialog was
                    // open.
                    if (reminder.getReminderTime() - remindTimeMillis > System.currentTimeMillis()) {
                        reminder.setAlarmDurationBeforeReminder(remindTimeMillis);
                        reminder.setIsEnabled(true);
                        // Rewrites the content of the first message with the same tag as the
                        // updated reminder JSON, so the next bind of that row parses the reminder
                        // as enabled.
                        for (int i = 0; i < messages.size(); i++) {
                            if (messages.get(i) != null && messages.get(i).tag.equals(info.tag)) {
                                messages.get(i).setContent(new Gson().toJson(reminder));
                                break;
                            }
                        }

                        // Schedules the alarm and stores the reminder, then hides the accept
                        // buttons and shows the enabled status directly on the tagged views,
                        // without notifying the adapter.
                        ReminderManager.enableReminder(context, reminder);
                        ReminderData.setReminder(context, reminder);
                        child.setVisibility(View.GONE);
                        tvStatus.setText(R.string.reminder_status_enabled);
                        if (context == null)
                            return;
                        Toast.makeText(context, R.string.reminder_toast_enabled_reminder, Toast.LENGTH_SHORT).show();
                    } else {
                        if (context == null)
                            return;
                        Toast.makeText(context, R.string.reminder_toast_invalid_alarm_time, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    };
    /**
     * Handles taps on a voice row's play button after the save-media permission is granted. It
     * reads the message and the bind-time position from the button's tags and builds the playlist
     * for the activity's voiceMessagePlayer. It then either stops playback, starts the playlist,
     * or, for an unsent own message, calls onMessageAction instead. The context must be a
     * ChatMainActivity. A denied permission does nothing.
     */
    private View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ImageView _this = (ImageView) v;

            PermissionUtils.requestSaveMediaPermission(context, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    final MessageInfo chat = (MessageInfo) _this.getTag(R.id.chat);
                    final int position = (int) _this.getTag(R.id.list_item_position);
                    ChatMainActivity activity = (ChatMainActivity) context;

                    if (messages == null)
                        messages = new ArrayList<MessageInfo>();
                    // tempList starts as a copy of every message; the branches below reduce it to
                    // the playlist.
                    ArrayList<MessageInfo> tempList = new ArrayList<MessageInfo>();
                    ArrayList<MessageInfo> tempListRemove = new ArrayList<MessageInfo>();
                    tempList.addAll(messages);

                    // An own voice message, or one already heard (isReadVoice 1), plays on its
                    // own.
                    if (chat.getFromId().equals(UserUtils.getUserId(context)) && chat.typefile == 3) {
                        if (tempList.size() > 0)
                            tempList.clear();

                        tempList.add(chat);
                    } else if (chat.isReadVoice == 1 && chat.typefile == 3) {
                        if (tempList.size() > 0)
                            tempList.clear();

                        tempList.add(chat);
                    } else {
                        // For an unheard incoming voice message, the playlist keeps the tapped
                        // message plus every unheard incoming voice message with a larger numeric
                        // id; non-voice rows, own voices, heard voices and older ones are removed.
                        // Example: tapping id 40 with unheard voices 38, 40, 45 and 52 leaves 40,
                        // 45 and 52 in adapter order. Ids must parse as integers or
                        // Integer.valueOf throws. Null entries are never added to the removal
                        // list, so they stay.
                        for (MessageInfo chatInfo :
                                tempList) {
                            if (chatInfo != null) {
                                if (chatInfo.typefile != 3)
                                    tempListRemove.add(chatInfo);
                                else {
                                    if (!chatInfo.tag.equalsIgnoreCase(chat.tag)) {
                                        if (chatInfo.getFromId().equals(UserUtils.getUserId(context)))
                                            tempListRemove.add(chatInfo);
                                        else if (chatInfo.isReadVoice == 1)
                                            tempListRemove.add(chatInfo);
                                        else {
                                            if (Integer.valueOf(chatInfo.getId()) <= Integer.valueOf(chat.getId()))//voice < chat
                                                tempListRemove.add(chatInfo);
                                        }
                                    }
                                }
                            }
                        }
                        tempList.removeAll(tempListRemove);
                    }


                    // State 4 is an own message with send state 0; tapping it goes to
                    // onMessageAction rather than to playback.
                    int state = getMessageState(position);
                    if (state == 4) {
                        MessageAdapter.class.getName();
                        new StringBuilder("chat 1 = ").append(chat);
                        onMessageAction(chat, position);
                    }
                    else {
                        // isPlay on the tapped message decides the toggle. When it is not playing,
                        // current playback stops and the player restarts at index 0 of the new
                        // playlist, which follows adapter order. When it is playing, playback just
                        // stops.
                        if (!chat.isPlay) {
                            activity.voiceMessagePlayer.stopPlayback();
                            activity.voiceMessagePlayer.setMessages(tempList);
                            activity.voiceMessagePlayer.currentIndex = 0;
                            activity.voiceMessagePlayer.playCurrentMessage();
                        } else {
                            activity.voiceMessagePlayer.stopPlayback();
                        }
                    }
                }

                @Override
                public void onDenied() {

                }
            });
        }
    };

    /**
     * The login must not be null, since its mIsRoom is read at once; a null messages list becomes
     * an empty one. Later paths cast the context to Activity and to ChatMainActivity.
     */
    public MessageAdapter(Context context, ArrayList<MessageInfo> messages, Login login, StringCallback listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.messages = messages;
        if (this.messages == null)
            this.messages = new ArrayList<MessageInfo>();
        this.login = login;
        // RoomMemberVisibility decides visibility by the conversation uid only when mIsRoom is
        // 300; otherwise showAvatar stays true.
        if (this.login.mIsRoom == 300) {
            showAvatar = RoomMemberVisibility.isMemberNameVisible(this.context, this.login.uid);
        }
        // The database handle is opened here so that reply lookups in bindBubble and
        // bindReplyPreview can query MessageTable directly during binding.
        SQLiteDatabase db = DBHelper.getInstance(this.context).getWritableDatabase();
        messageTable = new MessageTable(db);
        currentLogin = UserApi.loadLogin(context);
        this.listener = listener;
        screenSize = AppUtils.getScreenSize(context);
    }

    /**
     * Returns a new holder for a type produced by getItemViewType. Holder classes do not follow
     * the type names: image types use VideoMessageViewHolder, location types reuse the image
     * layouts with AudioMessageViewHolder, video types use MediaMessageViewHolder, contact cards
     * use TextMessageViewHolder, plain text uses AutoLinkMessageViewHolder and system notices use
     * VoiceVideoMessageViewHolder. onBindViewHolder picks its branch by holder class, so changing
     * a pairing here changes how the row is filled.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_IMAGE_LEFT) {
            View view = inflater.inflate(R.layout.custom_chat_image_left, parent, false);
            return new VideoMessageViewHolder(view, this, context);
        } else if (viewType == TYPE_IMAGE_RIGHT) {
            View view = inflater.inflate(R.layout.custom_chat_image_right, parent, false);
            return new VideoMessageViewHolder(view, this, context);
        } else if (viewType == TYPE_LOCATION_LEFT) {
            View view = inflater.inflate(R.layout.custom_chat_image_left, parent, false);
            return new AudioMessageViewHolder(view, this, context);
        } else if (viewType == TYPE_LOCATION_RIGHT) {
            View view = inflater.inflate(R.layout.custom_chat_image_right, parent, false);
            return new AudioMessageViewHolder(view, this, context);
        } else if (viewType == TYPE_VIDEO_LEFT) {
            View view = inflater.inflate(R.layout.custom_chat_image_left, parent, false);
            return new MediaMessageViewHolder(view, this, context);
        } else if (viewType == TYPE_VIDEO_RIGHT) {
            View view = inflater.inflate(R.layout.custom_chat_image_right, parent, false);
            return new MediaMessageViewHolder(view, this, context);
        } else if (viewType == TYPE_SIGHT_LEFT) {
            View view = inflater.inflate(R.layout.custom_chat_video_sight_left, parent, false);
            return new SightMessageViewHolder(view, this, context);
        } else if (viewType == TYPE_SIGHT_RIGHT) {
            View view = inflater.inflate(R.layout.custom_chat_video_sight_right, parent, false);
            return new SightMessageViewHolder(view, this, context);
        } else if (viewType == TYPE_REMINDER_LEFT) {
            View view = inflater.inflate(R.layout.custom_chat_reminder_left, parent, false);
            return new ReminderViewHolder(view, this, context);
        } else if (viewType == TYPE_REMINDER_RIGHT) {
            View view = inflater.inflate(R.layout.custom_chat_reminder_right, parent, false);
            return new ReminderViewHolder(view, this, context);
        } else if (viewType == TYPE_CARD_LEFT) {
            View view = inflater.inflate(R.layout.custom_chat_card_contact_left, parent, false);
            return new TextMessageViewHolder(view, this, context);
        } else if (viewType == TYPE_CARD_RIGHT) {
            View view = inflater.inflate(R.layout.custom_chat_card_contact_right, parent, false);
            return new TextMessageViewHolder(view, this, context);
        } else if (viewType == TYPE_VOICE_LEFT) {
            View view = inflater.inflate(R.layout.custom_chat_wave_left, parent, false);
            return new VoiceMessageViewHolder(view, this, context);
        } else if (viewType == TYPE_VOICE_RIGHT) {
            View view = inflater.inflate(R.layout.custom_chat_wave_right, parent, false);
            return new VoiceMessageViewHolder(view, this, context);
        } else if (viewType == TYPE_TEXT_LEFT) {
            View view = inflater.inflate(R.layout.custom_chat_left, parent, false);
            return new AutoLinkMessageViewHolder(view, this, context);
        } else if (viewType == TYPE_TEXT_RIGHT) {
            View view = inflater.inflate(R.layout.custom_chat_right, parent, false);
            return new AutoLinkMessageViewHolder(view, this, context);
        } else if (viewType == TYPE_LINK_LEFT) {
            View view = inflater.inflate(R.layout.custom_chat_preview_link_left, parent, false);
            return new LinkPreviewViewHolder(view, this, context);
        } else if (viewType == TYPE_LINK_RIGHT) {
            View view = inflater.inflate(R.layout.custom_chat_preview_link_right, parent, false);
            return new LinkPreviewViewHolder(view, this, context);
        } else if (viewType == TYPE_FILE_LEFT) {
            View view = inflater.inflate(R.layout.custom_chat_file_attachment_left, parent, false);
            return new FileMessageViewHolder(view, this, context);
        } else if (viewType == TYPE_FILE_RIGHT) {
            View view = inflater.inflate(R.layout.custom_chat_file_attachment_right, parent, false);
            return new FileMessageViewHolder(view, this, context);
        } else if (viewType == TYPE_STICKER_LEFT) {
            View view = inflater.inflate(R.layout.custom_chat_sticker_left, parent, false);
            return new StickerMessageViewHolder(view, this, context);
        } else if (viewType == TYPE_STICKER_RIGHT) {
            View view = inflater.inflate(R.layout.custom_chat_sticker_right, parent, false);
            return new StickerMessageViewHolder(view, this, context);
        } else if (viewType == TYPE_RED_PACKET_LEFT) {
            View view = inflater.inflate(R.layout.custom_chat_red_packet_left, parent, false);
            return new RedPacketViewHolder(view, this, context);
        } else if (viewType == TYPE_RED_PACKET_RIGHT) {
            View view = inflater.inflate(R.layout.custom_chat_red_packet_right, parent, false);
            return new RedPacketViewHolder(view, this, context);
        } else if (viewType == TYPE_OFFICIAL_LEFT) {
            View view = inflater.inflate(R.layout.custom_chat_official_account_left, parent, false);
            return new OfficialAccountViewHolder(view, this, context);
        } else if (viewType == TYPE_OFFICIAL_RIGHT) {
            View view = inflater.inflate(R.layout.custom_chat_official_account_right, parent, false);
            return new OfficialAccountViewHolder(view, this, context);
        } else if (viewType == TYPE_SYSTEM) {
            View view = inflater.inflate(R.layout.custom_chat_system, parent, false);
            return new VoiceVideoMessageViewHolder(view, this, context);
        } else {
            // Any other view type gets the progress layout in a ProfileViewHolder. No branch of
            // onBindViewHolder matches that holder, so the view is shown as inflated.
            View view = inflater.inflate(R.layout.item_progress, parent, false);
            return new ProfileViewHolder(view);
        }
    }

    /**
     * Records the position and holder on the message, then fills the row in the branch that
     * matches the holder class. Most branches end with the same three helpers: bindReplyPreview,
     * bindSelection and bindUnreadLabel. Holders are recycled, so branches reset the visibilities,
     * icons and listeners they change before applying this message's state.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MessageInfo messageInfo;
        // position and roomHolder record where, and in which holder, the message was last bound;
        // both are overwritten on every bind.
        messages.get(position).position = position;
        messageInfo = messages.get(position);
        messages.get(position).roomHolder = holder;

        if (holder instanceof VoiceMessageViewHolder) {
            VoiceMessageViewHolder waveHolder = (VoiceMessageViewHolder) holder;
            waveHolder.bind(messageInfo, login, showAvatar, position);
            messages.get(position).mWaveHolder = waveHolder;

            waveHolder.playView.setVisibility(View.VISIBLE);
            waveHolder.recordTextView.setText(AppUtils.formatDuration(messageInfo.voicetime));
            bindBubble(waveHolder.containerLayout, messageInfo, position);

            Drawable iconPlayButton;
            Drawable iconPauseButton;
            iconPlayButton = new IconDrawable(context, MaterialCommunityIcons.mdi_play_circle);
            iconPauseButton = new IconDrawable(context, MaterialCommunityIcons.mdi_pause_circle);

            // Tags read by voiceClickListener: the position at bind time and the message itself.
            waveHolder.playView.setTag(R.id.list_item_position, position);
            waveHolder.playView.setTag(R.id.chat, messages.get(position));
            waveHolder.playView.setOnClickListener(voiceClickListener);

            // The unread marker appears only on incoming voice messages (typefile 3) that have not
            // been heard yet.
            waveHolder.recordIconView.setVisibility(messageInfo.isReadVoice == 0 && !messageInfo.getIsMine(context) && messageInfo.typefile == 3 ? View.VISIBLE : View.GONE);
            waveHolder.downloadProgress.setVisibility(View.GONE);

            // A failed own send shows the warning icon. Otherwise the icon follows isPlay, with
            // pause and play tinted by side. A row that is not playing has its seek bar disabled
            // and set to 0, so a recycled row shows no old progress.
            if (getMessageState(position) == 4) {
                waveHolder.playView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_exclamation_mark));
            } else if (messages.get(position).isPlay) {
                waveHolder.waveSeekBar.setEnabled(true);
                int accentColor = messageInfo.getIsMine(context) ? ContextCompat.getColor(context, R.color.pause_right) : ContextCompat.getColor(context, R.color.pause_left);
                iconPauseButton.setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN));
                waveHolder.playView.setImageDrawable(iconPauseButton);
            } else {
                int accentColor = messageInfo.getIsMine(context) ? ContextCompat.getColor(context, R.color.play_right) : ContextCompat.getColor(context, R.color.play_left);
                iconPlayButton.setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN));
                waveHolder.waveSeekBar.setEnabled(false);
                waveHolder.waveSeekBar.setProgress(0);
                waveHolder.playView.setImageDrawable(iconPlayButton);
            }
            bindReplyPreview(waveHolder.replyLayout, waveHolder.replyUsernameView, waveHolder.replyMessageView, messageInfo, position);
            bindSelection(position, waveHolder.rootLayout);
            bindUnreadLabel(waveHolder.unreadView, messageInfo);
        } else if (holder instanceof VideoMessageViewHolder) {
            final VideoMessageViewHolder imageHolder = (VideoMessageViewHolder) holder;
            imageHolder.bind(messageInfo, login, showAvatar, position);

            // When the small URL is missing but imageString is present, the image fields are
            // filled from a MovingPic parse and the entry is written back, so the parse happens
            // once per message. An empty or non-numeric width or height becomes 0.
            if (android.text.TextUtils.isEmpty(messageInfo.imgUrlS) && !android.text.TextUtils.isEmpty(messageInfo.imageString)) {
                MovingPic model = new MovingPic(messageInfo.imageString);
                messageInfo.imgUrlS = model.urlsmall;
                messageInfo.imgUrlL = model.urllarge;
                messageInfo.imgWidth = !TextUtils.isEmpty(model.width) && AppUtils.isNumeric(model.width) ? Integer.valueOf(model.width) : 0;
                messageInfo.imgHeight = !TextUtils.isEmpty(model.height) && AppUtils.isNumeric(model.height) ? Integer.valueOf(model.height) : 0;
                messages.set(position, messageInfo);
            }

            applyBubbleStyle(imageHolder.bubble, messageInfo, position);
            imageHolder.playIcon.setVisibility(View.GONE);
            imageHolder.downloadIcon.setVisibility(View.GONE);
            imageHolder.progress.setVisibility(View.GONE);

            messages.get(position).imgHolder = imageHolder;

            ImageUtils.loadImageWithPlaceholder(context, messageInfo.imgUrlS, imageHolder.image, R.drawable.placeholder);

            imageHolder.downloadIcon.setImageResource(R.drawable.ic_download);

            // States 3 and 4 both show the warning icon over the image; any other state keeps the
            // download icon hidden.
            int state = getMessageState(position);
            imageHolder.downloadIcon.setVisibility(View.GONE);
            imageHolder.progress.setVisibility(View.GONE);

            if (state == 3) {
                imageHolder.downloadIcon.setVisibility(View.VISIBLE);
                imageHolder.downloadIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_exclamation_mark));
            } else if (state == 4) {
                imageHolder.downloadIcon.setVisibility(View.VISIBLE);
                imageHolder.downloadIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_exclamation_mark));
            } else {
                imageHolder.downloadIcon.setVisibility(View.GONE);
            }

            // The reply strip is bound before the size is calculated. Called from the UI thread,
            // runOnUiThread runs at once, so the strip's visibility is already final when the
            // bubble height below adds room for it.
            bindReplyPreview(imageHolder.replyLayout, imageHolder.replyUsername, imageHolder.replyMessage, messageInfo, position);

            // A known size fits the longer side to four sixths of the screen width and keeps the
            // aspect ratio. Example with screenSize.x 1080: 1080 / 6 = 180 in integer division,
            // times 4 = 720. A 1600x900 image gives scale 720 / 1600 = 0.45, so 720 by 405; a
            // 600x1200 image gives scaleHeight 0.6, so 360 by 720. The int casts truncate, and
            // Math.round leaves an int unchanged.
            if (messageInfo.imgWidth > 0) {

                // Marks the size as resolved, so the activity is not asked to load it below.
                messages.get(position).isResizeAndGetFileSize = true;

                if (screenSize == null) {
                    screenSize = AppUtils.getScreenSize(context);
                }

                double scale = (float) (4 * (screenSize.x / 6)) / messageInfo.imgWidth;
                double scaleHeight = (float) (4 * (screenSize.x / 6)) / messageInfo.imgHeight;
                double scaleImageWidth;

                if (messageInfo.imgWidth > messageInfo.imgHeight) {
                    scaleImageWidth = (double) messageInfo.imgWidth * scale;
                } else {
                    scaleImageWidth = (double) messageInfo.imgWidth * scaleHeight;
                }
                int imageWidth = Math.round((int) scaleImageWidth);
                int imageHeight = 0;
                if (messageInfo.imgWidth < messageInfo.imgHeight) {
                    imageHeight = Math.round((int) (messageInfo.imgHeight * scaleHeight));
                } else {
                    imageHeight = Math.round((int) (messageInfo.imgHeight * scale));
                }

                int replyHeight = DensityUtils.dpToPx(context, 60);
                // The bubble may be 60 dp taller than the image to hold the reply strip; its
                // layout height adds those 60 dp only when the strip is visible.
                imageHolder.bubble.setMaxHeight(replyHeight + (4 * (screenSize.x / 6)));
                imageHolder.bubble.getLayoutParams().width = imageWidth;
                imageHolder.bubble.getLayoutParams().height = imageHeight + (imageHolder.replyLayout.getVisibility() == View.GONE ? 0 : replyHeight);
                imageHolder.bubble.requestLayout();
                imageHolder.image.getLayoutParams().width = imageWidth;
                imageHolder.image.getLayoutParams().height = imageHeight;
                imageHolder.image.requestLayout();
                imageHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            // When the size has not been resolved, the activity's attachmentHelper is asked to
            // load it for this position and tag. This requires a ChatMainActivity context.
            if (!messageInfo.isResizeAndGetFileSize) {
                ChatMainActivity activity = (ChatMainActivity) context;

                activity.attachmentHelper.loadVideoSize(position, messageInfo.tag);
            }

            bindSelection(position, imageHolder.root);
            bindUnreadLabel(imageHolder.unreadCount, messageInfo);
        } else if (holder instanceof AudioMessageViewHolder) {
            final AudioMessageViewHolder mapHolder = (AudioMessageViewHolder) holder;
            mapHolder.bind(messageInfo, login, showAvatar, position);

            applyBubbleStyle(mapHolder.bubble, messageInfo, position);

            mapHolder.playIcon.setVisibility(View.GONE);
            mapHolder.downloadIcon.setVisibility(View.GONE);
            mapHolder.progress.setVisibility(View.GONE);

            mapHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            // The static map image is built from the message's latitude and longitude.
            String url = MapLocationUtils.getStaticMapUrl(messageInfo.mLat, messageInfo.mLng);
            ImageUtils.loadImageWithPlaceholder(context, url, mapHolder.image, R.drawable.placeholder);

            bindReplyPreview(mapHolder.replyLayout, mapHolder.replyUsername, mapHolder.replyMessage, messageInfo, position);

            if (screenSize == null) {
                screenSize = AppUtils.getScreenSize(context);
            }

            // Map images use a fixed 200 by 120 shape scaled to four sixths of the screen width.
            // Example: screenSize.x 1080 gives 720 / 200 = 3.6, so an image of 720 by 432.
            double scale = (float) (4 * (screenSize.x / 6)) / 200;
            int screenWidth = screenSize.x;
            int imageWidth = Math.round((int) (200 * scale));
            int imageHeight = Math.round((int) (120 * scale));

            int replyHeight = DensityUtils.dpToPx(context, 60);
            mapHolder.bubble.setMaxHeight(replyHeight + (4 * (screenSize.x / 6)));
            mapHolder.bubble.getLayoutParams().width = imageWidth;
            mapHolder.bubble.getLayoutParams().height = imageHeight + (mapHolder.replyLayout.getVisibility() == View.GONE ? 0 : replyHeight);
            mapHolder.bubble.requestLayout();
            mapHolder.image.getLayoutParams().width = imageWidth;
            mapHolder.image.getLayoutParams().height = imageHeight;
            mapHolder.image.requestLayout();
            mapHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);

            bindSelection(position, mapHolder.root);
            bindUnreadLabel(mapHolder.unreadCount, messageInfo);
        } else if (holder instanceof MediaMessageViewHolder) {
            final MediaMessageViewHolder videoHolder = (MediaMessageViewHolder) holder;
            videoHolder.bind(messageInfo, login, showAvatar, position);

            // As in the image branch, missing URLs are filled from imageString, but here the
            // parsed size goes into width and height rather than imgWidth and imgHeight.
            if (android.text.TextUtils.isEmpty(messageInfo.imgUrlS) && !android.text.TextUtils.isEmpty(messageInfo.imageString)) {
                MovingPic model = new MovingPic(messageInfo.imageString);
                messageInfo.imgUrlS = model.urlsmall;
                messageInfo.imgUrlL = model.urllarge;
                messageInfo.width = !TextUtils.isEmpty(model.width) && AppUtils.isNumeric(model.width) ? Integer.valueOf(model.width) : 0;
                messageInfo.height = !TextUtils.isEmpty(model.height) && AppUtils.isNumeric(model.height) ? Integer.valueOf(model.height) : 0;
            }

            applyBubbleStyle(videoHolder.containerLayout, messageInfo, position);
            videoHolder.playIcon.setVisibility(View.GONE);
            videoHolder.downloadView.setVisibility(View.GONE);
            videoHolder.progressView.setVisibility(View.GONE);

            messages.get(position).videoHolder = videoHolder;
            videoHolder.playIcon.setVisibility(View.VISIBLE);

            videoHolder.downloadView.setImageResource(R.drawable.ic_download);

            ImageUtils.loadImageWithPlaceholder(context, messageInfo.imgUrlS, videoHolder.imageView, R.drawable.placeholder);

            // State 1 (file present) shows only the play icon. States 3 and 4 show the warning
            // icon and leave the play icon visible. Any other state, including 5 when no local
            // file exists, hides the play icon and shows the download icon.
            int state = getMessageState(position);
            videoHolder.downloadView.setVisibility(View.GONE);
            videoHolder.progressView.setVisibility(View.GONE);
            if (state == 1) {
                videoHolder.playIcon.setVisibility(View.VISIBLE);
                videoHolder.downloadView.setVisibility(View.GONE);
                videoHolder.progressView.setVisibility(View.GONE);
            } else if (state == 3) {
                videoHolder.downloadView.setVisibility(View.VISIBLE);
                videoHolder.downloadView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_exclamation_mark));
            } else if (state == 4) {
                videoHolder.downloadView.setVisibility(View.VISIBLE);
                videoHolder.downloadView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_exclamation_mark));
            } else {
                videoHolder.playIcon.setVisibility(View.GONE);
                videoHolder.downloadView.setVisibility(View.VISIBLE);
                videoHolder.progressView.setVisibility(View.GONE);
            }

            bindReplyPreview(videoHolder.replyLayout, videoHolder.replyUsernameView, videoHolder.replyMessageView, messageInfo, position);

            // imgWidth -1 marks an unknown size. Location messages (typefile 4) get a fixed 200 by
            // 120. Others read width and height from AppUtils.getVideoInfo on the small URL; empty
            // entries parse as 0 and non-numeric ones throw. When the small file is not present
            // locally, a MessageLoadTask is created with code 6 for this message.
            if (messageInfo.imgWidth == -1) {
                String[] imageSize = AppUtils.getVideoInfo(messageInfo.imgUrlS);
                if (messageInfo.typefile == 4) {
                    messages.get(position).imgWidth = 200;
                    messages.get(position).imgHeight = 120;
                } else {
                    messages.get(position).imgWidth = Integer.valueOf(TextUtils.isEmpty(imageSize[0]) ? "0" : imageSize[0]);
                    messages.get(position).imgHeight = Integer.valueOf(TextUtils.isEmpty(imageSize[1]) ? "0" : imageSize[1]);
                }
                messageInfo = messages.get(position);
                if (!ChatFileUtils.fileExists(messageInfo.imgUrlS)) {
                    ChatMainActivity activity = (ChatMainActivity) context;
                    new MessageLoadTask(activity, 6, messageInfo);
                }
            }

            // A width of 0 (unknown or unparsable) leaves the layout size untouched. Otherwise the
            // container and thumbnail get the same fit as images.
            int width = messageInfo.imgWidth;
            if (width != 0) {
                if (screenSize == null) {
                    screenSize = AppUtils.getScreenSize(context);
                }

                double scale = (float) (4 * (screenSize.x / 6)) / messageInfo.imgWidth;
                double scaleHeight = (float) (4 * (screenSize.x / 6)) / messageInfo.imgHeight;
                double scaleImageWidth;

                if (messageInfo.imgWidth > messageInfo.imgHeight) {
                    scaleImageWidth = (double) messageInfo.imgWidth * scale;
                } else {
                    scaleImageWidth = (double) messageInfo.imgWidth * scaleHeight;
                }
                int imageWidth = Math.round((int) scaleImageWidth);
                int imageHeight = 0;
                if (messageInfo.imgWidth < messageInfo.imgHeight) {
                    imageHeight = Math.round((int) (messageInfo.imgHeight * scaleHeight));
                } else {
                    imageHeight = Math.round((int) (messageInfo.imgHeight * scale));
                }

                int replyHeight = DensityUtils.dpToPx(context, 60);
                videoHolder.containerLayout.setMaxHeight(replyHeight + (4 * (screenSize.x / 6)));
                videoHolder.containerLayout.getLayoutParams().width = imageWidth;
                videoHolder.containerLayout.getLayoutParams().height = imageHeight + (videoHolder.replyLayout.getVisibility() == View.GONE ? 0 : replyHeight);
                videoHolder.containerLayout.requestLayout();
                videoHolder.imageView.getLayoutParams().width = imageWidth;
                videoHolder.imageView.getLayoutParams().height = imageHeight;
                videoHolder.imageView.requestLayout();
                videoHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            bindSelection(position, videoHolder.rootLayout);
            bindUnreadLabel(videoHolder.unreadView, messageInfo);
        } else if (holder instanceof AutoLinkMessageViewHolder) {
            // contentLayout is hidden while the holder binds and shown again afterwards.
            final AutoLinkMessageViewHolder fileAttachmentHolder = (AutoLinkMessageViewHolder) holder;

            fileAttachmentHolder.contentLayout.setVisibility(View.GONE);
            fileAttachmentHolder.bind(messageInfo, login, showAvatar, position);

            bindBubble(fileAttachmentHolder.bubble, messageInfo, position);
            fileAttachmentHolder.contentLayout.setVisibility(View.VISIBLE);
            // decodeUrl is applied to the stored content before it is shown and linkified, and
            // link taps go to LinkClickCallback. If linkify throws, the exception is caught and
            // the text stays as set.
            fileAttachmentHolder.message.setText(AppUtils.decodeUrl(messageInfo.content));
            try {
                me.saket.bettermovementmethod.BetterLinkMovementMethod.linkify(android.text.util.Linkify.ALL, fileAttachmentHolder.message).setOnLinkClickListener(new LinkClickCallback(this));
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            // The text is capped at 20 lines and the view-more label is reset to hidden;
            // TextLineCountListener shows the label after layout if the cap is reached. A new
            // listener is added on every bind and removes itself on its first layout pass.
            fileAttachmentHolder.tapToViewMore.setVisibility(View.GONE);
            fileAttachmentHolder.message.setMaxLines(20);
            fileAttachmentHolder.message.getViewTreeObserver().addOnGlobalLayoutListener(new TextLineCountListener(this, fileAttachmentHolder));

            bindReplyPreview(fileAttachmentHolder.replyLayout, fileAttachmentHolder.replyUsername, fileAttachmentHolder.replyMessage, messageInfo, position);

            bindSelection(position, fileAttachmentHolder.root);
            bindUnreadLabel(fileAttachmentHolder.unreadCount, messageInfo);
        } else if (holder instanceof SightMessageViewHolder) {
            SightMessageViewHolder videoHolder = (SightMessageViewHolder) holder;
            videoHolder.bind(messageInfo, login, showAvatar, position);

            if (android.text.TextUtils.isEmpty(messageInfo.imgUrlS) && !android.text.TextUtils.isEmpty(messageInfo.imageString)) {
                MovingPic model = new MovingPic(messageInfo.imageString);
                messageInfo.imgUrlS = model.urlsmall;
                messageInfo.imgUrlL = model.urllarge;
                messageInfo.width = !TextUtils.isEmpty(model.width) && AppUtils.isNumeric(model.width) ? Integer.valueOf(model.width) : 0;
                messageInfo.height = !TextUtils.isEmpty(model.height) && AppUtils.isNumeric(model.height) ? Integer.valueOf(model.height) : 0;
            }

            messages.get(position).mVideoSightHolder = videoHolder;
            final BoundedRelativeLayout containerLayout = videoHolder.containerLayout;
            containerLayout.setPressed(false);
            // The background uses color resource ids rather than resolved colors: the secret color
            // when is_delete is 1, otherwise the color for the sender's side. The same id is
            // passed as the accent.
            int backgroundColor = 0;
            if (messageInfo.is_delete == 1) {
                backgroundColor = R.color.bubble_secret;
            } else if (messageInfo.getIsMine(context)) {
                backgroundColor = R.color.right_bubble_normal;
            } else {
                backgroundColor = R.color.left_bubble_normal;
            }
            int accentColor = backgroundColor;
            AppUtils.setButtonStateBackground(context, containerLayout, backgroundColor, R.color.bubble_click, accentColor);

            videoHolder.downloadProgress.setVisibility(View.GONE);

            bindReplyPreview(videoHolder.replyLayout, videoHolder.replyUsernameView, videoHolder.replyMessageView, messageInfo, position);

            // activeState is reset, the video view stopped and videoPath cleared before
            // videoStopped, so a recycled row does not keep the previous message's clip.
            videoHolder.activeState = 0;

            videoHolder.videoView.stop(null);
            videoHolder.videoPath = null;

            videoHolder.videoStopped();

            videoHolder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The preload target receives the local path before either request below is issued.
            videoHolder.videoPreloadTarget.videoUrl = ChatFileUtils.resolveLocalImageUrl(messageInfo);

            // The thumbnail is loaded from the small URL at ImageUtils' default and limit sizes
            // and cached on disk as the decoded resource.
            Glide.with(videoHolder.itemView.getContext())
                    .asBitmap().load(messageInfo.imgUrlS)
                    .apply(new com.bumptech.glide.request.RequestOptions().override(ImageUtils.defaultSize, ImageUtils.limitSize)
                            .placeholder(new ColorDrawable(-2302756))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(videoHolder.thumbnailView);

            // If the resolved local file already exists, it is decoded into a ThumbnailLoadTarget.
            // Otherwise the file is fetched with downloadOnly into videoPreloadTarget, and
            // ThumbnailRequestListener is attached to that request.
            if (ChatFileUtils.fileExists(ChatFileUtils.resolveLocalImageUrl(messageInfo))) {
                Glide.with(videoHolder.itemView.getContext())
                        .asBitmap()
                        .load(ChatFileUtils.resolveLocalImageUrl(messageInfo))
                        .apply(new com.bumptech.glide.request.RequestOptions()
                                .placeholder(new ColorDrawable(-2302756)))
                        .into(new ThumbnailLoadTarget(videoHolder, ImageUtils.defaultSize, ImageUtils.limitSize, messageInfo));

            } else {
                RequestBuilder fullFileRequest = Glide.with(videoHolder.itemView.getContext())
                        .downloadOnly()
                        .load(ChatFileUtils.resolveLocalImageUrl(messageInfo));

                fullFileRequest.listener(new ThumbnailRequestListener(videoHolder));
                fullFileRequest
                        .into(videoHolder.videoPreloadTarget);
            }

            bindSelection(position, videoHolder.rootLayout);
            bindUnreadLabel(videoHolder.unreadView, messageInfo);
        } else if (holder instanceof ReminderViewHolder) {
            ReminderViewHolder reminderHolder = (ReminderViewHolder) holder;
            reminderHolder.bind(messageInfo, login, showAvatar, position);
            bindBubble(reminderHolder.bubble, messageInfo, position);

            // The reminder is parsed from the message content on every bind, so the JSON rewritten
            // by reminderClickListener appears here.
            Reminder reminder = Reminder.fromJson(messageInfo.getContent());
            reminderHolder.title.setText(reminder.getTitle());
            reminderHolder.description.setText(reminder.getDescription());
            reminderHolder.date.setText(LocalizedDateUtils.formatLocalized(reminder.getReminderTimeInDate(), LocalizedDateUtils.dateFormats[1]));

            // Accept buttons appear only on incoming reminders that are neither enabled nor
            // expired.
            if (!messageInfo.getIsMine(context) && !reminder.getIsEnabled() && !reminder.isExpired()) {
                reminderHolder.buttonLayout.setVisibility(View.VISIBLE);
            } else {
                reminderHolder.buttonLayout.setVisibility(View.GONE);
            }

            // Expired takes priority. Own reminders show no status, and incoming ones show enabled
            // or disabled.
            if (reminder.isExpired()) {
                reminderHolder.status.setVisibility(View.VISIBLE);
                reminderHolder.status.setText(R.string.reminder_status_expired);
            } else if (messageInfo.getIsMine(context)) {
                reminderHolder.status.setVisibility(View.GONE);
            } else {
                reminderHolder.status.setVisibility(View.VISIBLE);
                if (reminder.getIsEnabled()) {
                    reminderHolder.status.setText(R.string.reminder_status_enabled);
                } else {
                    reminderHolder.status.setText(R.string.reminder_status_disabled);
                }
            }

            // These four tags are exactly what reminderClickListener reads. The Reminder passed is
            // the one parsed here, so changes to it reach the message only through the JSON
            // rewrite in that listener.
            reminderHolder.acceptButton.setTag(R.id.reminderId, reminder);
            reminderHolder.acceptButton.setTag(R.id.chat, messageInfo);
            reminderHolder.acceptButton.setTag(R.id.lvBtnId, reminderHolder.buttonLayout);
            reminderHolder.acceptButton.setTag(R.id.txtReminderStatusId, reminderHolder.status);
            reminderHolder.acceptButton.setOnClickListener(reminderClickListener);

            bindReplyPreview(reminderHolder.replyLayout, reminderHolder.replyUsername, reminderHolder.replyMessage, messageInfo, position);

            bindSelection(position, reminderHolder.root);
            bindUnreadLabel(reminderHolder.unreadCount, messageInfo);
        } else if (holder instanceof TextMessageViewHolder) {
            TextMessageViewHolder textHolder = (TextMessageViewHolder) holder;
            textHolder.bind(messageInfo, login, showAvatar, position);
            bindBubble(textHolder.bubble, messageInfo, position);

            // Contact card fields come from Card.getInfo on the content. When it returns null, the
            // name and avatar views keep whatever they showed before.
            Card cardInfo = Card.getInfo(messageInfo.getContent());
            if (cardInfo != null) {
                String initials = AppUtils.getInitials(cardInfo.nickname);
                ContextCompat.getColor(context, R.color.colorAccent);
                ImageUtils.loadAvatar(context, cardInfo.headsmall, textHolder.contactImage, true, initials, cardInfo.uid);
                textHolder.opponentName.setText(cardInfo.nickname);
            }

            bindReplyPreview(textHolder.replyLayout, textHolder.replyUsername, textHolder.replyMessage, messageInfo, position);

            bindSelection(position, textHolder.root);
            bindUnreadLabel(textHolder.unreadCount, messageInfo);
        } else if (holder instanceof LinkPreviewViewHolder) {
            LinkPreviewViewHolder linkHolder = (LinkPreviewViewHolder) holder;
            linkHolder.bind(messageInfo, login, showAvatar, position);

            // Divider, border and image start hidden; only bindLinkPreview shows them, once
            // preview data is available.
            applyBubbleStyle(linkHolder.bubble, messageInfo, position);

            linkHolder.divider.setVisibility(View.GONE);
            linkHolder.border.setVisibility(View.GONE);
            linkHolder.postImage.setVisibility(View.GONE);

            // Only the URL extracted from the content is displayed, linkified with
            // PreviewLinkClickCallback.
            linkHolder.postContent.setText(AppUtils.extractUrl(messageInfo.content));
            try {
                me.saket.bettermovementmethod.BetterLinkMovementMethod.linkify(android.text.util.Linkify.ALL, linkHolder.postContent).setOnLinkClickListener(new PreviewLinkClickCallback(this));
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            // A preview counts as missing when isNull is set or the title is empty. A preview
            // saved in preferences under chat_preview_web_ plus the message tag is parsed with
            // Gson into the message's image, desc and title and then bound. Without a saved
            // preview, the extracted URL and this adapter are passed to setPreviewLink, and the
            // row stays without preview fields for this bind.
            boolean isNull = messageInfo.isNull;
            if (isNull || TextUtils.isEmpty(messageInfo.title)) {
                String strPreview = PrefsUtil.getString(context, "chat_preview_web_" + messageInfo.tag);
                if (!TextUtils.isEmpty(strPreview)) {
                    PreviewWeb preview = new Gson().fromJson(strPreview, PreviewWeb.class);
                    messages.get(position).isNull = false;
                    messages.get(position).image = preview.getImage();
                    messages.get(position).desc = preview.getDescription();
                    messages.get(position).title = preview.getTitle();
                    messageInfo = messages.get(position);
                    bindLinkPreview(linkHolder, messageInfo);
                } else {
                    String link = AppUtils.extractUrl(messages.get(position).content);
                    messages.get(position).setPreviewLink(link, MessageAdapter.this);
                }
            } else {
                bindLinkPreview(linkHolder, messageInfo);
            }

            bindReplyPreview(linkHolder.replyLayout, linkHolder.replyUsername, linkHolder.replyMessage, messageInfo, position);

            bindSelection(position, linkHolder.root);
            bindUnreadLabel(linkHolder.unreadCount, messageInfo);
        } else if (holder instanceof FileMessageViewHolder) {
            FileMessageViewHolder fm = (FileMessageViewHolder) holder;
            fm.bind(messageInfo, login, showAvatar, position);
            applyBubbleStyle(fm.bubble, messageInfo, position);
            messages.get(position).fileAttachmentHolder = fm;
            fm.avatarView.setTag(messageInfo);

            // Doc.getDocObj describes the attachment. When it returns null, title, size and icon
            // are left unchanged.
            Doc loc = Doc.getDocObj(messageInfo);
            if (loc != null) {
                fm.title.setText(loc.getName());
                // The size text is formatFileSize of the size as an int, with null read as 0,
                // followed by a space and the extension.
                fm.fileSize.setText(ChatFileUtils.formatFileSize(loc.getSize() == null ? 0L : loc.getSize().intValue()) + " " + loc.getExt());

                fm.fileImage.setVisibility(View.VISIBLE);
                fm.progress.setVisibility(View.GONE);

                // Icon by state: 1 shows the document icon, 2 the progress spinner, 3 and 4 the
                // warning icon, and anything else, such as 5 when there is no local copy, the
                // download icon.
                int state = getMessageState(position);
                if (state == 1) {
                    fm.fileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_doc));
                } else if (state == 2) {
                    fm.progress.setVisibility(View.VISIBLE);
                    fm.fileImage.setVisibility(View.GONE);
                } else if (state == 3) {
                    fm.fileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_exclamation_mark));
                } else if (state == 4) {
                    fm.fileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_exclamation_mark));
                } else {
                    fm.fileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_download));
                }
            }

            bindReplyPreview(fm.replyLayout, fm.replyUsername, fm.replyMessage, messageInfo, position);

            bindSelection(position, fm.root);
            bindUnreadLabel(fm.unreadCount, messageInfo);
        } else if (holder instanceof StickerMessageViewHolder) {
            StickerMessageViewHolder sm = (StickerMessageViewHolder) holder;
            sm.bind(messageInfo, login, showAvatar, position);

            // The sticker view is fixed at four fifths of 200 dp, and the container gets four
            // fifths of 268 dp when the message is a reply, leaving room for the reply strip.
            // Example at a density where 200 dp is 400 px: 4 * 400 / 5 = 320 px for the sticker
            // and 4 * 536 / 5 = 428 px for a reply container.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) sm.stickerView.getLayoutParams();
            param.width = 4 * AppUtils.dpToPx(context, 200) / 5;
            param.height = 4 * AppUtils.dpToPx(context, 200) / 5;
            sm.stickerView.setLayoutParams(param);

            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) sm.containerLayout.getLayoutParams();
            containerParams.width = 4 * AppUtils.dpToPx(context, 200) / 5;
            containerParams.height = 4 * AppUtils.dpToPx(context, TextUtils.isEmpty(messageInfo.reply_msg_id) ? 200 : 268) / 5;
            sm.containerLayout.setLayoutParams(containerParams);

            sm.progressBar.setVisibility(View.VISIBLE);

            // Own stickers with send state 0 show a resend button. Its listener passes the tagged
            // message and this position to onMessageAction; in every other case the button stays
            // hidden.
            if (messageInfo.getIsMine(context)) {
                if (sm.stickerResendView != null) {
                    sm.stickerResendView.setVisibility(View.GONE);
                    if (messageInfo.getSendState() == 0) {
                        sm.stickerResendView.setVisibility(View.VISIBLE);
                        sm.stickerResendView.setTag(messageInfo);
                        sm.stickerResendView.setOnClickListener(new ResendClickListener(this, position));
                    }
                }
            }

            bindReplyPreview(sm.replyLayout, sm.replyUsernameView, sm.replyMessageView, messageInfo, position);

            int sizeWidthPixel = 4 * AppUtils.dpToPx(context, 200) / 5;
            int sizeHeightPixel = 4 * AppUtils.dpToPx(context, 200) / 5;

            // When the size is unknown (-1), the sticker bitmap is loaded into StickerSizeTarget
            // to measure it. The isFinishing check skips this load while the activity is
            // finishing.
            if (messageInfo.imgWidth == -1 && context instanceof Activity && !((Activity) context).isFinishing()) {
                Glide.with(context).asBitmap().load(messageInfo.content)
                        .apply(new com.bumptech.glide.request.RequestOptions().dontAnimate().override(ImageUtils.defaultSize, ImageUtils.limitSize))
                        .into(new StickerSizeTarget(this, ImageUtils.defaultSize, ImageUtils.limitSize, position, sizeWidthPixel, sizeHeightPixel, sm));
            }

            // Runs at once with whatever size is known now; StickerSizeTarget calls resizeSticker
            // again once it has read the real size.
            resizeSticker(sizeWidthPixel, sizeHeightPixel, messageInfo, sm);

            bindSelection(position, sm.rootLayout);
            bindUnreadLabel(sm.unreadView, messageInfo);
        } else if (holder instanceof RedPacketViewHolder) {
            RedPacketViewHolder redPacketViewHolder = (RedPacketViewHolder) holder;
            redPacketViewHolder.bind(messageInfo, login, showAvatar, position);

            // The red-packet drawable is built with red-packet colors only if the message has no
            // cached bubble; the tint applied below then shows whether the packet was opened.
            applyRedPacketBubble(redPacketViewHolder.bubble, messageInfo, position);

            int normalColor = ContextCompat.getColor(context, R.color.red_packet_bubble_normal);
            int clickColor = ContextCompat.getColor(context, R.color.red_packet_bubble_click);

            // The greeting comes from the detail JSON; a missing detail or an empty message falls
            // back to best_wishes.
            RedPacketDetail redPacketModel = RedPacketDetail.getInfo(messageInfo.getDetail());
            if (redPacketModel != null && !TextUtils.isEmpty(redPacketModel.getMessage())) {
                redPacketViewHolder.message.setText(redPacketModel.getMessage());
            } else {
                redPacketViewHolder.message.setText(R.string.best_wishes);
            }

            // Opened packets get the click color, the opened icon and the opened status. Unopened
            // or unparsable ones get the normal color and the grab prompt.
            if (redPacketModel != null && redPacketModel.isOpened()) {
                redPacketViewHolder.status.setText(context.getString(R.string.opened));
                AppUtils.applyTint(messages.get(position).bubble, clickColor);
                redPacketViewHolder.redPacketImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_chat_redpacket_open));
            } else {
                redPacketViewHolder.status.setText(context.getString(R.string.grab_packet));
                AppUtils.applyTint(messages.get(position).bubble, normalColor);
                redPacketViewHolder.redPacketImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_chat_redpacket_close));
            }
            messages.get(position).redPacketHolder = redPacketViewHolder;

            bindReplyPreview(redPacketViewHolder.replyLayout, redPacketViewHolder.replyUsername, redPacketViewHolder.replyMessage, messageInfo, position);

            bindSelection(position, redPacketViewHolder.root);
            bindUnreadLabel(redPacketViewHolder.unreadCount, messageInfo);
        } else if (holder instanceof OfficialAccountViewHolder) {
            OfficialAccountViewHolder officeAccountViewHolder = (OfficialAccountViewHolder) holder;
            // Both bubble helpers run here. applyBubbleStyle creates the cached drawable if it is
            // missing, so applyRedPacketBubble only reapplies it and the size limits, and the
            // official-account tint goes on top. Any exception in this block stops its remaining
            // steps silently, but the selection and unread label below still run.
            try {
                officeAccountViewHolder.bind(messageInfo, login, showAvatar, position);

                applyBubbleStyle(officeAccountViewHolder.bubble, messageInfo, position);
                applyRedPacketBubble(officeAccountViewHolder.bubble, messageInfo, position);

                OfficialAccount officialAccount = OfficialAccount.getInfo(messageInfo.getDetail());
                ImageUtils.loadTextAvatarColored(context, officialAccount.getImage(), officeAccountViewHolder.officialIcon, AppUtils.getInitials(officialAccount.getTitle()), ContextCompat.getColor(context, R.color.primary));
                officeAccountViewHolder.officialName.setText(officialAccount.getTitle());

                AppUtils.applyTint(messages.get(position).bubble, ContextCompat.getColor(context, R.color.official_account_bubble_normal));
                messages.get(position).officialAccountHolder = officeAccountViewHolder;

                bindReplyPreview(officeAccountViewHolder.replyLayout, officeAccountViewHolder.replyUsername, officeAccountViewHolder.replyMessage, messageInfo, position);
            } catch (Exception e) {

            }

            bindSelection(position, officeAccountViewHolder.root);
            bindUnreadLabel(officeAccountViewHolder.unreadCount, messageInfo);
        } else if (holder instanceof VoiceVideoMessageViewHolder) {
            VoiceVideoMessageViewHolder systemViewHolder = (VoiceVideoMessageViewHolder) holder;
            // The compound drawable and click listener are cleared first, because only the
            // typefile 204 notice sets them and holders are recycled.
            systemViewHolder.voiceVideoMessageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            systemViewHolder.voiceVideoMessageView.setOnClickListener(null);
            // Typefiles 11, 10 and 15 fill the audio-call, video-call and recalled-message
            // templates with the sender's name; 14 uses a fixed string.
            if (messageInfo.typefile == 11) {
                systemViewHolder.voiceVideoMessageView.setText(context.getString(R.string.chat_notification_audio_call, messageInfo.fromname));
            } else if (messageInfo.typefile == 10) {
                systemViewHolder.voiceVideoMessageView.setText(context.getString(R.string.chat_notification_video_call, messageInfo.fromname));
            } else if (messageInfo.typefile == 15) {
                systemViewHolder.voiceVideoMessageView.setText(context.getString(R.string.chat_main_user_has_recalled_a_message, messageInfo.fromname));
            } else if (messageInfo.typefile == 14) {
                systemViewHolder.voiceVideoMessageView.setText(R.string.chat_main_secret_message_receiver_has_left);
            } else if (messageInfo.typefile == 202 || messageInfo.typefile == 203 || messageInfo.typefile == 201) {
                // For 201, 202 and 203 the content is shown as is, unless it starts with { and
                // ends with }, in which case the row is blank.
                if (messageInfo.content.startsWith("{") && messageInfo.content.endsWith("}")) {
                    systemViewHolder.voiceVideoMessageView.setText("");
                } else {
                    systemViewHolder.voiceVideoMessageView.setText(messageInfo.content);
                }
            } else if (messageInfo.typefile == 204) {
                if (TextUtils.isEmpty(messageInfo.detail)) {
                    systemViewHolder.voiceVideoMessageView.setText("");
                } else {
                    try {
                        // For 204 the detail is parsed into OpenRedPacketModel. The notice names
                        // the sender as HTML, shows the closed-packet icon and opens the packet
                        // detail on tap. An empty detail or any exception leaves the text blank.
                        OpenRedPacketModel model = OpenRedPacketModel.fromJson(messageInfo.detail);
                        systemViewHolder.voiceVideoMessageView.setText(Html.fromHtml(context.getString(R.string.system_message_open_red_packet, model.getFrom())));
                        systemViewHolder.voiceVideoMessageView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_redpacket_close, 0, 0, 0);
                        systemViewHolder.voiceVideoMessageView.setOnClickListener(new OpenRedPacketClickListener(this, model));
                    } catch (Exception ex) {
                        systemViewHolder.voiceVideoMessageView.setText("");
                    }
                }
            }
        }
    }

    /**
     * Returns only 1, 3, 4 or 5; a null list is first replaced by an empty one. Out-of-range
     * positions give 5. State 3 is an incoming message with readState 8 or an own message with
     * sendState 5, and state 4 is an own message with sendState 0. Otherwise the result is 5 when
     * neither resolveLocalPath nor buildLocalPath names an existing file, and 1 when one does. The
     * checks run in this order, so an own message with sendState 0 is 4 even when its file is
     * missing.
     */
    public final int getMessageState(int position) {
        if (messages == null)
            messages = new ArrayList<MessageInfo>();

        int state = 1;
        if ((messages.size() - 1) < position) {
            return 5;
        }
        String localPath = ChatFileUtils.resolveLocalPath(messages.get(position));
        String remotePath = ChatFileUtils.buildLocalPath(messages.get(position));

        if ((messages.get(position).readState == 8 && !messages.get(position).getIsMine(context)) || (messages.get(position).sendState == 5 && messages.get(position).getIsMine(context))) {
            state = 3;
        } else if (messages.get(position).sendState == 0 && messages.get(position).getIsMine(context)) {
            state = 4;
        } else if (!ChatFileUtils.fileExists(localPath) && !ChatFileUtils.fileExists(remotePath)) {
            state = 5;
        }
        return state;
    }

    /**
     * Shows the unread divider text when showUnread is set. The view may be null, in which case
     * nothing happens, but a non-null view must be a TextView.
     */
    private void bindUnreadLabel(View view, MessageInfo message) {
        if (view != null) {
            if (message.showUnread) {
                ((TextView) view).setText(context.getString(R.string.chat_unread_msg));
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Highlights rows whose message has isSelectMultiple set and clears the root background of all
     * others, which also removes any background the root had from its layout. Positions past the
     * end of the list are ignored.
     */
    private void bindSelection(int position, View root) {
        if (messages == null)
            messages = new ArrayList<MessageInfo>();

        if ((messages.size() - 1) < position) {
            return;
        }
        if (messages.get(position).isSelectMultiple) {
            root.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentLight));
        } else {
            root.setBackground(null);
        }
    }

    /**
     * Shows the divider and border, then shows title, description and image each only when
     * non-empty. The image goes through loadImageOrHide.
     */
    private void bindLinkPreview(LinkPreviewViewHolder previewHolder, MessageInfo message) {
        previewHolder.divider.setVisibility(View.VISIBLE);
        previewHolder.border.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(message.title)) {
            previewHolder.title.setVisibility(View.VISIBLE);
            previewHolder.title.setText(message.title);
        } else {
            previewHolder.title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message.desc)) {
            previewHolder.description.setVisibility(View.VISIBLE);
            previewHolder.description.setText(message.desc);
        } else {
            previewHolder.description.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message.image)) {
            previewHolder.postImage.setVisibility(View.VISIBLE);
            ImageUtils.loadImageOrHide(context, message.image, previewHolder.postImage);
        } else {
            previewHolder.postImage.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the bubble on linear-layout rows (voice, text, reminder, contact). The drawable is
     * built once per message and cached on it, so a later change to is_delete or side shows only
     * after the cached bubble is cleared. Width and height are both capped at four sixths of the
     * screen width, and the minimum width depends on whether the message quotes another.
     */
    private void bindBubble(BoundedLinearLayout linearLayout, MessageInfo chat, int position) {
        linearLayout.setPressed(false);
        if (messages.get(position).bubble == null) {
            int backgroundColor = 0;
            if (chat.is_delete == 1) {
                backgroundColor = R.color.bubble_secret;
            } else {
                backgroundColor = chat.getIsMine(context) ? R.color.right_bubble_normal : R.color.left_bubble_normal;
            }
            backgroundColor = ContextCompat.getColor(context, backgroundColor);
            int accentColor = ContextCompat.getColor(context, R.color.bubble_click);

            // A state drawable with the outgoing or incoming shape, the normal color, and
            // bubble_click as the accent.
            messages.get(position).bubble = AppUtils.createStateDrawable(context, chat.getIsMine(context) ? R.drawable.msg_out : R.drawable.msg_in, backgroundColor, accentColor);
        }
        // setBackground exists from Jelly Bean on; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout.setBackground(messages.get(position).bubble);
        } else {
            linearLayout.setBackgroundDrawable(messages.get(position).bubble);
        }

        if (screenSize == null) {
            screenSize = AppUtils.getScreenSize(context);
        }

        linearLayout.setMaxWidth(4 * (screenSize.x / 6));
        linearLayout.setMaxHeight(4 * (screenSize.x / 6));

        if (!TextUtils.isEmpty(chat.reply_msg_id)) {
            // The quoted message is read from the local table on every bind. If it is not found,
            // the method returns before any minimum width is set.
            MessageInfo replyMessage = messageTable.queryByID(chat.reply_msg_id);
            if (replyMessage == null)
                return;
            // a reply widens the bubble whatever the quoted type; voice, contact and reminder bubbles go back to the narrow width
            switch (replyMessage.typefile) {
                case 4:
                case 5:
                case 2:
                case 3:
                case 12:
                case 13:
                case 16:
                case 101:
                    linearLayout.setMinimumWidth(AppUtils.dpToPx(context, 150));
                    break;
                default:
                    linearLayout.setMinimumWidth(AppUtils.dpToPx(context, 150));
                    break;
            }
            switch (chat.typefile) {
                case 3:
                case 5:
                case 16:
                    linearLayout.setMinimumWidth(AppUtils.dpToPx(context, 100));
                    break;
                default:
                    break;
            }
        } else {
            linearLayout.setMinimumWidth(AppUtils.dpToPx(context, 100));
        }
    }

    /**
     * Applies the same cached-bubble logic as bindBubble to relative-layout rows (image, location,
     * video, link, file, official account), with a fixed 100 dp minimum width and no reply lookup.
     * Positions past the end of the list are ignored.
     */
    private void applyBubbleStyle(BoundedRelativeLayout root, MessageInfo chat, int position) {
        if (messages == null)
            messages = new ArrayList<MessageInfo>();
        if ((messages.size() - 1) < position) {
            return;
        }
        root.setPressed(false);
        if (messages.get(position).bubble == null) {
            int backgroundColor = 0;
            if (chat.is_delete == 1) {
                backgroundColor = R.color.bubble_secret;
            } else {
                backgroundColor = chat.getIsMine(context) ? R.color.right_bubble_normal : R.color.left_bubble_normal;
            }
            backgroundColor = ContextCompat.getColor(context, backgroundColor);
            int accentColor = ContextCompat.getColor(context, R.color.bubble_click);

            messages.get(position).bubble = AppUtils.createStateDrawable(context, chat.getIsMine(context) ? R.drawable.msg_out : R.drawable.msg_in, backgroundColor, accentColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            root.setBackground(messages.get(position).bubble);
        } else {
            root.setBackgroundDrawable(messages.get(position).bubble);
        }

        root.setMinimumWidth(AppUtils.dpToPx(context, 100));
        if (screenSize == null) {
            screenSize = AppUtils.getScreenSize(context);
        }

        root.setMaxWidth(4 * (screenSize.x / 6));
        root.setMaxHeight(4 * (screenSize.x / 6));
    }

    /**
     * Works like applyBubbleStyle but builds the drawable from red-packet colors. The per-message
     * cache is checked first, so a bubble created earlier by another helper is reused unchanged.
     */
    private void applyRedPacketBubble(BoundedRelativeLayout root, MessageInfo chat, int position) {
        if (messages == null)
            messages = new ArrayList<MessageInfo>();
        if ((messages.size() - 1) < position) {
            return;
        }
        root.setPressed(false);
        if (messages.get(position).bubble == null) {
            int backgroundColor = ContextCompat.getColor(context, R.color.red_packet_bubble_normal);
            int accentColor = ContextCompat.getColor(context, R.color.red_packet_bubble_click);

            messages.get(position).bubble = AppUtils.createStateDrawable(context, chat.getIsMine(context) ? R.drawable.msg_out : R.drawable.msg_in, backgroundColor, accentColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            root.setBackground(messages.get(position).bubble);
        } else {
            root.setBackgroundDrawable(messages.get(position).bubble);
        }

        root.setMinimumWidth(AppUtils.dpToPx(context, 100));
        if (screenSize == null) {
            screenSize = AppUtils.getScreenSize(context);
        }

        root.setMaxWidth(4 * (screenSize.x / 6));
        root.setMaxHeight(4 * (screenSize.x / 6));
    }

    /**
     * Fits a sticker of known size into the given box the same way images are fitted, or keeps the
     * box size when imgWidth is not positive, then shows the sticker and preloads it at that size.
     * Example with a 320 px box: a 512x256 sticker gets scale 0.625, so 320 by 160; a 256x512
     * sticker gets scaleHeight 0.625, so 160 by 320. Called from the sticker bind and again from
     * StickerSizeTarget.
     */
    final void resizeSticker(final int sizeWidthPixel, final int sizeHeightPixel, MessageInfo message, final StickerMessageViewHolder stickerHolder) {
        double scaleIImageWidth;
        int sizeWidth;
        int sizeHeight;
        if (message.imgWidth > 0) {
            double scale = (float) sizeWidthPixel / message.imgWidth;
            double scaleHeight = (float) sizeHeightPixel / message.imgHeight;

            if (message.imgWidth > message.imgHeight) {
                scaleIImageWidth = (double) message.imgWidth * scale;
            } else {
                scaleIImageWidth = (double) message.imgWidth * scaleHeight;
            }
            sizeWidth = Math.round((int) scaleIImageWidth);
            sizeHeight = 0;
            if (message.imgWidth < message.imgHeight) {
                sizeHeight = Math.round((int) (message.imgHeight * scaleHeight));
            } else {
                sizeHeight = Math.round((int) (message.imgHeight * scale));
            }

            int replyHeight = DensityUtils.dpToPx(context, 60);
            if (screenSize == null) {
                screenSize = AppUtils.getScreenSize(context);
            }
            // The container may grow by 60 dp for the reply strip; its layout height adds those 60
            // dp only when the strip is visible.
            stickerHolder.containerLayout.setMaxHeight(replyHeight + (4 * (screenSize.x / 6)));
            stickerHolder.containerLayout.getLayoutParams().width = sizeWidth;
            stickerHolder.containerLayout.getLayoutParams().height = sizeHeight + (stickerHolder.replyLayout.getVisibility() == View.GONE ? 0 : replyHeight);
            stickerHolder.containerLayout.requestLayout();
            stickerHolder.stickerView.getLayoutParams().width = sizeWidth;
            stickerHolder.stickerView.getLayoutParams().height = sizeHeight;
            stickerHolder.stickerView.requestLayout();
            stickerHolder.stickerView.setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER);
        } else {
            sizeWidth = sizeWidthPixel;
            sizeHeight = sizeHeightPixel;
        }
        com.sticker.loader.StickerLoader.display(stickerHolder.stickerView, message.content, null);
        // The preload uses the fitted size, or the box size when the sticker's size is unknown.
        com.sticker.loader.StickerLoader.preload(context, message.content, sizeWidth, sizeHeight, new com.sticker.loader.StickerLoader.Callback() {
            @Override
            public void onLoaded() {
                // Hiding the progress bar is posted to the main looper, so it runs on the UI
                // thread whatever thread calls onLoaded. A failed load leaves the progress bar
                // showing.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        stickerHolder.progressBar.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Fills the quoted-message strip. It hides the strip, then looks for the quoted message: first
     * the copy cached on messageInfo.messageInfo, then the local table, then, only while exists is
     * -1, a scan of the loaded list by id. If nothing is found, the strip stays hidden. The work
     * runs through runOnUiThread, so the context must be an Activity; when called from the UI
     * thread it runs immediately.
     */
    private void bindReplyPreview(final LinearLayout replyLayout, final TextView replyUsernameView, final TextView replyMessageView, final MessageInfo messageInfo, final int position) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                replyLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(messageInfo.reply_msg_id)) {
                    MessageInfo replyMessage = messageInfo.messageInfo;
                    if (replyMessage == null) {
                        replyMessage = messageTable.queryByID(messageInfo.reply_msg_id);
                    }

                    messageInfo.messageInfo = replyMessage;

                    if (replyMessage == null && messageInfo.exists == -1) {
                        for (int i = 0; i < messages.size(); i++) {
                            if (messages.get(i) != null && messageInfo.reply_msg_id.equals(messages.get(i).id)) {
                                messageInfo.messageInfo = messages.get(i);
                                messages.get(position).messageInfo = messageInfo.messageInfo;
                                messages.get(position).exists = 1;
                                replyMessage = messageInfo.messageInfo;
                                break;
                            }
                        }
                        // exists records the scan's outcome (1 found, 0 not found), so later binds
                        // of this message skip the scan.
                        if (messages.get(position).exists != 1) {
                            messages.get(position).exists = 0;
                        }
                    }

                    if (messageInfo.messageInfo == null)
                        return;

                    replyLayout.setVisibility(View.VISIBLE);

                    String username = "";
                    String content = "";
                    Drawable drawable = null;
                    // Media and attachment types show a fixed label and icon, voice shows its
                    // duration, and every other type shows its decoded content.
                    switch (replyMessage.typefile) {
                        default: {
                            content = AppUtils.decodeUrl(replyMessage.content);
                            drawable = null;
                            break;
                        }
                        case 16: {
                            content = context.getString(R.string.menu_attachment_reminder);
                            drawable = context.getResources().getDrawable(R.drawable.attach_reminder);
                            break;
                        }
                        case 12: {
                            content = context.getString(R.string.menu_attachment_video);
                            drawable = context.getResources().getDrawable(R.drawable.attach_video);
                            break;
                        }
                        case 13: {
                            content = context.getString(R.string.menu_attachment_sight);
                            drawable = context.getResources().getDrawable(R.drawable.attach_sight);
                            break;
                        }
                        case 2: {
                            content = context.getString(R.string.menu_attachment_image);
                            drawable = context.getResources().getDrawable(R.drawable.attach_gallery);
                            break;
                        }
                        case 4: {
                            content = context.getString(R.string.menu_attachment_location);
                            drawable = context.getResources().getDrawable(R.drawable.attach_location);
                            break;
                        }
                        case 3: {
                            content = AppUtils.formatDuration(replyMessage.voicetime);
                            drawable = context.getResources().getDrawable(R.drawable.voice_message);
                            break;
                        }
                        case 101: {
                            content = context.getString(R.string.menu_attachment_doc);
                            drawable = context.getResources().getDrawable(R.drawable.attach_file);
                            break;
                        }
                        case 102: {
                            content = context.getString(R.string.sticker);
                            drawable = context.getResources().getDrawable(R.drawable.attach_sticker);
                            break;
                        }
                        case 5: {
                            content = context.getString(R.string.menu_attachment_contact);
                            drawable = context.getResources().getDrawable(R.drawable.attach_contact);
                            break;
                        }
                        case 103: {
                            content = context.getString(R.string.red_packet);
                            drawable = context.getResources().getDrawable(R.drawable.attach_red_packet);
                            break;
                        }
                    }
                    // The sender name is replaced by the "you" string for the user's own messages.
                    username = (replyMessage.getIsMine(context) ? context.getString(R.string.you) : replyMessage.fromname);

                    replyUsernameView.setText(username);
                    replyMessageView.setText(content);
                    if (drawable == null) {
                        replyMessageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    } else {
                        // Icons are scaled to 50 by 50 pixels. These drawables must be
                        // BitmapDrawable, or the cast throws.
                        Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                        BitmapDrawable result = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bmp, 50, 50, true));
                        replyMessageView.setCompoundDrawablesWithIntrinsicBounds(result, null, null, null);
                    }

                    final MessageInfo previewMessage = replyMessage;
                    // Tapping the strip asks the activity's presenter to search for the quoted
                    // message by id.
                    replyLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChatMainActivity activity = (ChatMainActivity) context;
                            activity.presenter.searchMessageById(previewMessage.id);
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (messages == null) {
            return 0;
        }
        return messages.size();
    }

    /**
     * Picks a type by typefile: 16 reminder, 5 contact, 12 video, 13 sight, 3 voice, 2 image, 4
     * location, 101 file, 102 sticker, 103 red packet and 104 official account, each split by
     * getIsMine into right for own messages and left for others. Call and other system notices
     * share TYPE_SYSTEM. Anything else is text, and it becomes a link row when extractUrl finds a
     * URL in the content.
     */
    @Override
    public int getItemViewType(int position) {
        if (messages.get(position).typefile == 16) {//reminder
            return messages.get(position).getIsMine(context) ? TYPE_REMINDER_RIGHT : TYPE_REMINDER_LEFT;
        } else if (messages.get(position).typefile == 5) {//contact
            return messages.get(position).getIsMine(context) ? TYPE_CARD_RIGHT : TYPE_CARD_LEFT;
        } else if (messages.get(position).typefile == 12) {//video
            return messages.get(position).getIsMine(context) ? TYPE_VIDEO_RIGHT : TYPE_VIDEO_LEFT;
        } else if (messages.get(position).typefile == 13) {//sight
            return messages.get(position).getIsMine(context) ? TYPE_SIGHT_RIGHT : TYPE_SIGHT_LEFT;
        } else if (messages.get(position).typefile == 3) {//voice
            return messages.get(position).getIsMine(context) ? TYPE_VOICE_RIGHT : TYPE_VOICE_LEFT;
        } else if (messages.get(position).typefile == 2) {//image
            return messages.get(position).getIsMine(context) ? TYPE_IMAGE_RIGHT : TYPE_IMAGE_LEFT;
        } else if (messages.get(position).typefile == 4) {//map
            return messages.get(position).getIsMine(context) ? TYPE_LOCATION_RIGHT : TYPE_LOCATION_LEFT;
        } else if (messages.get(position).typefile == 101) {//doc
            return messages.get(position).getIsMine(context) ? TYPE_FILE_RIGHT : TYPE_FILE_LEFT;
        } else if (messages.get(position).typefile == 102) {//sticker
            return messages.get(position).getIsMine(context) ? TYPE_STICKER_RIGHT : TYPE_STICKER_LEFT;
        } else if (messages.get(position).typefile == 103) {//red packet
            return messages.get(position).getIsMine(context) ? TYPE_RED_PACKET_RIGHT : TYPE_RED_PACKET_LEFT;
        } else if (messages.get(position).typefile == 104) {//official account
            return messages.get(position).getIsMine(context) ? TYPE_OFFICIAL_RIGHT : TYPE_OFFICIAL_LEFT;
        } else if (messages.get(position).typefile == 11
                || messages.get(position).typefile == 10
                || messages.get(position).typefile == 15
                || messages.get(position).typefile == 14
                || messages.get(position).typefile == 202
                || messages.get(position).typefile == 203
                || messages.get(position).typefile == 201
                || messages.get(position).typefile == 204) {//calls and other system notices
            return TYPE_SYSTEM;
        } else {
            if (messages.get(position).getIsMine(context)) {
                if (messages.get(position).typefile != 15 && !TextUtils.isEmpty(AppUtils.extractUrl(messages.get(position).content))) {
                    return TYPE_LINK_RIGHT;
                } else {
                    return TYPE_TEXT_RIGHT;
                }
            } else {
                if (messages.get(position).typefile != 15 && !TextUtils.isEmpty(AppUtils.extractUrl(messages.get(position).content))) {
                    return TYPE_LINK_LEFT;
                } else {
                    return TYPE_TEXT_LEFT;
                }
            }
        }
    }

    /**
     * Implemented by subclasses. It receives the message and its bind-time position when an unsent
     * own voice message is tapped and when the sticker resend button is pressed.
     */
    public abstract void onMessageAction(MessageInfo info, int position);

    /**
     * The full refresh is posted to the main looper, so this can be called from any thread; the
     * new flag takes effect at each row's next bind.
     */
    public final void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Replaces every entry whose tag equals the given message's tag and schedules
     * notifyItemChanged for it 100 ms later. Every other non-null entry has isPlay cleared, so
     * only the replaced messages can stay marked as playing. Cleared entries are not re-bound
     * here; their icons change at their next bind.
     */
    public final void updateMessage(MessageInfo message) {
        if (messages == null) {
            messages = new ArrayList<MessageInfo>();
        }
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i)!=null){
            if (messages.get(i).tag.equals(message.tag)) {
                messages.set(i, message);
                // Copied into a local so the delayed runnable notifies the index found in this
                // pass.
                int position = i;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        notifyItemChanged(position);
                    }
                }, 100);
            } else {
                messages.get(i).isPlay = false;
            }

        }
        }
    }

    /**
     * Unlike setShowAvatar and setMultiSelect, this notifies directly rather than posting, so the
     * refresh runs on the calling thread.
     */
    public final void setSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    /**
     * Like setShowAvatar, the refresh is posted to the main looper.
     */
    public final void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Looks up the holder at this adapter position in the activity's recycler view. It returns the
     * holder when it implements ListItem, and null when it does not or when no holder is laid out
     * at that position.
     */
    @Override
    public final com.waynell.videolist.visibility.items.ListItem getListItem(int index) {
        RecyclerView.ViewHolder holder = ((ChatMainActivity) context).recyclerView.findViewHolderForAdapterPosition(index);

        return (holder instanceof com.waynell.videolist.visibility.items.ListItem) ? (com.waynell.videolist.visibility.items.ListItem) holder : null;
    }

    @Override
    public final int listItemSize() {
        return getItemCount();
    }

    /**
     * Single-method callback with a uid string, held in the public listener field.
     */
    public interface StringCallback {
        void onResult(String uid);
    }

}
