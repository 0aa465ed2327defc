package backend;

import static backend.BackendServer.INDEX;
import static backend.BackendServer.OMNIPOINT;
import static backend.BackendServer.map;
import static backend.BackendServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Backend stand-in, part "wallet": the ads tab's advertisement list (OmniWalletApi and
 * AdvertisementFragment on the omnipoint base; SessionApi.listAds on index.php), and each user's
 * wallets (EmWallet on index.php): balances with their currency rates, the wallet address, the
 * recipient looked up by phone, transfers between users' wallets and each wallet's history;
 * the password check that confirms a payment (ServerApi.verifyPassword, the fingerprint dialog's
 * fallback); and the coin history with the balance it adds up to (OmniWalletApi on the omnipoint base).
 */
public final class WalletEndpoints {
    private final BackendServer server;
    private final List<Map<String, Object>> advertisements = new ArrayList<>();
    /** uid -> wallet code -> the wallet (code, title, balance, address). */
    private final Map<String, Map<String, Map<String, Object>>> wallets = new LinkedHashMap<>();
    /** uid -> coin history entries (type 1 earned, other types spent), oldest first. */
    private final Map<String, List<Map<String, Object>>> coinHistory = new LinkedHashMap<>();
    /** uid + " " + wallet code -> the wallet's history entries, newest first. */
    private final Map<String, List<Map<String, Object>>> walletHistory = new LinkedHashMap<>();
    private int lastTransactionId;
    /** Wallet code -> its rate. */
    private final Map<String, String> rates = new LinkedHashMap<>();

    WalletEndpoints(final BackendServer server) {
        this.server = server;
        server.route(OMNIPOINT + "/VacGetAdvertList", this::advertList);
        server.route(INDEX + "/user/api/listAds", this::listAds);
        server.route(INDEX + "/EmWallet/api/getUserBalance", this::userBalance);
        server.route(INDEX + "/EmWallet/api/postWalletAddress", this::walletAddress);
        server.route(INDEX + "/EmWallet/api/getTargetDetailByPhone", this::targetByPhone);
        server.route(INDEX + "/EmWallet/api/postTransfer", this::transfer);
        server.route(INDEX + "/EmWallet/api/postHistory", this::history);
        server.route(INDEX + "/user/api/passwordVerification", this::passwordVerification);
        server.route(OMNIPOINT + "/VacGetCoinHistory", this::coinHistory);
        server.route(OMNIPOINT + "/VacGetCoinBalance", this::coinBalance);
    }

    /** Records coins the user earned (type 1) or spent (type 2), now. */
    public void addCoins(String uid, String title, int amount, int type) {
        synchronized (server) {
            List<Map<String, Object>> history = coinHistory.get(uid);
            if (history == null) {
                history = new ArrayList<>();
                coinHistory.put(uid, history);
            }
            history.add(map("type", type, "title", title, "amount", amount, "timestamp", System.currentTimeMillis()));
        }
    }

    /** Opens a wallet of this currency for the user, with a balance and a rate, and no address yet. */
    public void addWallet(String uid, String code, String title, double balance, String rate) {
        synchronized (server) {
            Map<String, Map<String, Object>> own = wallets.get(uid);
            if (own == null) {
                own = new LinkedHashMap<>();
                wallets.put(uid, own);
            }
            own.put(code, map("code", code, "title", title, "balance", balance, "address", ""));
            rates.put(code, rate);
        }
    }

    /** The user's wallet of this currency, or null. */
    public Map<String, Object> wallet(String uid, String code) {
        synchronized (server) {
            Map<String, Map<String, Object>> own = wallets.get(uid);
            return own == null ? null : own.get(code);
        }
    }

    /** Adds an advertisement: its image, an optional video, the website it opens and its share link. */
    public void addAdvertisement(String imageUrl, String videoUrl, String websiteUrl, String shareUrl) {
        synchronized (server) {
            advertisements.add(map("id", String.valueOf(advertisements.size() + 1), "image_url", imageUrl,
                    "video_url", videoUrl, "website_url", websiteUrl, "share_url", shareUrl));
        }
    }

    /** userId (lat, lng) -> {"result": 1, "advertisements": [...]}, or result 0 with a message. */
    private Object advertList(BackendServer.Request request) {
        if (server.user(request.param("userId")) == null) {
            return map("result", 0, "message", "This user does not exist");
        }
        return map("result", 1, "message", "", "advertisements", new ArrayList<>(advertisements));
    }

    /** uid -> {"data": {"result": 1, "advertisements": [...]}, "state": {"code": 0}}. */
    private Object listAds(BackendServer.Request request) {
        if (server.user(request.param("uid")) == null) {
            return BackendServer.fail("This user does not exist");
        }
        return ok(map("result", 1, "advertisements", new ArrayList<>(advertisements)), "");
    }

    /** uid -> data {balances: [...], rates: [{code, rate}] of those wallets}; an unknown user fails. */
    private Object userBalance(BackendServer.Request request) {
        if (server.user(request.param("uid")) == null) {
            return BackendServer.fail("This user does not exist");
        }
        List<Object> balances = new ArrayList<>();
        List<Object> walletRates = new ArrayList<>();
        Map<String, Map<String, Object>> own = wallets.get(request.param("uid"));
        if (own != null) {
            for (Map<String, Object> wallet : own.values()) {
                balances.add(new LinkedHashMap<>(wallet));
                walletRates.add(map("code", wallet.get("code"), "rate", rates.get(wallet.get("code"))));
            }
        }
        return ok(map("balances", balances, "rates", walletRates), "");
    }

    /** uid, wallet_code, address -> data {update: {status: "success"}}; no such wallet or a blank address fails. */
    private Object walletAddress(BackendServer.Request request) {
        Map<String, Object> wallet = wallet(request.param("uid"), request.param("wallet_code"));
        if (wallet == null) {
            return BackendServer.fail("This wallet does not exist");
        }
        if (request.param("address").isEmpty()) {
            return BackendServer.fail("The address is empty");
        }
        wallet.put("address", request.param("address"));
        return ok(map("update", map("status", "success")), "");
    }

    /** userId, offset -> {"result": 1, "history": up to 20 entries from offset, newest first}. */
    private Object coinHistory(BackendServer.Request request) {
        if (server.user(request.param("userId")) == null) {
            return map("result", 0, "message", "This user does not exist");
        }
        List<Map<String, Object>> newestFirst = new ArrayList<>();
        List<Map<String, Object>> history = coinHistory.get(request.param("userId"));
        if (history != null) {
            for (int i = history.size() - 1; i >= 0; i--) {
                newestFirst.add(history.get(i));
            }
        }
        int offset;
        try {
            offset = Math.max(0, Integer.parseInt(request.param("offset")));
        } catch (NumberFormatException e) {
            offset = 0;
        }
        int from = Math.min(offset, newestFirst.size());
        return map("result", 1, "message", "", "history",
                new ArrayList<>(newestFirst.subList(from, Math.min(newestFirst.size(), from + 20))));
    }

    /** userId -> {"result": 1, "balance": coins earned less coins spent}. */
    private Object coinBalance(BackendServer.Request request) {
        if (server.user(request.param("userId")) == null) {
            return map("result", 0, "message", "This user does not exist");
        }
        return map("result", 1, "message", "", "balance", coins(request.param("userId")));
    }

    /** The user's coin history entries, oldest first. */
    List<Map<String, Object>> coinLog(String uid) {
        List<Map<String, Object>> history = coinHistory.get(uid);
        return history == null ? new ArrayList<Map<String, Object>>() : new ArrayList<>(history);
    }

    /** The coins the user earned less those spent. */
    int coins(String uid) {
        int balance = 0;
        for (Map<String, Object> entry : coinLog(uid)) {
            int amount = (Integer) entry.get("amount");
            balance += Integer.valueOf(1).equals(entry.get("type")) ? amount : -amount;
        }
        return balance;
    }

    /** phone -> data {uid, nickname} of the user with that phone number, or a failure with an empty data. */
    private Object targetByPhone(BackendServer.Request request) {
        BackendServer.User user = server.findUser(request.param("phone"));
        if (user == null) {
            Map<String, Object> answer = BackendServer.fail("User not found");
            answer.put("data", map());
            return answer;
        }
        return ok(map("uid", user.uid, "nickname", user.nickname), "");
    }

    /**
     * uid, to_uid, amount, wallet_code -> data {transfer {status "success"}, "transaction id", "transaction date"}:
     * the amount leaves the sender's wallet for the recipient's wallet of that currency (opened when missing).
     * An unknown recipient or wallet, an amount that isn't positive or that the balance doesn't cover, fails.
     */
    private Object transfer(BackendServer.Request request) {
        try {
            return transfer(request.param("uid"), request.param("to_uid"), request.param("wallet_code"),
                    Double.parseDouble(request.param("amount")));
        } catch (NumberFormatException e) {
            return BackendServer.fail("Invalid amount");
        }
    }

    /** Moves the amount as postTransfer does; the answer postTransfer gives. */
    public synchronized Object transfer(String uid, String toUid, String code, double amount) {
        Map<String, Object> from = wallet(uid, code);
        if (from == null || server.user(toUid) == null || uid.equals(toUid)) {
            return BackendServer.fail("This wallet or recipient does not exist");
        }
        double balance = (Double) from.get("balance");
        if (!(amount > 0) || amount > balance) {
            return BackendServer.fail("Insufficient balance");
        }
        Map<String, Object> to = wallet(toUid, code);
        if (to == null) {
            addWallet(toUid, code, (String) from.get("title"), 0, rates.get(code));
            to = wallet(toUid, code);
        }
        from.put("balance", balance - amount);
        to.put("balance", (Double) to.get("balance") + amount);
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
        record(uid, code, date, "Transfer to " + server.user(toUid).nickname, amount, 0, (Double) from.get("balance"));
        record(toUid, code, date, "Transfer from " + server.user(uid).nickname, 0, amount, (Double) to.get("balance"));
        return ok(map("transfer", map("status", "success"), "transaction id", String.valueOf(++lastTransactionId),
                "transaction date", date), "");
    }

    private void record(String uid, String code, String date, String description, double debit, double credit, double balance) {
        List<Map<String, Object>> entries = walletHistory.get(uid + " " + code);
        if (entries == null) {
            entries = new ArrayList<>();
            walletHistory.put(uid + " " + code, entries);
        }
        entries.add(0, map("date", date, "type", debit > 0 ? "send" : "receive", "wallet", code,
                "amount", String.valueOf(debit > 0 ? debit : credit), "debit", String.valueOf(debit),
                "credit", String.valueOf(credit), "charge", "0", "balance", String.valueOf(balance),
                "description", description));
    }

    /** uid, wallet_code, page (from 0), pageLength -> data {histories: that page, newest first}. */
    private Object history(BackendServer.Request request) {
        if (wallet(request.param("uid"), request.param("wallet_code")) == null) {
            return BackendServer.fail("This wallet does not exist");
        }
        List<Map<String, Object>> entries = walletHistory.get(request.param("uid") + " " + request.param("wallet_code"));
        List<Map<String, Object>> page = new ArrayList<>();
        if (entries != null) {
            int length;
            int number;
            try {
                length = Math.max(1, Integer.parseInt(request.param("pageLength")));
                number = Math.max(0, Integer.parseInt(request.param("page")));
            } catch (NumberFormatException e) {
                return BackendServer.fail("Invalid page");
            }
            int from = Math.min(entries.size(), number * length);
            page.addAll(entries.subList(from, Math.min(entries.size(), from + length)));
        }
        return ok(map("histories", page), "");
    }

    /** uid, password -> state code 0 when it is the user's password, else a failure. */
    private Object passwordVerification(BackendServer.Request request) {
        BackendServer.User user = server.user(request.param("uid"));
        if (user == null || !user.password.equals(request.param("password"))) {
            return BackendServer.fail("Wrong password");
        }
        return ok(null, "");
    }
}
