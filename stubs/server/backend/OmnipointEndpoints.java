package backend;

import static backend.BackendServer.OMNIPOINT;
import static backend.BackendServer.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Backend stand-in, part "omnipoint": the points balance and its history, daily tasks, the lucky
 * spin, the grand prize rounds and tickets, redeemable products, vouchers, the FAQ and the support
 * account. Every user's balance is kept here: spins, tickets and redeems are paid from it and are
 * refused (buy_success / redeem_success 2, with a message) when the points are short; tasks and
 * spin prizes add to it. Answers are {"result": 1, ...} (ApiResult); an unknown user gets result 0.
 */
public final class OmnipointEndpoints {
    /** Rows per page of every paged list (offset = rows the app already holds). */
    static final int PAGE = 10;
    static final int BUY_SUCCESS = 1;
    static final int BUY_FAIL = 2;
    static final String NOT_ENOUGH = "Not enough points";

    private final BackendServer server;
    private final Map<String, Integer> balances = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> histories = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> spins = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> redeems = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> vouchers = new HashMap<>();
    /** Per user, task id -> times done today, and the day (epoch days) that count belongs to. */
    private final Map<String, Map<Integer, Integer>> taskDone = new HashMap<>();
    private final Map<String, Long> taskDay = new HashMap<>();
    /** Daily tasks: id (1 login, 2 add friend, 3 secret chat, 4 chat), quantity a day, reward. */
    private final int[][] tasks = {{1, 1, 10}, {2, 3, 20}, {3, 5, 10}, {4, 10, 5}};
    /** The wheel's ten prizes: name and the points each pays (0 for "try again"). */
    private final List<Map<String, Object>> prizes = new ArrayList<>();
    private final List<Integer> prizePoints = new ArrayList<>();
    public int spinPrice = 50;
    /** The index the next spin lands on, or -1 for a random one (tests set it). */
    public int nextSpinIndex = -1;
    public int ticketPrice = 100;
    /** Length of a grand prize round in milliseconds. */
    public long roundMillis = 24L * 3600 * 1000;
    private int round = 1;
    private long nextDraw;
    private final List<Map<String, Object>> winningNumbers = new ArrayList<>();
    /** Every ticket: owner uid, round, number, time and result (0 not out, 1 win, 2 lose). */
    private final List<Map<String, Object>> tickets = new ArrayList<>();
    private final List<Map<String, Object>> products = new ArrayList<>();
    private final List<Map<String, Object>> faq = new ArrayList<>();
    private String supportUid;

    OmnipointEndpoints(final BackendServer server) {
        this.server = server;
        nextDraw = System.currentTimeMillis() + roundMillis;
        for (int i = 0; i < 10; i++) {
            int points = i % 2 == 0 ? (i + 1) * 10 : 0;
            prizes.add(map("prize_name", points > 0 ? points + " points" : "Try again", "description",
                    points > 0 ? points + " OmniPoints added to your balance" : "No prize this time", "image_url", ""));
            prizePoints.add(points);
        }
        faq.add(map("question", "How do I earn OmniPoints?", "answer", "Complete the daily tasks."));
        faq.add(map("question", "What can I do with OmniPoints?", "answer", "Spin the wheel, buy grand prize tickets or redeem items."));
        server.route(OMNIPOINT + "/VacGetPointBalance", this::balance);
        server.route(OMNIPOINT + "/VacGetPointHistory", r -> page(r, histories, "history"));
        server.route(OMNIPOINT + "/VacGetTaskList", this::taskList);
        server.route(OMNIPOINT + "/VacPostTask", this::postTask);
        server.route(OMNIPOINT + "/VacGetSpinSetting", this::spinSetting);
        server.route(OMNIPOINT + "/VacPurchaseSpin", this::purchaseSpin);
        server.route(OMNIPOINT + "/VacPurchaseSpinHistory", r -> page(r, spins, "history"));
        server.route(OMNIPOINT + "/VacGetWinnerList", this::winnerList);
        server.route(OMNIPOINT + "/VacPurchaseTicket", this::purchaseTicket);
        server.route(OMNIPOINT + "/VacPurchaseTicketHistory", this::ticketHistory);
        server.route(OMNIPOINT + "/VacGetProductList", this::productList);
        server.route(OMNIPOINT + "/VacRedeemProduct", this::redeem);
        server.route(OMNIPOINT + "/VacGetRedeemHistory", r -> page(r, redeems, "history"));
        server.route(OMNIPOINT + "/VacGetVoucherHistory", r -> page(r, vouchers, "history"));
        server.route(OMNIPOINT + "/VacGetFAQ", r -> map("result", 1, "faq", new ArrayList<>(faq)));
        server.route(OMNIPOINT + "/VacGetSupportId", this::supportId);
    }

    // ---- for tests and main() ----

    /** Adds (or with a negative amount takes) points, recorded in the user's history under title. */
    public void addPoints(String uid, int amount, String title) {
        synchronized (server) {
            balances.put(uid, balance(uid) + amount);
            list(histories, uid).add(0, map("title", title, "amount", Math.abs(amount),
                    "type", amount >= 0 ? "EARN" : "SPEND", "timestamp", System.currentTimeMillis()));
        }
    }

    public int balance(String uid) {
        synchronized (server) {
            Integer balance = balances.get(uid);
            return balance == null ? 0 : balance;
        }
    }

    /** Adds a redeemable product; type "VOUCHER" gives the user a voucher when redeemed. */
    public void addProduct(String name, int cost, int quantity, String type) {
        synchronized (server) {
            products.add(map("id", String.valueOf(products.size() + 1), "name", name, "image_url", "",
                    "quantity", quantity, "cost", cost, "description", name, "terms", "", "type", type,
                    "status", "", "redeem_url", ""));
        }
    }

    /** Ends the current grand prize round now (the draw happens on the next request). */
    public void endRound() {
        synchronized (server) {
            nextDraw = System.currentTimeMillis();
        }
    }

    // ---- endpoints ----

    private Object balance(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) return unknownUser();
        return map("result", 1, "point_balance", balance(uid));
    }

    private Object taskList(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) return unknownUser();
        Map<Integer, Integer> done = doneToday(uid);
        List<Object> list = new ArrayList<>();
        for (int[] task : tasks) {
            list.add(map("id", task[0], "quantity", task[1], "completed_quantity", count(done, task[0]), "reward", task[2]));
        }
        return map("result", 1, "tasks", list);
    }

    /** taskId done once more today; the reward is paid when the day's quantity is reached. */
    private Object postTask(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) return unknownUser();
        int[] task = null;
        for (int[] t : tasks) {
            if (String.valueOf(t[0]).equals(request.param("taskId"))) task = t;
        }
        if (task == null) return map("result", 0, "message", "No such task");
        Map<Integer, Integer> done = doneToday(uid);
        int count = count(done, task[0]);
        if (count >= task[1]) return map("result", 1, "task_status", 2, "reward", 0);
        done.put(task[0], ++count);
        if (count < task[1]) return map("result", 1, "task_status", 0, "reward", 0);
        addPoints(uid, task[2], "Daily task");
        return map("result", 1, "task_status", 1, "reward", task[2]);
    }

    private Object spinSetting(BackendServer.Request request) {
        if (server.user(request.param("userId")) == null) return unknownUser();
        return map("result", 1, "spin_price", spinPrice, "lucky_spin_legend", new ArrayList<>(prizes));
    }

    private Object purchaseSpin(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) return unknownUser();
        if (balance(uid) < spinPrice) {
            return map("result", 1, "message", NOT_ENOUGH, "buy_success", BUY_FAIL, "result_message", NOT_ENOUGH,
                    "point_balance", balance(uid));
        }
        addPoints(uid, -spinPrice, "Lucky spin");
        int index = nextSpinIndex >= 0 ? nextSpinIndex : Integer.parseInt(server.randomDigits(1));
        int won = prizePoints.get(index);
        String message = won > 0 ? "You won " + prizes.get(index).get("prize_name") : "No prize this time";
        if (won > 0) addPoints(uid, won, "Lucky spin prize");
        list(spins, uid).add(0, map("id", String.valueOf(list(spins, uid).size() + 1), "result", won > 0 ? 1 : 2,
                "result_message", message, "timestamp", System.currentTimeMillis()));
        return map("result", 1, "buy_success", BUY_SUCCESS, "result_index", index, "result_message", message,
                "point_balance", balance(uid));
    }

    private Object winnerList(BackendServer.Request request) {
        if (server.user(request.param("userId")) == null) return unknownUser();
        draw();
        return map("result", 1, "round_number", round - 1, "next_event", nextDraw,
                "winning_numbers", new ArrayList<>(winningNumbers), "ticket_price", ticketPrice);
    }

    private Object purchaseTicket(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) return unknownUser();
        draw();
        if (balance(uid) < ticketPrice) {
            return map("result", 1, "message", NOT_ENOUGH, "buy_success", BUY_FAIL, "point_balance", balance(uid));
        }
        addPoints(uid, -ticketPrice, "Grand prize ticket");
        String number = ticketNumber();
        tickets.add(map("uid", uid, "purchased_number", number, "round_number", round,
                "timestamp", System.currentTimeMillis(), "result", 0));
        return map("result", 1, "buy_success", BUY_SUCCESS, "round_number", round, "purchased_number", number,
                "point_balance", balance(uid));
    }

    private Object ticketHistory(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) return unknownUser();
        draw();
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> ticket : tickets) {
            if (uid.equals(ticket.get("uid"))) mine.add(0, ticket);
        }
        return map("result", 1, "history", slice(mine, request));
    }

    private Object productList(BackendServer.Request request) {
        if (server.user(request.param("userId")) == null) return unknownUser();
        return map("result", 1, "items", slice(products, request));
    }

    private Object redeem(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) return unknownUser();
        Map<String, Object> product = null;
        for (Map<String, Object> p : products) {
            if (p.get("id").equals(request.param("itemId"))) product = p;
        }
        if (product == null) return map("result", 0, "message", "No such item");
        int cost = (Integer) product.get("cost");
        String refusal = (Integer) product.get("quantity") <= 0 ? "This item is out of stock"
                : balance(uid) < cost ? NOT_ENOUGH : null;
        if (refusal != null) {
            return map("result", 1, "redeem_success", BUY_FAIL, "result_message", refusal,
                    "point_balance", balance(uid), "type", product.get("type"));
        }
        product.put("quantity", (Integer) product.get("quantity") - 1);
        addPoints(uid, -cost, "Redeem " + product.get("name"));
        Map<String, Object> item = new LinkedHashMap<>(product);
        item.put("quantity", 1);
        item.put("status", "PENDING");
        item.put("redeem_url", server.url() + "/redeem/" + uid + "/" + server.randomDigits(8));
        item.put("timestamp", System.currentTimeMillis());
        list(redeems, uid).add(0, item);
        if ("VOUCHER".equals(product.get("type"))) {
            Map<String, Object> voucher = new LinkedHashMap<>(item);
            voucher.put("quantity", "1");
            list(vouchers, uid).add(0, voucher);
        }
        return map("result", 1, "redeem_success", BUY_SUCCESS, "result_message", "You redeemed " + product.get("name"),
                "point_balance", balance(uid), "type", product.get("type"));
    }

    /** The support account's uid, made on first ask (its details come from /user/api/detail). */
    private Object supportId(BackendServer.Request request) {
        if (server.user(request.param("userId")) == null) return unknownUser();
        if (supportUid == null) {
            supportUid = server.addUser("support@omnichat.local", server.randomDigits(12), "Support").uid;
        }
        return map("result", 1, "userId", Integer.parseInt(supportUid));
    }

    // ---- helpers ----

    /**
     * When the round's time is up: draws three different ticket numbers at random, as a lottery does (status 0
     * when a ticket of the round holds it, 1 when none does); the round's tickets with one of them win. Then it
     * opens the next round.
     */
    private void draw() {
        long now = System.currentTimeMillis();
        if (now < nextDraw) return;
        List<String> sold = new ArrayList<>();
        for (Map<String, Object> ticket : tickets) {
            if (ticket.get("round_number").equals(round)) sold.add((String) ticket.get("purchased_number"));
        }
        winningNumbers.clear();
        List<String> winners = new ArrayList<>();
        while (winners.size() < 3) {
            String number = ticketNumber();
            if (winners.contains(number)) continue;
            winners.add(number);
            winningNumbers.add(map("winning_number", Integer.parseInt(number), "status", sold.contains(number) ? 0 : 1));
        }
        for (Map<String, Object> ticket : tickets) {
            if (ticket.get("round_number").equals(round)) {
                ticket.put("result", winners.contains(ticket.get("purchased_number")) ? 1 : 2);
            }
        }
        round++;
        nextDraw = now + roundMillis;
    }

    /** Eight digits with no leading zero, so that the number the app reads as an Integer shows whole. */
    private String ticketNumber() {
        return (1 + Integer.parseInt(server.randomDigits(1)) % 9) + server.randomDigits(7);
    }

    private Object page(BackendServer.Request request, Map<String, List<Map<String, Object>>> lists, String key) {
        String uid = request.param("userId");
        if (server.user(uid) == null) return unknownUser();
        return map("result", 1, key, slice(list(lists, uid), request));
    }

    private static List<Map<String, Object>> slice(List<Map<String, Object>> rows, BackendServer.Request request) {
        int offset = request.param("offset").isEmpty() ? 0 : Integer.parseInt(request.param("offset"));
        return new ArrayList<>(rows.subList(Math.min(offset, rows.size()), Math.min(offset + PAGE, rows.size())));
    }

    private static List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> lists, String uid) {
        List<Map<String, Object>> list = lists.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            lists.put(uid, list);
        }
        return list;
    }

    private Map<Integer, Integer> doneToday(String uid) {
        long today = System.currentTimeMillis() / 86400000L;
        if (!Long.valueOf(today).equals(taskDay.get(uid))) {
            taskDay.put(uid, today);
            taskDone.put(uid, new HashMap<Integer, Integer>());
        }
        return taskDone.get(uid);
    }

    private static int count(Map<Integer, Integer> done, int taskId) {
        Integer count = done.get(taskId);
        return count == null ? 0 : count;
    }

    private static Map<String, Object> unknownUser() {
        return map("result", 0, "message", "This user does not exist");
    }
}
