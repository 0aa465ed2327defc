package backend;

import static backend.BackendServer.INDEX;
import static backend.BackendServer.fail;
import static backend.BackendServer.map;
import static backend.BackendServer.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Backend stand-in, the user info screen (UserInfoActivity through UserInfoActions, FriendApi and
 * MeetingApi): friend requests, deleting a friend and favourites (blocking is the chat endpoints').
 */
public final class ScreensEndpoints {
    private final BackendServer server;
    private final Map<String, Set<String>> favourites = new HashMap<>();

    ScreensEndpoints(final BackendServer server) {
        this.server = server;
        server.route(INDEX + "/user/api/applyAddFriend", this::applyAddFriend);
        server.route(INDEX + "/user/api/deleteFriend", this::deleteFriend);
        server.route(INDEX + "/api/user/follow", this::follow);
    }

    public boolean isBlocked(String uid, String fuid) {
        synchronized (server) {
            return server.chat.blocked(uid).contains(fuid);
        }
    }

    /** The Login's userType of fuid as uid sees it: 1 blocked, 2 favourite, else 0. */
    int userType(String uid, String fuid) {
        return server.chat.blocked(uid).contains(fuid) ? 1 : set(favourites, uid).contains(fuid) ? 2 : 0;
    }

    /**
     * uid asks fuid, with content: friends at once ("Friend added"), or a request kept for fuid's
     * approval when fuid accepts contacts by hand ("Friend request sent").
     */
    private Object applyAddFriend(BackendServer.Request request) {
        String uid = request.param("uid");
        BackendServer.User friend = server.user(request.param("fuid"));
        if (server.user(uid) == null || friend == null || friend.uid.equals(uid)) {
            return fail("This user does not exist");
        }
        if (server.friendsOf(uid).contains(friend.uid)) {
            return fail("You are friends already");
        }
        if (friend.isValidFriendAppley) {
            server.social.friendRequests.add(uid + ">" + friend.uid);
            return ok(null, "Friend request sent");
        }
        server.addFriends(uid, friend.uid);
        return ok(null, "Friend added");
    }

    /** uid, fuid -> no longer friends, either way. */
    private Object deleteFriend(BackendServer.Request request) {
        String uid = request.param("uid");
        String fuid = request.param("fuid");
        if (!server.friendsOf(uid).remove(fuid)) {
            return fail("You are not friends");
        }
        server.friendsOf(fuid).remove(uid);
        set(favourites, uid).remove(fuid);
        return ok(null, "");
    }

    /** uid, fuid (a friend) -> fuid marked as uid's favourite, or unmarked when it was. */
    private Object follow(BackendServer.Request request) {
        String uid = request.param("uid");
        String fuid = request.param("fuid");
        if (!server.friendsOf(uid).contains(fuid)) {
            return fail("You are not friends");
        }
        toggle(set(favourites, uid), fuid);
        return ok(null, "");
    }

    private static boolean toggle(Set<String> set, String value) {
        if (set.remove(value)) {
            return false;
        }
        set.add(value);
        return true;
    }

    private static Set<String> set(Map<String, Set<String>> sets, String uid) {
        Set<String> set = sets.get(uid);
        if (set == null) {
            set = new LinkedHashSet<>();
            sets.put(uid, set);
        }
        return set;
    }
}
