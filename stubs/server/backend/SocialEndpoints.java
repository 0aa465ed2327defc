package backend;

import static backend.BackendServer.INDEX;
import static backend.BackendServer.fail;
import static backend.BackendServer.map;
import static backend.BackendServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;

/*
 * Backend stand-in, part "social": the contacts tab's friend list (FriendApi), announcements
 * (AnnouncementApi) and moments (MomentApi): the feed of the user's and friends' moments, each
 * with its pictures, likes and replies (favourites are the media endpoints'); reports; the album's cover.
 */
public final class SocialEndpoints {
    static final int ANNOUNCEMENT_PAGE = 20;

    private final BackendServer server;
    static final int MOMENT_PAGE = 10;

    private final List<Map<String, Object>> announcements = new ArrayList<>();
    private final List<Moment> moments = new ArrayList<>();
    /** Friend requests waiting for approval, as "fromUid>toUid". */
    public final Set<String> friendRequests = new HashSet<>();
    /** Reports as "uid:momentId:optionId", in order. */
    public final List<String> reports = new ArrayList<>();
    private int lastMomentId;

    /** One moment: its owner, text, place, pictures (URLs), who may see it, its likes and replies. */
    static final class Moment {
        int id;
        String uid;
        String content = "";
        String address = "";
        double lat;
        double lng;
        long createtime = System.currentTimeMillis() / 1000;
        final List<String> pictures = new ArrayList<>();
        /** Uids allowed besides the owner, or empty for all friends. */
        final Set<String> visible = new HashSet<>();
        final List<String[]> praises = new ArrayList<>();
        final List<String[]> replies = new ArrayList<>();
    }

    SocialEndpoints(final BackendServer server) {
        this.server = server;
        server.route(INDEX + "/user/api/friendList", this::friendList);
        server.route(INDEX + "/user/api/submitAnnouncement", this::submitAnnouncement);
        server.route(INDEX + "/user/api/listAnnouncement", this::listAnnouncements);
        server.route(INDEX + "/friend/api/add", this::addMoment);
        server.route(INDEX + "/friend/api/shareList", this::shareList);
        server.route(INDEX + "/friend/api/userAlbum", this::userAlbum);
        server.route(INDEX + "/friend/api/detail", this::momentDetail);
        server.route(INDEX + "/friend/api/sharePraise", this::sharePraise);
        server.route(INDEX + "/friend/api/shareReply", this::shareReply);
        server.route(INDEX + "/friend/api/delete", this::deleteMoment);
        server.route(INDEX + "/friend/api/getReportOptions", this::reportOptions);
        server.route(INDEX + "/friend/api/reportPost", this::reportPost);
        server.route(INDEX + "/friend/api/userMomentActivityLog", this::activityLog);
        server.route(INDEX + "/user/api/agreeAddFriend", this::agreeAddFriend);
        server.route(INDEX + "/friend/api/setCover", this::setCover);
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

    // ---- moments ----

    /** Publishes a moment for uid (what the app's /friend/api/add does); returns its id. */
    public int addMoment(String uid, String content, String... pictureUrls) {
        synchronized (server) {
            Moment moment = new Moment();
            moment.id = ++lastMomentId;
            moment.uid = uid;
            moment.content = content;
            for (String url : pictureUrls) {
                moment.pictures.add(url);
            }
            moments.add(moment);
            return moment.id;
        }
    }

    /** uid, content, lng, lat, address, visible (uids split by ","), picture files -> "分享成功". */
    private Object addMoment(BackendServer.Request request) {
        String uid = request.param("uid");
        if (server.user(uid) == null) {
            return fail("This user does not exist");
        }
        List<String> urls = new ArrayList<>();
        for (BackendServer.Upload upload : request.files.values()) {
            urls.add(server.keepUpload(upload));
        }
        if (request.param("content").isEmpty() && urls.isEmpty()) {
            return fail("The moment is empty");
        }
        addMoment(uid, request.param("content"), urls.toArray(new String[0]));
        Moment moment = moments.get(moments.size() - 1);
        moment.address = request.param("address");
        moment.lat = parse(request.param("lat"));
        moment.lng = parse(request.param("lng"));
        for (String visible : request.param("visible").split(",")) {
            if (!visible.trim().isEmpty()) {
                moment.visible.add(visible.trim());
            }
        }
        return ok(map("id", moment.id), "分享成功");
    }

    /** uid, picture file -> data {cover: its URL}, which the user's details then carry. */
    private Object setCover(BackendServer.Request request) {
        BackendServer.User user = server.user(request.param("uid"));
        if (user == null) {
            return fail("This user does not exist");
        }
        BackendServer.Upload picture = request.files.get("picture");
        if (picture == null) {
            return fail("Choose a picture");
        }
        user.cover = server.keepUpload(picture);
        return ok(map("cover", user.cover), "");
    }

    /** uid, page (from 1) -> the moments uid may see, newest first, with "pageInfo". */
    private Object shareList(BackendServer.Request request) {
        return momentPage(request, null);
    }

    /** uid, fuid (absent: uid's own), page -> fuid's moments that uid may see, as shareList. */
    private Object userAlbum(BackendServer.Request request) {
        return momentPage(request, request.param("fuid").isEmpty() ? request.param("uid") : request.param("fuid"));
    }

    private Object momentPage(BackendServer.Request request, String ownerUid) {
        String uid = request.param("uid");
        if (server.user(uid) == null) {
            return fail("This user does not exist");
        }
        List<Object> visible = new ArrayList<>();
        for (int i = moments.size() - 1; i >= 0; i--) {
            if (canSee(uid, moments.get(i)) && (ownerUid == null || moments.get(i).uid.equals(ownerUid))) {
                visible.add(json(moments.get(i), uid));
            }
        }
        int page = request.param("page").isEmpty() ? 1 : Integer.parseInt(request.param("page"));
        int totalPage = Math.max(1, (visible.size() + MOMENT_PAGE - 1) / MOMENT_PAGE);
        Map<String, Object> answer = ok(page(visible, page, MOMENT_PAGE), "");
        answer.put("pageInfo", map("currentPage", page, "totalPage", totalPage));
        return answer;
    }

    /** uid, fsid -> the moment under "data". */
    private Object momentDetail(BackendServer.Request request) {
        Moment moment = visibleMoment(request);
        return moment == null ? fail("This moment does not exist") : ok(json(moment, request.param("uid")), "");
    }

    /** uid, fsid: likes the moment, or takes the like back. */
    private Object sharePraise(BackendServer.Request request) {
        Moment moment = visibleMoment(request);
        if (moment == null) {
            return fail("This moment does not exist");
        }
        String uid = request.param("uid");
        for (String[] praise : moment.praises) {
            if (praise[0].equals(uid)) {
                moment.praises.remove(praise);
                return ok(null, "Like removed");
            }
        }
        moment.praises.add(new String[]{uid, now()});
        return ok(null, "赞成功");
    }

    /** uid, fsid, fuid, content: a reply under the moment. */
    private Object shareReply(BackendServer.Request request) {
        Moment moment = visibleMoment(request);
        if (moment == null) {
            return fail("This moment does not exist");
        }
        if (request.param("content").isEmpty()) {
            return fail("The reply is empty");
        }
        moment.replies.add(new String[]{request.param("uid"), now(), request.param("content")});
        return ok(null, "Replied");
    }

    /** uid, fsid: only the owner deletes a moment. */
    private Object deleteMoment(BackendServer.Request request) {
        Moment moment = visibleMoment(request);
        if (moment == null) {
            return fail("This moment does not exist");
        }
        if (!moment.uid.equals(request.param("uid"))) {
            return fail("Only its owner can delete this moment");
        }
        moments.remove(moment);
        return ok(null, "Deleted");
    }

    private Object reportOptions(BackendServer.Request request) {
        List<Object> options = new ArrayList<>();
        String[] titles = {"Spam", "Pornography", "Violence", "Fraud", "Other"};
        for (int i = 0; i < titles.length; i++) {
            options.add(map("id", String.valueOf(i + 1), "title", titles[i]));
        }
        return ok(options, "");
    }

    /** uid, fsid, option_id: keeps the report. */
    private Object reportPost(BackendServer.Request request) {
        if (visibleMoment(request) == null) {
            return fail("This moment does not exist");
        }
        if (request.param("option_id").isEmpty()) {
            return fail("Choose a reason");
        }
        reports.add(request.param("uid") + ":" + request.param("fsid") + ":" + request.param("option_id"));
        return ok(null, "Reported");
    }

    /**
     * uid, page (from 1), pageLength -> others' likes ("Liked your moment") and replies (their text)
     * on uid's moments, newest first: [{fsid, uid, nickname, headsmall, content, createtime}].
     */
    private Object activityLog(BackendServer.Request request) {
        String uid = request.param("uid");
        if (server.user(uid) == null) {
            return fail("This user does not exist");
        }
        List<Map<String, Object>> entries = new ArrayList<>();
        for (Moment moment : moments) {
            if (!moment.uid.equals(uid)) {
                continue;
            }
            for (String[] praise : moment.praises) {
                if (!praise[0].equals(uid)) {
                    entries.add(logEntry(moment, praise[0], praise[1], "Liked your moment"));
                }
            }
            for (String[] reply : moment.replies) {
                if (!reply[0].equals(uid)) {
                    entries.add(logEntry(moment, reply[0], reply[1], reply[2]));
                }
            }
        }
        entries.sort((a, b) -> Long.compare((long) b.get("createtime"), (long) a.get("createtime")));
        int page = request.param("page").isEmpty() ? 1 : Integer.parseInt(request.param("page"));
        int length = request.param("pageLength").isEmpty() ? MOMENT_PAGE : Integer.parseInt(request.param("pageLength"));
        return ok(page(entries, page, length), "");
    }

    private Map<String, Object> logEntry(Moment moment, String uid, String time, String content) {
        BackendServer.User user = server.user(uid);
        return map("fsid", String.valueOf(moment.id), "uid", uid, "nickname", user.nickname,
                "headsmall", user.headsmall, "content", content, "createtime", Long.parseLong(time));
    }

    private Moment visibleMoment(BackendServer.Request request) {
        for (Moment moment : moments) {
            if (String.valueOf(moment.id).equals(request.param("fsid"))) {
                return canSee(request.param("uid"), moment) ? moment : null;
            }
        }
        return null;
    }

    private boolean canSee(String uid, Moment moment) {
        return moment.uid.equals(uid) || (server.friendsOf(moment.uid).contains(uid)
                && (moment.visible.isEmpty() || moment.visible.contains(uid)));
    }

    private Map<String, Object> json(Moment moment, String viewerUid) {
        BackendServer.User owner = server.user(moment.uid);
        List<Object> pictures = new ArrayList<>();
        for (String url : moment.pictures) {
            pictures.add(map("smallUrl", url, "originUrl", url));
        }
        List<Object> praises = new ArrayList<>();
        int isPraise = 0;
        for (String[] praise : moment.praises) {
            praises.add(commentUser(praise[0], praise[1], null));
            isPraise |= praise[0].equals(viewerUid) ? 1 : 0;
        }
        List<Object> replies = new ArrayList<>();
        for (String[] reply : moment.replies) {
            replies.add(commentUser(reply[0], reply[1], reply[2]));
        }
        boolean favourite = false;
        for (Map<String, Object> kept : server.media.favouritesOf(viewerUid)) {
            favourite |= moment.content.equals(kept.get("content"));
        }
        return map("id", moment.id, "uid", moment.uid, "nickname", owner.nickname, "headsmall", owner.headsmall,
                "content", moment.content, "createtime", moment.createtime, "lat", moment.lat, "lng", moment.lng,
                "address", moment.address, "ispraise", isPraise, "praises", praises.size(),
                "favorite", favourite ? 1 : 0,
                "listpic", pictures, "praiselist", praises, "replylist", replies);
    }

    private Map<String, Object> commentUser(String uid, String time, String content) {
        BackendServer.User user = server.user(uid);
        return map("uid", uid, "nickname", user.nickname, "headsmall", user.headsmall, "content", content,
                "createtime", Long.parseLong(time));
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- friend requests ----

    /** uid accepts fuid's request: they become friends. */
    private Object agreeAddFriend(BackendServer.Request request) {
        String uid = request.param("uid");
        String fuid = request.param("fuid");
        if (!friendRequests.remove(fuid + ">" + uid)) {
            return fail("There is no such friend request");
        }
        server.addFriends(uid, fuid);
        return ok(null, "Friend request accepted");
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
