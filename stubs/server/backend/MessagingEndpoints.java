package backend;

import static backend.BackendServer.INDEX;
import static backend.BackendServer.fail;
import static backend.BackendServer.map;
import static backend.BackendServer.ok;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * Backend stand-in, part "messaging": messages kept for users while they were offline, fetched by
 * utils/OfflineMessageSync and removed once it sends their receipts, and handed at once over XMPP
 * to those online; and each user's account on the XMPP server (the prosody that .ci/xmpp.sh starts
 * on 127.0.0.1:5222), whose password the login hands to the app as openfirePwd.
 */
public final class MessagingEndpoints {
    /** How many messages one fetch hands out; the app fetches again after each receipt. */
    static final int PAGE = 50;
    private static final String XMPP_SECRET = "omnichat-backend-xmpp:";
    private static final String STREAM = "<?xml version='1.0'?><stream:stream to='localhost' xmlns='jabber:client'"
            + " xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>";

    private final BackendServer server;
    private final List<Map<String, Object>> pending = new ArrayList<>();
    private int lastReceipt;

    MessagingEndpoints(final BackendServer server) {
        this.server = server;
        server.route(INDEX + "/message/api/getOfflineMessages", this::offlineMessages);
        server.route(INDEX + "/message/api/sendMessageReceipts", this::receipts);
    }

    /**
     * Keeps a message for toUid until its receipt comes back, and hands it at once over XMPP, in
     * case toUid is online there: a notification from the system account "beautyas", a message
     * from its sender (fromid), a group's (typeChat 300, 500) as groupchat with the room (toid) as
     * subject; the receipt id is the stanza id. body is the message as the app's MessageInfo reads
     * it (typechat, typefile, fromid, ...), or a notification (it has "type"). Returns the receipt id.
     */
    public String keepMessage(String toUid, String typeChat, Map<String, Object> body) {
        String receiptID;
        synchronized (server) {
            receiptID = String.valueOf(++lastReceipt);
            pending.add(map("receiptID", receiptID, "typeChat", typeChat, "body", body, "to", toUid));
        }
        boolean notification = body.containsKey("type");
        boolean group = !notification && (typeChat.equals("300") || typeChat.equals("500"));
        String text = new Gson().toJson(body).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        sendXmpp(notification ? "beautyas" : String.valueOf(body.get("fromid")), "<message id='" + receiptID
                + "' to='" + toUid + (group ? "@localhost/localhost' type='groupchat'><subject>" + body.get("toid") + "</subject>"
                : "@localhost' type='chat'>") + "<body>" + text + "</body></message>");
        return receiptID;
    }

    /**
     * The XMPP password of uid (its digest with this server's secret), after making sure the
     * account uid@localhost exists: in-band registration (XEP-0077), which answers "conflict" when
     * it is there already. Without an XMPP server the password is still given.
     */
    public String xmppPassword(String uid) {
        String password;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((XMPP_SECRET + uid).getBytes(StandardCharsets.UTF_8));
            password = String.format("%064x", new java.math.BigInteger(1, digest)).substring(0, 24);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        try (Socket socket = xmppSocket()) {
            exchange(socket, STREAM + "<iq type='set' id='reg'><query xmlns='jabber:iq:register'><username>" + uid
                    + "</username><password>" + password + "</password></query></iq>", "id='reg'");
        } catch (IOException e) {
            System.err.println("No XMPP account for " + uid + ": " + e);
        }
        return password;
    }

    /** Logs in as account (resource "backend", SASL PLAIN) and sends the stanza. */
    private void sendXmpp(String account, String stanza) {
        String auth = Base64.getEncoder().encodeToString(("\0" + account + "\0" + xmppPassword(account)).getBytes(StandardCharsets.UTF_8));
        try (Socket socket = xmppSocket()) {
            exchange(socket, STREAM + "<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>" + auth + "</auth>", "<success");
            exchange(socket, STREAM + "<iq type='set' id='bind'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'>"
                    + "<resource>backend</resource></bind></iq>", "id='bind'");
            exchange(socket, stanza + "</stream:stream>", "</stream:stream>");
        } catch (IOException e) {
            System.err.println("Not sent over XMPP as " + account + ": " + e);
        }
    }

    private static Socket xmppSocket() throws IOException {
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), 5222);
        socket.setSoTimeout(5000);
        return socket;
    }

    /** Sends the XML, then reads until the answer holds the marker; a SASL failure throws. */
    private static void exchange(Socket socket, String xml, String marker) throws IOException {
        socket.getOutputStream().write(xml.getBytes(StandardCharsets.UTF_8));
        InputStream in = socket.getInputStream();
        StringBuilder answer = new StringBuilder();
        byte[] buffer = new byte[4096];
        for (int n; !answer.toString().contains(marker) && (n = in.read(buffer)) > 0; ) {
            answer.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
            if (answer.indexOf("<failure") >= 0) {
                throw new IOException(answer.toString());
            }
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
