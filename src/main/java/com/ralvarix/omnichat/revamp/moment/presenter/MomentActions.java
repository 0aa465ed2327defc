/*
 * Runs the moment-feed network requests for a SocialFragment and routes their results back into
 * it: loading one moment's detail, adding a favourite, and loading a page of the feed. Each
 * request checks that the fragment and its activity exist and that the network is available, then
 * calls a MomentApi method with an anonymous LoadCallback. That callback parses the reply on its
 * own thread and applies the result through runOnUiThread. Errors hide the fragment's progress and
 * post a ToastEvent on EventBus, and feed-load errors also set up a retry that requests the same
 * page again. Static helpers build per-user preference keys and read the unread activity count.
 */
package com.ralvarix.omnichat.revamp.moment.presenter;

import android.view.View;
import android.widget.Toast;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.moment.api.MomentApi;
import com.ralvarix.omnichat.revamp.moment.fragment.SocialFragment;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoop;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;
import com.ralvarix.omnichat.utils.PrefsUtil;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MomentActions {
    private static final String TAG = "e";

    /**
     * Public and read afresh by every callback here and in ActionCallback and DeleteCallback, each
     * of which checks it for null before use.
     */
    public SocialFragment fragment;

    public MomentActions(SocialFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Fetches one moment's detail by shareId and gives the parsed FriendsLoopItem to listener on
     * the UI thread. An index of -1 selects onItemLoaded, and any other value selects
     * onItemLoadedAt with that index. With no activity, or with no network after a Toast, nothing
     * is requested and listener is never called.
     */
    public void loadMoment(final int index, int shareId, final ItemListener listener) {
        if (this.fragment == null || this.fragment.getActivity() == null) {
            return;
        }
        if (!UserUtils.isNetworkAvailable(this.fragment.getActivity())) {
            Toast.makeText(this.fragment.getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
            return;
        }

        MomentApi.getFriendDetail(fragment.getActivity(), shareId, new LoadCallback() {

            @Override
            public void onSuccess(String result) {
                if (fragment == null || fragment.getActivity() == null) {
                    return;
                }
                try {
                    // A reply that fails to parse is caught below, so the listener is not called
                    // and only the generic error ToastEvent is posted.
                    final FriendsLoopItem item = new FriendsLoopItem(result);/*数据解析*/
                    fragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                if (index != -1) {
                                    listener.onItemLoadedAt(item, index);
                                } else {
                                    listener.onItemLoaded(item);
                                }
                            }
                        }
                    });
                } catch (Exception ex) {
                    if (fragment == null || fragment.getActivity() == null) {
                        return;
                    }
                    if (fragment != null && fragment.getActivity() != null) {
                        fragment.hideProgress();
                        ToastEvent event = new ToastEvent(fragment.getString(R.string.multi_usage_error));
                        EventBus.getDefault().post(event);
                    }
                }
            }

            @Override
            public void onMessage(String errorMessage) {
                if (fragment != null && fragment.getActivity() != null) {
                    fragment.hideProgress();
                    ToastEvent event = new ToastEvent(errorMessage);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int responseCode, String errorMessage) {
                if (fragment != null && fragment.getActivity() != null) {
                    fragment.hideProgress();
                    ToastEvent event = new ToastEvent(errorMessage);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onException(String error, Exception e, int responseCode) {
                if (fragment != null && fragment.getActivity() != null) {
                    fragment.hideProgress();
                    ToastEvent event = new ToastEvent(error);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * favouriteType is handed back unchanged to onFavouriteResult so the fragment can match the result to its
     * row. The progress shown here has to be hidden on every path.
     */
    public void favouriteMoment(final int favouriteType, String id, String type) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        // Progress is shown before the network check, so the offline branch just below has to hide
        // it again.
        fragment.showProgress(fragment.getString(R.string.multi_usage_sending_request));
        if (!UserUtils.isNetworkAvailable(fragment.getActivity())) {
            Toast.makeText(fragment.getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
            fragment.hideProgress();
            return;
        }

        MomentApi.addFavorite(fragment.getActivity(), id, null, type, new LoadCallback() {

            @Override
            public void onSuccess(String result) {
                if (fragment == null || fragment.getActivity() == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // Only the nested state object is used; a reply whose state key is missing or
                    // null is handled as an error with the generic error ToastEvent.
                    if (!json.isNull("state")) {
                        final ApiState state = new ApiState(json.getJSONObject("state"));/*解析state*/
                        /*服务器返回中文提示时替换为本地化文字*/
                        if (state.code == 1 && state.errorMsg.compareTo("已收藏") == 0) {
                            state.errorMsg = MyApplication.getInstance().getString(R.string.api_already_favourited);
                        }
                        fragment.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (fragment == null) {
                                    return;
                                }
                                fragment.onFavouriteResult(favouriteType, state);
                            }
                        });
                    } else {
                        if (fragment != null && fragment.getActivity() != null) {
                            fragment.hideProgress();
                            ToastEvent event = new ToastEvent(fragment.getString(R.string.multi_usage_error));
                            EventBus.getDefault().post(event);
                        }
                    }
                } catch (Exception e) {
                    if (fragment != null && fragment.getActivity() != null) {
                        fragment.hideProgress();
                        ToastEvent event = new ToastEvent(fragment.getString(R.string.multi_usage_error));
                        EventBus.getDefault().post(event);
                    }
                }
                // Hides progress after every success reply, including when onFavouriteResult is
                // still queued on the UI thread.
                fragment.hideProgress();
            }

            @Override
            public void onMessage(String errorMessage) {
                if (fragment != null && fragment.getActivity() != null) {
                    fragment.hideProgress();
                    ToastEvent event = new ToastEvent(errorMessage);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int responseCode, String errorMessage) {
                if (fragment != null && fragment.getActivity() != null) {
                    fragment.hideProgress();
                    ToastEvent event = new ToastEvent(errorMessage);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onException(String error, Exception e, int responseCode) {
                if (fragment != null && fragment.getActivity() != null) {
                    fragment.hideProgress();
                    ToastEvent event = new ToastEvent(error);
                    EventBus.getDefault().post(event);
                }
            }
        });

    }

    /**
     * list is only read for its size, and it is passed unchanged to showLoadError. page is the page
     * sent to getShareList, and a retry reuses the same value.
     */
    public void loadFriendsLoop(final View view, final List<FriendsLoopItem> list, final int page) {
        if (fragment == null) {
            return;
        }
        if (fragment.getActivity() == null) {
            return;
        }
        // setLoadingVisible gets true only when list is empty, as on a first load; when items are
        // already shown it gets false.
        fragment.setLoadingVisible(view, list.size() == 0);
        if (!UserUtils.isNetworkAvailable(fragment.getActivity())) {
            // Being offline is reported through showLoadError like a failed request, so the retry
            // callback for this page is set up here too.
            showLoadError(view, list, page, fragment.getString(R.string.network_error));
            return;
        }
        MomentApi.getShareList(this.fragment.getActivity(), page, new LoadCallback() {

            @Override
            public void onSuccess(String result) {
                if (fragment == null) {
                    return;
                }
                if (fragment.getActivity() == null) {
                    return;
                }
                try {
                    // Parsing happens on the callback's thread; a parse failure goes to
                    // showLoadError with the generic error text and the adapter is not touched.
                    final FriendsLoop loop = new FriendsLoop(result);/*数据列表解析*/
                    fragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment == null) {
                                return;
                            }
                            // The parsed page replaces fragment.friendsLoop before the adapter is
                            // changed, and the branch below reads fragment.page, not the page
                            // argument sent with the request.
                            fragment.friendsLoop = loop;
                            // For pages after the first, an empty childList only ends the refresh
                            // and a non-empty one is appended. For example, 10 items on page 3
                            // append 10 rows, and 0 items only call finishRefresh.
                            if (fragment.page != 1) {
                                if (fragment.friendsLoop != null && fragment.friendsLoop.childList != null && fragment.friendsLoop.childList.size() == 0)
                                    fragment.finishRefresh();
                                if (fragment.friendsLoop != null && fragment.friendsLoop.childList != null && fragment.friendsLoop.childList.size() > 0) {
                                    // The adapter gets a new ArrayList, so it never holds
                                    // friendsLoop.childList itself.
                                    fragment.adapter.appendItems(new ArrayList<FriendsLoopItem>(fragment.friendsLoop.childList));
                                }
                            } else {
                                // Page 1 replaces all rows; a null loop or null childList leaves
                                // the adapter empty, not unchanged.
                                if (fragment.friendsLoop != null) {
                                    if (fragment.friendsLoop.childList != null) {
                                        fragment.adapter.setItems(new ArrayList<FriendsLoopItem>(fragment.friendsLoop.childList));
                                    } else {
                                        fragment.adapter.setItems(new ArrayList<FriendsLoopItem>());
                                    }
                                } else {
                                    fragment.adapter.setItems(new ArrayList<FriendsLoopItem>());
                                }
                            }
                            // The header is refreshed after every parsed page, including pages
                            // that add nothing.
                            fragment.adapter.updateHeader();
                        }
                    });
                } catch (Exception ex) {
                    showLoadError(view, list, page, fragment.getString(R.string.multi_usage_error));
                }
            }

            @Override
            public void onMessage(String errorMessage) {
                if (fragment == null) {
                    return;
                }
                if (fragment.getActivity() == null) {
                    return;
                }
                // The server's text is not shown; onMessage, onFailure and onException all report
                // the generic multi_usage_error string.
                showLoadError(view, list, page, fragment.getString(R.string.multi_usage_error));
            }

            @Override
            public void onFailure(int responseCode, String errorMessage) {
                if (fragment == null) {
                    return;
                }
                if (fragment.getActivity() == null) {
                    return;
                }
                showLoadError(view, list, page, fragment.getString(R.string.multi_usage_error));
            }

            @Override
            public void onException(String error, Exception e, int responseCode) {
                if (fragment == null) {
                    return;
                }
                if (fragment.getActivity() == null) {
                    return;
                }
                showLoadError(view, list, page, fragment.getString(R.string.multi_usage_error));
            }
        });
    }

    /**
     * Puts the fragment into its retry state, passing true when list is empty, then ends any
     * refresh and posts error as a ToastEvent. The retry runs loadFriendsLoop again with the same
     * view, list and page, so a retry after a failure on page 3 requests page 3 again.
     */
    private void showLoadError(final View view, final List<FriendsLoopItem> list, final int page, String error) {
        if (fragment == null) {
            return;
        }
        if (fragment.getActivity() == null) {
            return;
        }

        fragment.showRetryState(view, list.size() == 0, new BaseFragment.RetryCallback() {
            @Override
            public void onRetry() {
                loadFriendsLoop(view, list, page);
            }
        });
        fragment.finishRefresh();
        ToastEvent event = new ToastEvent(error);
        EventBus.getDefault().post(event);
    }

    /** Preference keys of the user's unread moment activity: its count, its latest text, the last one seen. */
    public static String getUnreadCountKey(Context context) {
        // Suffixing the user id keeps the value separate for each user; for example an id of 42
        // gives moment_activity_unread_count_42.
        return "moment_activity_unread_count_" + UserUtils.getUserId(context);
    }

    public static String getUnreadTextKey(Context context) {
        return "moment_activity_unread_text_" + UserUtils.getUserId(context);
    }

    public static String getLastSeenKey(Context context) {
        return "moment_activity_last_seen_" + UserUtils.getUserId(context);
    }

    /** Unread activity on the user's moments, which the feed's header row shows. */
    public static int getNewMessageCount(Context context) {
        // Reads the key that getUnreadCountKey builds, so a count must be written under that same
        // key to be seen here.
        return PrefsUtil.getInt(context, getUnreadCountKey(context));
    }

    /**
     * A class with empty method bodies, not an interface, so a caller overrides only the method
     * that loadMoment will call for the index it passes.
     */
    public static class ItemListener {
        public void onItemLoaded(FriendsLoopItem item) {

        }

        public void onItemLoadedAt(FriendsLoopItem item, int index) {

        }
    }
}
