/*
 * Shows one user's album of moments as a paged, pull-to-refresh list and lets the cover picture be
 * replaced; the user is the signed-in one unless the intent names another. onCreate wires the
 * RecyclerView to an AlbumAdapter, the swipe layout and the paging listener, then calls onRefresh.
 * onRefresh resets page to 1 and posts to the userAlbum endpoint with a FriendsLoopCallback built
 * around MyMomentPresenter. page and friendsLoop are shared state: AlbumAdapter advances page
 * after each load, and the paging listener checks friendsLoop's page info before asking for more.
 * Broadcasts either reload the list or drop a moment by id.
 */
package com.ralvarix.omnichat.revamp.moment.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ImageUtils;
import com.ralvarix.omnichat.customutils.MediaPickerUtil;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.moment.adapter.MomentFeedAdapter;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoop;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;
import com.ralvarix.omnichat.revamp.moment.model.MorePicture;
import com.ralvarix.omnichat.revamp.moment.presenter.CoverUpdateCallback;
import com.ralvarix.omnichat.revamp.moment.presenter.FriendsLoopCallback;
import com.ralvarix.omnichat.revamp.moment.presenter.MyMomentPresenter;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyMomentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    /**
     * AlbumAdapter reaches back to this field to close paging and remove the loading row after
     * each load.
     */
    public MomentFeedAdapter adapter ;

    /**
     * Path of the last cropped cover image, read from the result extra and uploaded as the
     * "picture" file.
     */
    private String imagePath;

    //个人相册数据数组
    private ArrayList<FriendsLoopItem> items = new ArrayList<FriendsLoopItem>();
    /**
     * Latest album response, cleared on refresh; the paging listener reads its pageInfo, so a
     * load-more before it is set throws into that listener's catch and loads nothing.
     */
    public FriendsLoop friendsLoop;
    //当前加载的数据页
    public int page = 1;
    String targetUserId; //uid of the user whose moments are shown
    //个人信息
    private Login user;
    /**
     * Loads and the cover upload go through presenter.activity rather than this, and they do
     * nothing while either the presenter or its activity is null.
     */
    MyMomentPresenter presenter;
    //加载上传图片的数据列表
    private List<MorePicture> pictures = new ArrayList<MorePicture>();
    /**
     * AlbumAdapter stops this spinner once a page has arrived.
     */
    SwipeRefreshLayout swipeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtils.logScreenView(getClass().getSimpleName());
        presenter = new MyMomentPresenter(this);
        // user stays null when the "toUser" extra is missing and is handed to AlbumAdapter as is.
        targetUserId = getIntent().getStringExtra("toUserID");
        user = (Login)getIntent().getSerializableExtra("toUser");
        // An absent or empty "toUserID" falls back to the signed-in user's id, so the album shown
        // defaults to the user's own.
        if (targetUserId == null || targetUserId.equals("")){
            targetUserId = UserUtils.getUserId(activityContext);
        }
        // Picked media goes to imagePickListener, which sends the first chosen image to cropping
        // for the cover.
        picker.listener = imagePickListener;
        recyclerView= (RecyclerView)findViewById(R.id.recyclerView);
        //个人相册适配器初始化
        adapter = new AlbumAdapter(this, activityContext, picker, targetUserId, items, user);

        //刷新swipeLayout
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        //为recyclerView赋值适配器、布局等
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter.attachToRecyclerView(recyclerView);
        //设置加载监听
        adapter.loadMoreListener = pagingListener;
        //设置适配项目点击监听
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;
        //进入Activity开始加载数据，默认加载第一页
        onRefresh();

        // These broadcasts stay registered until onDestroy, but only two actions have handlers in
        // receiver: the friends-loop refresh and the "login" action, which carries a moment id to
        // remove.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralvarix.omnichat.intent.action.research_action_refresh_weibo_count");
        filter.addAction("com.ralvarix.omnichat.intent.action.research_action_collection_weibo");
        filter.addAction("com.ralvarix.omnichat.intent.action.research_action_linke_weibo");
        filter.addAction("research_refresh_friends_loop_action");
        filter.addAction("com.ralvarix.omnichat.intent.action.research_login_action");
        registerReceiver(receiver,filter);

    }


    @Override
    public void onResume(){
        super.onResume();
        // The presenter is rebuilt or re-pointed at this instance because every request reads
        // presenter.activity; the profile is then reloaded on each resume.
        if (presenter == null) {
            presenter = new MyMomentPresenter(this);
        } else {
            presenter.activity = this;
        }
        presenter.loadLogin(targetUserId);
        // Flipping resumes here and pairs with stopFlip in onPause.
        if (adapter != null)adapter.startFlip();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(receiver != null){
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if (adapter != null) {
            adapter.stopFlip();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_moment_messages, menu);
        // The messages entry gets its icon only on the signed-in user's own album; for anyone else
        // it is hidden.
        if (targetUserId.equals(UserUtils.getUserId(activityContext))) {
            setMenuItemIcon(R.id.menu_moment_messages, new IconDrawable(activityContext, MaterialCommunityIcons.mdi_message_processing).colorRes(android.R.color.white).actionBarSize());
        } else {
            setMenuItemVisible(R.id.menu_moment_messages, false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id) {
            case android.R.id.home: {
                finish();
                break;
            }
            // Opens the activity log screen; every menu item, handled or not, returns true.
            case R.id.menu_moment_messages: {
                activityContext.startActivity(new Intent(activityContext, MomentActivityLogActivity.class));
            }
        }
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.my_moments_title);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_my_moment;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final void onRefresh() {
        // Clearing friendsLoop keeps paging idle until a new response arrives, and page 1 makes
        // loadMoments fetch from the start.
        friendsLoop = null;
        page = 1;
        loadMoments();
    }

    /**
     * Posts a form request for one album page to /friend/api/userAlbum. FriendsLoopCallback
     * receives the current page number along with the presenter. Nothing is sent if presenter or
     * presenter.activity is null.
     */
    private void loadMoments() {
        if (presenter != null) {
            // Paging is re-enabled before each request; AlbumAdapter disables it again once items
            // arrive.
            adapter.setLoadMoreEnabled(true);
            if (presenter.activity != null) {
                // When offline, the user is told, and the progress dialog and refresh spinner are
                // stopped instead of a request being sent.
                if (!UserUtils.isNetworkAvailable(presenter.activity)) {
                    Toast.makeText(presenter.activity, R.string.network_error, Toast.LENGTH_LONG).show();
                    presenter.activity.dismissProgressDialog();
                    presenter.activity.stopRefreshing();
                    return;
                }
                MyMomentActivity activity = presenter.activity;
                FriendsLoopCallback callback = new FriendsLoopCallback(presenter, page);
                Parameter parameter = new Parameter();
                parameter.add("appkey", ApiRequest.serverAppKey);
                // "fuid" is only sent when viewing another user's album
                if (targetUserId != null && !targetUserId.equals(UserUtils.getUserId(MyApplication.getInstance()))) {
                    parameter.add("fuid", targetUserId);
                }
                // Nothing in this activity sets page to 0, so the "page" parameter goes out with
                // these requests.
                if (page != 0) {
                    parameter.add("page", String.valueOf(page));
                }
                parameter.add("uid", UserUtils.getUserId(MyApplication.getInstance()));
                ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.indexUrl).params(parameter)
                        .path("/friend/api/userAlbum").method(ApiRequest.RequestMethod.POST)
                        .contentType(ApiRequest.BodyType.FORM).callback(callback).request);
            }
        }
    }

    /**
     * Posting to the main looper lets this run from a callback on another thread: it disables
     * paging, hides the spinner and removes the loading row.
     */
    public final void stopRefreshing() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.setLoadMoreEnabled(false);
                swipeLayout.setRefreshing(false);
                adapter.removeLoadingItem();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The media picker gets the first claim on every result; when it handles one, super is
        // skipped.
        if (picker.handleResult(requestCode, resultCode, intent)) {
            return;
        }
        switch (requestCode) {
            // Request code 81 carries the cropped image path in KEY_CROPPED_IMAGE_PATH; a
            // successful result is uploaded as the new cover.
            case 81:
                if (resultCode == RESULT_OK) {
                    imagePath = intent.getStringExtra("KEY_CROPPED_IMAGE_PATH");
                    if (presenter != null) {
                        if (!UserUtils.isNetworkAvailable(MyMomentActivity.this)) {
                            // When offline, message 11114 goes to messageHandler instead of an
                            // upload being started.
                            messageHandler.sendEmptyMessage(11114);
                        } else {
                            // Clearing first keeps exactly one entry, so only the latest crop is
                            // uploaded under the "picture" key.
                            if (pictures.size() > 0) {
                                pictures.clear();
                            }
                            //修改封面
                            pictures.add(new MorePicture("picture", imagePath));
                            if (presenter.activity != null) {
                                presenter.activity.showProgressDialog(presenter.activity.getResources().getString(R.string.multi_usage_sending_request));
                                MyMomentActivity activity = presenter.activity;
                                CoverUpdateCallback callback = new CoverUpdateCallback(presenter);
                                Parameter fileParameter = new Parameter();
                                if (pictures != null && pictures.size() != 0) {
                                    for (MorePicture picture : pictures) {
                                        fileParameter.add(picture.key, picture.filePath);
                                    }
                                }
                                Parameter parameter = new Parameter();
                                parameter.add("uid", UserUtils.getUserId(MyApplication.getInstance()));
                                // The upload sends the image as a file part plus the signed-in uid
                                // to /friend/api/setCover, with a progress dialog shown first.
                                ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.indexUrl).fileParams(fileParameter)
                                        .params(parameter).path("/friend/api/setCover").method(ApiRequest.RequestMethod.UPLOAD)
                                        .contentType(ApiRequest.BodyType.FORM).callback(callback).request);
                            }
                        }
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View v) {
            // Row 0 is the profile header and ignores taps. Other rows open MomentDetailActivity
            // only for real moments, skipping null rows, profile rows (mLogin set) and rows
            // without createtime or id, such as the date row AlbumAdapter adds.
            if (position == 0) {

            } else {
                if (adapter.items.get(position) == null) return;
                if (((FriendsLoopItem) adapter.items.get(position)).mLogin != null) return;
                if (((FriendsLoopItem) adapter.items.get(position)).createtime == null) return;
                if (((FriendsLoopItem) adapter.items.get(position)).id == null) return;
                Intent intent = new Intent();
                intent.setClass(activityContext, MomentDetailActivity.class);
                // The whole item is passed as an extra, so FriendsLoopItem must implement
                // Serializable or this cast throws.
                intent.putExtra("item", (Serializable) adapter.items.get(position));
                activityContext.startActivity(intent);
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("com.ralvarix.omnichat.intent.action.research_action_refresh_weibo_count")){

            }else if(action.equals("com.ralvarix.omnichat.intent.action.research_action_collection_weibo")){

            }else if(action.equals("com.ralvarix.omnichat.intent.action.research_action_linke_weibo")){

            }else if(action.equals("research_refresh_friends_loop_action")){
                // The refresh broadcast reloads from page 1, the same way onRefresh does.
                if (friendsLoop != null) {
                    friendsLoop = null;
                }
                page = 1;
                loadMoments();
            } else if (action.equals("com.ralvarix.omnichat.intent.action.research_login_action")) {
                // The "id" extra names a moment to drop. The outer loop checks that a real moment
                // with that id exists in items, then the adapter's list is searched under the same
                // tests and the first match is removed; with no "id" extra, -1 is used.
                try {
                    if (items ==  null || items.size() <= 0) return;
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) == null) continue;
                        if (items.get(i).mLogin != null) continue;
                        if (items.get(i).createtime == null) continue;
                        if (items.get(i).id == null) continue;
                        // The Integer id is unboxed here, so ids are compared by value.
                        if (items.get(i).id == intent.getIntExtra("id", -1)) {
                            MomentFeedAdapter feedAdapter = adapter;
                            int removedId = intent.getIntExtra("id", -1);
                            try {
                                if (feedAdapter.items != null && feedAdapter.items.size() > 0) {
                                    for (int j = 0; j < feedAdapter.items.size(); j++) {
                                        FriendsLoopItem item = (FriendsLoopItem) feedAdapter.items.get(j);
                                        if (item != null && item.mLogin == null && item.createtime != null
                                                && item.id != null && item.id.intValue() == removedId) {
                                            feedAdapter.removeItemAt(j);
                                            // Returning after one removal means duplicate ids
                                            // beyond the first are left in place.
                                            return;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        }
    };

    //适配器页面加载
    private LoadMoreListener pagingListener = new LoadMoreListener(){
        @Override
        public void onLoadMore() {
            try {
                // More is requested only while the last response's currentPage differs from
                // totalPage. For example, after page 2 of 3 has loaded, page is already 3, so a
                // row is added and page 3 is fetched.
                if (friendsLoop.pageInfo.currentPage != friendsLoop.pageInfo.totalPage) {
                    adapter.addItem();
                    loadMoments();
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    };


    private MediaPickerUtil.CustomPickerUtilListener imagePickListener = new MediaPickerUtil.CustomPickerUtilListener() {

        @Override
        public void onImagesPicked(List<ChosenImage> images) {
            // An empty list does nothing; otherwise only the first chosen image is cropped, with
            // the crop flags set to false and true.
            if (!images.isEmpty()) {
                ImageUtils.cropImage(MyMomentActivity.this, Uri.fromFile(new File(images.get(0).getOriginalPath())), false, true);
            }
        }

        // Picked videos and a cancelled pick are ignored.
        @Override
        public void onVideosPicked(List<ChosenVideo> videos) {
        }

        @Override
        public void onPickCancelled() {
        }
    };
}
