package backend;

import static backend.BackendServer.map;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
 * Backend stand-in, part "loyaltyA": merchants, member cards and points, the merchant dashboard's
 * payment summary, on the loyalty base (/loyalty, LoyaltyApi and the screens that build their own
 * requests). Answers are the ApiResult shape: {"result": 1, "data": {...}} on success and
 * {"result": 0, "message": "<reason>"} when a check fails. JSON keys are the app's model field names.
 */
public final class LoyaltyAEndpoints {
    public static final String LOYALTY = "/loyalty";

    private final BackendServer server;
    private final List<Merchant> merchants = new ArrayList<>();
    private final List<Card> cards = new ArrayList<>();
    private final List<Payment> payments = new ArrayList<>();
    private long lastId = 100;

    /** A merchant: its owner (uid), company and the currency it charges in. */
    public static final class Merchant {
        public final long id;
        public final String uid;
        public final String name;
        public String phone = "";
        public String email = "";
        public String address = "";
        public String intro = "";
        public String currency = "MYR";
        public double rate = 1;
        public final List<String> cashierUids = new ArrayList<>();

        Merchant(long id, String uid, String name) {
            this.id = id;
            this.uid = uid;
            this.name = name;
        }
    }

    /** A member card: the member's details at one merchant and the points earned there. */
    public static final class Card {
        public final String token;
        public final long memberId;
        public final String uid;
        public final Merchant merchant;
        public String firstName = "";
        public String lastName = "";
        public String email = "";
        public String contact = "";
        public String gender = "";
        public String address = "";
        public long points;

        Card(String token, long memberId, String uid, Merchant merchant) {
            this.token = token;
            this.memberId = memberId;
            this.uid = uid;
            this.merchant = merchant;
        }
    }

    /** A payment a customer made to a merchant, in the merchant's currency. */
    static final class Payment {
        final Merchant merchant;
        final String uid;
        final double amount;
        final long time = System.currentTimeMillis();

        Payment(Merchant merchant, String uid, double amount) {
            this.merchant = merchant;
            this.uid = uid;
            this.amount = amount;
        }
    }

    LoyaltyAEndpoints(final BackendServer server) {
        this.server = server;
        server.route(LOYALTY + "/VacListMemberCards", this::listMemberCards);
        server.route(LOYALTY + "/VacListMerchants", this::listMerchants);
        server.route(LOYALTY + "/VacGetMemberCardDetail", this::memberCardDetail);
        server.route(LOYALTY + "/VacJoinMember", this::joinMember);
        server.route(LOYALTY + "/VacEditMemberInfo", this::editMemberInfo);
        server.route(LOYALTY + "/VacGetTodayPaymentSummary", this::todayPaymentSummary);
        server.route(LOYALTY + "/VacGivePoints", this::givePoints);
        server.route(LOYALTY + "/VacListTransactionSummary", this::transactionSummary);
    }

    /** Opens a merchant owned by uid. */
    public Merchant addMerchant(String uid, String name) {
        synchronized (server) {
            Merchant merchant = new Merchant(++lastId, uid, name);
            merchants.add(merchant);
            return merchant;
        }
    }

    /** Records a payment of amount by uid to the merchant (what the app's payment screens do). */
    public void addPayment(Merchant merchant, String uid, double amount) {
        synchronized (server) {
            payments.add(new Payment(merchant, uid, amount));
        }
    }

    /** Makes uid a member of the merchant (what joining through the app does). */
    public Card addCard(String uid, Merchant merchant, String firstName, String gender) {
        synchronized (server) {
            Card card = new Card(String.valueOf(merchant.id) + server.randomDigits(10), ++lastId, uid, merchant);
            card.firstName = firstName;
            card.gender = gender;
            cards.add(card);
            return card;
        }
    }

    public Card card(String uid, Merchant merchant) {
        synchronized (server) {
            for (Card card : cards) {
                if (card.uid.equals(uid) && card.merchant == merchant) {
                    return card;
                }
            }
            return null;
        }
    }

    Merchant merchant(String id) {
        for (Merchant merchant : merchants) {
            if (String.valueOf(merchant.id).equals(id)) {
                return merchant;
            }
        }
        return null;
    }

    Card cardByToken(String token) {
        for (Card card : cards) {
            if (card.token.equals(token)) {
                return card;
            }
        }
        return null;
    }

    static Map<String, Object> success(Object data) {
        return map("result", 1, "message", "", "data", data);
    }

    static Map<String, Object> refuse(String message) {
        return map("result", 0, "message", message);
    }

    /** The merchant as the app's Merchant model reads it; with viewerUid's card when there is one. */
    Map<String, Object> json(Merchant merchant, String viewerUid) {
        List<Map<String, Object>> cashiers = new ArrayList<>();
        for (String uid : merchant.cashierUids) {
            BackendServer.User user = server.user(uid);
            if (user != null) {
                cashiers.add(server.json(user, merchant.uid));
            }
        }
        Map<String, Object> company = map("name", merchant.name, "phone", merchant.phone, "email", merchant.email,
                "address", merchant.address, "intro", merchant.intro, "images", new ArrayList<String>(),
                "cashiers", cashiers);
        Map<String, Object> json = map("id", merchant.id, "uuid", merchant.uid, "company", company,
                "currency", merchant.currency);
        BackendServer.User owner = server.user(merchant.uid);
        if (owner != null) {
            json.put("first_name", owner.nickname);
            json.put("contact", owner.phone);
        }
        Card card = viewerUid == null ? null : card(viewerUid, merchant);
        if (card != null) {
            json.put("card_token", card.token);
            json.put("member", member(card));
            json.put("available_points", card.points);
        }
        return json;
    }

    static Map<String, Object> member(Card card) {
        return map("id", card.memberId, "first_name", card.firstName, "last_name", card.lastName,
                "contact", card.contact, "email", card.email, "address", card.address, "gender", card.gender,
                "omnichat_id", card.uid);
    }

    Map<String, Object> json(Card card) {
        return map("card_token", card.token, "member", member(card), "merchant", json(card.merchant, card.uid),
                "point_earned", card.points);
    }

    /** uid -> data.cards: the user's cards, oldest first. */
    private Object listMemberCards(BackendServer.Request request) {
        String uid = request.param("uid");
        if (server.user(uid) == null) {
            return refuse("This user does not exist");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Card card : cards) {
            if (card.uid.equals(uid)) {
                list.add(json(card));
            }
        }
        return success(map("cards", list));
    }

    /** page (from 1), page_length, keyword (in the company name, any case), uid -> data.merchants. */
    private Object listMerchants(BackendServer.Request request) {
        String keyword = request.param("keyword").toLowerCase(Locale.ROOT);
        int page = Math.max(1, parse(request.param("page"), 1));
        int length = Math.max(1, parse(request.param("page_length"), 10));
        List<Map<String, Object>> list = new ArrayList<>();
        int index = 0;
        for (Merchant merchant : merchants) {
            if (!merchant.name.toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            if (index >= (page - 1) * length && index < page * length) {
                list.add(json(merchant, request.param("uid")));
            }
            index++;
        }
        return success(map("merchants", list));
    }

    /** card_token, uid -> data.card; only the card's member may read it. */
    private Object memberCardDetail(BackendServer.Request request) {
        Card card = cardByToken(request.param("card_token"));
        if (card == null || !card.uid.equals(request.param("uid"))) {
            return refuse("This card does not exist");
        }
        return success(map("card", json(card)));
    }

    /**
     * card_token (a merchant's card QR) or merchant_id, uid, first_name, last_name, email, contact,
     * gender (M or F), address -> a new card for uid at that merchant; one card per merchant.
     */
    private Object joinMember(BackendServer.Request request) {
        String uid = request.param("uid");
        Card linked = request.param("card_token").isEmpty() ? null : cardByToken(request.param("card_token"));
        Merchant merchant = linked != null ? linked.merchant : merchant(request.param("merchant_id"));
        if (server.user(uid) == null || merchant == null) {
            return refuse("This merchant does not exist");
        }
        if (request.param("first_name").isEmpty() || request.param("contact").isEmpty()) {
            return refuse("Please fill in your name and contact number");
        }
        if (card(uid, merchant) != null) {
            return refuse("You are already a member of this merchant");
        }
        Card card = addCard(uid, merchant, "", "");
        fill(card, request);
        return success(map("member", member(card)));
    }

    private static void fill(Card card, BackendServer.Request request) {
        card.firstName = request.param("first_name");
        card.lastName = request.param("last_name");
        card.email = request.param("email");
        card.contact = request.param("contact");
        card.gender = request.param("gender");
        card.address = request.param("address");
    }

    /** member_id and the member fields -> the member's details updated. */
    private Object editMemberInfo(BackendServer.Request request) {
        for (Card card : cards) {
            if (String.valueOf(card.memberId).equals(request.param("member_id"))) {
                fill(card, request);
                return success(map("member", member(card)));
            }
        }
        return refuse("This member does not exist");
    }

    /** mid -> data.merchant and data.report.detail: today's payments to it (count, sum, average, customers). */
    private Object todayPaymentSummary(BackendServer.Request request) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.ROOT);
        long from = midnight(day.format(new Date()));
        return summary(request.param("mid"), from, from + 24L * 3600 * 1000);
    }

    /** mid, date_from, date_to ("yyyy-MM-dd HH:mm:ss", the end excluded) -> the same summary over that range. */
    private Object transactionSummary(BackendServer.Request request) {
        long from = midnight(request.param("date_from"));
        long to = midnight(request.param("date_to"));
        if (from < 0 || to < 0) {
            return refuse("Invalid date range");
        }
        return summary(request.param("mid"), from, to);
    }

    static long midnight(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(date).getTime();
        } catch (java.text.ParseException e) {
            return -1;
        }
    }

    private Object summary(String mid, long from, long to) {
        Merchant merchant = merchant(mid);
        if (merchant == null) {
            return refuse("This merchant does not exist");
        }
        int count = 0;
        double total = 0;
        List<String> customers = new ArrayList<>();
        for (Payment payment : payments) {
            if (payment.merchant == merchant && payment.time >= from && payment.time < to) {
                count++;
                total += payment.amount;
                if (!customers.contains(payment.uid)) {
                    customers.add(payment.uid);
                }
            }
        }
        Map<String, Object> detail = map("total_amount", money(total), "total_transation", count,
                "total_avg", money(count == 0 ? 0 : total / count), "total_customer", customers.size());
        return success(map("merchant", json(merchant, null), "report", map("detail", detail)));
    }

    /** card_token, points (a whole number above 0) -> the card's points raised. */
    private Object givePoints(BackendServer.Request request) {
        Card card = cardByToken(request.param("card_token"));
        long points = parse(request.param("points"), 0);
        if (card == null) {
            return refuse("This card does not exist");
        }
        if (points <= 0) {
            return refuse("Invalid points");
        }
        card.points += points;
        return success(map("card", json(card)));
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
