package backend;

import static backend.BackendServer.INDEX;
import static backend.BackendServer.fail;
import static backend.BackendServer.map;
import static backend.BackendServer.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/*
 * Backend stand-in, part "chat": group chat rooms (sessions) and the list of the rooms a user is
 * in (UserSessionApi, the main screen's search); chat messages and broadcasts, kept for their
 * receivers (MessagingEndpoints hands them out) and answered with the stored message; meetings,
 * with their members and the requests to join that their hosts answer.
 */
public final class ChatEndpoints {
    private final BackendServer server;
    private final List<Room> rooms = new ArrayList<>();
    /** Every message sent, as stored (the answer's "data"), oldest first. */
    public final List<Map<String, Object>> messages = new ArrayList<>();
    /** Every broadcast sent: its message plus "touids" and "togrpids". */
    public final List<Map<String, Object>> broadcasts = new ArrayList<>();
    private int lastMessageId;
    /** The last id given to a room or a meeting: the app keeps both in its room table, by id. */
    private int lastRoomId;
    /**
     * Every meeting: id, name, content, start, end (seconds), uid (its creator), pic, members (uids,
     * the creator first) and requests (uid -> the reason that user gave to join).
     */
    public final List<Map<String, Object>> meetings = new ArrayList<>();
    /** uid -> the uids uid has blocked. */
    private final Map<String, List<String>> blocked = new java.util.HashMap<>();

    static final class Room {
        final String id;
        String name;
        final String ownerUid;
        final List<String> memberUids = new ArrayList<>();
        /** The owner's settings: canInvite, canQRInvite, enableAddContact. */
        final Map<String, Boolean> settings = new java.util.HashMap<>();
        /** uid -> that member's nickname in the group. */
        final Map<String, String> nicknames = new java.util.HashMap<>();
        /** The members who turned the group's messages off. */
        final List<String> muted = new ArrayList<>();

        Room(String id, String name, String ownerUid) {
            this.id = id;
            this.name = name;
            this.ownerUid = ownerUid;
        }
    }

    ChatEndpoints(final BackendServer server) {
        this.server = server;
        server.route(INDEX + "/session/api/userSessionList", this::userSessionList);
        server.route(INDEX + "/user/api/sendMessage", this::sendMessage);
        server.route(INDEX + "/message/api/sendBroadcastV2", this::sendBroadcast);
        server.route(INDEX + "/session/api/detail", this::detail);
        server.route(INDEX + "/message/api/broadcastList", this::broadcastList);
        server.route(INDEX + "/meeting/api/add", this::addMeeting);
        server.route(INDEX + "/meeting/api/meetingList", this::meetingList);
        server.route(INDEX + "/meeting/api/detail", this::meetingDetail);
        server.route(INDEX + "/meeting/api/apply", this::applyMeeting);
        server.route(INDEX + "/meeting/api/meetingApplyList", this::meetingApplyList);
        server.route(INDEX + "/meeting/api/agreeApply", request -> answerApply(request, true));
        server.route(INDEX + "/meeting/api/disagreeApply", request -> answerApply(request, false));
        server.route(INDEX + "/meeting/api/huoyue", this::meetingMemberList);
        server.route(INDEX + "/meeting/api/remove", this::removeFromMeeting);
        server.route(INDEX + "/meeting/api/invite", this::inviteToMeeting);
        server.route(INDEX + "/user/api/blackList", this::blackList);
        server.route(INDEX + "/user/api/black", this::black);
        server.route(INDEX + "/session/api/transferOwnership", this::transferOwnership);
        server.route(INDEX + "/session/api/remove", this::removeMember);
        server.route(INDEX + "/session/api/add", this::createRoom);
        server.route(INDEX + "/session/api/addUserToSession", this::addMembers);
        server.route(INDEX + "/session/api/quit", this::quit);
        server.route(INDEX + "/session/api/delete", this::deleteRoom);
        server.route(INDEX + "/session/api/edit", this::rename);
        server.route(INDEX + "/session/api/editNickname", this::editNickname);
        server.route(INDEX + "/session/api/setting", this::setting);
        server.route(INDEX + "/session/api/getmsg", this::getmsg);
        server.route(INDEX + "/user/api/setGetmsg", this::setGetmsg);
        server.route(INDEX + "/user/api/introductionList", this::introductionList);
        server.route(INDEX + "/user/api/deleteIntroduction", this::deleteIntroduction);
        server.route(INDEX + "/user/api/addIntroduction", this::addIntroduction);
    }

    /**
     * uid, page, pageLength -> {"data": {"broadcast_messages": [...]}}: uid's broadcasts, newest
     * first, with their recipients (toid "7,9", tonames_json, togrpids "5", togrpnames) and content.
     */
    private Object broadcastList(BackendServer.Request request) {
        synchronized (server) {
            String uid = request.param("uid");
            List<Map<String, Object>> mine = new ArrayList<>();
            for (int i = broadcasts.size() - 1; i >= 0; i--) {
                Map<String, Object> broadcast = broadcasts.get(i);
                Map<?, ?> message = (Map<?, ?>) broadcast.get("message");
                if (!message.get("fromid").equals(uid)) {
                    continue;
                }
                List<?> uids = (List<?>) broadcast.get("touids");
                List<?> groupIds = (List<?>) broadcast.get("togrpids");
                mine.add(map("id", message.get("id"), "total_recipient", uids.size() + groupIds.size(),
                        "toid", join(uids), "tonames", broadcast.get("tonames"),
                        "tonames_json", jsonArray((String) broadcast.get("tonames")),
                        "togrpids", join(groupIds), "togrpnames", jsonArray((String) broadcast.get("togrpnames")),
                        "content", message, "createtime", String.valueOf(message.get("time"))));
            }
            int length = Integer.parseInt(request.param("pageLength"));
            int from = Math.min((Integer.parseInt(request.param("page")) - 1) * length, mine.size());
            return ok(map("broadcast_messages", mine.subList(from, Math.min(from + length, mine.size()))), "");
        }
    }

    private static String join(List<?> values) {
        StringBuilder joined = new StringBuilder();
        for (Object value : values) {
            joined.append(joined.length() == 0 ? "" : ",").append(value);
        }
        return joined.toString();
    }

    /** The names the app sent as a JSON array ("[\"a\",\"b\"]"), or none. */
    private static List<?> jsonArray(String names) {
        List<?> list = names.isEmpty() ? null : new com.google.gson.Gson().fromJson(names, List.class);
        return list == null ? new ArrayList<>() : list;
    }

    /** uid, name, content, start, end (seconds, end after start)[, pic] -> {"data": meeting}. */
    private Object addMeeting(BackendServer.Request request) {
        synchronized (server) {
            String uid = request.param("uid");
            long start = Long.parseLong(request.param("start"));
            long end = Long.parseLong(request.param("end"));
            if (server.user(uid) == null || request.param("name").isEmpty() || end <= start) {
                return fail("The meeting could not be created");
            }
            BackendServer.Upload pic = request.files.get("pic");
            Map<String, Object> meeting = meeting(addMeeting(request.param("name"), request.param("content"), uid, start, end));
            meeting.put("pic", pic == null ? "" : server.keepUpload(pic));
            return ok(json(meeting, uid), "");
        }
    }

    /** A meeting hosted by uid from start to end (seconds); returns its id. */
    public int addMeeting(String name, String content, String uid, long start, long end) {
        synchronized (server) {
            meetings.add(map("id", ++lastRoomId, "name", name, "content", content, "start", start, "end", end,
                    "uid", uid, "pic", "", "members", new ArrayList<>(Arrays.asList(uid)),
                    "requests", new java.util.LinkedHashMap<String, String>()));
            return lastRoomId;
        }
    }

    /** The members of meeting id, its host first (the list is live). */
    @SuppressWarnings("unchecked")
    public List<String> meetingMembers(int id) {
        return (List<String>) meeting(id).get("members");
    }

    /** Who asks to join meeting id, with their reasons (the map is live). */
    @SuppressWarnings("unchecked")
    public Map<String, String> meetingRequests(int id) {
        return (Map<String, String>) meeting(id).get("requests");
    }

    /** The meeting as the app's MeetingItem reads it, seen by viewerUid (its requests for its host only). */
    private Map<String, Object> json(Map<String, Object> meeting, String viewerUid) {
        List<String> members = membersOf(meeting);
        return map("id", meeting.get("id"), "metName", meeting.get("name"), "metContent", meeting.get("content"),
                "metSmallLog", meeting.get("pic"), "metStartTime", meeting.get("start"), "metEndTime", meeting.get("end"),
                "uid", meeting.get("uid"), "nickname", server.user((String) meeting.get("uid")).nickname,
                "joinCount", members.size(), "isjoin", members.contains(viewerUid) ? 1 : 0,
                "applyCount", meeting.get("uid").equals(viewerUid) ? requestsOf(meeting).size() : 0);
    }

    private List<String> membersOf(Map<String, Object> meeting) {
        return meetingMembers((Integer) meeting.get("id"));
    }

    private Map<String, String> requestsOf(Map<String, Object> meeting) {
        return meetingRequests((Integer) meeting.get("id"));
    }

    /** The meeting "meetingid", or null. */
    private Map<String, Object> meeting(BackendServer.Request request) {
        return meeting(request.param("meetingid"));
    }

    /** The meeting with this id, or null. */
    private Map<String, Object> meeting(Object id) {
        for (Map<String, Object> meeting : meetings) {
            if (String.valueOf(meeting.get("id")).equals(String.valueOf(id))) {
                return meeting;
            }
        }
        return null;
    }

    /** The meeting "meetingid" when uid hosts it, or null. */
    private Map<String, Object> hostedMeeting(BackendServer.Request request) {
        Map<String, Object> meeting = meeting(request);
        return meeting != null && meeting.get("uid").equals(request.param("uid")) ? meeting : null;
    }

    /** Page "page" (from 1) of the list, 20 a page, with "pageInfo" {currentPage, totalPage}. */
    private static Map<String, Object> page(BackendServer.Request request, List<?> list) {
        int page = Math.max(1, Integer.parseInt(request.param("page")));
        int from = Math.min((page - 1) * 20, list.size());
        Map<String, Object> answer = ok(new ArrayList<>(list.subList(from, Math.min(from + 20, list.size()))), "");
        answer.put("pageInfo", map("currentPage", page, "totalPage", (list.size() + 19) / 20));
        return answer;
    }

    /** uid, type (1 not yet ended, 2 ended, 3 those uid is in), page -> the meetings, by start. */
    private Object meetingList(BackendServer.Request request) {
        synchronized (server) {
            String uid = request.param("uid");
            String type = request.param("type");
            long now = System.currentTimeMillis() / 1000;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> meeting : meetings) {
                boolean ended = (Long) meeting.get("end") <= now;
                if (type.equals("1") && !ended || type.equals("2") && ended || type.equals("3") && membersOf(meeting).contains(uid)) {
                    list.add(json(meeting, uid));
                }
            }
            list.sort((a, b) -> Long.compare((Long) a.get("metStartTime"), (Long) b.get("metStartTime")));
            return page(request, list);
        }
    }

    /** uid, meetingid -> {"data": meeting}. */
    private Object meetingDetail(BackendServer.Request request) {
        synchronized (server) {
            Map<String, Object> meeting = meeting(request);
            return meeting == null ? fail("This meeting does not exist") : ok(json(meeting, request.param("uid")), "");
        }
    }

    /** uid, meetingid, content (why uid wants to join) -> the request waits for the host's answer. */
    private Object applyMeeting(BackendServer.Request request) {
        synchronized (server) {
            Map<String, Object> meeting = meeting(request);
            String uid = request.param("uid");
            if (meeting == null || server.user(uid) == null || (Long) meeting.get("end") <= System.currentTimeMillis() / 1000) {
                return fail("This meeting can't be joined");
            }
            if (membersOf(meeting).contains(uid)) {
                return fail("You are in this meeting already");
            }
            requestsOf(meeting).put(uid, request.param("content"));
            return ok(null, "");
        }
    }

    /** uid (the host), meetingid, page -> the users asking to join, each with their reason as "sign". */
    private Object meetingApplyList(BackendServer.Request request) {
        synchronized (server) {
            Map<String, Object> meeting = hostedMeeting(request);
            if (meeting == null) {
                return fail("Only the host sees the requests to join");
            }
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map.Entry<String, String> asking : requestsOf(meeting).entrySet()) {
                Map<String, Object> user = server.json(server.user(asking.getKey()), request.param("uid"));
                user.put("sign", asking.getValue());
                users.add(user);
            }
            return page(request, users);
        }
    }

    /** uid (the host), meetingid, fuid (asking to join) -> fuid joins (agree) or not. */
    private Object answerApply(BackendServer.Request request, boolean agree) {
        synchronized (server) {
            Map<String, Object> meeting = hostedMeeting(request);
            String fuid = request.param("fuid");
            if (meeting == null || requestsOf(meeting).remove(fuid) == null) {
                return fail("There is no such request to join");
            }
            if (agree) {
                membersOf(meeting).add(fuid);
            }
            return ok(null, "");
        }
    }

    /** uid, meetingid, page -> the meeting's members, its host first. */
    private Object meetingMemberList(BackendServer.Request request) {
        synchronized (server) {
            Map<String, Object> meeting = meeting(request);
            if (meeting == null || !membersOf(meeting).contains(request.param("uid"))) {
                return fail("Only the meeting's members see who is in it");
            }
            List<Map<String, Object>> users = new ArrayList<>();
            for (String member : membersOf(meeting)) {
                users.add(server.json(server.user(member), request.param("uid")));
            }
            return page(request, users);
        }
    }

    /** uid (the host), meetingid, fuid (another member) -> fuid leaves the meeting. */
    private Object removeFromMeeting(BackendServer.Request request) {
        synchronized (server) {
            Map<String, Object> meeting = hostedMeeting(request);
            String fuid = request.param("fuid");
            if (meeting == null || fuid.equals(meeting.get("uid")) || !membersOf(meeting).remove(fuid)) {
                return fail("Only the host can remove a member");
            }
            return ok(null, "");
        }
    }

    /** uid (a member), meetingid, uids ("7,9") -> those users join the meeting. */
    private Object inviteToMeeting(BackendServer.Request request) {
        synchronized (server) {
            Map<String, Object> meeting = meeting(request);
            if (meeting == null || !membersOf(meeting).contains(request.param("uid"))) {
                return fail("Only the meeting's members can invite");
            }
            for (String uid : request.param("uids").split(",")) {
                if (server.user(uid.trim()) != null && !membersOf(meeting).contains(uid.trim())) {
                    membersOf(meeting).add(uid.trim());
                    requestsOf(meeting).remove(uid.trim());
                }
            }
            return ok(null, "");
        }
    }

    /** The uids uid has blocked (the list is live). */
    public List<String> blocked(String uid) {
        synchronized (server) {
            if (!blocked.containsKey(uid)) {
                blocked.put(uid, new ArrayList<String>());
            }
            return blocked.get(uid);
        }
    }

    /** uid -> {"data": [Login, ...]}: the users uid has blocked. */
    private Object blackList(BackendServer.Request request) {
        synchronized (server) {
            String uid = request.param("uid");
            if (server.user(uid) == null) {
                return fail("This user does not exist");
            }
            List<Map<String, Object>> users = new ArrayList<>();
            for (String other : blocked(uid)) {
                users.add(server.json(server.user(other), uid));
            }
            return ok(users, "");
        }
    }

    /** uid, fuid -> uid blocks fuid, or unblocks fuid when already blocked. */
    private Object black(BackendServer.Request request) {
        synchronized (server) {
            String uid = request.param("uid");
            String fuid = request.param("fuid");
            if (server.user(uid) == null || server.user(fuid) == null || uid.equals(fuid)) {
                return fail("This user can't be blocked");
            }
            if (!blocked(uid).remove(fuid)) {
                blocked(uid).add(fuid);
            }
            return ok(null, "");
        }
    }

    /** The room sessionid, or null. */
    private Room room(String id) {
        for (Room room : rooms) {
            if (room.id.equals(id)) {
                return room;
            }
        }
        return null;
    }

    /**
     * uid, sessionid[, page, pageLength] -> {"data": Room} with one page of its members (all of
     * them without page); only a member may look.
     */
    private Object detail(BackendServer.Request request) {
        synchronized (server) {
            String uid = request.param("uid");
            Room room = room(request.param("sessionid"));
            if (room != null && !room.memberUids.contains(uid)) {
                // code 48: not (or no longer) a member; the chat then takes its input away
                Map<String, Object> answer = fail("You are not a member of this group");
                @SuppressWarnings("unchecked")
                Map<String, Object> state = (Map<String, Object>) answer.get("state");
                state.put("code", 48);
                return answer;
            }
            if (room == null) {
                return fail("This group does not exist");
            }
            Map<String, Object> json = json(room, uid);
            if (!request.param("page").isEmpty()) {
                int length = Integer.parseInt(request.param("pageLength"));
                int from = Math.min((Integer.parseInt(request.param("page")) - 1) * length, room.memberUids.size());
                List<?> members = (List<?>) json.get("mUserList");
                json.put("mUserList", new ArrayList<>(members.subList(from, Math.min(from + length, members.size()))));
            }
            return ok(json, "");
        }
    }

    /** uid (the owner), sessionid, fid (a member) -> fid owns the room. */
    private Object transferOwnership(BackendServer.Request request) {
        synchronized (server) {
            Room room = room(request.param("sessionid"));
            if (room == null || !room.ownerUid.equals(request.param("uid")) || !room.memberUids.contains(request.param("fid"))) {
                return fail("Only the owner can hand the group to a member");
            }
            Room moved = new Room(room.id, room.name, request.param("fid"));
            moved.memberUids.addAll(room.memberUids);
            moved.settings.putAll(room.settings);
            moved.nicknames.putAll(room.nicknames);
            moved.muted.addAll(room.muted);
            rooms.set(rooms.indexOf(room), moved);
            return ok(null, "");
        }
    }

    /** uid (the owner), sessionid, fuid (another member) -> fuid leaves the room. */
    private Object removeMember(BackendServer.Request request) {
        synchronized (server) {
            Room room = room(request.param("sessionid"));
            String fuid = request.param("fuid");
            if (room == null || !room.ownerUid.equals(request.param("uid")) || fuid.equals(room.ownerUid)
                    || !room.memberUids.remove(fuid)) {
                return fail("Only the owner can remove a member");
            }
            return ok(null, "");
        }
    }

    /** The members of room id, owner first; empty when there is no such room. */
    public List<String> members(String id) {
        synchronized (server) {
            Room room = room(id);
            return room == null ? new ArrayList<String>() : new ArrayList<>(room.memberUids);
        }
    }

    /** The name of room id, or null. */
    public String name(String id) {
        synchronized (server) {
            Room room = room(id);
            return room == null ? null : room.name;
        }
    }

    /** The owner of room id, or null. */
    public String owner(String id) {
        synchronized (server) {
            Room room = room(id);
            return room == null ? null : room.ownerUid;
        }
    }

    private static final String[] MESSAGE_KEYS = {"tag", "typechat", "typefile", "fromid", "fromname", "fromurl",
            "toid", "toname", "tourl", "content", "image", "voice", "doc", "width", "height", "voicetime", "lat",
            "lng", "address", "isfull", "is_delete", "reply_msg_id", "uidtags", "detail"};

    /**
     * The message the app posted (MessageInfo's fields), stored with an id and the server time; an
     * uploaded file (file_upload, video, thumbnail) is kept and its URL set on the message. null
     * when the sender is unknown or the message has no tag or receiver.
     */
    private Map<String, Object> storeMessage(BackendServer.Request request) {
        if (server.user(request.param("uid")) == null || request.param("tag").isEmpty()
                || request.param("toid").isEmpty() && request.param("togrpids").isEmpty()) {
            return null;
        }
        Map<String, Object> message = map("id", String.valueOf(++lastMessageId),
                "time", System.currentTimeMillis(), "sendState", 1);
        for (String key : MESSAGE_KEYS) {
            if (request.params.containsKey(key)) {
                message.put(key, request.param(key));
            }
        }
        message.put("fromid", request.param("uid"));
        BackendServer.Upload file = request.files.get("file_upload");
        if (file != null) {
            String url = server.keepUpload(file);
            String typefile = request.param("typefile");
            message.put(typefile.equals("3") ? "voiceUrl" : typefile.equals("101") ? "docUrl" : "imgUrlL", url);
            message.put("imgUrlS", url);
        }
        if (request.files.get("video") != null) {
            message.put("imgUrlL", server.keepUpload(request.files.get("video")));
        }
        if (request.files.get("thumbnail") != null) {
            message.put("imgUrlS", server.keepUpload(request.files.get("thumbnail")));
        }
        messages.add(message);
        return message;
    }

    /** Keeps the message for each member of the room groupId but the sender. */
    private void keepForRoom(String groupId, String senderUid, Map<String, Object> message) {
        for (Room room : rooms) {
            if (room.id.equals(groupId)) {
                keepForMembers(room.memberUids, "300", senderUid, message);
            }
        }
    }

    /** Keeps the message, as a typeChat one, for each of memberUids but the sender. */
    private void keepForMembers(List<String> memberUids, String typeChat, String senderUid, Map<String, Object> message) {
        for (String uid : memberUids) {
            if (!uid.equals(senderUid)) {
                server.messaging.keepMessage(uid, typeChat, message);
            }
        }
    }

    /** A single (typechat 100), group (300) or meeting (500) message -> {"data": message}; kept for its receivers. */
    private Object sendMessage(BackendServer.Request request) {
        synchronized (server) {
            Map<String, Object> message = storeMessage(request);
            if (message == null) {
                return fail("The message could not be sent");
            }
            String toid = request.param("toid");
            if (request.param("typechat").equals("300")) {
                keepForRoom(toid, request.param("uid"), message);
            } else if (request.param("typechat").equals("500") && meeting(toid) != null) {
                keepForMembers(membersOf(meeting(toid)), "500", request.param("uid"), message);
            } else if (server.user(toid) != null) {
                server.messaging.keepMessage(toid, request.param("typechat"), message);
            }
            return ok(message, "");
        }
    }

    /**
     * A broadcast: the same message to the users of toid ("7,9") and to the rooms of togrpids,
     * each getting it as a single or group message -> {"data": message}.
     */
    private Object sendBroadcast(BackendServer.Request request) {
        synchronized (server) {
            Map<String, Object> message = storeMessage(request);
            if (message == null) {
                return fail("The message could not be sent");
            }
            List<String> uids = new ArrayList<>();
            for (String uid : request.param("toid").split(",")) {
                if (server.user(uid.trim()) != null) {
                    uids.add(uid.trim());
                    server.messaging.keepMessage(uid.trim(), "100", message);
                }
            }
            List<String> groupIds = new ArrayList<>();
            for (String groupId : request.param("togrpids").split(",")) {
                if (!groupId.trim().isEmpty()) {
                    groupIds.add(groupId.trim());
                    keepForRoom(groupId.trim(), request.param("uid"), message);
                }
            }
            Map<String, Object> broadcast = map("message", message, "touids", uids, "togrpids", groupIds,
                    "tonames", request.param("toname"), "togrpnames", request.param("togrpnames"));
            broadcasts.add(broadcast);
            return ok(message, "");
        }
    }

    /** uid joins room id. */
    public void addMember(String id, String uid) {
        synchronized (server) {
            room(id).memberUids.add(uid);
        }
    }

    /** Creates a room owned by ownerUid with these members (the owner is one); returns its id. */
    public String addRoom(String name, String ownerUid, String... memberUids) {
        synchronized (server) {
            Room room = new Room(String.valueOf(++lastRoomId), name, ownerUid);
            room.memberUids.add(ownerUid);
            for (String uid : Arrays.asList(memberUids)) {
                if (!room.memberUids.contains(uid)) {
                    room.memberUids.add(uid);
                }
            }
            rooms.add(room);
            return room.id;
        }
    }

    /** uid -> {"data": [Room, ...]}: the rooms uid is a member of. */
    private Object userSessionList(BackendServer.Request request) {
        String uid = request.param("uid");
        if (server.user(uid) == null) {
            return fail("This user does not exist");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Room room : rooms) {
            if (room.memberUids.contains(uid)) {
                list.add(json(room, uid));
            }
        }
        return ok(list, "");
    }

    /** The room as the app's Room model reads it. */
    private Map<String, Object> json(Room room, String viewerUid) {
        List<Map<String, Object>> members = new ArrayList<>();
        for (String uid : room.memberUids) {
            members.add(server.json(server.user(uid), viewerUid));
        }
        for (Map<String, Object> member : members) {
            if (room.nicknames.containsKey(member.get("uid"))) {
                member.put("groupName", room.nicknames.get(member.get("uid")));
            }
        }
        return map("groupId", room.id, "groupName", room.name, "groupCount", room.memberUids.size(),
                "uid", room.ownerUid, "isOwner", room.ownerUid.equals(viewerUid) ? 1 : 0,
                "isgetmsg", room.muted.contains(viewerUid) ? 0 : 1, "groupnickname", room.nicknames.get(viewerUid),
                "canInvite", setting(room, "canInvite"), "canQRInvite", setting(room, "canQRInvite"),
                "enableAddContact", setting(room, "enableAddContact"), "mUserList", members);
    }

    private static boolean setting(Room room, String key) {
        Boolean value = room.settings.get(key);
        return value != null && value;
    }

    /** The room sessionid when uid is in it, or null. */
    private Room roomOf(BackendServer.Request request) {
        Room room = room(request.param("sessionid"));
        return room != null && room.memberUids.contains(request.param("uid")) ? room : null;
    }

    /** uid, name, uids ("7,9") -> {"data": Room}: a new group of uid and those users, owned by uid. */
    private Object createRoom(BackendServer.Request request) {
        synchronized (server) {
            String uid = request.param("uid");
            List<String> members = new ArrayList<>();
            for (String member : request.param("uids").split(",")) {
                if (server.user(member.trim()) != null && !member.trim().equals(uid)) {
                    members.add(member.trim());
                }
            }
            if (server.user(uid) == null || members.isEmpty()) {
                return fail("Choose the people for the group");
            }
            String name = request.param("name").isEmpty() ? server.user(uid).nickname : request.param("name");
            return ok(json(room(addRoom(name, uid, members.toArray(new String[0]))), uid), "");
        }
    }

    /**
     * uid, sessionid, uids, qr_invite -> uids join the room: added by its owner, by a member when
     * the owner lets members add members, or joining by its QR code (qr_invite "true") when the
     * owner allows that.
     */
    private Object addMembers(BackendServer.Request request) {
        synchronized (server) {
            String uid = request.param("uid");
            Room room = room(request.param("sessionid"));
            boolean byQr = request.param("qr_invite").equals("true");
            if (room == null || server.user(uid) == null) {
                return fail("This group does not exist");
            }
            boolean allowed = byQr ? setting(room, "canQRInvite")
                    : room.ownerUid.equals(uid) || room.memberUids.contains(uid) && setting(room, "canInvite");
            if (!allowed) {
                return fail(byQr ? "This group can't be joined by its QR code" : "Only the owner can add members");
            }
            for (String member : request.param("uids").split(",")) {
                if (server.user(member.trim()) != null && !room.memberUids.contains(member.trim())) {
                    room.memberUids.add(member.trim());
                }
            }
            return ok(null, "");
        }
    }

    /** uid, sessionid -> uid leaves the room; its owner deletes it instead. */
    private Object quit(BackendServer.Request request) {
        synchronized (server) {
            Room room = roomOf(request);
            if (room == null || room.ownerUid.equals(request.param("uid"))) {
                return fail("You can't leave this group");
            }
            room.memberUids.remove(request.param("uid"));
            return ok(null, "");
        }
    }

    /** uid (the owner), sessionid -> the room is gone. */
    private Object deleteRoom(BackendServer.Request request) {
        synchronized (server) {
            Room room = roomOf(request);
            if (room == null || !room.ownerUid.equals(request.param("uid"))) {
                return fail("Only the owner can delete the group");
            }
            rooms.remove(room);
            return ok(null, "");
        }
    }

    /** uid (the owner), sessionid, name -> the room's new name. */
    private Object rename(BackendServer.Request request) {
        synchronized (server) {
            Room room = roomOf(request);
            if (room == null || !room.ownerUid.equals(request.param("uid")) || request.param("name").isEmpty()) {
                return fail("Only the owner can name the group");
            }
            room.name = request.param("name");
            return ok(null, "");
        }
    }

    /** uid, sessionid, nickname -> uid's nickname in the room. */
    private Object editNickname(BackendServer.Request request) {
        synchronized (server) {
            Room room = roomOf(request);
            if (room == null || request.param("nickname").isEmpty()) {
                return fail("The nickname could not be saved");
            }
            room.nicknames.put(request.param("uid"), request.param("nickname"));
            return ok(null, "");
        }
    }

    /** uid (the owner), sessionid, one of canInvite, canQRInvite, enableAddContact = 1 or 0. */
    private Object setting(BackendServer.Request request) {
        synchronized (server) {
            Room room = roomOf(request);
            if (room == null || !room.ownerUid.equals(request.param("uid"))) {
                return fail("Only the owner can change the group's settings");
            }
            for (String key : new String[]{"canInvite", "canQRInvite", "enableAddContact"}) {
                if (!request.param(key).isEmpty()) {
                    room.settings.put(key, request.param(key).equals("1"));
                }
            }
            return ok(null, "");
        }
    }

    /** uid, sessionid, isgetmsg (1 or 0) -> whether uid gets the room's messages. */
    private Object getmsg(BackendServer.Request request) {
        synchronized (server) {
            Room room = roomOf(request);
            if (room == null) {
                return fail("This group does not exist");
            }
            room.muted.remove(request.param("uid"));
            if (request.param("isgetmsg").equals("0")) {
                room.muted.add(request.param("uid"));
            }
            return ok(null, "");
        }
    }

    /** The users each uid turned the messages of off ("uid:fuid"). */
    private final List<String> mutedUsers = new ArrayList<>();

    /** uid, fuid -> uid turns fuid's messages off, or on again. */
    private Object setGetmsg(BackendServer.Request request) {
        synchronized (server) {
            String pair = request.param("uid") + ":" + request.param("fuid");
            if (server.user(request.param("uid")) == null || server.user(request.param("fuid")) == null) {
                return fail("This user does not exist");
            }
            if (!mutedUsers.remove(pair)) {
                mutedUsers.add(pair);
            }
            return ok(null, "");
        }
    }

    /** Whether uid gets fuid's messages (not turned off through setGetmsg). */
    boolean getsMessages(String uid, String fuid) {
        synchronized (server) {
            return !mutedUsers.contains(uid + ":" + fuid);
        }
    }

    /** Each room's pinned messages: msgid, createtime (seconds) and content (the stored message). */
    private final Map<String, List<Map<String, Object>>> introductions = new java.util.HashMap<>();

    /** Pins the stored message msgid to its room's introduction. */
    public void pin(String sessionId, String msgid) {
        synchronized (server) {
            for (Map<String, Object> message : messages) {
                if (message.get("id").equals(msgid)) {
                    introductions(sessionId).add(map("msgid", msgid,
                            "createtime", String.valueOf(System.currentTimeMillis() / 1000), "content", message));
                }
            }
        }
    }

    /** The ids of the messages pinned to room sessionId, oldest pin first. */
    public List<String> pinnedIds(String sessionId) {
        synchronized (server) {
            List<String> ids = new ArrayList<>();
            for (Map<String, Object> pinned : introductions(sessionId)) {
                ids.add((String) pinned.get("msgid"));
            }
            return ids;
        }
    }

    private List<Map<String, Object>> introductions(String sessionId) {
        synchronized (server) {
            if (!introductions.containsKey(sessionId)) {
                introductions.put(sessionId, new ArrayList<Map<String, Object>>());
            }
            return introductions.get(sessionId);
        }
    }

    /** sessionid -> {"data": [introduction, ...]}, newest pin first. */
    private Object introductionList(BackendServer.Request request) {
        synchronized (server) {
            if (room(request.param("sessionid")) == null) {
                return fail("This group does not exist");
            }
            List<Map<String, Object>> list = new ArrayList<>(introductions(request.param("sessionid")));
            java.util.Collections.reverse(list);
            return ok(list, "");
        }
    }

    /** uid (the owner of room sessionid), sessionid, msgid (a message sent to it) -> that message is pinned. */
    private Object addIntroduction(BackendServer.Request request) {
        synchronized (server) {
            Room room = room(request.param("sessionid"));
            if (room == null || !room.ownerUid.equals(request.param("uid"))) {
                return fail("Only the group's owner can pin messages");
            }
            for (Map<String, Object> pinned : introductions(room.id)) {
                if (pinned.get("msgid").equals(request.param("msgid"))) {
                    return fail("This message is pinned already");
                }
            }
            int before = introductions(room.id).size();
            pin(room.id, request.param("msgid"));
            return introductions(room.id).size() > before ? ok(null, "") : fail("This message does not exist");
        }
    }

    /** uid (a member of the message's room), msgid -> the message is no longer pinned. */
    private Object deleteIntroduction(BackendServer.Request request) {
        synchronized (server) {
            for (Map.Entry<String, List<Map<String, Object>>> entry : introductions.entrySet()) {
                Room room = room(entry.getKey());
                for (Map<String, Object> pinned : entry.getValue()) {
                    if (pinned.get("msgid").equals(request.param("msgid")) && room != null
                            && room.memberUids.contains(request.param("uid"))) {
                        entry.getValue().remove(pinned);
                        return ok(null, "");
                    }
                }
            }
            return fail("This message is not pinned");
        }
    }
}
