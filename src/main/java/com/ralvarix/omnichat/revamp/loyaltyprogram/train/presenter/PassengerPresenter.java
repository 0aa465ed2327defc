/*
 * Loads, caches, searches and removes passengers for RegularPassengerActivity and its
 * RegularPassengerFragment tabs. Passenger rows in the fragment's Realm are split by
 * fragmentPosition: 0 holds regular passengers from TrainApi, and 2 holds friends merged from
 * every FriendApi group. Network results update the adapters first. A Handler on the main looper
 * then rewrites that tab's cache in a transaction, and searches read back from that cache. Friend
 * data passes through view.loginList, where sortContacts assigns A–Z or # letters before
 * toPassengers turns the list into index-adapter rows.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.addPerson.model.GroupList;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.PassengerListApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.RegularPassengerActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.api.TrainApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.dialog.RegularPassengerFragment;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Passenger;
import com.ralvarix.omnichat.revamp.userInfo.friend.FriendApi;
import com.ralvarix.omnichat.sortlist.ContactComparator;
import com.ralvarix.omnichat.sortlist.PinyinHelper;
import com.ralvarix.omnichat.utils.AppUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PassengerPresenter {
    /**
     * Network and removal paths stop when either field is null; search and cache helpers use view
     * without a check.
     */
    public RegularPassengerActivity activity;
    public RegularPassengerFragment view;

    public PassengerPresenter(RegularPassengerActivity activity, RegularPassengerFragment view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Used by every failure path of loadPassengers. It toasts the message and passes
     * showRetryState a flag that is true when loginList is null or empty. Retrying runs
     * loadPassengers again.
     */
    public final void handleLoadError(String message) {
        if (activity == null) {
            return;
        }
        if (view == null) {
            return;
        }
        view.showToast(message);
        view.showRetryState(view.rootView,
                view.loginList == null ||
                        (view.loginList != null && view.loginList.size() == 0), new BaseFragment.RetryCallback() {
                    @Override
                    public void onRetry() {
                        loadPassengers();
                    }
                });
    }

    /**
     * Works like handleLoadError but for refreshGroups. The retry state is shown only when
     * showLoading is true, and a retry keeps that same flag, so a silent refresh only toasts.
     */
    public final void handleGroupError(String message, final boolean showLoading) {
        if (activity == null) return;
        if (view == null) return;
        view.showToast(message);
        if (showLoading) {
            view.showRetryState(view.rootView,
                    view.loginList == null ||
                            (view.loginList != null && view.loginList.size() == 0), new BaseFragment.RetryCallback() {
                        @Override
                        public void onRetry() {
                            refreshGroups(showLoading);
                        }
                    });
        }
    }

    /** Whether passengers of the tab (fragmentPosition) are cached from an earlier load. */
    public final boolean isFragmentPrepared(int position) {
        // Checks the row count, not the contents, so a tab whose last load stored zero rows counts
        // as not prepared.
        return view.realm.where(Passenger.class).equalTo("fragmentPosition", position).count() > 0;
    }

    /** Puts the cached passengers of the tab into loginList, lettered and sorted, for toPassengers. */
    public final void fetchLocalPassengers(int position) {
        // Replaces loginList with a new list copied out of Realm, so it stays usable after a later
        // transaction rewrites the tab.
        view.loginList = toLogins(view.realm.copyFromRealm(view.realm.where(Passenger.class)
                .equalTo("fragmentPosition", position)
                .findAll()));
        sortContacts();
    }

    /** Removes the regular passenger on the server; PassengerRemoveCallback takes it off the list. */
    public final void removeConfirm(Passenger passenger) {
        if (activity == null || view == null) return;
        // The dialog cannot be cancelled by the user; each PassengerRemoveCallback handler
        // dismisses it once activity and view are present.
        activity.showProgressDialogNotCancelable(activity.getString(R.string.loading));
        TrainApi.removeRegularPassenger(activity, String.valueOf(passenger.getId()),
                new PassengerRemoveCallback(this, passenger));
    }

    /**
     * 搜索操作
     */
    public final void onSearch(String word) {
        // Position 1 restarts the fragment's loader with the keyword (an empty string for null or
        // empty), but only while view.isLoading is true. Position 2 filters the cached friends,
        // position 0 filters the cached regular passengers, and any other position does nothing.
        if (view.position == 1) {
            if (view.isLoading) {
                Bundle bundle = new Bundle();
                bundle.putString("keyword", TextUtils.isEmpty(word) ? "" : word);
                view.getLoaderManager().restartLoader(view.loaderId, bundle, view);
            }
        } else if (view.position == 2) {
            loadSelectedPassengers(word);
        } else if (view.position == 0) {
            loadPassengerList(word);
        }
    }

    // 本地数据结构
    private void loadSelectedPassengers(String word) {
        List<Passenger> passengers = new ArrayList<>();
        // An empty keyword returns every cached friend; otherwise only rows whose name contains
        // the keyword, using Realm's default case-sensitive match.
        if (TextUtils.isEmpty(word)) {
            passengers = view.realm.copyFromRealm(view.realm.where(Passenger.class)
                    .equalTo("fragmentPosition", 2)
                    .findAll());
        } else {
            //正式数据中搜索指定关键词
            passengers = view.realm.copyFromRealm(view.realm.where(Passenger.class)
                    .equalTo("fragmentPosition", 2)
                    .contains("name", word)
                    .findAll());
        }
        // 回显已被选中的
        for (int i = 0; i < passengers.size(); i++) {
            // Marks rows that are present in activity.passengers; the match goes through
            // List.contains, so it follows Passenger.equals.
            if (activity.passengers.contains(passengers.get(i))) {
                passengers.get(i).setSelected(true);
            }
        }
        //数据重置 加载passengers
        view.loginList = toLogins(passengers);
        //排序
        sortContacts();
        // toPassengers rebuilds the rows from the sorted loginList, tagged with position 2.
        view.indexAdapter.updatePassengers(toPassengers());
    }

    // 本地数据结构
    private void loadPassengerList(String word) {
        // Uses the same filter as loadSelectedPassengers but on tab 0, and the rows go straight to
        // regularAdapter in Realm order with their selected flags kept.
        List<Passenger> passengers = new ArrayList<>();
        if (TextUtils.isEmpty(word)) {
            passengers = view.realm.copyFromRealm(view.realm.where(Passenger.class)
                    .equalTo("fragmentPosition", 0)
                    .findAll());
        } else {
            //正式数据中搜索指定关键词
            passengers = view.realm.copyFromRealm(view.realm.where(Passenger.class)
                    .equalTo("fragmentPosition", 0)
                    .contains("name", word)
                    .findAll());
        }
        // 回显已被选中的
        for (int i = 0; i < passengers.size(); i++) {
            if (activity.passengers.contains(passengers.get(i))) {
                passengers.get(i).setSelected(true);
            }
        }
        //数据重置 加载passengers
        view.regularAdapter.updatePassengers(new ArrayList<>(passengers));
    }

    /**
     * Shows loading with a flag that is true when loginList is null or empty, then fetches regular
     * passengers; messages, failures and exceptions all go to handleLoadError.
     */
    public final void loadPassengers() {
        if (activity == null) {
            return;
        }
        if (view == null) {
            return;
        }
        view.setLoadingVisible(view.rootView,
                view.loginList == null ||
                        (view.loginList != null && view.loginList.size() == 0));
        TrainApi.getRegularPassengers(activity, new LoadCallback() {
            @Override
            public void onMessage(String message) {
                handleLoadError(message);
            }

            @Override
            public void onSuccess(String result) {
                if (activity == null) {
                    return;
                }
                if (view == null) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    PassengerListApiResult passengerResult = gson.fromJson(result, PassengerListApiResult.class);
                    // A null parse, such as Gson returns for an empty body, shows the empty state
                    // and leaves the cache untouched.
                    if (passengerResult == null) {
                        view.setEmptyVisible(view.rootView, true);
                        return;
                    }
                    // 获取正式乘客列表
                    final ArrayList<Passenger> passengers = passengerResult.getPassengers();
                    // 在主线程中处理realm的缓存
                    new Handler(Looper.getMainLooper()).post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Runs later on the main looper, so the adapter update below
                                    // happens before this transaction. The transaction deletes the
                                    // tab-0 rows and then inserts one row per fetched passenger.
                                    view.realm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            //清理旧的乘客
                                            realm.where(Passenger.class)
                                                    .equalTo("fragmentPosition", 0)
                                                    .findAll()
                                                    .deleteAllFromRealm();
                                            for (int i = 0; i < passengers.size(); i++) {
                                                Passenger p = passengers.get(i);
                                                // 新建Passenger
                                                Passenger pl = realm.createObject(Passenger.class);
                                                pl.setName(p.getName());
                                                pl.setId(p.getId());
                                                pl.setId(p.getId());
                                                pl.setPhone(p.getPhone());
                                                pl.setDob(p.getDob());
                                                pl.setDocument_type(p.getDocument_type());
                                                pl.setDocument_no(p.getDocument_no());
                                                pl.setGender(p.getGender());
                                                // Tag 0 is what isFragmentPrepared(0) and
                                                // loadPassengerList query on.
                                                pl.setFragmentPosition(0);
                                            }
                                        }
                                    });
                                }
                            }
                    );
                    // 界面数据更新
                    view.regularAdapter.updatePassengers(passengerResult.getPassengers());
                    // The empty state follows the size of the new list, so zero passengers shows
                    // it.
                    view.setEmptyVisible(view.rootView,
                            passengerResult.getPassengers().size() == 0);
                } catch (Exception e) {
                    e.fillInStackTrace();
                    // On any exception, such as malformed JSON, the adapter keeps its old rows and
                    // the empty state shows only if it holds none.
                    view.setEmptyVisible(view.rootView,
                            view.regularAdapter.getItemCount() == 0);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                handleLoadError(errorMessage);
            }

            @Override
            public void onException(String errorMessage, Exception exception, int code) {
                handleLoadError(errorMessage);
            }
        });
    }

    // 本地数据结构
    public final ArrayList<Passenger> toPassengers() {
        // Builds detached Passenger rows from loginList in its current order, each tagged 2. The
        // sort letter becomes alpha, so sortContacts must run first for alpha to be filled. The
        // uid is parsed with a default of 0.
        ArrayList<Passenger> models = new ArrayList<>();
        for (int i = 0; i < view.loginList.size(); i++) {
            Login monkUserInfo = view.loginList.get(i);
            Passenger databaseModel = new Passenger();
            databaseModel.setName(AppUtils.getDisplayName(monkUserInfo));
            databaseModel.setId(AppUtils.parseIntOrDefault(monkUserInfo.uid, 0));
            databaseModel.setPhone(monkUserInfo.phone);
            databaseModel.setUserPic(monkUserInfo.headsmall);
            databaseModel.setSign(monkUserInfo.sign);
            databaseModel.setAlpha(monkUserInfo.sort);
            databaseModel.setFragmentPosition(2);
            models.add(databaseModel);
        }
        return models;
    }

    // 本地数据结构
    public static ArrayList<Login> toLogins(List<Passenger> passengers) {
        // Copies only five fields: name to nickname, id to uid as text (for example id 42 becomes
        // "42"), phone, picture and sign; every other Login field is left as a new Login has it.
        ArrayList<Login> models = new ArrayList<>();
        for (int i = 0; i < passengers.size(); i++) {
            Passenger p = passengers.get(i);
            Login l = new Login();
            l.nickname = p.getName();
            l.uid = String.valueOf(p.getId());
            l.phone = p.getPhone();
            l.headsmall = p.getUserPic();
            l.sign = p.getSign();
            models.add(l);
        }
        return models;
    }

    /**
     * Fetches every friend group, flattens their users into loginList and sorts it. When
     * showLoading is true it also updates the index adapter and empty state. The tab-2 cache is
     * rewritten either way, and failures go to handleGroupError with the same flag.
     */
    public final void refreshGroups(final boolean showLoading) {
        if (activity == null) return;
        if (view == null) return;
        if (showLoading) {
            view.setLoadingVisible(view.rootView,
                    view.loginList == null ||
                            (view.loginList != null && view.loginList.size() == 0));
        }
        // 获取网络资源
        FriendApi.getFriendList(activity, null, null, null, new LoadCallback() {
            @Override
            public void onMessage(String message) {
                handleGroupError(message, showLoading);
            }

            @Override
            public void onSuccess(String result) {
                if (activity == null) {
                    return;
                }
                if (view == null) {
                    return;
                }
                try {
                    //生成groupList
                    view.groupList = new GroupList(result);
                    if (view.groupList != null) {
                        // State code 0 counts as success; any other code toasts mState.errorMsg,
                        // or the load_error string when that message is null or empty.
                        if (view.groupList.mState != null && view.groupList.mState.code == 0) {
                            if (view.groups != null && view.groups.size() > 0) {
                                view.groups.clear();
                            }
                            // loginList is cleared and refilled in place rather than replaced, and
                            // view.groups must already exist because addAll is called on it.
                            if (view.loginList != null && view.loginList.size() > 0) {
                                view.loginList.clear();
                            }
                            //准备合并数据
                            List<Login> userLogins = new ArrayList<>();
                            // Users from all groups are merged with no de-duplication, so a friend
                            // who belongs to two groups appears twice.
                            if (view.groupList.mGroupList != null && view.groupList.mGroupList.size() > 0) {
                                view.groups.addAll(view.groupList.mGroupList);
                                for (int i = 0; i < view.groups.size(); i++) {
                                    if (view.groups.get(i).mUserList != null) {
                                        userLogins.addAll(view.groups.get(i).mUserList);
                                    }
                                }
                                // 合并所有分组的用户
                                view.loginList.addAll(userLogins);
                                //准备排序
                                sortContacts();
                                // With showLoading false, the list is still sorted and cached but
                                // the adapter is not updated here.
                                if (showLoading) {
                                    view.indexAdapter.updatePassengers(toPassengers());
                                    view.setEmptyVisible(view.rootView, view.loginList.size() == 0);
                                }
                                // 在主线程中处理realm的缓存
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The transaction reads view.loginList when it runs rather
                                        // than a snapshot, so what gets cached is the list as it
                                        // stands at that moment.
                                        view.realm.executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                //清理旧的乘客
                                                realm.where(Passenger.class)
                                                        .equalTo("fragmentPosition", 2)
                                                        .findAll()
                                                        .deleteAllFromRealm();
                                                for (int i = 0; i < view.loginList.size(); i++) {
                                                    Login monkUserInfo = view.loginList.get(i);
                                                    Passenger databaseUser = realm.createObject(Passenger.class);
                                                    databaseUser.setId(AppUtils.parseIntOrDefault(monkUserInfo.uid, 0));
                                                    databaseUser.setName(AppUtils.getDisplayName(monkUserInfo));
                                                    databaseUser.setPhone(monkUserInfo.phone);
                                                    databaseUser.setSign(monkUserInfo.sign);
                                                    databaseUser.setUserPic(monkUserInfo.headsmall);
                                                    databaseUser.setFragmentPosition(2);
                                                }
                                            }
                                        });
                                    }
                                });
                            } else {
                                // When there are no groups, loginList stays cleared and the tab-2
                                // cache keeps its old rows; the empty state follows the index
                                // adapter's current count.
                                view.setEmptyVisible(view.rootView, view.indexAdapter.getItemCount() == 0);
                            }
                        } else {
                            String message = view.groupList.mState != null
                                    && view.groupList.mState.errorMsg != null
                                    && !view.groupList.mState.errorMsg.equals("")
                                    ? view.groupList.mState.errorMsg
                                    : MyApplication.getInstance().getResources().getString(
                                    R.string.load_error);
                            // 返回错误
                            view.showToast(message);
                        }
                    } else {
                        if (view.loginList == null) {
                            // 集合为空
                            view.loginList = new ArrayList<>();
                        }
                        view.loginList.clear();
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                    // Exceptions change the view only when showLoading is true.
                    if (showLoading) {
                        view.setEmptyVisible(view.rootView,
                                view.loginList == null ||
                                        (view.loginList != null && view.loginList.size() == 0));
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                handleGroupError(errorMessage, showLoading);
            }

            @Override
            public void onException(String errorMessage, Exception exception, int code) {
                handleGroupError(errorMessage, showLoading);
            }
        });
    }

    /**
     * 排序联系人
     */
    public void sortContacts() {
        // Assigns letters first so the comparator sees them, then sorts loginList in place.
        assignSortLetters();
        Collections.sort(view.loginList, new ContactComparator());
    }

    /**
     * 分配AZ排序单位
     */
    private void assignSortLetters() {
        // 对无法识别的字符全部替换为#号
        String PATTERN = "[A-Z]";
        // An exception is only printed and ends the loop, so entries after a failing one keep
        // their old letters.
        try {
            for (int i = 0; i < view.loginList.size(); i++) {
                // nameType 1 uses the nickname and any other value uses the remark; an empty
                // choice falls back on the nickname.
                String displayName = view.loginList.get(i).nameType == 1 ? view.loginList.get(i).nickname :
                        view.loginList.get(i).remark;
                if (TextUtils.isEmpty(displayName)) {
                    displayName = view.loginList.get(i).nickname;
                }
                // Hangul and CJK names are converted through PinyinHelper; other names are used as
                // they are.
                String pinAs;
                // 韩文与中文分别转换
                if (AppUtils.isHangul(displayName)) {
                    pinAs = PinyinHelper.getInstance().convert(displayName);
                } else if (AppUtils.isCjk(displayName)) {
                    pinAs = PinyinHelper.getInstance().convert(displayName);
                } else {
                    pinAs = displayName;
                }

                // Takes the first character in upper case, or "#" when the text is empty. For
                // example "wang" gives "W", while "3rd" gives "3", which fails [A-Z] below and
                // becomes "#".
                String sortString = !TextUtils.isEmpty(pinAs) ?
                        (pinAs.length() > 0 ? pinAs.substring(0, 1).toUpperCase() : "#") : "#";
                if (sortString.matches(PATTERN)) {
                    // An existing sort value of "☆" is kept, so starred entries stay in that
                    // section; any other value is overwritten.
                    if (TextUtils.isEmpty(view.loginList.get(i).sort) || !view.loginList.get(i).sort.equals("☆")) {
                        view.loginList.get(i).sort = sortString.toUpperCase();
                        view.loginList.get(i).sortName = sortString.toUpperCase();
                    }
                } else {
                    if (TextUtils.isEmpty(view.loginList.get(i).sort) || !view.loginList.get(i).sort.equals("☆")) {
                        // Anything that is not a Latin letter, including an empty name, is filed
                        // under "#".
                        view.loginList.get(i).sortName = "#";
                        view.loginList.get(i).sort = "#";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
