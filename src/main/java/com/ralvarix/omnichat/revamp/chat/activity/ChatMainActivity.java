/*
 * Runs one chat screen. onCreate looks up the views and builds a ChatPresenter plus helper objects
 * that each hold a back-reference to this activity. It then wires the message list (adapter,
 * layout manager, video visibility calculator, click handlers) and begins the message load.
 * onResume points each helper back at this instance, creating any that are null, registers the
 * presenter's receiver on the first resume and clears this chat's notification; onPause and
 * onDestroy reverse that work. Presenter state leaves through onSaveInstanceState and returns
 * through restoreFromBundle under matching keys, while EventBus events and the adapter's result
 * strings drive the remaining updates.
 */
package com.ralvarix.omnichat.revamp.chat.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.andremion.counterfab.CounterFab;
import com.google.gson.Gson;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.bubbles.BubblesService;
import com.ralvarix.omnichat.customutils.RoomMemberVisibility;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.data.LastOpenedChatRoomData;
import com.ralvarix.omnichat.data.SecretChatRoomStatusData;
import com.ralvarix.omnichat.data.VoiceMessageAudioModeData;
import com.ralvarix.omnichat.eventbusevent.AudioCountDownEvent;
import com.ralvarix.omnichat.eventbusevent.ChatInitEvent;
import com.ralvarix.omnichat.eventbusevent.CreateReminderEvent;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;
import com.ralvarix.omnichat.revamp.chat.adapter.MessageAdapter;
import com.ralvarix.omnichat.revamp.chat.helper.AttachmentHandler;
import com.ralvarix.omnichat.revamp.chat.helper.CallController;
import com.ralvarix.omnichat.revamp.chat.helper.ChatActivityHolder;
import com.ralvarix.omnichat.revamp.chat.helper.ChatActivityResultDispatcher;
import com.ralvarix.omnichat.revamp.chat.helper.ChatAttachmentHelper;
import com.ralvarix.omnichat.revamp.chat.helper.ChatInputController;
import com.ralvarix.omnichat.revamp.chat.helper.ChatItemClickHandler;
import com.ralvarix.omnichat.revamp.chat.helper.ChatLoginSwitcher;
import com.ralvarix.omnichat.revamp.chat.helper.ChatMainController;
import com.ralvarix.omnichat.revamp.chat.helper.GroupIntroCoverCallback;
import com.ralvarix.omnichat.revamp.chat.helper.LoginResultCallback;
import com.ralvarix.omnichat.revamp.chat.helper.LoginResultRetryCallback;
import com.ralvarix.omnichat.revamp.chat.helper.MessageListCallback;
import com.ralvarix.omnichat.revamp.chat.helper.ChatMediaHandler;
import com.ralvarix.omnichat.revamp.chat.helper.ChatVideoStopListener;
import com.ralvarix.omnichat.revamp.chat.helper.ChatMessageReceiver;
import com.ralvarix.omnichat.revamp.chat.helper.ChatPresenter;
import com.ralvarix.omnichat.revamp.chat.helper.RoomInfoLoader;
import com.ralvarix.omnichat.revamp.chat.helper.SecretFileCleaner;
import com.ralvarix.omnichat.revamp.chat.helper.SessionRefresher;
import com.ralvarix.omnichat.revamp.chat.helper.ClearBroadcastInputTask;
import com.ralvarix.omnichat.revamp.chat.helper.ClearChatInputTask;
import com.ralvarix.omnichat.revamp.chat.helper.FavouriteHandler;
import com.ralvarix.omnichat.revamp.chat.helper.ForwardMessageHandler;
import com.ralvarix.omnichat.revamp.chat.helper.ForwardSelectionHandler;
import com.ralvarix.omnichat.revamp.chat.helper.GifSearchPanel;
import com.ralvarix.omnichat.revamp.chat.helper.ItemDecorationLayoutListener;
import com.ralvarix.omnichat.revamp.chat.helper.ItemDecorationLayoutWatcher;
import com.ralvarix.omnichat.revamp.chat.helper.LocationPicker;
import com.ralvarix.omnichat.revamp.chat.helper.MessageLoadTask;
import com.ralvarix.omnichat.revamp.chat.helper.MessageSender;
import com.ralvarix.omnichat.revamp.chat.helper.MultiSelectManager;
import com.ralvarix.omnichat.revamp.chat.helper.MultiSelectMenuListener;
import com.ralvarix.omnichat.revamp.chat.helper.RedPacketHandler;
import com.ralvarix.omnichat.revamp.chat.helper.ReminderHandler;
import com.ralvarix.omnichat.revamp.chat.helper.ReplyMessageView;
import com.ralvarix.omnichat.revamp.chat.helper.VoiceMessagePlayer;
import com.ralvarix.omnichat.revamp.chat.helper.SpeakerOffClickListener;
import com.ralvarix.omnichat.revamp.chat.helper.SpeakerOnClickListener;
import com.ralvarix.omnichat.revamp.chat.helper.WallpaperController;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.remote.ChatApi;
import com.ralvarix.omnichat.revamp.chat.unread.impl.UnreadSessionRefresher;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.drawer.SearchBarHelper;
import com.ralvarix.omnichat.revamp.reminder.model.Reminder;
import com.ralvarix.omnichat.revamp.reminder.model.ReminderData;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.NotificationHelper;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.ralvarix.omnichat.widgets.SpeedyLinearLayoutManager;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.scroll.RecyclerViewItemPositionGetter;

import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;

public class ChatMainActivity extends BaseActivity {
    /**
     * Static, so one value is shared by every instance of this screen; it is saved and restored
     * with the instance state and set to null in onDestroy.
     */
    public static String meetingChatRoomId;

    /**
     * Presenter reference.
     */
    public ChatPresenter presenter;
    public WallpaperController wallpaperController;
    public VoiceMessagePlayer voiceMessagePlayer;
    public ReplyMessageView replyMessageView;
    public SearchBarHelper searchBarHelper;
    public ChatMainController chatMainController;
    public MultiSelectManager multiSelectManager;
    public ChatAttachmentHelper attachmentHelper;
    public AttachmentHandler attachmentHandler;
    public ChatMediaHandler mediaHandler;
    public LocationPicker locationPicker;
    public ChatLoginSwitcher loginSwitcher;
    public FavouriteHandler favouriteHandler;
    public ReminderHandler reminderHandler;
    public ForwardSelectionHandler forwardSelectionHandler;
    public GifSearchPanel gifSearchPanel;
    public ChatActivityHolder activityHolder;
    public RedPacketHandler redPacketHandler;
    public CallController callController;
    public ForwardMessageHandler forwardMessageHandler;
    public MessageSender messageSender;
    public ChatActivityResultDispatcher resultDispatcher;
    public ChatInputController chatInputController;
    public SingleListViewItemActiveCalculator videoListManager;
    /**
     * Read from a boolean resource in onCreate; together with chatType 300 it decides whether the
     * group introduction list is requested.
     */
    public boolean isPinModuleEnabled;
    /**
     * RecyclerView reference.
     */
    public RecyclerView recyclerView;
    /**
     * ImageView reference.
     */
    public ImageView profileImageView;
    /**
     * TextView reference.
     */
    public TextView nameTextView;
    /**
     * TextView reference.
     */
    public TextView groupCountTextView;
    /**
     * FloatingActionButton reference.
     */
    public CounterFab unreadCountFab;
    /**
     * MessageAdapter reference.
     */
    public MessageAdapter messageAdapter;

    public View inputPanelView;
    /**
     * Set to stack from the end in onCreate, so items fill from the bottom of the view.
     */
    private SpeedyLinearLayoutManager layoutManager;
    /**
     * Recording countdown text, hidden at start and shown, hidden and updated by
     * AudioCountDownEvent.
     */
    private TextView countDownView;

    /**
     * Tapping the unread button resets the unread count, hides the button and jumps to the last
     * adapter item; scrollToPosition applies its own shift when the list starts with a null entry.
     */
    private View.OnClickListener unreadFabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideUnreadCount();
            unreadCountFab.hide();
            scrollToPosition(messageAdapter.getItemCount() - 1);
        }
    };

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_chat;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.chatroom_list_title);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }


    /** Hides the progress shown while pictures are sent one after another. */
    public void hideLoading() {
        progressDialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters below: the presenter is built before the adapter, which takes its message
        // list, chat user and mention listener, and gifSearchPanel exists before
        // setupLayoutListener reads its search layout. chatInputController is not made here;
        // onResume or ChatInitEvent creates it.
        super.onCreate(savedInstanceState);
        isPinModuleEnabled = getResources().getBoolean(R.bool.is_pin_module_enable);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        profileImageView = (ImageView) findViewById(R.id.image_view_profile);
        nameTextView = (TextView) findViewById(R.id.text_view_name);
        groupCountTextView = (TextView) findViewById(R.id.text_view_group_count);
        unreadCountFab = (CounterFab) findViewById(R.id.unread_count_msg_counter_fab);
        countDownView = (TextView) findViewById(R.id.countDown);
        inputPanelView = findViewById(R.id.view_input_panel);


        unreadCountFab.setImageDrawable(new IconDrawable(this, MaterialCommunityIcons
                .mdi_chevron_double_down).colorRes(android.R.color.white).actionBarSize());
        unreadCountFab.setOnClickListener(unreadFabClickListener);
        // Starts hidden; handleAdapterResult shows it with a count when unread items are found.
        unreadCountFab.hide();

        // At first only the name text shows in the toolbar; the profile image and the countdown
        // stay gone.
        getSupportActionBar().show();
        profileImageView.setVisibility(View.GONE);
        nameTextView.setVisibility(View.VISIBLE);
        countDownView.setVisibility(View.GONE);

        // Each helper gets this activity as a back-reference; onResume later re-points these same
        // objects at the current instance.
        presenter = new ChatPresenter(this);
        wallpaperController = new WallpaperController(this);
        voiceMessagePlayer = new VoiceMessagePlayer(this);
        replyMessageView = new ReplyMessageView(this);
        searchBarHelper = new SearchBarHelper(this);
        chatMainController = new ChatMainController(this);
        multiSelectManager = new MultiSelectManager(this);
        attachmentHelper = new ChatAttachmentHelper(this);
        attachmentHandler = new AttachmentHandler(this);
        mediaHandler = new ChatMediaHandler(this);
        locationPicker = new LocationPicker(this);
        loginSwitcher = new ChatLoginSwitcher(this);
        favouriteHandler = new FavouriteHandler(this);
        reminderHandler = new ReminderHandler(this);
        forwardSelectionHandler = new ForwardSelectionHandler(this);
        gifSearchPanel = new GifSearchPanel(this);
        activityHolder = new ChatActivityHolder(this);
        redPacketHandler = new RedPacketHandler(this);
        callController = new CallController(this);
        forwardMessageHandler = new ForwardMessageHandler(this);
        messageSender = new MessageSender(this);
        resultDispatcher = new ChatActivityResultDispatcher(this);

        // Adapter callbacks (send action, result strings, load more) come back to this activity
        // through ChatScreenAdapter.
        messageAdapter = new ChatScreenAdapter(this, activityContext, presenter.messages, presenter.chatUser, presenter.mentionListener);

        // Initialize RecyclerView
        layoutManager = new SpeedyLinearLayoutManager(activityContext, (byte) 0);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(messageAdapter);

        // Initialize video list manager
        videoListManager = new SingleListViewItemActiveCalculator(messageAdapter, new RecyclerViewItemPositionGetter(layoutManager, recyclerView));

        messageAdapter.attach(this, this.recyclerView, presenter);


        // Single click event
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = new ChatItemClickHandler(this);
        // Long press event
        ItemClickSupport.attachTo(recyclerView).onItemLongClickListener = new ChatItemClickHandler(this);
        // Position actions open a text message in full screen (see TextFullScreenOpener).
        ItemClickSupport.attachTo(recyclerView).onPositionActionListener = new TextFullScreenOpener(this);

        // Called with null here, and again after a send in handleAdapterResult.
        presenter.showReplyBar(null);
        // Constructed with this activity and 0; no reference to the task is kept.
        new MessageLoadTask(this, 0);

        ChatMainController controller = chatMainController;
        // Requested only when the controller still has its activity, chatType is 300 and the pin
        // module flag is on; GroupIntroCoverCallback receives the reply.
        if (controller.activity != null && controller.activity.presenter.chatType == 300 && controller.activity.isPinModuleEnabled) {
            ChatApi.getIntroductionList(controller.activity, controller.activity.presenter.chatUser.uid, new GroupIntroCoverCallback(controller));
        }

        // Must follow the helper setup above, since it reads gifSearchPanel.searchLayout when the
        // input panel is not visible.
        setupLayoutListener();
        // Saved presenter fields are applied last here; onRestoreInstanceState applies the same
        // bundle again later in the start-up sequence.
        restoreFromBundle(savedInstanceState);
    }

    /**
     * Copies saved presenter fields back from the bundle. Each key is applied only when present,
     * so missing keys keep the presenter's current values, and a null bundle changes nothing. The
     * keys match those written by onSaveInstanceState.
     */
    private void restoreFromBundle(Bundle bundle) {
        if (bundle != null) {
            // Recreates the presenter if it is gone, otherwise re-points it at this instance
            // before any field is written into it.
            if (presenter == null)
                presenter = new ChatPresenter(this);
            else
                presenter.setActivity(this);

            // Restore state
            if (bundle.containsKey("data"))
                presenter.chatUser = (Login) bundle.getSerializable("data");

            if (bundle.containsKey("isRoom"))
                presenter.chatType = bundle.getInt("isRoom");

            if (bundle.containsKey("cardType"))
                presenter.cardType = bundle.getInt("cardType");

            if (bundle.containsKey("cardMsg"))
                presenter.cardMessage = (MessageInfo) bundle.getSerializable("cardMsg");

            if (bundle.containsKey("forMsg"))
                presenter.forwardMessage = (MessageInfo) bundle.getSerializable("forMsg");

            if (bundle.containsKey("notForward"))
                presenter.notForward = bundle.getBoolean("notForward");

            if (bundle.containsKey("is_show_dialog"))
                presenter.showDialogFlag = bundle.getInt("is_show_dialog");

            if (bundle.containsKey("search_content"))
                presenter.searchContent = bundle.getString("search_content");

            if (bundle.containsKey("tag"))
                presenter.tag = bundle.getString("tag");

            if (bundle.containsKey("from_page"))
                presenter.fromPage = bundle.getInt("from_page");

            if (bundle.containsKey("destruct"))
                presenter.isDestruct = bundle.getBoolean("destruct");

            if (bundle.containsKey("unread"))
                presenter.unreadCount = bundle.getInt("unread");

            if (bundle.containsKey("isOwner"))
                presenter.ownerFlag = bundle.getInt("isOwner");

            if (bundle.containsKey("from_page"))
                presenter.fromPage = bundle.getInt("from_page");

            // Restores the static field, so every instance of this screen sees the restored id.
            if (bundle.containsKey("meetingChatRoomId"))
                meetingChatRoomId = bundle.getString("meetingChatRoomId");

        }
    }

    /**
     * Adds a global layout listener to the input panel when it is visible. Otherwise it adds one
     * to the GIF search layout when that is visible, and otherwise it does nothing.
     * ChatScreenAdapter calls this on each data change as well as onCreate, and each qualifying
     * call adds another listener.
     */
    public final void setupLayoutListener() {
        if (inputPanelView.getVisibility() == View.VISIBLE) {
            inputPanelView.getViewTreeObserver().addOnGlobalLayoutListener(new ItemDecorationLayoutWatcher(this, inputPanelView, unreadCountFab, recyclerView));
        } else {
            if (gifSearchPanel.searchLayout.getVisibility() == View.VISIBLE) {
                gifSearchPanel.searchLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ItemDecorationLayoutListener(this, gifSearchPanel.searchLayout, unreadCountFab, recyclerView));
            }
        }
    }

    /**
     * Flashes a view's background in the accent colour: over 2000 ms the alpha factor falls from
     * 0.5 to 0, so a fully opaque accent starts at alpha 128 and ends transparent.
     */
    public void bgColorAnimation(final View view) {
        final int color = getResources().getColor(R.color.colorAccent);


        ValueAnimator fadeAnimator = ObjectAnimator.ofFloat(.5f, .0f);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = (float) valueAnimator.getAnimatedValue();
                int currentColor = colorWithAlpha(color, fraction);
                view.setBackgroundColor(currentColor);
            }

        });

        fadeAnimator.setDuration(2000);
        fadeAnimator.start();
    }

    /**
     * Keeps the red, green and blue of color and scales only its alpha by ratio, rounding:
     * 0xFF336699 with ratio 0.5 gives alpha round(127.5) = 128, so 0x80336699.
     */
    public static int colorWithAlpha(int color, float ratio) {

        int newColor = 0;
        int alpha = Math.round(Color.alpha(color) * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        newColor = Color.argb(alpha, r, g, b);
        return newColor;
    }

    /**
     * Smoothly scrolls to a message index; a null or empty list does nothing. When the list starts
     * with a null entry, the index moves up by one to skip it and is clamped to the last index:
     * with size 10, index 9 becomes 10 and is clamped back to 9. The scroll runs only if the
     * adapter has at least index items.
     */
    public final void smoothScrollToPosition(int index) {
        if (presenter.messages == null || presenter.messages.size() == 0) return;

        if (null == presenter.messages.get(0)) {    // First, add a piece of data from the interface
            ++index;
            if (index > presenter.messages.size() - 1)
                index = presenter.messages.size() - 1;
        }

        if (recyclerView != null && messageAdapter != null && messageAdapter.getItemCount() >= index)
            recyclerView.smoothScrollToPosition(index);

    }

    /**
     * Clears the unread counter on the button. If a load is marked in progress and the message at
     * pageIndex exists, it also clears loading, lastQuery and that message's unread marker, then
     * refreshes its row. An out-of-range pageIndex throws from get inside the try and is caught
     * after the count reset.
     */
    public final void hideUnreadCount() {
        try {
            presenter.newMessageCount = 0;
            unreadCountFab.setCount(presenter.newMessageCount);
            if (presenter.messages != null && presenter.messages.get(presenter.pageIndex) != null) {
                if (presenter.loading) {
                    presenter.loading = false;
                    presenter.lastQuery = "";
                    presenter.messages.get(presenter.pageIndex).showUnread = false;
                    messageAdapter.updateMessage(presenter.pageIndex, presenter.messages.get(presenter.pageIndex), "");
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Same index shift and clamping as smoothScrollToPosition, but jumps straight to the item
     * instead of animating.
     */
    public final void scrollToPosition(int index) {
        if (presenter.messages == null || presenter.messages.size() == 0) return;

        if (null == presenter.messages.get(0)) {    // First, add a piece of data from the interface
            index = index + 1;

            if (index > presenter.messages.size() - 1)
                index = presenter.messages.size() - 1;
        }

        if (recyclerView != null && messageAdapter != null && messageAdapter.getItemCount() >= index)
            recyclerView.scrollToPosition(index);
    }


    /**
     * Can be called from any thread because the dialog is built inside runOnUiThread; it shows
     * only while activityContext is an Activity that is not finishing, and any exception while
     * showing is caught.
     */
    public final void showErrorDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = activityContext;
                String text = message;
                try {
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        new MaterialDialog.Builder(context).content(text).positiveText(R.string.ok)
                                .onPositive((MaterialDialog.SingleButtonCallback) null).show();
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Each helper below is re-pointed at this instance, or created when null, before later
        // steps use it; the presenter goes first because most of what follows reads its fields.
        super.onResume();
        if (presenter == null)
            presenter = new ChatPresenter(this);
        else
            presenter.setActivity(this);


        if (wallpaperController == null)
            wallpaperController = new WallpaperController(this);
        else
            wallpaperController.activity = this;

        if (voiceMessagePlayer == null)
            voiceMessagePlayer = new VoiceMessagePlayer(this);
        else
            voiceMessagePlayer.activity = this;

        if (replyMessageView == null)
            replyMessageView = new ReplyMessageView(this);
        else
            replyMessageView.chatActivity = this;

        if (searchBarHelper == null)
            searchBarHelper = new SearchBarHelper(this);
        else
            searchBarHelper.activity = this;

        if (chatMainController == null)
            chatMainController = new ChatMainController(this);
        else
            chatMainController.activity = this;

        if (multiSelectManager == null)
            multiSelectManager = new MultiSelectManager(this);
        else
            multiSelectManager.chatActivity = this;

        if (attachmentHelper == null)
            attachmentHelper = new ChatAttachmentHelper(this);
        else
            attachmentHelper.activity = this;

        if (attachmentHandler == null)
            attachmentHandler = new AttachmentHandler(this);
        else
            attachmentHandler.activity = this;

        if (mediaHandler == null)
            mediaHandler = new ChatMediaHandler(this);
        else
            mediaHandler.activity = this;

        if (locationPicker == null)
            locationPicker = new LocationPicker(this);
        else
            locationPicker.activity = this;

        if (loginSwitcher == null)
            loginSwitcher = new ChatLoginSwitcher(this);
        else
            loginSwitcher.activity = this;

        if (favouriteHandler == null)
            favouriteHandler = new FavouriteHandler(this);
        else
            favouriteHandler.chatActivity = this;

        if (reminderHandler == null)
            reminderHandler = new ReminderHandler(this);
        else
            reminderHandler.chatActivity = this;

        if (forwardSelectionHandler == null)
            forwardSelectionHandler = new ForwardSelectionHandler(this);
        else
            forwardSelectionHandler.activity = this;

        if (gifSearchPanel == null)
            gifSearchPanel = new GifSearchPanel(this);
        else
            gifSearchPanel.activity = this;

        if (activityHolder == null)
            activityHolder = new ChatActivityHolder(this);
        else {
            activityHolder.chatActivity = this;
            // Re-pointing also sets enabled back to false.
            activityHolder.enabled = false;
        }

        if (redPacketHandler == null)
            redPacketHandler = new RedPacketHandler(this);
        else {
            redPacketHandler.chatActivity = this;
            // The requesting flag is also cleared on each resume.
            redPacketHandler.requesting = false;
        }

        if (callController == null)
            callController = new CallController(this);
        else
            callController.chatActivity = this;

        if (forwardMessageHandler == null)
            forwardMessageHandler = new ForwardMessageHandler(this);
        else
            forwardMessageHandler.chatActivity = this;

        if (messageSender == null)
            messageSender = new MessageSender(this);
        else
            messageSender.context = this;

        if (resultDispatcher == null)
            resultDispatcher = new ChatActivityResultDispatcher(this);
        else
            resultDispatcher.activity = this;

        // The first resume creates the input controller unless ChatInitEvent already did.
        if (chatInputController == null)
            chatInputController = new ChatInputController(this);
        else
            chatInputController.activity = this;


        // The receiver is created once per presenter and registered on its first resume only, so a
        // broadcast reaches it once. receiverRegistered tells onDestroy that there is a receiver to
        // unregister.
        if (presenter.callback == null) {
            // presenter.activity was just set to this instance by setActivity, so the receiver is
            // built for the current activity.
            presenter.callback = new ChatMessageReceiver(presenter.activity);
            presenter.setActivity(presenter.activity);
        } else {
            // An existing receiver is only re-pointed, keeping the same object that was
            // registered.
            presenter.callback.setActivity(presenter.activity);
        }
        // The filter is rebuilt on every resume but is used only for the first registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralvarix.omnichat.intent.action.sns.service.ACTION_CONNECT_CHANGE");
        filter.addAction("com.ralvarix.omnichat.intent.action.sns.push.ACTION_SEND_STATE");
        filter.addAction("com.ralvarix.omnichat.intent.action.ACTION_NOTIFY_CHAT_MESSAGE");
        filter.addAction("com.ralvarix.omnichat.intent.action.ACTION_CHANGE_VOICE_CONTENT");
        filter.addAction("com.ralvarix.omnichat.intent.action.research_action_reset_my_group_name");
        filter.addAction("com.ralvarix.omnichat.intent.action.DESTORY_ACTION");
        filter.addAction("com.ralvarix.omnichat.intent.action.REFRESH_ADAPTER");
        filter.addAction("com.ralvarix.omnichat.intent.action.sns.push.ACTION_READ_VOICE_STATE");
        filter.addAction("com.ralvarix.omnichat.intent.action.ACTION_CHANGE_FRIEND");
        filter.addAction("com.ralvarix.omnichat.intent.action.ACTION_RECORD_AUTH");
        filter.addAction("com.ralvarix.omnichat.intent.action.ACTION_RECOMMEND_CARD");
        filter.addAction("com.ralvarix.omnichat.intent.action.research_be_kicked_action");
        filter.addAction("com.ralvarix.omnichat.intent.action.research_room_be_deleted_action");
        filter.addAction("com.ralvarix.omnichat.intent.action.join_room_kicked_action");
        filter.addAction("com.ralvarix.omnichat.intent.action.ACTION_RECOMMEND_CARD");
        filter.addAction("com.ralvarix.omnichat.intent.action.show.nickname");
        filter.addAction("com.ralvarix.omnichat.intent.action.research_action_reset_group_name");
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction("com.ralvarix.omnichat.intent.action.action_capture_qr_code");
        filter.addAction("com.ralvarix.omnichat.intent.action.ACTION_UPDATE_CHAT_WITH_YOURSELF");
        filter.addAction("com.ralvarix.omnichat.intent.action.ACTION_UPLOAD_DOWNLOAD");
        filter.addAction("com.ralvarix.omnichat.intent.action.ACTION_GROUP_INTRODUCTION_UPDATED");
        filter.addAction("com.ralvarix.omnichat.intent.action.research_action_update_allow_member_view_profile_in_group");
        if (!presenter.receiverRegistered)
            presenter.activity.registerReceiver(presenter.callback, filter);
        presenter.receiverRegistered = true;

        // Paired with stopRecordingService in onPause.
        voiceMessagePlayer.startRecordingService();

        // For chatType 300 the member-name visibility setting for this room is stored as
        // presenter.isFriend and decides whether the adapter shows avatars.
        if (presenter.chatType == 300) {
            presenter.isFriend = RoomMemberVisibility.isMemberNameVisible(presenter.activity, presenter.chatUser.uid);

            if (presenter.activity.messageAdapter != null) {
                presenter.activity.messageAdapter.setShowAvatar(presenter.isFriend);
            }
        }

        // Types other than 300 and 500 hide the member count; those two load room info on a new
        // thread through RoomInfoLoader.
        if (presenter.chatType != 300 && presenter.chatType != 500) {
            presenter.activity.groupCountTextView.setVisibility(View.GONE);
        } else {
            new Thread(new RoomInfoLoader(presenter)).start();
        }

        // The media picker and delegate callbacks are reattached on each resume, so they reach the
        // current presenter and forward selection handler.
        picker.listener = presenter.mediaPickerListener;
        activityDelegate.callback = forwardSelectionHandler.callback;

        // Marks this chat as the open one; onPause writes -1 back.
        LastOpenedChatRoomData.setSessionId(activityContext, presenter.chatUser.uid);

        // Resumes a call after the overlay permission step, with lastCallStatus counting resumes
        // while overlayChecked is set. The first resume after the check sees status 0, skips the
        // call and moves to 1. The next resume with isEngaged still set resets all three fields
        // and calls startCall. Without isEngaged, status goes from 1 to 2 and wraps to 0.
        if (callController.overlayChecked && callController.lastCallStatus > 0 && callController.isEngaged) {
            callController.lastCallStatus = 0;
            callController.overlayChecked = false;
            callController.isEngaged = false;
            callController.startCall();
        }

        if (callController.overlayChecked) {
            ++callController.lastCallStatus;
            if (callController.lastCallStatus > 1) {
                callController.lastCallStatus = 0;
            }
        }

        // When the media handler's activity is a ChatMainActivity with list items, the current
        // video item is deactivated, with ChatVideoStopListener receiving the stop.
        if (mediaHandler.activity instanceof ChatMainActivity) {
            ChatMainActivity chatMainActivity = (ChatMainActivity) mediaHandler.activity;
            if (chatMainActivity != null && chatMainActivity.messageAdapter != null && chatMainActivity.messageAdapter.getItemCount() > 0) {
                chatMainActivity.videoListManager.deactivateCurrent(new ChatVideoStopListener(mediaHandler, chatMainActivity));
            }
        }

        // Before Android N the notification under the default id is cancelled. From N on it is
        // cancelled by tag and id: the tag is chatType as text and the id is the chat uid as an
        // int, so chatType 100 and uid "1234" give tag "100" and id 1234.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            NotificationHelper.cancelNotification(this, NotificationHelper.defaultNotificationId);
        } else {

            // A uid that is no int was notified under the default id, as the push receiver does.
            if (presenter != null && presenter.chatUser != null && !TextUtils.isEmpty(presenter.chatUser.uid)) {
                try {
                    NotificationHelper.cancelNotification(this, presenter.chatType + "", Integer.valueOf(presenter.chatUser.uid));
                } catch (NumberFormatException e) {
                    NotificationHelper.cancelNotification(this, presenter.chatType + "", NotificationHelper.defaultNotificationId);
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Reverses parts of onResume: the progress dialog is dismissed, the open-chat marker
        // becomes -1, the recording service stops and the audio mode is reset.
        super.onPause();
        dismissProgressDialog();
        LastOpenedChatRoomData.setSessionId(activityContext, "-1");

        voiceMessagePlayer.stopRecordingService();

        // Reset audio mode
        AppUtils.resetAudioMode(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    public void onDestroy() {
        // The steps run in sequence. A secret chat in destruct mode first sends its destruct
        // message. Then secret files are cleared on a new thread, the current chat room is
        // cleared, the receiver is unregistered and a SessionRefresher is started. Finally the
        // static meeting id and the video calculator are reset, and the draft is saved last.
        super.onDestroy();

        // Secret chat: send the destruct message for this room
        if ((presenter.chatType == 100) && presenter.isDestruct) {
            // prepareChatState and refreshSender run before the message below reads senderLogin,
            // receiverLogin and chatType from messageSender.
            presenter.activity.presenter.prepareChatState();
            presenter.activity.messageSender.refreshSender();
            // Which input-clearing task runs depends on the kind of context the sender holds; it
            // is posted to the main looper, so it runs after onDestroy returns.
            if(presenter.activity.messageSender.context instanceof ChatMainActivity) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new ClearChatInputTask(presenter.activity.messageSender));
            } else if(presenter.activity.messageSender.context instanceof  SendBroadcastActivity) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new ClearBroadcastInputTask(presenter.activity.messageSender));
            }

            // A typefile 14 message with empty content, a random UUID tag, readState 1 and
            // sendState 2; tourl is filled only when the sender's chatType is 100.
            final MessageInfo destructMIS = new MessageInfo();
            destructMIS.fromid = presenter.activity.messageSender.senderLogin.uid;
            destructMIS.tag = UUID.randomUUID().toString();
            destructMIS.fromname = presenter.activity.messageSender.senderLogin.nickname;
            destructMIS.fromurl = presenter.activity.messageSender.senderLogin.headsmall;
            destructMIS.toid = presenter.activity.messageSender.receiverLogin.uid;
            destructMIS.toname = AppUtils.getDisplayName(presenter.activity.messageSender.receiverLogin);
            destructMIS.tourl = (presenter.activity.messageSender.chatType == 100) ? presenter.activity.messageSender.receiverLogin.headsmall : "";
            destructMIS.typefile = 14;
            destructMIS.content = "";
            destructMIS.typechat = presenter.activity.messageSender.chatType;
            destructMIS.time = System.currentTimeMillis();
            destructMIS.readState = 1;
            destructMIS.sendState = 2;
            new StringBuilder("\u53d1\u9001\u6d88\u606f").append(presenter.activity.messageSender.receiverLogin.uid);
            presenter.activity.messageSender.sendMessage(destructMIS, false, presenter.activity.messageSender.scrollToBottom);

            // Clears the stored secret-chat state for the receiver, the reverse of the menu action
            // that set it to true.
            SecretChatRoomStatusData.setRoomSecretChatState(presenter.activity.messageSender.context, presenter.activity.messageSender.receiverLogin.uid, false);
        }

        // Started for every chat type, not only secret chats.
        new Thread(new SecretFileCleaner(presenter)).start();
        UserUtils.setCurrentChatRoom(presenter.activity, "");

        if (presenter.receiverRegistered && presenter.callback != null)
            presenter.activity.unregisterReceiver(presenter.callback);

        new SessionRefresher(presenter).start();

        // Setting the shared static to null affects every instance of this screen.
        meetingChatRoomId = null;

        if (videoListManager != null) {
            videoListManager.stop();
        }

        // The draft is kept only when the draft resource flag is on and the presenter, the input
        // field and both uids are present. The key joins draftKey, own uid, chat uid and chatType
        // with underscores, e.g. draftKey_42_77_100. Empty text is stored as well.
        if (getResources().getBoolean(R.bool.is_save_draft_enable) && chatInputController != null && chatInputController.messageEditText != null && presenter != null && presenter.myLogin != null && !TextUtils.isEmpty(presenter.myLogin.uid)
                && presenter.chatUser != null && !TextUtils.isEmpty(presenter.chatUser.uid)) {
            String key = ChatPresenter.draftKey + "_" + presenter.myLogin.uid + "_" + presenter.chatUser.uid + "_" + presenter.chatType;
            PrefsUtil.putString(ChatMainActivity.this, key, chatInputController.messageEditText.getText().toString());
        }
    }

    @Override
    public void onBackPressed() {
        // The back press is handled in steps. The keyboard is hidden and any search is closed
        // first. An open multi-select bar or a GIF search then takes the press. Otherwise voice
        // playback stops and the normal back runs, and any exception finishes the activity
        // instead.
        try {

            KeyboardUtils.hideKeyboard(this);

            // If search box is open, first close it
            if (searchBarHelper != null)
                searchBarHelper.closeSearch(this);

            if (multiSelectManager != null && multiSelectManager.selectionToolbar.getVisibility() == View.VISIBLE) {
                multiSelectManager.exitMultiSelect();
                return;
            }

            if (gifSearchPanel != null && gifSearchPanel.searching) {
                gifSearchPanel.hideSearch();
                return;
            }

            // Stop voice playback
            if (voiceMessagePlayer != null)
                voiceMessagePlayer.stopPlayback();

            super.onBackPressed();

        } catch (Exception e) {
            finish();
        }
    }


    // Toolbar menu, draw icons
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every icon is set first, then visibility rules apply in sequence, so later rules win:
        // for chatType 300 the call and options menus end hidden and the group information item
        // shown. The attachment and audio mode items are hidden for every chat.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_chat, menu);

        // Main toolbar icons
        menu.findItem(R.id.menu_attachment).setIcon(new IconDrawable(this,
                MaterialCommunityIcons.mdi_attachment).colorRes(
                android.R.color.white).actionBarSize());
        menu.findItem(R.id.menu_call).setIcon(new IconDrawable(this,
                MaterialCommunityIcons.mdi_phone).colorRes(
                android.R.color.white).actionBarSize());
        menu.findItem(R.id.menu_chat_options).setIcon(new IconDrawable(this,
                MaterialCommunityIcons.mdi_dots_vertical).colorRes(
                android.R.color.white).actionBarSize());

        // Attachments menu icons
        menu.findItem(R.id.menu_attachment).getSubMenu()
                .findItem(R.id.menu_attachment_image)
                .setIcon(
                        new IconDrawable(this, MaterialCommunityIcons.mdi_camera)
                                .colorRes(R.color.icon_color).actionBarSize());
        menu.findItem(R.id.menu_attachment).getSubMenu()
                .findItem(R.id.menu_attachment_video)
                .setIcon(
                        new IconDrawable(this, MaterialCommunityIcons.mdi_video)
                                .colorRes(R.color.icon_color).actionBarSize());


        menu.findItem(R.id.menu_attachment).getSubMenu()
                .findItem(R.id.menu_attachment_sight)
                .setIcon(
                        new IconDrawable(this, MaterialCommunityIcons.mdi_eye)
                                .colorRes(R.color.icon_color).actionBarSize());

        menu.findItem(R.id.menu_attachment).getSubMenu()
                .findItem(R.id.menu_attachment_location)
                .setIcon(
                        new IconDrawable(this,
                                MaterialCommunityIcons.mdi_map_marker)
                                .colorRes(R.color.icon_color).actionBarSize());
        menu.findItem(R.id.menu_attachment).getSubMenu()
                .findItem(R.id.menu_attachment_contact)
                .setIcon(
                        new IconDrawable(this, MaterialCommunityIcons.mdi_account)
                                .colorRes(R.color.icon_color).actionBarSize());
        menu.findItem(R.id.menu_attachment).getSubMenu()
                .findItem(R.id.menu_attachment_favourite)
                .setIcon(
                        new IconDrawable(this, MaterialCommunityIcons.mdi_heart)
                                .colorRes(R.color.icon_color).actionBarSize());
        menu.findItem(R.id.menu_attachment).getSubMenu()
                .findItem(R.id.menu_attachment_reminder)
                .setIcon(
                        new IconDrawable(this, MaterialCommunityIcons.mdi_alarm)
                                .colorRes(R.color.icon_color).actionBarSize());

        // Media menu icons
        menu.findItem(R.id.menu_call).getSubMenu()
                .findItem(R.id.menu_call_voice)
                .setIcon(
                        new IconDrawable(this, MaterialCommunityIcons.mdi_phone_in_talk)
                                .colorRes(R.color.icon_color).actionBarSize());
        menu.findItem(R.id.menu_call).getSubMenu()
                .findItem(R.id.menu_call_video)
                .setIcon(
                        new IconDrawable(this, MaterialCommunityIcons.mdi_camcorder_box)
                                .colorRes(R.color.icon_color).actionBarSize());

        // Chat options menu icons
        menu.findItem(R.id.menu_chat_options).getSubMenu()
                .findItem(R.id.menu_chat_info)
                .setIcon(
                        new IconDrawable(this, MaterialCommunityIcons.mdi_information_outline)
                                .colorRes(R.color.icon_color).actionBarSize());
        menu.findItem(R.id.menu_chat_options).getSubMenu()
                .findItem(R.id.menu_chat_start_secret_chat)
                .setIcon(
                        new IconDrawable(this, MaterialCommunityIcons.mdi_comment_outline)
                                .colorRes(R.color.icon_color).actionBarSize());
        // Group icons
        menu.findItem(R.id.menu_group_information)
                .setIcon(
                        new IconDrawable(this,
                                MaterialCommunityIcons.mdi_information)
                                .colorRes(android.R.color.white).actionBarSize());

        // Audio mode icons
        if (VoiceMessageAudioModeData.isEarPieceMode(activityContext))
            menu.findItem(R.id.menu_chat_options).getSubMenu()
                    .findItem(R.id.menu_chat_set_audio_mode)
                    .setIcon(
                            new IconDrawable(this,
                                    MaterialCommunityIcons.mdi_phone_in_talk)
                                    .colorRes(R.color.icon_color).actionBarSize());
        else
            menu.findItem(R.id.menu_chat_options).getSubMenu()
                    .findItem(R.id.menu_chat_set_audio_mode)
                    .setIcon(
                            new IconDrawable(this,
                                    MaterialCommunityIcons.mdi_volume_high)
                                    .colorRes(R.color.icon_color).actionBarSize());

        hideMenuItem(R.id.menu_attachment);

        // Request menu state support info
        if (!TextUtils.isEmpty("SupportInfo")) {
            try {
                // SupportInfo in preferences holds a Login as JSON; when its uid equals this
                // chat's uid the call menu is hidden. A missing value gives a null me, and
                // malformed JSON lands in the catch; either way the menu stays as it is.
                Gson gson = new Gson();
                Login me = gson.fromJson(PrefsUtil.getString(activityContext, "SupportInfo"), Login.class);

                if (me != null && me.uid != null && me.uid.equals(presenter.chatUser.uid))
                    hideMenuItem(R.id.menu_call);

            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }

        // Choose display menu
        if (presenter.chatType == 100) {
            showMenuItem(R.id.menu_call_voice);
            showMenuItem(R.id.menu_call_video);
        } else if (presenter.chatType == 300) {
            hideMenuItem(R.id.menu_call);
        } else if (presenter.chatType == 500) {
            hideChatOptionItem(R.id.menu_chat_info);
            hideChatOptionItem(R.id.menu_chat_start_secret_chat);
            hideMenuItem(R.id.menu_call);
        } else if (presenter.chatType == 600) {
            hideMenuItem(R.id.menu_chat_options);
            hideMenuItem(R.id.menu_call);
        }

        // When opened with fromPage 1, chat info is hidden.
        if (presenter.fromPage == 1) {
            hideChatOptionItem(R.id.menu_chat_info);
        }

        if (presenter.isDestruct) {
            hideChatOptionItem(R.id.menu_chat_start_secret_chat);
        }

        // Starting a secret chat is offered only for chatType 100 chats that are not already in
        // destruct mode.
        if (presenter.chatType != 100) {
            hideChatOptionItem(R.id.menu_chat_start_secret_chat);
        }


        hideMenuItem(R.id.menu_chat_set_audio_mode);

        if (presenter.chatType == 300) {
            hideMenuItem(R.id.menu_chat_options);
            showMenuItem(R.id.menu_group_information);
        }

        if (presenter.chatType == 500) {
            hideMenuItem(R.id.menu_chat_options);
        }

        // Room access is checked each time the menu is built.
        presenter.checkRoomAccess(false);

        return true;
    }


    // Toolbar data: Processing logic
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item, including ids not listed, is reported as handled by the final return true.
        switch (item.getItemId()) {

            // Toolbar Back button
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_call_voice:
                // A call starts only when BubblesService is not running; isVoiceCall picks voice
                // or video, and isEngaged lets onResume resume the call after the overlay
                // permission step.
                if (!AppUtils.isServiceRunning(BubblesService.class, callController.chatActivity)) {
                    callController.isVoiceCall = true;
                    callController.isEngaged = true;
                    callController.checkOverlayPermissionAndCall();
                }
                break;
            case R.id.menu_call_video:
                // Video call
                if (!AppUtils.isServiceRunning(BubblesService.class, callController.chatActivity)) {
                    callController.isVoiceCall = false;
                    callController.isEngaged = true;
                    callController.checkOverlayPermissionAndCall();
                }
                break;
            // Chat options menu item
            case R.id.menu_chat_info:
                chatInputController.openChatDetail();
                break;
            case R.id.menu_chat_set_audio_mode: {
                VoiceMessagePlayer player = voiceMessagePlayer;
                DialogUtils.showTwoButtonDialog(player.activity,
                        R.string.chat_main_set_voice_message_mode,
                        R.string.chat_main_set_voice_message_mode_message,
                        R.string.chat_main_earpiece,
                        R.string.chat_main_loudspeaker, new SpeakerOffClickListener(player), new SpeakerOnClickListener(player));
                break;
            }
            case R.id.menu_group_information:
                chatInputController.openChatDetail();
                break;
            case R.id.menu_chat_start_secret_chat:
                // Turning on secret chat sets isDestruct, which makes onDestroy send the destruct
                // message; it also stores the room's secret state and removes this menu item.
                if (presenter.chatType == 100) {
                    presenter.activity.showToast(getString(R.string.chat_main_toast_secret_chat_note));
                    presenter.isDestruct = true;
                    SecretChatRoomStatusData.setRoomSecretChatState(presenter.activity, presenter.chatUser.uid, true);
                    presenter.activity.hideChatOptionItem(R.id.menu_chat_start_secret_chat);
                }
                break;
            default:
                break;
        }
        return true;
    }


    // Overridden activity methods
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes on to resultDispatcher after the base class has seen it.
        super.onActivityResult(requestCode, resultCode, data);
        resultDispatcher.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes presenter fields under the keys restoreFromBundle reads. chatUser, cardMessage and
     * forwardMessage are written only when non-null, so a restore leaves whatever the presenter
     * already holds for them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        if (presenter == null) {
            presenter = new ChatPresenter(this);
        } else
            presenter.setActivity(this);


        // Store state
        if (presenter.chatUser != null)
            outState.putSerializable("data", presenter.chatUser);

        outState.putInt("isRoom", presenter.chatType);
        outState.putInt("cardType", presenter.cardType);

        if (presenter.cardMessage != null)
            outState.putSerializable("cardMsg", presenter.cardMessage);

        if (presenter.forwardMessage != null)
            outState.putSerializable("forMsg", presenter.forwardMessage);

        outState.putBoolean("notForward", presenter.notForward);
        outState.putInt("is_show_dialog", presenter.showDialogFlag);
        outState.putString("search_content", presenter.searchContent);
        outState.putString("tag", presenter.tag);
        outState.putInt("from_page", presenter.fromPage);
        outState.putBoolean("destruct", presenter.isDestruct);
        outState.putInt("unread", presenter.unreadCount);
        outState.putInt("isOwner", presenter.ownerFlag);
        outState.putInt("from_page", presenter.fromPage);
        outState.putString("meetingChatRoomId", meetingChatRoomId);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        try {
            if (savedInstanceState != null) {

                if (presenter == null) {
                    presenter = new ChatPresenter(this);
                } else
                    presenter.setActivity(this);

                restoreFromBundle(savedInstanceState);
            }
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            //Nothing to do here
        }
    }

    @Subscribe
    public void onEvent(CreateReminderEvent event) {
        ReminderHandler handler = reminderHandler;
        Reminder reminder = event.getReminder();
        reminder.setFromGroupChat(handler.chatActivity.presenter.chatType == 300);
        reminder.setProfileName(handler.chatActivity.presenter.myLogin.nickname);
        reminder.setProfileImageUrl(handler.chatActivity.presenter.myLogin.headsmall);
        if (handler.chatActivity.presenter.chatType == 300) {
            reminder.setGroupChatRoomId(handler.chatActivity.presenter.chatUser.uid);
        }
        reminder.setFromId(handler.chatActivity.presenter.myLogin.uid);
        reminder.setIsEnabled(false);
        // prepareChatState and refreshSender run before the message reads the sender's logins and
        // chatType, the same sequence as the destruct send in onDestroy.
        handler.chatActivity.presenter.prepareChatState();
        MessageSender sender = handler.chatActivity.messageSender;
        sender.refreshSender();
        MessageInfo info = new MessageInfo();
        info.fromid = sender.senderLogin.uid;
        info.tag = UUID.randomUUID().toString();
        info.fromname = sender.senderLogin.nickname;
        info.fromurl = sender.senderLogin.headsmall;
        info.toid = sender.receiverLogin.uid;
        info.toname = AppUtils.getDisplayName(sender.receiverLogin);
        info.tourl = sender.chatType == 100 ? sender.receiverLogin.headsmall : "";
        // typefile 16 with readState 1 and sendState 2; tourl is filled only for chatType 100.
        info.typefile = 16;
        info.typechat = sender.chatType;
        info.time = System.currentTimeMillis();
        info.readState = 1;
        info.sendState = 2;
        // Tag and time go on the reminder before toJson, so the JSON content carries the same tag
        // and time as the message itself.
        reminder.setMessageTag(info.tag);
        reminder.setReceivedTime(info.time);
        info.content = reminder.toJson();
        // The reminder also shows in the sender's own reminders list.
        ReminderData.setReminder(this, reminder);
        new StringBuilder("\u53d1\u9001\u6d88\u606f").append(sender.receiverLogin.uid);
        sender.sendMessage(info, false, sender.scrollToBottom);
    }

    @Subscribe
    public void onEvent(ChatInitEvent event) {
        // Creates the input controller if it is missing. It then builds the multi-select toolbar's
        // menu, icons and listeners, initialises search, and requests room or user details.
        if (chatInputController == null) {
            chatInputController = new ChatInputController(this);
        }

        MultiSelectManager manager = multiSelectManager;
        manager.selectionToolbar = (Toolbar) manager.chatActivity.findViewById(R.id.select_multiple_toolbar);
        manager.mainToolbar = (Toolbar) manager.chatActivity.findViewById(R.id.toolbar);
        manager.selectionToolbar.inflateMenu(R.menu.menu_select_multiple);
        manager.menu = manager.selectionToolbar.getMenu();
        manager.menu.findItem(R.id.menu_item_delete)
                .setIcon(new IconDrawable(manager.chatActivity, MaterialCommunityIcons.mdi_delete)
                        .colorRes(R.color.white).actionBarSize());
        manager.menu.findItem(R.id.menu_item_forward)
                .setIcon(new IconDrawable(manager.chatActivity, MaterialCommunityIcons.mdi_forward)
                        .colorRes(R.color.white).actionBarSize());
        manager.selectionToolbar.setNavigationIcon(new IconDrawable(manager.chatActivity, MaterialCommunityIcons.mdi_close)
                .colorRes(R.color.white).actionBarSize());
        // The close icon cancels through cancelSelectionListener; the delete and forward menu
        // items go to MultiSelectMenuListener.
        manager.selectionToolbar.setNavigationOnClickListener(manager.cancelSelectionListener);
        manager.selectionToolbar.setOnMenuItemClickListener(new MultiSelectMenuListener(manager));

        searchBarHelper.initSearch();

        ChatMainController controller = chatMainController;
        // chatType 300 loads the room; chatType 100 fetches the chat user's details when its uid
        // is not empty. The own user's details are fetched for any type when an own uid is stored.
        if (controller.activity.presenter.chatType == 300) {
            controller.loadRoom();
        } else if (controller.activity.presenter.chatType == 100) {
            String uid = controller.activity.presenter.chatUser.uid;
            if (!TextUtils.isEmpty(uid)) {
                UserApi.fetchUserDetail(controller.activity, uid, new LoginResultCallback(controller));
            }
        }
        String myUid = UserApi.getUid(controller.activity);
        if (!TextUtils.isEmpty(myUid)) {
            UserApi.fetchUserDetail(controller.activity, myUid, new LoginResultRetryCallback(controller));
        }
        String.valueOf(controller.activity.presenter.chatType);
        new MessageListCallback(controller);

        ChatPresenter chatPresenter = presenter;
        System.currentTimeMillis();
        new UnreadSessionRefresher(chatPresenter.activity);
    }

    // Finish activity
    @Subscribe
    public void onEvent(FinishActivityEvent event) {
        // Finishes when the event names this screen, or on a search event unless showDialogFlag is
        // 1, the flag that expands the search bar in UnreadScrollFollowUp.
        if (event.getActivityName().equals(ChatMainActivity.class.getSimpleName())) finish();
        if (event.isSearch() && presenter.showDialogFlag != 1)
            finish();
    }

    // Show or hide the voice recording countdown
    @Subscribe
    public void onEvent(AudioCountDownEvent event) {
        // The text is set even when the countdown is being hidden.
        countDownView.setText(event.getCountDown());
        if (event.isShowCountDown()) {
            countDownView.setVisibility(View.VISIBLE);
        } else {
            countDownView.setVisibility(View.GONE);
        }
    }

    // Handles the actions reported by the message list adapter
    static void handleAdapterResult(ChatMainActivity activity, String result) {
        // Dispatches on the exact string the adapter reports; the first matching branch returns,
        // and unknown strings do nothing.
        if (result.equals("scroll to unread message")) {
            // Needs presenter.loading set and a chat user uid other than the stored own uid.
            if (!activity.presenter.chatUser.uid.equals(UserApi.getUid(activity))
                    && (activity.presenter.messages == null || activity.presenter.messages.size() <= 0 || activity.presenter.loading)
                    && activity.presenter.loading) {
                if (activity.messageAdapter != null && activity.messageAdapter.getItemCount() - activity.presenter.pageIndex > 0) {
                    // The count is the number of items from pageIndex on: 50 items and pageIndex
                    // 42 give 8 on the button.
                    activity.presenter.newMessageCount = activity.messageAdapter.getItemCount() - activity.presenter.pageIndex;
                    activity.unreadCountFab.setCount(activity.presenter.newMessageCount);
                    activity.unreadCountFab.show();
                    if (activity.presenter.chatType == 500) {
                        // For chatType 500 that count comes off the stored meeting unread count,
                        // floored at 0: stored 5 minus 8 gives -3, stored as 0. A broadcast with
                        // found_type 4 follows.
                        int unReadCount = PrefsUtil.getInt(activity.activityContext,
                                "KEY_MEETING_NEW_CHAT_NOTIFICATION_UNREAD_COUNT_" + UserUtils.getUserId(activity)) - activity.presenter.newMessageCount;
                        unReadCount = unReadCount <= 0 ? 0 : unReadCount;
                        PrefsUtil.putInt(activity.activityContext,
                                "KEY_MEETING_NEW_CHAT_NOTIFICATION_UNREAD_COUNT_" + UserUtils.getUserId(activity), unReadCount);
                        Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_action_show_found_new_tip");
                        intent.putExtra("found_type", 4);
                        activity.sendBroadcast(intent);
                    }
                }
                activity.scrollToPosition(activity.presenter.pageIndex);
            }
            // These run whether or not the branch above did: loading ends, and
            // UnreadScrollFollowUp runs 500 ms later on the main looper.
            activity.messageAdapter.setLoading(false);
            new Handler(Looper.getMainLooper()).postDelayed(new UnreadScrollFollowUp(activity), 500L);
            return;
        }
        // With an empty list this result matches no branch and is ignored.
        if (result.equals("scroll to bottom") && activity.presenter.messages.size() > 0) {
            activity.scrollToPosition(activity.presenter.messages.size() - 1);
            return;
        }
        if (result.equals("pagination")) {
            activity.messageAdapter.setLoading(false);
            return;
        }
        if (result.equals("scroll to bottom and restart videosight and hide unread and check reply message")) {
            // After a send, the unread state is cleared and the list scrolls smoothly to the last
            // message.
            activity.hideUnreadCount();
            activity.smoothScrollToPosition(activity.presenter.messages.size() - 1);
            // The reply is kept only while the reply bar is visible; it is then linked to the last
            // message, and the bar is cleared.
            activity.presenter.replyMessage = activity.replyMessageView.replyLayout.getVisibility() == View.VISIBLE ? activity.presenter.replyMessage : null;
            if (activity.presenter.messages.size() > 0 && activity.presenter.messages.get(activity.presenter.messages.size() - 1) != null) {
                activity.presenter.messages.get(activity.presenter.messages.size() - 1).messageInfo = activity.presenter.replyMessage;
            }
            activity.presenter.hasNewMessage = true;
            activity.presenter.showReplyBar(null);
            return;
        }
        // Each pending forward sender sends its own pendingInfo; with no pending items this result
        // is ignored.
        if (result.equals("scroll to bottom and send forward message") && activity.forwardMessageHandler.forwardItems.size() > 0) {
            for (MessageSender sender : activity.forwardMessageHandler.forwardItems) {
                sender.sendMessage(sender.pendingInfo, true, false);
            }
            activity.smoothScrollToPosition(activity.presenter.messages.size() - 1);
            return;
        }
        if (result.equals("check record id")) {
            // The message search runs 500 ms later through MessageSearchRunnable; the reply check
            // below uses the same delay.
            new Handler(Looper.getMainLooper()).postDelayed(new MessageSearchRunnable(activity), 500L);
            return;
        }
        if (result.equals("check reply message")) {
            new Handler(Looper.getMainLooper()).postDelayed(new ReplyMessageSearchRunnable(activity), 500L);
        }
    }
}
