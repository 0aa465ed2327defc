/*
 * Shows one moment post with its author, text, time, place, pictures, likes and comments, and lets
 * the user like, comment on, delete, report or favourite it. onCreate takes the post from the
 * "item" extra, or only its id from "shareId". It wires views and listeners, draws any post it
 * already has through bindDetail, then asks MomentDetailPresenter to load the post again through
 * refreshDetail. A broadcast and swipe-to-refresh trigger the same reload. Each network action
 * shows a progress dialog, checks connectivity, then passes MomentApi a callback built around the
 * presenter. The fields detail, refreshLayout, commentText, commentEditText and the two report
 * lists are public, so code outside this class can read or replace them.
 */
package com.ralvarix.omnichat.revamp.moment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.joanzapata.iconify.widget.IconButton;
import com.joanzapata.iconify.widget.IconTextView;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.revamp.favourite.model.MovingContent;
import com.ralvarix.omnichat.revamp.favourite.model.MovingPic;
import com.ralvarix.omnichat.revamp.location.activity.BaiduMapLocationActivity;
import com.ralvarix.omnichat.revamp.location.activity.LocationActivity;
import com.ralvarix.omnichat.revamp.moment.adapter.ImageGridAdapter;
import com.ralvarix.omnichat.revamp.moment.adapter.LikeAdapter;
import com.ralvarix.omnichat.revamp.moment.api.MomentApi;
import com.ralvarix.omnichat.revamp.moment.presenter.MomentDetailPresenter;
import com.ralvarix.omnichat.revamp.moment.presenter.DeletePostCallback;
import com.ralvarix.omnichat.revamp.moment.presenter.LikeCallback;
import com.ralvarix.omnichat.revamp.moment.presenter.CommentCallback;
import com.ralvarix.omnichat.revamp.moment.presenter.RepostCallback;
import com.ralvarix.omnichat.revamp.moment.presenter.ReportOptionsCallback;
import com.ralvarix.omnichat.revamp.moment.model.CommentUser;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;
import com.ralvarix.omnichat.revamp.moment.model.ReportOption;
import com.ralvarix.omnichat.revamp.showMultiImage.activity.FullScreenActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.AppUtils2;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.LocaleUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own refresh, click and touch listener, and one onClick switch dispatches
 * taps by view id.
 */
public class MomentDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, View.OnTouchListener {

    /**
     * Public so that DetailLoadedRunnable can stop its spinner from outside.
     */
    public SwipeRefreshLayout refreshLayout;
    private ImageView profileImage;
    private TextView nicknameText;
    private TextView contentText;
    private TextView datetimeText;
    private TextView addressText;
    private IconTextView likeLabel;
    private IconTextView commentLabel;
    private IconTextView deleteButton;
    private IconTextView moreButton;
    private LinearLayout praiseLayout;
    private LinearLayout commentLayout;
    private LinearLayout otherLayout;
    private RelativeLayout rightBtnLayout;
    public EmojiconEditText commentEditText;
    ImageView emojiButton;
    hani.momanii.supernova_emoji_library.Actions.EmojIconActions emojiPopup;
    /**
     * Guard flag for the emoji button handler, reset to true at the end of each tap.
     */
    boolean emojiReady = true;
    private LayoutInflater inflater;
    private View divider;
    private NestedScrollView scrollView;
    /**
     * Screen width less 100 dp, so on a 1080-pixel screen where 100 dp is 300 px it is 780.
     */
    private int imageMaxWidth;
    private int screenWidth;
    /**
     * Post id used for every reload; it comes from detail when a post was passed in, otherwise
     * from "shareId", and is 0 if neither extra is present.
     */
    private int detailId;
    private IconButton likeButton;
    private IconButton commentButton;
    private IconButton favoriteButton;
    private TextView commentCountText;
    private RecyclerView imageRecyclerView;
    private SlidingUpPanelLayout slidingPanel;
    /**
     * Mirrors the likers panel, is written only by panelStateListener, and decides whether Back
     * closes the panel or leaves the screen.
     */
    private boolean panelExpanded = false;
    private RecyclerView likeRecyclerView;
    private LinearLayoutManager likeLayoutManager;
    private LikeAdapter likeAdapter;
    /**
     * Stays null until the presenter fills it when the screen was opened with only a share id;
     * bindDetail returns early while it is null.
     */
    public FriendsLoopItem detail;
    /**
     * Last trimmed comment text, taken from the edit box when the send area is tapped.
     */
    public String commentText;
    /**
     * The favourite dialog, kept so its own item handler can dismiss it.
     */
    protected AlertDialog dialog;
    /**
     * Parallel lists: the index the user picks in the report dialog indexes reportOptionIds to get
     * the id that is sent. While either list is empty, the More menu fetches options before it can
     * show the dialog.
     */
    public ArrayList<ReportOption> reportOptions = new ArrayList<>();
    public ArrayList<String> reportOptionIds = new ArrayList<>();
    MomentDetailPresenter presenter;

    /**
     * Reloads the post when the refresh action below is broadcast; it is registered in onCreate
     * and unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null){
                if (intent.getAction().equals("com.ralvarix.omnichat.intent.action.research_action_refresh_moving_detail")) {
                    refreshDetail();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Created before anything that calls refreshDetail, because refreshDetail returns without
        // loading when presenter is null.
        presenter = new MomentDetailPresenter(this);

        // A serialized post lets the screen draw at once; without one only the id is known, and
        // the views stay empty until the presenter loads the post.
        detail = (FriendsLoopItem)getIntent().getSerializableExtra("item");
        if (detail!=null) {
            detailId = detail.id;
        }else{
            detailId = getIntent().getIntExtra("shareId",0);
        }

        //register receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_refresh_moving_detail");
        // Must stay paired with unregisterReceiver in onDestroy, or the receiver outlives the
        // activity.
        registerReceiver(receiver, intentFilter);

        // Used to inflate one comment row per reply in bindPraisesAndReplies.
        inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);

        refreshLayout.setOnRefreshListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        imageMaxWidth = screenWidth - DensityUtils.dpToPx(activityContext, 100);

        scrollView = (NestedScrollView) findViewById(R.id.scrollview);

        // Touching the scroll view hides the keyboard (see onTouch).
        scrollView.setOnTouchListener(this);

        profileImage = (ImageView) findViewById(R.id.image_view_social_profile);
        nicknameText = (TextView) findViewById(R.id.text_view_nickname);
        contentText = (TextView) findViewById(R.id.text_view_content);
        datetimeText = (TextView) findViewById(R.id.text_view_datetime);
        addressText = (TextView) findViewById(R.id.location_addr);
        deleteButton = (IconTextView) findViewById(R.id.icon_text_view_delete);
        moreButton = (IconTextView) findViewById(R.id.ibMore);
        praiseLayout = (LinearLayout) findViewById(R.id.zan_layout);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        otherLayout = (LinearLayout) findViewById(R.id.other_layout);
        likeLabel = (IconTextView) findViewById(R.id.icon_text_view_like_label);
        divider = findViewById(R.id.divider);

        commentEditText = (EmojiconEditText) findViewById(R.id.emojicon_edit_text);
        // Focusing or tapping the comment box closes the emoji popup so the keyboard and popup are
        // not shown together.
        commentEditText.setOnFocusChangeListener(focusChangeListener);
        commentEditText.setOnClickListener(editClickListener);
        emojiButton = (ImageView) findViewById(R.id.image_view_emoji);

        rightBtnLayout = (RelativeLayout) findViewById(R.id.right_btn_layout);
        commentLabel = (IconTextView) findViewById(R.id.icon_text_view_comment_label);
        // The comment label is hidden for good; comments are counted in commentCountText instead.
        commentLabel.setVisibility(View.GONE);

        likeButton = (IconButton) findViewById(R.id.btnLike);
        commentButton = (IconButton) findViewById(R.id.btnComment);
        favoriteButton = (IconButton) findViewById(R.id.btnFavorite);
        commentCountText = (TextView) findViewById(R.id.txtComment);

        imageRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingPanel.addPanelSlideListener(panelStateListener);

        likeAdapter = new LikeAdapter(this);
        likeRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewLike);
        likeRecyclerView.setAdapter(likeAdapter);
        likeLayoutManager = new LinearLayoutManager(this);
        likeRecyclerView.setLayoutManager(likeLayoutManager);
        // Tapping a row in the likers list opens that user's moments (see praiseClickListener).
        ItemClickSupport.attachTo(likeRecyclerView)
                .onItemClickListener = praiseClickListener;

        // Colors become strings as "#" plus the hex of the ARGB int, so an opaque 0xFF3F51B5 gives
        // "#ff3f51b5"; toHexString drops leading zeros, so a fully transparent color would give
        // fewer than eight digits.
        String primaryColor = "#" + Integer.toHexString(ContextCompat.getColor(this.activityContext, R.color.colorPrimary));
        String lightColor = "#" + Integer.toHexString(ContextCompat.getColor(this.activityContext, R.color.colorSuperSuperLight));
        String lightFontColor = "#" + Integer.toHexString(ContextCompat.getColor(this.activityContext, R.color.white));

        // The emoji popup is anchored to the reply box and types into commentEditText; emojiButton
        // is passed as its toggle icon.
        emojiPopup = new hani.momanii.supernova_emoji_library.Actions.EmojIconActions(this, findViewById(R.id.relative_layout_reply_box), commentEditText, emojiButton, primaryColor, lightColor, lightFontColor, null,false, false, false);
        emojiPopup.ShowEmojIcon();
        commentEditText.setUseSystemDefault(true);

        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag makes this block run once per tap. The callOnClick below re-enters this
                // listener, which does nothing because emojiReady is still false at that point.
                if(emojiReady) {
                    emojiPopup.openEmojIcon();
                    emojiReady = false;
                    // The keyboard is hidden so the emoji panel takes its place.
                    KeyboardUtils.hideKeyboard(MomentDetailActivity.this);
                    emojiButton.callOnClick();
                    emojiReady = true;
                }
            }
        });

        profileImage.setOnClickListener(this);
        nicknameText.setOnClickListener(this);
        addressText.setOnClickListener(this);

        commentButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        rightBtnLayout.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);

        // Draws the passed-in copy straight away (a no-op when none was passed), then fetches
        // fresh data.
        bindDetail();
        refreshDetail();
        AnalyticsUtils.logScreenView(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreates the presenter if it is gone, or points it back at this instance; the click
        // handlers read presenter.activity and skip their requests when it is null.
        if (presenter == null){
            presenter = new MomentDetailPresenter(this);
        }else{
            presenter.activity = this;
        }
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_moment_details;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.moments_details);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow goes through onBackPressed, so it also closes the panel first
        // and sets the result. Every item returns true, so every selection is treated as handled.
        if (id == android.R.id.home) {

            onBackPressed();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        KeyboardUtils.hideKeyboard(this);
        // When the likers panel is open, the first Back only collapses it.
        if (panelExpanded) {
            togglePanel();
        } else {
            // The post id is returned under the "position" extra, and only when both detail and
            // its id are non-null.
            if(detail != null && detail.id != null)
                setResult(RESULT_OK, new Intent().putExtra("position", detail.id));
            finish();
        }
    }

    @Override
    public void onDestroy(){
        // Unregisters the receiver before the base teardown; it was registered once in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private SlidingUpPanelLayout.PanelSlideListener panelStateListener = new SlidingUpPanelLayout.PanelSlideListener() {
        @Override
        public void onPanelStateChanged(android.view.View panel, SlidingUpPanelLayout.PanelState oldState, SlidingUpPanelLayout.PanelState newState) {
            // Only COLLAPSED, ANCHORED and EXPANDED are handled, so intermediate states such as
            // dragging leave panelExpanded unchanged.
            if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                panelExpanded = false;
            }else if (newState == SlidingUpPanelLayout.PanelState.ANCHORED){
                // An anchored stop is forced back to COLLAPSED, so the panel only rests fully open
                // or fully closed.
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                panelExpanded = false;
            }else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED){
                panelExpanded = true;
            }
        }

        @Override
        public void onPanelSlide(android.view.View panel, float slideOffset) {

        }
    };

    private void togglePanel() {
        // Any state other than EXPANDED, including anchored or hidden, opens the panel fully.
        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    private ItemClickSupport.OnItemClickListener imageClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, int position, View v) {
            // Each image cell must carry the post as its tag and an Integer under
            // list_item_position; the cast to int throws if that tag is missing.
            FriendsLoopItem item = (FriendsLoopItem) v.getTag();
            int listPosition = (int) v.getTag(R.id.list_item_position);
            Intent i = new Intent(activityContext, FullScreenActivity.class);
            i.putExtra("share", item);
            // The picture list is copied into an ArrayList so it can travel as an intent extra.
            i.putExtra("urls", new ArrayList<>(item.listpic));
            i.putExtra("hide", 0);
            i.putExtra("pos", position);
            // From Lollipop on, the tapped cell is used as the shared element "moment_image";
            // either branch starts the viewer with request code 99.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptionsCompat imageViewActivityOptions
                        = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) activityContext,
                        v,"moment_image");
                ((Activity)activityContext).startActivityForResult(i, 99, imageViewActivityOptions.toBundle());
            }else
                ((Activity)activityContext).startActivityForResult(i, 99);
        }
    };

    private ItemClickSupport.OnItemLongClickListener imageLongClickListener = new ItemClickSupport.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(int position, View view) {
            FriendsLoopItem item = (FriendsLoopItem) view.getTag();
            if (item != null) {
                // Type 2 favourites the single picture at this position; returning true consumes
                // the long press.
                showFavouriteDialog(2, item, position);
            }
            return true;
        }
    };

    private ItemClickSupport.OnItemClickListener praiseClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View v) {
            Intent intent = new Intent();
            intent.setClass(activityContext, MyMomentActivity.class);
            // The row position indexes detail.praiselist directly, so the like adapter must keep
            // that list's order; bindDetail passes it an order-preserving copy.
            intent.putExtra("toUserID", detail.praiselist.get(position).uid);
            activityContext.startActivity(intent);
        }
    };

    private void loadImages(){

        // With no pictures, the grid is hidden entirely.
        if (detail.listpic!=null && detail.listpic.size() > 0) {
            imageRecyclerView.setVisibility(View.VISIBLE);

            ImageGridAdapter imageAdapter = new ImageGridAdapter(activityContext, detail,null);

            // Column count depends on picture count: 3, 5, 6 or 9 give 3 columns; 2, 4 or 8 give
            // 2; 1 or 7 give 1.
            if (detail.listpic.size() % 3 == 0 ||  detail.listpic.size() == 5)
                imageRecyclerView.setLayoutManager(new GridLayoutManager(activityContext,3));
            else{
                if (detail.listpic.size() % 2 == 0){
                    imageRecyclerView.setLayoutManager(new GridLayoutManager(activityContext,2));
                }else{
                    imageRecyclerView.setLayoutManager(new GridLayoutManager(activityContext,1));
                }
            }
            imageRecyclerView.setAdapter(imageAdapter);
            imageRecyclerView.setHasFixedSize(true);
            // Nested scrolling is off so the grid scrolls with the outer NestedScrollView instead
            // of on its own.
            imageRecyclerView.setNestedScrollingEnabled(false);

            ItemClickSupport.attachTo(imageRecyclerView).onItemClickListener = imageClickListener;
            ItemClickSupport.attachTo(imageRecyclerView).onItemLongClickListener = imageLongClickListener;
        }else{
            imageRecyclerView.setVisibility(View.GONE);
        }
    }

    public final void bindDetail(){
        if (detail == null){
            return;
        }

        // The author sees the delete button and everyone else sees the More menu; detail.uid must
        // be non-null here.
        if (detail.uid.equals(UserUtils.getUserId(activityContext))) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }

        ImageUtils.loadAvatar(this.activityContext, detail.headsmall, profileImage,
                true, AppUtils.getInitials(detail.nickname), detail.uid);

        nicknameText.setText(detail.nickname);
        contentText.setText(detail.content);

        // Empty post text hides the content view instead of leaving a blank line.
        contentText.setVisibility(TextUtils.isEmpty(detail.content)? View.GONE : View.VISIBLE);

        try {
            // Turns URLs, emails and phone numbers into links. Only links that AppUtils.isUrl
            // accepts open in the in-app web view; returning false leaves other links to the
            // library's default handling. Any exception here leaves the text plain and does not
            // stop binding.
            me.saket.bettermovementmethod.BetterLinkMovementMethod.linkify(android.text.util.Linkify.ALL, contentText)
                    .setOnLinkClickListener(new me.saket.bettermovementmethod.BetterLinkMovementMethod.OnLinkClickListener() {
                        @Override
                        public boolean onClick(TextView textView, String link) {

                            if (!TextUtils.isEmpty(link) && AppUtils.isUrl(link)){

                                AppUtils.openWebView(link, textView.getContext());
                                return true;
                            }
                            return false;
                        }
                    });
        }catch (Exception e){
            e.fillInStackTrace();
        }

        // createtime is in seconds; multiplying by 1000L makes it long milliseconds, so
        // 1,700,000,000 s becomes 1,700,000,000,000 ms without int overflow.
        datetimeText.setText(AppUtils2.formatChatTime(activityContext, new Date(detail.createtime * 1000L), detail.createtime * 1000L));
        addressText.setText(AppUtils.decodeUrl(detail.address));

        // The address text is always set, but it is shown only when non-empty and is never hidden
        // here.
        if (detail.address!=null && !detail.address.equals("")){
            addressText.setVisibility(View.VISIBLE);
        }

        // ispraise 1 shows a filled thumb with the unlike label, and 0 an outline with the like
        // label; any other value leaves the button as it was. The brace markup is an Iconify icon
        // spec rendered by IconButton.
        if (detail.ispraise == 1 ) {
            likeButton.setText("{mdi-thumb-up @color/colorAccent} "+this.activityContext.getResources().getString(R.string.friends_loop_unlike));
            likeButton.setActivated(true);
        } else if (detail.ispraise == 0) {
            likeButton.setText("{mdi-thumb-up-outline @color/colorAccent} "+this.activityContext.getResources().getString(R.string.friends_loop_like));
            likeButton.setActivated(false);
        }

        if (detail.ispraise == 1 ) {
            likeButton.setText("{mdi-thumb-up @color/colorAccent} "+this.activityContext.getResources().getString(R.string.friends_loop_unlike));
            likeButton.setActivated(true);
        } else if (detail.ispraise == 0) {
            likeButton.setText("{mdi-thumb-up-outline @color/colorAccent} "+this.activityContext.getResources().getString(R.string.friends_loop_like));
            likeButton.setActivated(false);
        }

        // The favourite button is always hidden on this screen, so btnFavorite taps cannot happen
        // from here.
        favoriteButton.setVisibility(View.GONE);
        commentButton.setText("{mdi-message-processing @color/colorAccent} "+ this.activityContext.getString(R.string.friends_loop_comment));

        styleLikeButtons();

        String comments = this.activityContext.getString(R.string.friends_loop_comment);
        // In English only, the label gets "s" when there are two or more replies, so 3 replies
        // show "3", a space, then the label with "s".
        if (LanguageData.getLanguageCode(this.activityContext).equals("en") && detail.replylist != null && detail.replylist.size() > 1){
            comments += "s";
        }
        commentCountText.setVisibility((detail.replylist != null && detail.replylist.size() > 0)? View.VISIBLE : View.GONE);
        commentCountText.setText((detail.replylist != null && detail.replylist.size() > 0)? "" + detail.replylist.size() + " " + comments : "");

        if (detail.praiselist != null) {
            // The adapter gets its own copy of the likers list; null clears it.
            likeAdapter.setLikes(new ArrayList<>(detail.praiselist));
        }else{
            likeAdapter.setLikes(null);
        }

        loadImages();
        // The like-summary area opens or closes the likers panel.
        findViewById(R.id.btnZan).setOnClickListener(zanClickListener);
        bindPraisesAndReplies();
    }

    private void styleLikeButtons() {

        likeButton.setBackgroundResource(R.drawable.bg_rounded_like_selected);
        likeButton.setTextColor(ContextCompat.getColor(activityContext, R.color.colorAccent));
        commentButton.setBackgroundResource(R.drawable.bg_rounded_like_selected);
        commentButton.setTextColor(ContextCompat.getColor(activityContext, R.color.colorAccent));

        // The like button gets a 40 dp height and 8 dp margins except on the left; the cast
        // assumes its parent is a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) likeButton.getLayoutParams();
        params.height = AppUtils.dpToPx(activityContext, 40);
        params.setMargins(0, AppUtils.dpToPx(activityContext, 8), AppUtils.dpToPx(activityContext, 8), AppUtils.dpToPx(activityContext, 8));
        likeButton.setLayoutParams(params);

        // A copy is made so the comment button gets the same height without sharing one params
        // object with the like button, then 8 dp on every side.
        params = new LinearLayout.LayoutParams(params);
        params.setMargins(AppUtils.dpToPx(activityContext, 8), AppUtils.dpToPx(activityContext, 8), AppUtils.dpToPx(activityContext, 8), AppUtils.dpToPx(activityContext, 8));
        commentButton.setLayoutParams(params);
    }

    private void bindPraisesAndReplies() {
        // The section shows if either likes or replies exist, and the divider between them shows
        // only when both do.
        if ((detail.praiselist!= null && detail.praiselist.size() > 0)
                || (detail.replylist != null && detail.replylist.size() > 0)) {
            otherLayout.setVisibility(View.VISIBLE);
        } else {
            otherLayout.setVisibility(View.GONE);
        }

        if ((detail.praiselist!= null && detail.praiselist.size() > 0) && (detail.replylist != null && detail.replylist.size() > 0)) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        // Clears old rows so repeated binds after a refresh do not stack duplicate names.
        if (praiseLayout != null && praiseLayout.getChildCount() > 0) {
            praiseLayout.removeAllViews();
        }

        if (detail.praiselist != null) {

            if (detail.praiselist!= null && detail.praiselist.size() > 0) {
                likeLabel.setVisibility(View.VISIBLE);

                ArrayList<CommentUser> userList = new ArrayList<>();

                // At most the first two likers are named: one like uses moment_like, two use
                // moment_likes, and three or more name two followed by moment_and_other_like.
                if (detail.praiselist.size() >=2)
                    userList.addAll(detail.praiselist.subList(0, 2));
                else if (detail.praiselist.size() > 0)
                    userList.addAll(detail.praiselist.subList(0, 1));

                for (int i = 0; i < userList.size(); i++) {
                    TextView nicknameTextView = new TextView(activityContext);
                    ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    nicknameTextView.setLayoutParams(lp);
                    // Nicknames longer than 15 characters are cut to one line of at most 200
                    // pixels with an ellipsis.
                    if (userList.get(i).nickname.length()>15){
                        nicknameTextView.setEllipsize(TextUtils.TruncateAt.END);
                        nicknameTextView.setMaxWidth(200);
                        nicknameTextView.setMaxLines(1);
                    }
                    nicknameTextView.setText(userList.get(i).nickname);
                    nicknameTextView.setTextColor(ContextCompat.getColor(activityContext, R.color.application_friends_loop_user_name));
                    // Every piece of the summary (names, commas, label) toggles the likers panel.
                    nicknameTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            togglePanel();
                        }
                    });
                    praiseLayout.addView(nicknameTextView);

                    // A comma goes between names but not after the last one.
                    if (i != userList.size() -1){
                        TextView commaTextView = new TextView(activityContext);
                        commaTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                        commaTextView.setText(R.string.comma);
                        commaTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                togglePanel();
                            }
                        });
                        praiseLayout.addView(commaTextView);
                    }
                }

                String likeText;

                if (detail.praiselist.size() == 1){
                    likeText = getString(R.string.moment_like);
                }else if (detail.praiselist.size() == 2){
                    likeText = getString(R.string.moment_likes);
                }else{
                    likeText = getString(R.string.moment_and_other_like);
                }

                // The leading space separates the label from the last name.
                likeText = " "+likeText;
                TextView likeTextView = new TextView(activityContext);
                ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                likeTextView.setLayoutParams(lp);
                likeTextView.setText(likeText);
                likeTextView.setTextColor(ContextCompat.getColor(activityContext, R.color.application_friends_loop_user_name));
                likeTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togglePanel();
                    }
                });
                praiseLayout.addView(likeTextView);

            } else {
                likeLabel.setVisibility(View.GONE);
            }
        } else {
            likeLabel.setVisibility(View.GONE);
        }

        // Old comment rows are removed before rebuilding, for the same reason as the like summary.
        if (commentLayout != null && commentLayout.getChildCount() > 0) {
            commentLayout.removeAllViews();
        }

        if (detail.replylist != null) {
            final List<CommentUser> replyList = detail.replylist;
            if (replyList != null && replyList.size() > 0) {
                commentLayout.setVisibility(View.VISIBLE);

                // One inflated row per reply, in list order, with avatar, name and formatted time.
                for (int i = 0; i < replyList.size(); i++) {
                    View view = inflater.inflate(R.layout.partail_moment_comment, null);

                    ImageView userIcon = (ImageView) view.findViewById(R.id.user_icon);
                    TextView userName = (TextView) view.findViewById(R.id.user_name);
                    userName.setTextColor(ContextCompat.getColor(activityContext, R.color.colorPrimary));
                    TextView timeDesc = (TextView) view.findViewById(R.id.time);

                    ImageUtils.loadAvatar(this.activityContext, replyList.get(i).headsmall, userIcon,
                            true, AppUtils.getInitials(replyList.get(i).nickname), replyList.get(i).uid);

                    userName.setText(replyList.get(i).nickname);
                    timeDesc.setText(AppUtils2.formatChatTime(activityContext, new Date(replyList.get(i).createtime * 1000L), replyList.get(i).createtime * 1000L));

                    // The content view is filled and linkified only when the reply text is
                    // non-empty.
                    if (replyList.get(i).content != null && !replyList.get(i).content.equals("")) {
                        TextView contentTxt = (TextView) view.findViewById(R.id.content);
                        contentTxt.setTextColor(ContextCompat.getColor(activityContext, R.color.text_primary));
                        contentTxt.setText(replyList.get(i).content);

                        try {
                            me.saket.bettermovementmethod.BetterLinkMovementMethod.linkify(android.text.util.Linkify.ALL, contentTxt)
                                    .setOnLinkClickListener(new me.saket.bettermovementmethod.BetterLinkMovementMethod.OnLinkClickListener() {
                                        @Override
                                        public boolean onClick(TextView textView, String link) {

                                            if (!TextUtils.isEmpty(link) && AppUtils.isUrl(link)) {

                                                AppUtils.openWebView(link, textView.getContext());

                                                return true;
                                            }
                                            return false;
                                        }
                                    });
                        }catch (Exception e){
                            e.fillInStackTrace();
                        }
                    }

                    commentLayout.addView(view);
                }

            } else {
                commentLayout.setVisibility(View.GONE);
            }
        } else {
            commentLayout.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener zanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePanel();
        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener(){
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus)
            {
                emojiPopup.closeEmojIcon();
            }
        }
    };

    private View.OnClickListener editClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            emojiPopup.closeEmojIcon();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_view_social_profile:
            case R.id.text_view_nickname:
                // Profile and nickname taps do nothing until a post is loaded.
                if (detail == null) {
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(activityContext, MyMomentActivity.class);
                intent.putExtra("toUserID", detail.uid);
                startActivity(intent);
                break;

            case R.id.location_addr:

                // The map opens only when both coordinates are non-zero, so a point with latitude
                // or longitude exactly 0 is not opened.
                if (detail.lat != 0 && detail.lng != 0) {
                    String countyCode = LocaleUtils.getCountryCode(this);
                    Intent locationIntent;
                    if (countyCode != null && !TextUtils.isEmpty(countyCode)){
                        // A device country code of "CN" (any case) selects the Baidu map screen;
                        // other codes use LocationActivity.
                        if (countyCode.toUpperCase().equals("CN")){
                            locationIntent = new Intent(activityContext, BaiduMapLocationActivity.class);
                        }else{
                            locationIntent = new Intent(activityContext, LocationActivity.class);
                        }
                    }else{
                        if ("international".compareToIgnoreCase("china")==0){
                            locationIntent = new Intent(activityContext, BaiduMapLocationActivity.class);
                        }else{
                            locationIntent = new Intent(activityContext, LocationActivity.class);
                        }
                    }
                    // "show" plus the coordinates and address are passed to the map screen.
                    locationIntent.putExtra("show", true);
                    locationIntent.putExtra("lat", detail.lat);
                    locationIntent.putExtra("lng", detail.lng);
                    locationIntent.putExtra("addr", detail.address);
                    activityContext.startActivity(locationIntent);
                }
                break;

            case R.id.btnComment:
                // Makes the box focusable, focuses it and raises the soft keyboard; gaining focus
                // also closes the emoji popup through focusChangeListener.
                commentEditText.setFocusable(true);
                commentEditText.setFocusableInTouchMode(true);
                commentEditText.requestFocus();

                InputMethodManager inputManager = (InputMethodManager) commentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(commentEditText, 0);
                break;

            case R.id.btnLike:
                if (presenter != null && detail != null) {
                    MomentDetailPresenter likePresenter = presenter;
                    int likePostId = detail.id;
                    if (likePresenter.activity != null) {
                        // The progress dialog is shown before the connectivity check, so the
                        // offline path must dismiss it and returns without sending. LikeCallback
                        // receives the presenter for the response.
                        likePresenter.activity.showProgressDialog(likePresenter.activity.getString(R.string.multi_usage_sending_request));
                        if (!UserUtils.isNetworkAvailable(likePresenter.activity)) {
                            Toast.makeText(likePresenter.activity, R.string.network_error, Toast.LENGTH_LONG).show();
                            likePresenter.activity.dismissProgressDialog();
                            return;
                        }
                        MomentApi.sharePraise(likePresenter.activity, likePostId, new LikeCallback(likePresenter));
                    }
                }
                break;

            case R.id.btnFavorite:
                // Type 1 favourites the whole post text; -1 means no picture position.
                showFavouriteDialog(1, detail, -1);
                break;

            case R.id.icon_text_view_delete:
                // Confirmation dialog; the given callback sends the delete request with the same
                // progress and offline handling as a like.
                DialogUtils.showTwoButtonDialog(activityContext, R.string.social_dialog_confirm_delete_social_post_title, R.string.social_dialog_confirm_delete_social_post,
                        R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (presenter != null) {
                                    MomentDetailPresenter deletePresenter = presenter;
                                    int deletePostId = detail.id;
                                    if (deletePresenter.activity != null) {
                                        deletePresenter.activity.showProgressDialog(deletePresenter.activity.getString(R.string.multi_usage_sending_request));
                                        if (!UserUtils.isNetworkAvailable(deletePresenter.activity)) {
                                            Toast.makeText(deletePresenter.activity, R.string.network_error, Toast.LENGTH_LONG).show();
                                            deletePresenter.activity.dismissProgressDialog();
                                            return;
                                        }
                                        MomentApi.deleteMoment(deletePresenter.activity, deletePostId, new DeletePostCallback(deletePresenter));
                                    }
                                }
                            }
                        }, null);
                break;

            case R.id.ibMore:
                PopupMenu popup = new PopupMenu(activityContext, moreButton);
                Menu menu = popup.getMenu();
                popup.getMenuInflater().inflate(R.menu.menu_report, menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.mReport) {
                            // Report options are fetched on first use, shown with a loading
                            // message, when either list is empty; once both are filled the dialog
                            // opens at once. Every menu item returns true.
                            if (reportOptions == null || reportOptionIds == null || reportOptions.size() == 0 || reportOptionIds.size() == 0) {
                                if (presenter != null) {
                                    MomentDetailPresenter reportPresenter = presenter;
                                    String uid = detail.uid;
                                    if (reportPresenter.activity != null) {
                                        reportPresenter.activity.showProgressDialog(reportPresenter.activity.getString(R.string.loading));
                                        if (!UserUtils.isNetworkAvailable(reportPresenter.activity)) {
                                            Toast.makeText(reportPresenter.activity, R.string.network_error, Toast.LENGTH_LONG).show();
                                            reportPresenter.activity.dismissProgressDialog();
                                        } else {
                                            MomentApi.getReportOptions(reportPresenter.activity, uid, new ReportOptionsCallback(reportPresenter));
                                        }
                                    }
                                }
                            }else{
                                showReportDialog();
                            }
                        }
                        return true;
                    }
                });
                popup.show();
                break;

            case R.id.right_btn_layout:
                if (detail == null) {
                    return;
                }
                // The text is trimmed first, so "  hi  " is sent as "hi".
                commentText = commentEditText.getText().toString().trim();

                if (commentText == null || commentText.equals("")) {
                    Toast.makeText(activityContext, R.string.album_toast_empty_content, Toast.LENGTH_LONG).show();
                } else if (commentText.length()>=100) {
                    Toast.makeText(activityContext, R.string.moment_comment_is_too_long, Toast.LENGTH_LONG).show();
                } else {
                    if (presenter!=null){
                        MomentDetailPresenter commentPresenter = presenter;
                        if (commentPresenter.activity != null) {
                            commentPresenter.activity.showProgressDialog(commentPresenter.activity.getString(R.string.multi_usage_sending_request));
                            if (!UserUtils.isNetworkAvailable(commentPresenter.activity)) {
                                Toast.makeText(commentPresenter.activity, R.string.network_error, Toast.LENGTH_LONG).show();
                                commentPresenter.activity.dismissProgressDialog();
                            } else {
                                MomentApi.shareReply(commentPresenter.activity, detail.id, detail.uid, commentText, new CommentCallback(commentPresenter));
                            }
                        }
                    }
                    // The keyboard is hidden after any accepted text, whether it was sent or the
                    // network was down.
                    KeyboardUtils.hideKeyboard(this);
                }

                break;
        }
    }

    /**
     * Builds the dialog on the UI thread so it can be called from a background callback. The
     * tapped index picks the id at the same position in reportOptionIds, and the post id is sent
     * as a string with the author's uid.
     */
    public final void showReportDialog() {
        ((Activity)activityContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showReportDialog(activityContext, reportOptions, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, android.view.View itemView, int which, CharSequence text) {
                        String reportOptionId = reportOptionIds.get(which);
                        if (presenter != null) {
                            MomentDetailPresenter reportPresenter = presenter;
                            String uid = detail.uid;
                            String postId = String.valueOf(detail.id);
                            if (reportPresenter.activity != null) {
                                reportPresenter.activity.showProgressDialog(reportPresenter.activity.getString(R.string.multi_usage_sending_request));
                                if (!UserUtils.isNetworkAvailable(reportPresenter.activity)) {
                                    Toast.makeText(reportPresenter.activity, R.string.network_error, Toast.LENGTH_LONG).show();
                                    reportPresenter.activity.dismissProgressDialog();
                                    return;
                                }
                                MomentApi.reportPost(reportPresenter.activity, uid, postId, reportOptionId, new RepostCallback(reportPresenter));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows a single-item list whose label depends on whether the post's favorite flag is 1. Type
     * 1 sends the post text as a MovingContent tagged "1", and type 2 sends the picture at
     * position as a MovingPic tagged "2" with its original and small URLs. Both go to
     * presenter.sendComment with the author's uid. Nothing is shown if entity is null or the
     * activity is finishing, since a dialog on a closing window cannot be shown.
     */
    private void showFavouriteDialog(int type, FriendsLoopItem entity, int position) {

        if (entity == null) {
            return;
        }
        String[] strings;

        if (entity.favorite == 1) {
            strings = new String[]{getString(R.string.friends_loop_remove_from_favourites)};
        } else {
            strings = new String[]{getString(R.string.friends_loop_favourites)};
        }

        if (!isFinishing()) {
            dialog = new AlertDialog.Builder(this)
                    .setItems(strings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                            String info;

                            switch (type) {
                                case 1:
                                    MovingContent mCn = new MovingContent(entity.content, "1");

                                    info = MovingContent.getInfo(mCn);

                                    if (presenter!=null) presenter.sendComment(type, entity.uid, info);
                                    break;
                                case 2:
                                    // A picture is sent only for a real position and a non-empty
                                    // list; otherwise choosing the item only dismisses the dialog.
                                    if (position != -1 && entity.listpic != null && entity.listpic.size()>0) {

                                        MovingPic mPic = new MovingPic(entity.listpic.get(position).originUrl, entity.listpic.get(position).smallUrl, "2");

                                        info = MovingPic.getInfo(mPic);
                                        if (presenter!=null) presenter.sendComment(type, entity.uid, info);
                                    }
                                    break;
                            }
                            if (MomentDetailActivity.this.dialog != null)
                                MomentDetailActivity.this.dialog.dismiss();
                        }
                    }).show();

        }

    }

    /**
     * Loads by detailId instead of detail.id, so it also works when the screen was opened with
     * only a share id.
     */
    public final void refreshDetail(){
        if (presenter == null)
            return;

        presenter.loadDetail(detailId);
    }

    @Override
    public final void onRefresh() {
        refreshDetail();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // On the first touch-down, the keyboard is hidden if a focused view holds a window token.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                && getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The result of Activity.onTouchEvent is returned, so when that result is false the scroll
        // view still handles the touch.
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Hides the keyboard for the given view's window, and does nothing for a null view.
     */
    public void hideSoftKeyboard(View view){
        InputMethodManager mgr = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (view!=null)
            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }
}
