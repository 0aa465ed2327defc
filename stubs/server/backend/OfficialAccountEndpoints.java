package backend;

import static backend.BackendServer.map;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*
 * Backend stand-in, part "social": official accounts under the loyalty URL (OfficialAccountApi and
 * the screens that call it). Accounts are published here (addAccount); users follow and unfollow
 * them, mute them, report them and send them keywords, which the account answers with the reply it
 * set for that keyword (addReply: a text; addArticle: a picture, title and text; addList: a picture and title over rows of
 * titles with pictures), kept for the follower's history; an account's menus (addMenu) send keywords or open pages. Answers are
 * the loyalty form the app's ApiResult reads: {"result": 1, "message": "...", "data": ...} on
 * success, {"result": 0, "message": "<reason>"} when a check fails.
 */
public final class OfficialAccountEndpoints {
    static final String PREFIX = "/loyalty/officialAccount/";

    private final BackendServer server;
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    /** Reports as "userId:accountId:reportId", in order. */
    public final List<String> reports = new ArrayList<>();
    private int lastMessageId;

    static final class Account {
        int id;
        String uuid = UUID.randomUUID().toString();
        String title;
        String description;
        /** Follower uid -> need_notify (1 or 0). */
        final Map<String, Integer> followers = new LinkedHashMap<>();
        /** Keyword (lower case) -> the fields of the message the account answers it with. */
        final Map<String, Map<String, Object>> replies = new LinkedHashMap<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
        final List<Object> menus = new ArrayList<>();
    }

    OfficialAccountEndpoints(BackendServer server) {
        this.server = server;
        server.route(PREFIX + "userSubscribedList", r -> list(r, true));
        server.route(PREFIX + "list", r -> list(r, false));
        server.route(PREFIX + "getDetails", this::details);
        server.route(PREFIX + "subscribeByPushy", this::subscribe);
        server.route(PREFIX + "unsubscribeByPushy", this::unsubscribe);
        server.route(PREFIX + "notificationByPushy", this::notification);
        server.route(PREFIX + "getReportOptions", r -> ok(reportOptions()));
        server.route(PREFIX + "reportOfficialAccount", this::report);
        server.route(PREFIX + "sendMsg", this::sendMessage);
        server.route(PREFIX + "histories", this::histories);
    }

    /** Publishes an account; returns its id. */
    public int addAccount(String title, String description) {
        synchronized (server) {
            Account account = new Account();
            account.id = accounts.size() + 1;
            account.title = title;
            account.description = description;
            accounts.put(account.id, account);
            return account.id;
        }
    }

    /** The text the account answers a keyword with (any case). */
    public void addReply(int accountId, String keyword, String reply) {
        synchronized (server) {
            accounts.get(accountId).replies.put(keyword.toLowerCase(), map("description", reply));
        }
    }

    /** The article (picture, title, text) the account answers a keyword with (any case). */
    public void addArticle(int accountId, String keyword, String image, String title, String text) {
        synchronized (server) {
            accounts.get(accountId).replies.put(keyword.toLowerCase(),
                    map("image", image, "title", title, "description", text));
        }
    }

    /** The list (a big picture and title, then rows, each a title and a picture) the account answers a keyword with. */
    public void addList(int accountId, String keyword, String image, String title, String... rowTitlesAndImages) {
        synchronized (server) {
            List<Object> rows = new ArrayList<>();
            for (int i = 0; i + 1 < rowTitlesAndImages.length; i += 2) {
                rows.add(map("title", rowTitlesAndImages[i], "image", rowTitlesAndImages[i + 1]));
            }
            accounts.get(accountId).replies.put(keyword.toLowerCase(), map("image", image, "title", title, "lists", rows));
        }
    }

    /**
     * A menu of the account's room that sends a keyword, or, given sub-menus (names and keywords), opens them; a
     * keyword that starts with a scheme ("https:") is instead the address that the entry opens in the app's web view.
     */
    public void addMenu(int accountId, String name, String keyword, String... subNamesAndKeywords) {
        synchronized (server) {
            List<Object> subMenus = new ArrayList<>();
            for (int i = 0; i + 1 < subNamesAndKeywords.length; i += 2) {
                subMenus.add(menu(subNamesAndKeywords[i], subNamesAndKeywords[i + 1]));
            }
            Map<String, Object> menu = menu(name, keyword);
            menu.put("sub_menus", subMenus);
            accounts.get(accountId).menus.add(menu);
        }
    }

    private static Map<String, Object> menu(String name, String keyword) {
        boolean page = keyword != null && keyword.matches("[a-z]+:\\S+");
        return map("name", name, "click_action", page ? "url" : "keyword", page ? "url" : "send_keyword", keyword);
    }

    public void follow(String uid, int accountId) {
        synchronized (server) {
            accounts.get(accountId).followers.put(uid, 1);
        }
    }

    public boolean follows(String uid, int accountId) {
        synchronized (server) {
            return accounts.get(accountId).followers.containsKey(uid);
        }
    }

    /** keyword, userId (page, page_length): accounts whose title holds the keyword, or only those followed. */
    private Object list(BackendServer.Request request, boolean followedOnly) {
        String uid = request.param("userId");
        if (server.user(uid) == null) {
            return fail("This user does not exist");
        }
        List<Object> found = new ArrayList<>();
        for (Account account : accounts.values()) {
            boolean follows = account.followers.containsKey(uid);
            if ((follows || !followedOnly)
                    && account.title.toLowerCase().contains(request.param("keyword").toLowerCase())) {
                found.add(json(account, uid));
            }
        }
        if (!request.param("page").isEmpty() && !request.param("page_length").isEmpty()) {
            found = SocialEndpoints.page(found, Integer.parseInt(request.param("page")),
                    Integer.parseInt(request.param("page_length")));
        }
        return ok(map("offical_accounts", found));
    }

    private Object details(BackendServer.Request request) {
        Account account = account(request.param("id"));
        return account == null ? fail("This official account does not exist")
                : ok(map("offical_account", json(account, request.param("userId"))));
    }

    private Object subscribe(BackendServer.Request request) {
        Account account = account(request.param("account_id"));
        if (account == null || server.user(request.param("userId")) == null) {
            return fail("This official account does not exist");
        }
        account.followers.put(request.param("userId"), 1);
        return ok(map("offical_account", json(account, request.param("userId"))));
    }

    private Object unsubscribe(BackendServer.Request request) {
        Account account = account(request.param("account_id"));
        if (account == null || account.followers.remove(request.param("userId")) == null) {
            return fail("You do not follow this official account");
        }
        return ok(null);
    }

    private Object notification(BackendServer.Request request) {
        Account account = account(request.param("account_id"));
        if (account == null || !account.followers.containsKey(request.param("userId"))) {
            return fail("You do not follow this official account");
        }
        account.followers.put(request.param("userId"), "1".equals(request.param("need_notify")) ? 1 : 0);
        return ok(map("offical_account", json(account, request.param("userId"))));
    }

    private static List<Object> reportOptions() {
        List<Object> options = new ArrayList<>();
        String[] titles = {"Spam", "Pornography", "Violence", "Fraud", "Other"};
        for (int i = 0; i < titles.length; i++) {
            options.add(map("id", String.valueOf(i + 1), "title", titles[i]));
        }
        return options;
    }

    private Object report(BackendServer.Request request) {
        if (account(request.param("account_id")) == null || request.param("report_id").isEmpty()) {
            return fail("Choose a reason");
        }
        reports.add(request.param("userId") + ":" + request.param("account_id") + ":" + request.param("report_id"));
        return ok(null);
    }

    /**
     * userId, account_id, keyword: data.message is the account's reply to the keyword, kept for the follower's
     * history; a keyword the account has no reply for gets no message.
     */
    private Object sendMessage(BackendServer.Request request) {
        Account account = account(request.param("account_id"));
        String uid = request.param("userId");
        if (account == null || !account.followers.containsKey(uid)) {
            return fail("You do not follow this official account");
        }
        if (request.param("keyword").isEmpty()) {
            return fail("The message is empty");
        }
        Map<String, Object> reply = account.replies.get(request.param("keyword").toLowerCase());
        if (reply == null) {
            return ok(map());
        }
        Map<String, Object> message = map("id", ++lastMessageId, "uuid", UUID.randomUUID().toString(),
                "created_at_timestamp", System.currentTimeMillis() / 1000,
                "official_account_id", account.id, "official_account_title", account.title, "owner", false,
                "sendStatus", 1);
        message.putAll(reply);
        message.put("uid", uid);
        account.messages.add(message);
        return ok(map("message", withoutUid(message)));
    }

    /** userId, account_id, timestamp (seconds): the account's messages to the user after it. */
    private Object histories(BackendServer.Request request) {
        Account account = account(request.param("account_id"));
        if (account == null) {
            return fail("This official account does not exist");
        }
        long since = request.param("timestamp").isEmpty() ? 0 : Long.parseLong(request.param("timestamp"));
        List<Object> messages = new ArrayList<>();
        for (Map<String, Object> message : account.messages) {
            if ((long) message.get("created_at_timestamp") > since
                    && request.param("userId").equals(message.get("uid"))) {
                messages.add(withoutUid(message));
            }
        }
        return ok(map("messages", messages));
    }

    private Account account(String id) {
        try {
            return accounts.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> withoutUid(Map<String, Object> message) {
        Map<String, Object> copy = new LinkedHashMap<>(message);
        copy.remove("uid");
        return copy;
    }

    private static Map<String, Object> json(Account account, String uid) {
        Integer needNotify = account.followers.get(uid);
        return map("id", account.id, "uuid", account.uuid, "title", account.title,
                "description", account.description, "image", "", "menus", account.menus,
                "need_notify", needNotify == null ? 0 : needNotify, "is_subscribed", needNotify != null);
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = map("result", 1, "message", "");
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static Map<String, Object> fail(String message) {
        return map("result", 0, "message", message);
    }
}
