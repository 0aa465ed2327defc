package backend;

import static backend.BackendServer.INDEX;
import static backend.BackendServer.fail;
import static backend.BackendServer.map;
import static backend.BackendServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/*
 * Backend stand-in, part "social": the contacts tab's friend list (FriendApi) and announcements
 * (AnnouncementApi).
 */
public final class SocialEndpoints {
    static final int ANNOUNCEMENT_PAGE = 20;

    private final BackendServer server;
    private final List<Map<String, Object>> announcements = new ArrayList<>();

    SocialEndpoints(final BackendServer server) {
        this.server = server;
        server.route(INDEX + "/user/api/friendList", this::friendList);
        server.route(INDEX + "/user/api/submitAnnouncement", this::submitAnnouncement);
        server.route(INDEX + "/user/api/listAnnouncement", this::listAnnouncements);
    }

    /** Adds an announcement for uid, or for everyone when uid is null. */
    public Map<String, Object> addAnnouncement(String uid, String message, String type) {
        synchronized (server) {
            Map<String, Object> announcement = map("id", String.valueOf(announcements.size() + 1),
                    "message", message, "type", type,
                    "created_on", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            announcements.add(announcement);
            announcement.put("uid", uid);
            return announcement;
        }
    }

    /**
     * uid, keyword, page, pageLength (all but uid may be "") -> uid's friends whose nickname or
     * phone holds the keyword, in one group: {"data": [{"mUserList": [Login, ...]}]}.
     */
    private Object friendList(BackendServer.Request request) {
        String uid = request.param("uid");
        if (server.user(uid) == null) {
            return fail("This user does not exist");
        }
        String keyword = request.param("keyword").toLowerCase();
        List<Map<String, Object>> users = new ArrayList<>();
        for (String friendUid : server.friendsOf(uid)) {
            BackendServer.User friend = server.user(friendUid);
            if (friend.nickname.toLowerCase().contains(keyword) || friend.phone.contains(keyword)) {
                users.add(server.json(friend, uid));
            }
        }
        if (!request.param("page").isEmpty() && !request.param("pageLength").isEmpty()) {
            users = page(users, Integer.parseInt(request.param("page")), Integer.parseInt(request.param("pageLength")));
        }
        List<Object> groups = new ArrayList<>();
        groups.add(map("mUserList", users));
        return ok(groups, "");
    }

    /** uid, message, type -> {"data": {"announcement": {id, message, type, created_on}}}. */
    private Object submitAnnouncement(BackendServer.Request request) {
        if (server.user(request.param("uid")) == null) {
            return fail("This user does not exist");
        }
        if (request.param("message").isEmpty()) {
            return fail("The announcement is empty");
        }
        Map<String, Object> announcement = addAnnouncement(request.param("uid"), request.param("message"),
                request.param("type"));
        return ok(map("announcement", withoutUid(announcement)), "");
    }

    /** uid, page (from 1) -> {"data": {"announcements": [...]}}, newest first. */
    private Object listAnnouncements(BackendServer.Request request) {
        String uid = request.param("uid");
        List<Map<String, Object>> visible = new ArrayList<>();
        for (int i = announcements.size() - 1; i >= 0; i--) {
            Object owner = announcements.get(i).get("uid");
            if (owner == null || owner.equals(uid)) {
                visible.add(withoutUid(announcements.get(i)));
            }
        }
        int page = request.param("page").isEmpty() ? 1 : Integer.parseInt(request.param("page"));
        return ok(map("announcements", page(visible, page, ANNOUNCEMENT_PAGE)), "");
    }

    private static Map<String, Object> withoutUid(Map<String, Object> announcement) {
        return map("id", announcement.get("id"), "message", announcement.get("message"),
                "type", announcement.get("type"), "created_on", announcement.get("created_on"));
    }

    static <T> List<T> page(List<T> items, int page, int length) {
        int from = Math.max(0, (page - 1) * length);
        return new ArrayList<>(items.subList(Math.min(from, items.size()), Math.min(from + length, items.size())));
    }
}
