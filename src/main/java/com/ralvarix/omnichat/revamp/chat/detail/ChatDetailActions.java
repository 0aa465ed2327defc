/*
 * Starts each network request of the chat detail screen and pairs it with a callback that writes
 * the result back into the shared ChatDetailPresenter and activity. Most group settings go through
 * post(), a form POST that carries appkey, uid and the session id. Member changes and group
 * creation go through MemberOperations, SessionApi and ChatApi instead. Requests that change the
 * group show a progress dialog for their callback to dismiss, while the three toggles show none.
 * Callbacks read state and activity from this object when the reply arrives, not when the request
 * starts.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.GroupTable;
import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.db.UserTable;
import com.ralvarix.omnichat.revamp.addPerson.model.Group;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.chat.activity.ChatDetailActivity;
import com.ralvarix.omnichat.revamp.chat.remote.ChatApi;
import com.ralvarix.omnichat.revamp.groupMemberList.api.MemberOperations;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.api.SessionApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Issues the chat detail requests and hands their results to ChatDetailPresenter.
 */
public final class ChatDetailActions {

    /**
     * The presenter whose room, entities and edited names the callbacks update; fields such as
     * groupName are set here before a request so the callback can copy them into room on success.
     */
    public ChatDetailPresenter state;

    /**
     * Each callback checks this for null before touching the screen, and loadRoom and
     * setMessageReceive check it before starting a request.
     */
    public ChatDetailActivity activity;

    public ChatDetailActions(ChatDetailActivity activity, ChatDetailPresenter state) {
        this.state = state;
        this.activity = activity;
    }

    /**
     * Stores the given login as a one-member group in the local group table, unless a user row
     * already exists for the presenter's targetId, in which case nothing is fetched. The id is the
     * stored group count plus one, so with 3 groups the new one gets 4, and it is 1 when the query
     * returns null.
     */
    public final void addGroupFromLogin(Login login) {
        SQLiteDatabase db = DBHelper.getInstance(activity).getReadableDatabase();
        final GroupTable groupTable = new GroupTable(db);
        List<Group> groups = groupTable.query();
        Group group = new Group();
        group.id = (groups != null) ? groups.size()+1 : 1;
        group.teamName = "";
        if(new UserTable(db).query(state.targetId) != null)
            return;
        // The group is inserted only after the user detail arrives; RefreshUserListTask goes
        // through runOnUiThread so the list is redrawn on the UI thread whichever thread delivers
        // this reply.
        UserApi.fetchUserDetail(activity, login.uid, new LoadCallback() {
            @Override
            public void onSuccess(final String response) {
                Login user = new LoginResult(response).mLogin;
                final ChatDetailPresenter presenter = state;
                List<Login> users = new ArrayList<>();
                users.add(user);
                group.mUserList = users;
                groupTable.insert(group);
                presenter.activity.runOnUiThread(new RefreshUserListTask(presenter));
            }

            @Override
            public void onFailure(int code, String message) {
                activity.showToast(message);
            }

            @Override
            public void onException(String msg, Exception exception, int exceptionType) {
                activity.showToast(msg);
            }

            @Override
            public void onMessage(String msg) {
                activity.showToast(msg);
            }
        });
    }

    /**
     * Fetches the session detail for targetId with the fixed arguments "1" and "20"; the parsed
     * Room becomes the presenter's room only when its state code is 0.
     */
    public final void loadRoom() {
        // request
        if (activity == null) return;

        activity.showProgressDialog(activity.getString(R.string.loading));
        SessionApi.getSessionDetail(activity, state.targetId, "1", "20", new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                if (activity == null) return;
                activity.dismissProgressDialog();

                ChatDetailPresenter presenter = state;
                Room room = new Room(response);
                // On success the room is saved locally with isShowNickname taken from
                // presenter.pending (true gives 1), and RoomUiTask is posted to the main looper.
                // Otherwise the server message or the load-error string is shown, and
                // presenter.room keeps its previous value.
                if (room.state != null && room.state.code == 0) {
                    presenter.room = room;
                    SQLiteDatabase db = DBHelper.getInstance(presenter.activity).getWritableDatabase();
                    RoomTable roomTable = new RoomTable(db);
                    room.isShowNickname = presenter.pending ? 1 : 0;
                    roomTable.insert(room);
                    Handler handler= new Handler(Looper.getMainLooper());
                    handler.post(new RoomUiTask(presenter));
                } else {
                    String msg = null;
                    if(room.state != null && room.state.errorMsg != null && !room.state.errorMsg.equals(""))  {
                        msg = room.state.errorMsg;
                    }else
                        msg = presenter.activity.getString(R.string.load_error);
                    presenter.activity.showToast(msg);
                }

                // This runs after both branches, so the screen is redrawn from presenter.room even
                // when the load failed.
                presenter.refreshRoomUi();
            }

            @Override
            public void onFailure(int code, String message) {
                if (activity == null) return;
                activity.dismissProgressDialog();
                activity.showToast(message);
            }

            @Override
            public void onException(String msg, Exception exception, int exceptionType) {
                if (activity == null) return;
                activity.dismissProgressDialog();
                activity.showToast(msg);
            }

            @Override
            public void onMessage(String msg) {
                if (activity == null) return;
                activity.dismissProgressDialog();
                activity.showToast(msg);
            }
        });
    }

    public final void setMessageReceive(boolean toggle) {
        if (this.activity == null) return;
        activity.showProgressDialog(activity.getString(R.string.multi_usage_sending_request));
        // For chatType 1 the request names the other user as fuid and does not carry toggle; every
        // other chat type sends the session id with isgetmsg set to 1 for true and 0 for false.
        if (this.state.chatType == 1) {
            ChatDetailActivity detailActivity = activity;
            String targetId = state.targetId;
            LoadCallback reqCallback = new SetGetmsgCallback(this);
            Parameter params = new Parameter();
            params.add("appkey", ApiRequest.serverAppKey);
            params.add("uid", UserApi.getUid(detailActivity));
            params.add("fuid", targetId);
            ApiRequest.Builder builder = new ApiRequest.Builder(detailActivity, ApiRequest.indexUrl)
                    .params(params)
                    .path("/user/api/setGetmsg")
                    .contentType(ApiRequest.BodyType.FORM)
                    .method(ApiRequest.RequestMethod.POST)
                    .callback(reqCallback);
            ApiRequest.execute(builder.request);
        } else {
            ChatDetailActivity detailActivity = activity;
            String targetId = state.targetId;
            // Both callbacks pass request type 2 to presenter.handleApiResult, so the presenter
            // receives the two replies in the same form.
            LoadCallback reqCallback = new GetmsgCallback(this);
            Parameter params = new Parameter();
            params.add("appkey", ApiRequest.serverAppKey);
            params.add("uid", UserApi.getUid(detailActivity));
            params.add("sessionid", targetId);
            params.add("isgetmsg", String.valueOf(toggle ? 1 : 0));
            ApiRequest.Builder builder = new ApiRequest.Builder(detailActivity, ApiRequest.indexUrl)
                    .params(params)
                    .path("/session/api/getmsg")
                    .contentType(ApiRequest.BodyType.FORM)
                    .method(ApiRequest.RequestMethod.POST)
                    .callback(reqCallback);
            ApiRequest.execute(builder.request);
        }
    }

    /** Removes the member at position of the grid (and of room.mUserList) from the group. */
    public final void removeUserFromSession(int position) {
        // position must be valid for room.mUserList, or get throws IndexOutOfBoundsException
        // before any request is made. On success, RemoveUserCallback removes the same index from
        // both mUserList and the presenter's entities.
        MemberOperations.removeMember(activity, state.targetId, state.room.mUserList.get(position).uid,
                new RemoveUserCallback(this, position));
    }

    /** A new group of these users, named after them. */
    public final void createGroup(List<Login> users) {
        activity.showProgressDialog(activity.getString(R.string.multi_usage_sending_request));
        // Elements 0 and 1 of the returned array become the second and third arguments of
        // createSession. On success, CreateGroupCallback replaces this screen with the new group's
        // chat.
        String[] namesAndUids = ChatDetailPresenter.getUidAndNickname(users, "", "");
        ChatApi.createSession(activity, namesAndUids[0], namesAndUids[1], new CreateGroupCallback(this));
    }

    public final void addUsersToGroup(List<Login> users) {
        // The same users list goes to AddUsersCallback, which appends it to the room only after
        // the server accepts it; getUid turns the list into the request's user argument.
        activity.showProgressDialog(activity.getString(R.string.multi_usage_sending_request));
        SessionApi.addUserToSession(activity, state.targetId, ChatDetailPresenter.getUid(users), false,
                new AddUsersCallback(this, users));
    }

    /** Sends the group name shown on screen; the nickname shown goes along unchanged. */
    public final void modifyGroupName() {
        // Both values go into the presenter before sending, so RenameGroupCallback can copy them
        // into room on success. If the request fails, the presenter keeps the edited text while
        // room keeps the old name.
        state.groupName = activity.textViewGroupName.getText().toString();
        state.groupNickname = activity.textViewMyGroupName.getText().toString();
        activity.showProgressDialog(activity.getString(R.string.multi_usage_sending_request));
        post("/session/api/edit", "name", state.groupName, new RenameGroupCallback(this));
    }

    /** Sends the user's own nickname in the group, as shown on screen. */
    public final void modifyGroupNickname() {
        // As with the group name, the presenter holds the new nickname before the reply arrives,
        // and NicknameUpdateCallback copies it into room only on a zero code.
        state.groupNickname = activity.textViewMyGroupName.getText().toString();
        activity.showProgressDialog(activity.getString(R.string.multi_usage_sending_request));
        post("/session/api/editNickname", "nickname", state.groupNickname, new NicknameUpdateCallback(this));
    }

    /** Whether members may add members. */
    public final void toggleInviteFunction(boolean enabled) {
        // The three toggles send "1" or "0" under their own key to the same settings path. Each
        // callback reports the requested value back to the presenter along with whether the server
        // accepted it.
        post("/session/api/setting", "canInvite", enabled ? "1" : "0", new ToggleAlertCallback(this, enabled));
    }

    /** Whether others may join by the group's QR code. */
    public final void toggleBlockFunction(boolean enabled) {
        post("/session/api/setting", "canQRInvite", enabled ? "1" : "0", new ToggleBlockCallback(this, enabled));
    }

    /** Whether members may open each other's profiles. */
    public final void toggleStickyFunction(boolean enabled) {
        post("/session/api/setting", "enableAddContact", enabled ? "1" : "0", new ToggleStickyCallback(this, enabled));
    }

    /** A form POST of appkey, uid, sessionid and key=value about this group. */
    private void post(String path, String key, String value, LoadCallback callback) {
        // Every request built here goes to ApiRequest.indexUrl; only the path and the single
        // key=value pair differ between callers.
        Parameter params = new Parameter();
        params.add("appkey", ApiRequest.serverAppKey);
        params.add("uid", UserApi.getUid(activity));
        params.add("sessionid", state.targetId);
        params.add(key, value);
        ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.indexUrl)
                .params(params)
                .path(path)
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback).request);
    }

}
