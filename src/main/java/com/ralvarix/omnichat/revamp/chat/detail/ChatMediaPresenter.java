package com.ralvarix.omnichat.revamp.chat.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.view.MultiImageView;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.moment.api.MomentApi;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;
import com.ralvarix.omnichat.revamp.showMultiImage.activity.FullScreenActivity;
import com.ralvarix.omnichat.revamp.showMultiImage.model.Picture;
import com.ralvarix.omnichat.utils.DialogUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * State and actions of a MultiImageView over FullScreenActivity: the pictures and the page shown,
 * the moment they belong to (if any) and what the overlay does with it: show or hide the bars,
 * expand the text, like, favourite, forward and delete.
 */
public class ChatMediaPresenter {
    public final Context context;
    public MultiImageView view;
    public int hideMode;
    public FriendsLoopItem friendsLoopItem;
    /** The moment whose id is handed back when the viewer closes. */
    public FriendsLoopItem currentItem;
    public List<Picture> pictures;
    public int currentPosition;
    /** True while the text panel animates; taps on it wait. */
    public boolean isBusy;
    /** True while an action runs; taps on the picture neither toggle the bars nor close. */
    public boolean locked;
    private int collapsedHeight;

    public ChatMediaPresenter(Context context) {
        this.context = context;
    }

    /** Shows the first page's title and download bar once the intent data is in. */
    public void start() {
        currentItem = friendsLoopItem;
        if (pictures != null && currentPosition < pictures.size()) {
            view.setCurrentPosition(currentPosition);
        }
    }

    public void hideTopBar() {
        view.topLayout.setVisibility(View.INVISIBLE);
        ((FullScreenActivity) context).enterFullScreen();
    }

    public void showTopBar() {
        ((FullScreenActivity) context).exitFullScreen();
        view.topLayout.setVisibility(View.VISIBLE);
    }

    public void expandContent() {
        collapsedHeight = view.scrollView.getHeight();
        view.tapToViewMoreText.setVisibility(View.GONE);
        view.contentText.setMaxLines(Integer.MAX_VALUE);
    }

    public void collapseContent() {
        view.contentText.setMaxLines(2);
        view.tapToViewMoreText.setVisibility(View.VISIBLE);
    }

    public void animateExpand() {
        view.contentText.post(() -> animateTextHeight(collapsedHeight, view.contentText.getHeight(), true));
    }

    public void animateCollapse() {
        animateTextHeight(view.scrollView.getHeight(), collapsedHeight, false);
    }

    public void collapse() {
        collapseContent();
        animateCollapse();
    }

    private void animateTextHeight(int from, int to, final boolean expanded) {
        isBusy = true;
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            view.scrollView.getLayoutParams().height = (int) animation.getAnimatedValue();
            view.scrollView.requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.expanded = expanded;
                isBusy = false;
            }
        });
        animator.start();
    }

    /** Likes (or unlikes) the moment, then shows its new state. */
    public void likePost() {
        if (friendsLoopItem == null) return;
        MomentApi.sharePraise(context, friendsLoopItem.id, new ActionCallback(result -> reloadMoment()));
    }

    private void reloadMoment() {
        MomentApi.getFriendDetail(context, friendsLoopItem.id, new ActionCallback(result -> {
            final FriendsLoopItem item = new FriendsLoopItem(result);
            ((Activity) context).runOnUiThread(() -> {
                friendsLoopItem = item;
                currentItem = item;
                view.bindData();
            });
        }));
    }

    /** Keeps the picture on screen among the user's favourites. */
    public void addToFavourites() {
        Picture picture = pictures.get(currentPosition);
        String content = "{\"typefile\":\"2\",\"urllarge\":\"" + picture.originUrl + "\",\"urlsmall\":\"" + picture.smallUrl + "\"}";
        MomentApi.addFavorite(context, friendsLoopItem != null ? friendsLoopItem.uid : null,
                friendsLoopItem != null ? String.valueOf(friendsLoopItem.id) : null, content,
                new ActionCallback(result -> toast(context.getString(R.string.favourite_success))));
    }

    /** Forwards the picture on screen to a chat that the user picks. */
    public void shareImage() {
        Picture picture = pictures.get(currentPosition);
        MessageInfo message = new MessageInfo();
        message.typefile = 2;
        message.readState = 1;
        message.time = System.currentTimeMillis();
        message.imgUrlS = TextUtils.isEmpty(picture.smallUrl) ? picture.originUrl : picture.smallUrl;
        message.imgUrlL = TextUtils.isEmpty(picture.originUrl) ? picture.smallUrl : picture.originUrl;
        message.imageString = "{\"typefile\":\"2\",\"urllarge\":\"" + message.imgUrlL + "\",\"urlsmall\":\"" + message.imgUrlS + "\"}";
        Intent intent = new Intent(context, ChooseUserNewActivity.class);
        intent.putExtra("forward_msg", message);
        context.startActivity(intent);
    }

    /** Asks, then deletes the moment and closes the viewer. */
    public void deletePost() {
        if (friendsLoopItem == null) return;
        DialogUtils.showSimpleDialog(context, R.string.delete_a_post, R.string.ok, R.string.cancel,
                (dialog, which) -> MomentApi.deleteMoment(context, friendsLoopItem.id, new ActionCallback(result -> {
                    context.sendBroadcast(new Intent("research_refresh_friends_loop_action"));
                    ((Activity) context).runOnUiThread(() -> view.closeViewer());
                })));
    }

    private void toast(final String message) {
        ((Activity) context).runOnUiThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    /** A request of the overlay: locked while it runs; a reply whose state code is not 0 shows its message. */
    private interface Done {
        void run(String result) throws Exception;
    }

    private class ActionCallback implements LoadCallback {
        private final Done done;

        ActionCallback(Done done) {
            this.done = done;
            locked = true;
        }

        @Override
        public void onSuccess(String response) {
            locked = false;
            try {
                JSONObject json = new JSONObject(response);
                ApiState state = new ApiState(json.has("state") ? json.getJSONObject("state") : json);
                if (state.code != 0) {
                    toast(state.errorMsg);
                    return;
                }
                done.run(response);
            } catch (Exception e) {
                toast(context.getString(R.string.multi_usage_error));
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            locked = false;
            toast(errorMessage);
        }

        @Override
        public void onException(String logMessage, Exception e, int errorCode) {
            locked = false;
            toast(logMessage);
        }

        @Override
        public void onMessage(String logMessage) {
            locked = false;
            toast(logMessage);
        }
    }
}
