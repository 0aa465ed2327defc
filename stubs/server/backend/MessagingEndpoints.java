package backend;

import static backend.BackendServer.INDEX;
import static backend.BackendServer.fail;
import static backend.BackendServer.map;
import static backend.BackendServer.ok;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * Backend stand-in, part "messaging": messages kept for users while they were offline, fetched by
 * utils/OfflineMessageSync and removed once it sends their receipts.
 */
public final class MessagingEndpoints {
    /** How many messages one fetch hands out; the app fetches again after each receipt. */
    static final int PAGE = 50;

    private final BackendServer server;
    private final List<Map<String, Object>> pending = new ArrayList<>();
    private int lastReceipt;

    MessagingEndpoints(final BackendServer server) {
        this.server = server;
        server.route(INDEX + "/message/api/getOfflineMessages", this::offlineMessages);
        server.route(INDEX + "/message/api/sendMessageReceipts", this::receipts);
    }

    /**
     * Keeps a message for toUid until its receipt comes back. body is the message as the app's
     * MessageInfo reads it (typechat, typefile, fromid, ...), or a notification (it has "type").
     * Returns the receipt id.
     */
    public String keepMessage(String toUid, String typeChat, Map<String, Object> body) {
        synchronized (server) {
            String receiptID = String.valueOf(++lastReceipt);
            pending.add(map("receiptID", receiptID, "typeChat", typeChat, "body", body, "to", toUid));
            return receiptID;
        }
    }

    /** Messages still waiting for toUid. */
    public int pendingFor(String toUid) {
        synchronized (server) {
            int count = 0;
            for (Map<String, Object> message : pending) {
                count += message.get("to").equals(toUid) ? 1 : 0;
            }
            return count;
        }
    }

    /** uid -> {"data": {"messages": [{receiptID, typeChat, body}]}}, oldest first. */
    private Object offlineMessages(BackendServer.Request request) {
        String uid = request.param("uid");
        if (server.user(uid) == null) {
            return fail("This user does not exist");
        }
        List<Map<String, Object>> messages = new ArrayList<>();
        for (Map<String, Object> message : pending) {
            if (message.get("to").equals(uid) && messages.size() < PAGE) {
                messages.add(map("receiptID", message.get("receiptID"), "typeChat", message.get("typeChat"),
                        "body", message.get("body")));
            }
        }
        return ok(map("messages", messages), "");
    }

    /** uid, receiptIDs[i] -> those of uid's messages are delivered and dropped. */
    private Object receipts(BackendServer.Request request) {
        String uid = request.param("uid");
        int removed = 0;
        for (Iterator<Map<String, Object>> it = pending.iterator(); it.hasNext(); ) {
            Map<String, Object> message = it.next();
            if (message.get("to").equals(uid) && isReceipted(request, (String) message.get("receiptID"))) {
                it.remove();
                removed++;
            }
        }
        return ok(map("count", removed), "");
    }

    private static boolean isReceipted(BackendServer.Request request, String receiptID) {
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            if (param.getKey().startsWith("receiptIDs[") && param.getValue().equals(receiptID)) {
                return true;
            }
        }
        return false;
    }
}
