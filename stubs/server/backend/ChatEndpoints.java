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
 * in (UserSessionApi, the main screen's search).
 */
public final class ChatEndpoints {
    private final BackendServer server;
    private final List<Room> rooms = new ArrayList<>();

    static final class Room {
        final String id;
        final String name;
        final String ownerUid;
        final List<String> memberUids = new ArrayList<>();

        Room(String id, String name, String ownerUid) {
            this.id = id;
            this.name = name;
            this.ownerUid = ownerUid;
        }
    }

    ChatEndpoints(final BackendServer server) {
        this.server = server;
        server.route(INDEX + "/session/api/userSessionList", this::userSessionList);
    }

    /** Creates a room owned by ownerUid with these members (the owner is one); returns its id. */
    public String addRoom(String name, String ownerUid, String... memberUids) {
        synchronized (server) {
            Room room = new Room(String.valueOf(rooms.size() + 1), name, ownerUid);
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
        return map("groupId", room.id, "groupName", room.name, "groupCount", room.memberUids.size(),
                "uid", room.ownerUid, "isOwner", room.ownerUid.equals(viewerUid) ? 1 : 0, "isgetmsg", 1,
                "mUserList", members);
    }
}
