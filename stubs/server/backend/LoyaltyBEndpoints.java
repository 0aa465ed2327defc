package backend;

import static backend.BackendServer.OMNIPOINT;
import static backend.BackendServer.map;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/*
 * Backend stand-in, part "loyaltyB": the user's OmniPay credits (balance per user, converted into
 * each currency at its rate, the credit history, spending that refuses when the credits are short),
 * the payments made with them (gas card, phone bill), and a merchant's withdrawal histories and bank
 * details on the loyalty base. Answers are the ApiResult shape: {"result": 1, ...} on success and
 * {"result": 0, "message": "<reason>"} when a check fails. JSON keys are the app's model field names.
 */
public final class LoyaltyBEndpoints {
    public static final String LOYALTY = "/loyalty";
    /** Page length of the credit history (the app pages by the number of rows it holds). */
    static final int HISTORY_PAGE = 20;

    private final BackendServer server;
    /** Credits (CRS) of each user. */
    private final Map<String, Double> credits = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> histories = new HashMap<>();
    /** Currency code -> {title, rate}: one credit is worth rate units of the currency. */
    private final Map<String, Object[]> currencies = new LinkedHashMap<>();
    private final Map<Long, Map<String, Object>> bankDetails = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> withdrawals = new HashMap<>();
    private final List<Map<String, Object>> gasCards = new ArrayList<>();
    /** Prepaid and postpaid products (MYR) by type, and each user's favourite payees. */
    private final List<Map<String, Object>> products = new ArrayList<>();
    private final List<Map<String, Object>> payees = new ArrayList<>();
    /** Red packets: uuid, sender, kind, total credits, count, currency, time, and who opened what. */
    private final List<Map<String, Object>> packets = new ArrayList<>();
    /** Open top-up orders by order id: {uid, credit, amount}; an order is removed once settled. */
    private final Map<String, Object[]> topUpOrders = new HashMap<>();
    /** Each user's regular train passengers, and the train orders (newest first). */
    private final Map<String, List<Map<String, Object>>> passengers = new HashMap<>();
    private final List<Map<String, Object>> trainOrders = new ArrayList<>();
    /** Tickets sold by "train date seat class". */
    private final Map<String, Integer> ticketsSold = new HashMap<>();
    private long lastId = 1000;
    private final Random random = new Random();

    LoyaltyBEndpoints(final BackendServer server) {
        this.server = server;
        currencies.put("CNY", new Object[]{"Chinese Yuan", 1.0});
        currencies.put("MYR", new Object[]{"Malaysian Ringgit", 0.6});
        server.route(OMNIPOINT + "/VacGetCreditBalance", this::creditBalance);
        server.route(OMNIPOINT + "/VacGetCreditHistory", this::creditHistory);
        server.route(OMNIPOINT + "/currency/getRateByCode", this::rateByCode);
        server.route(OMNIPOINT + "/TopupRequestByMolpay", this::topUpRequest);
        server.route(OMNIPOINT + "/TopupRequestUpdate", this::topUpUpdate);
        server.route(OMNIPOINT + "/elife/gasCard/listItem", this::gasCardList);
        server.route(OMNIPOINT + "/elife/gasCard/payBill", this::gasCardPay);
        server.route(OMNIPOINT + "/jiaofei/getPhoneBillPrice", this::phoneBillPrice);
        server.route(OMNIPOINT + "/jiaofei/payMobile", this::phoneBillPay);
        server.route(OMNIPOINT + "/wisepay/listProducts", this::prepaidProducts);
        server.route(OMNIPOINT + "/wisepay/payBill", this::prepaidPay);
        server.route(OMNIPOINT + "/touchpay/favPayeeList", this::favouritePayees);
        server.route(OMNIPOINT + "/touchpay/favPayee", this::addFavouritePayee);
        server.route(OMNIPOINT + "/touchpay/removeFavPayee", this::removeFavouritePayee);
        server.route("/remote/coinsLogApi.php", this::coinsLog);
        server.route(OMNIPOINT + "/redpacket/paymentDetail", this::packetPaymentDetail);
        server.route(OMNIPOINT + "/redpacket/create", this::createPacket);
        server.route(OMNIPOINT + "/redpacket/grab", this::grabPacket);
        server.route(OMNIPOINT + "/redpacket/detail", this::packetDetail);
        server.route(OMNIPOINT + "/redpacket/receivedHistories", this::receivedHistories);
        server.route(OMNIPOINT + "/redpacket/sentHistories", this::sentHistories);
        server.route(OMNIPOINT + "/elife/train/listTrainSchedule", this::trainSchedules);
        server.route(OMNIPOINT + "/shengyi/train/getPassStation", this::passStations);
        server.route(OMNIPOINT + "/elife/train/getServiceCharges", this::trainServiceCharges);
        server.route(OMNIPOINT + "/elife/train/createOrder", this::createTrainOrder);
        server.route(OMNIPOINT + "/elife/train/payOrder", this::payTrainOrder);
        server.route(OMNIPOINT + "/elife/train/listMyOrders", this::trainOrders);
        server.route(OMNIPOINT + "/elife/train/getOrderDetail", this::trainOrderDetail);
        server.route(OMNIPOINT + "/elife/train/cancelOrder", this::cancelTrainTickets);
        server.route(OMNIPOINT + "/elife/train/getRegularPassenger", this::regularPassengers);
        server.route(OMNIPOINT + "/elife/train/addRegularPassenger", this::savePassenger);
        server.route(OMNIPOINT + "/elife/train/editRegularPassenger", this::savePassenger);
        server.route(OMNIPOINT + "/elife/train/removeRegularPassenger", this::removePassenger);
        server.route(LOYALTY + "/VacListPaymentReport", this::paymentReport);
        server.route(LOYALTY + "/VacListWithdrawalHistories", this::withdrawalHistories);
        server.route(LOYALTY + "/VacUpdateBankDetails", this::updateBankDetails);
    }

    // ---- credits ----

    /** Adds credits to the user's balance, recorded in the history as earned under the title. */
    public void addCredits(String uid, double amount, String title) {
        synchronized (server) {
            credits.put(uid, credits(uid) + amount);
            record(uid, title, amount, 1);
        }
    }

    public double credits(String uid) {
        synchronized (server) {
            Double value = credits.get(uid);
            return value == null ? 0 : value;
        }
    }

    /** Takes the credits for a payment; false (nothing taken) when the balance is short. */
    boolean spend(String uid, double amount, String title) {
        if (amount <= 0 || credits(uid) + 1e-9 < amount) {
            return false;
        }
        credits.put(uid, round(credits(uid) - amount));
        record(uid, title, -amount, 2);
        return true;
    }

    private void record(String uid, String title, double amount, int type) {
        List<Map<String, Object>> list = histories.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            histories.put(uid, list);
        }
        list.add(0, map("id", String.valueOf(++lastId), "title", title, "amount", Math.abs(amount),
                "timestamp", System.currentTimeMillis(), "company_name", "OmniPay", "type", type));
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private String currencyOf(BackendServer.Request request) {
        String code = request.param("currency");
        return currencies.containsKey(code) ? code : "CNY";
    }

    private double rate(String code) {
        return (Double) currencies.get(code)[1];
    }

    private Map<String, Object> currency(String code, double balance) {
        return map("code", code, "title", currencies.get(code)[0],
                "credit_balance", String.format("%.2f", round(balance * rate(code))));
    }

    private Map<String, Object> paymentDetail(String code, double balance) {
        return map("currency", currency(code, balance), "rate", rate(code), "handling_fee_percent", 1,
                "management_fee_percent", 1, "balance_remaining", round(balance));
    }

    /** The credit balance fields the app's CreditBalance reads, for the currency asked for. */
    private Map<String, Object> balance(String uid, String code) {
        double balance = credits(uid);
        List<Object> list = new ArrayList<>();
        for (String each : currencies.keySet()) {
            list.add(currency(each, balance));
        }
        return map("result", 1, "balance", round(balance), "rate", rate(code),
                "converted_balance", code + " " + String.format("%.2f", round(balance * rate(code))),
                "bill_platform", "", "currency", currency(code, balance), "currencies", list,
                "payment_detail", paymentDetail(code, balance));
    }

    private Object unknownUser() {
        return map("result", 0, "message", "This user does not exist");
    }

    /** userId (currency) -> the balance in credits and in the currency, and the currencies offered. */
    private Object creditBalance(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) {
            return unknownUser();
        }
        return balance(uid, currencyOf(request));
    }

    /** userId, offset (currency) -> the balance and the next page of the history, newest first. */
    private Object creditHistory(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) {
            return unknownUser();
        }
        List<Map<String, Object>> all = histories.get(uid);
        List<Map<String, Object>> page = new ArrayList<>();
        int offset = Math.max(0, parseInt(request.param("offset")));
        for (int i = offset; all != null && i < all.size() && page.size() < HISTORY_PAGE; i++) {
            page.add(all.get(i));
        }
        Map<String, Object> answer = balance(uid, currencyOf(request));
        answer.put("history", page);
        return answer;
    }

    static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- top-ups through the payment gateway (MYR) ----

    /** currency_code -> what one credit costs in that currency. */
    private Object rateByCode(BackendServer.Request request) {
        String code = request.param("currency_code");
        if (!currencies.containsKey(code)) {
            return map("result", 0, "message", "Unknown currency");
        }
        return map("result", 1, "rate", rate(code));
    }

    /** userId, amount (MYR), credit -> an order for the gateway, if the amount matches the credits. */
    private Object topUpRequest(BackendServer.Request request) {
        String uid = request.param("userId");
        BackendServer.User user = server.user(uid);
        if (user == null) {
            return unknownUser();
        }
        double credit = parseDouble(request.param("credit"));
        double amount = round(credit * rate("MYR"));
        if (credit < 10 || credit > 5000 || Math.abs(amount - parseDouble(request.param("amount"))) > 0.01) {
            return map("result", 0, "message", "The top-up amount is not valid");
        }
        String orderId = "TU" + (++lastId);
        topUpOrders.put(orderId, new Object[]{uid, credit, amount});
        return map("result", 1, "order", map("order_id", orderId, "pay_amount", amount,
                "bill_name", user.nickname, "bill_email", "", "bill_mobile", user.phone,
                "bill_desc", "OmniPay top-up of " + credit + " credits"));
    }

    /**
     * userId, order_id, txn_ID, amount, status -> the credits of the order are added only when the
     * gateway reports it paid (status "00"); any other status leaves the balance as it was.
     */
    private Object topUpUpdate(BackendServer.Request request) {
        Object[] order = topUpOrders.get(request.param("order_id"));
        if (order == null || !order[0].equals(request.param("userId"))) {
            return map("result", 0, "message", "No such top-up order");
        }
        if (!"00".equals(request.param("status"))) {
            return map("result", 0, "message", "The payment was not completed");
        }
        topUpOrders.remove(request.param("order_id"));
        double credit = (Double) order[1];
        addCredits((String) order[0], credit, "Top up");
        return map("result", 1, "payment", map("pay_amt", order[2], "total_bal", credits((String) order[0]),
                "total_pay", (int) credit));
    }

    // ---- gas cards and phone bills, paid in credits at the CNY rate ----

    /** Offers a gas-card top-up item at the price (CNY). */
    public void addGasCard(String itemName, double price) {
        synchronized (server) {
            gasCards.add(map("itemId", String.valueOf(++lastId), "itemName", itemName, "inPrice", price));
        }
    }

    /** userId, keyword, pageNo, pageSize -> the matching items of that page and the payment detail. */
    private Object gasCardList(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) {
            return unknownUser();
        }
        String keyword = request.param("keyword").toLowerCase();
        List<Map<String, Object>> matching = new ArrayList<>();
        for (Map<String, Object> card : gasCards) {
            if (String.valueOf(card.get("itemName")).toLowerCase().contains(keyword)) {
                matching.add(card);
            }
        }
        int pageNo = Math.max(1, parseInt(request.param("pageNo")));
        int pageSize = parseInt(request.param("pageSize")) > 0 ? parseInt(request.param("pageSize")) : 10;
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = (pageNo - 1) * pageSize; i < matching.size() && page.size() < pageSize; i++) {
            page.add(matching.get(i));
        }
        return map("result", 1, "cards", page, "totalCount", matching.size(), "pageNo", pageNo,
                "pageSize", pageSize, "payment_detail", paymentDetail("CNY", credits(uid)));
    }

    /** The credits a price in CNY costs, with the handling and management fees (1% each). */
    private double cost(double price) {
        return round(price / rate("CNY") * 1.02);
    }

    /** The answer of a payment: what was paid, in credits and in CNY, and the balance left. */
    private Object paid(String uid, String title, double price) {
        double deducted = cost(price);
        if (!spend(uid, deducted, title)) {
            return map("result", 0, "message", "Insufficient credit balance");
        }
        String paymentId = String.valueOf(++lastId);
        return map("result", 1, "balance", credits(uid), "deducted_credit", deducted, "payment_amount", price,
                "payment_info", map("paymentID", paymentId, "deducted_credit", deducted, "payment_amount", price,
                        "balance", credits(uid), "title", title));
    }

    /** userId, itemId, rechargeAmount, gasCardNo, gasCardName, gasCardTel -> the payment, in credits. */
    private Object gasCardPay(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) {
            return unknownUser();
        }
        for (Map<String, Object> card : gasCards) {
            if (card.get("itemId").equals(request.param("itemId"))) {
                if (request.param("gasCardNo").isEmpty() || request.param("gasCardName").isEmpty()) {
                    return map("result", 0, "message", "The gas card number and holder are needed");
                }
                return paid(uid, card.get("itemName") + " " + request.param("gasCardNo"), (Double) card.get("inPrice"));
            }
        }
        return map("result", 0, "message", "No such gas card item");
    }

    /** The phone bill amounts (CNY) offered, as the comma-separated notes the app splits. */
    private Object phoneBillPrice(BackendServer.Request request) {
        return map("result", 1, "phone_bill", map("notes", "30,50,100,200"));
    }

    /** userId, itemNum (CNY), account -> the payment, in credits. */
    private Object phoneBillPay(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) {
            return unknownUser();
        }
        if (request.param("account").isEmpty() || parseDouble(request.param("itemNum")) <= 0) {
            return map("result", 0, "message", "The phone number and amount are needed");
        }
        return paid(uid, "Phone bill " + request.param("account"), parseDouble(request.param("itemNum")));
    }

    // ---- prepaid and postpaid products, favourite payees ----

    /** Offers a product of the type ("prepaid" or "postpaid") for amounts min..max MYR; its item id. */
    public String addProduct(String type, String name, int min, int max) {
        synchronized (server) {
            String itemId = String.valueOf(++lastId);
            // Prepaid top-ups come in set amounts (the least one and its multiples up to the most), for a
            // mobile number; a postpaid bill is paid in any amount of the range, for an account number.
            StringBuilder notes = new StringBuilder(String.valueOf(min));
            for (int times : new int[]{2, 5, 10}) {
                if (type.equals("prepaid") && min * times <= max) {
                    notes.append(',').append(min * times);
                }
            }
            boolean mobile = type.equals("prepaid");
            products.add(map("item_id", itemId, "name", name, "notes", notes.toString(), "acceptAmtMin", String.valueOf(min),
                    "acceptAmtMax", String.valueOf(max), "type", type, "is_Mobile", mobile ? "1" : "0",
                    "acceptValueLength", mobile ? "10-11" : "8-16"));
            return itemId;
        }
    }

    /** The payees the user keeps, as the app's Payee reads them. */
    public List<Map<String, Object>> payees(String uid) {
        synchronized (server) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> payee : payees) {
                if (uid.equals(payee.get("uid"))) {
                    list.add(payee);
                }
            }
            return list;
        }
    }

    /** userId, keyword, type -> the products of the type whose name holds the keyword. */
    private Object prepaidProducts(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) {
            return unknownUser();
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> product : products) {
            if (product.get("type").equals(request.param("type"))
                    && String.valueOf(product.get("name")).toLowerCase().contains(request.param("keyword").toLowerCase())) {
                list.add(product);
            }
        }
        return map("result", 1, "products", list, "payment_detail", paymentDetail("MYR", credits(uid)));
    }

    /**
     * userId, account_no, itemId, amount (MYR), type -> paid from the credits at the MYR rate with the
     * fees, when the product exists and the amount is within its range.
     */
    private Object prepaidPay(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) {
            return unknownUser();
        }
        double amount = parseDouble(request.param("amount"));
        for (Map<String, Object> product : products) {
            if (product.get("item_id").equals(request.param("itemId"))) {
                if (request.param("account_no").isEmpty() || amount < parseDouble((String) product.get("acceptAmtMin"))
                        || amount > parseDouble((String) product.get("acceptAmtMax"))) {
                    return map("result", 0, "message", "The account number or amount is not valid");
                }
                double deducted = round(amount / rate("MYR") * 1.02);
                if (!spend(uid, deducted, product.get("name") + " " + request.param("account_no"))) {
                    return map("result", 0, "message", "Insufficient credit balance");
                }
                return map("result", 1, "deducted_credit", deducted, "payment_amount", amount, "balance", credits(uid),
                        "paymentID", String.valueOf(++lastId));
            }
        }
        return map("result", 0, "message", "No such product");
    }

    /** userId, type -> the user's payees for products of that type. */
    private Object favouritePayees(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) {
            return unknownUser();
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> payee : payees(uid)) {
            if (payee.get("type").equals(request.param("type"))) {
                list.add(payee);
            }
        }
        return map("result", 1, "payees", list, "paymentDetail", paymentDetail("MYR", credits(uid)));
    }

    /** userId, itemId, itemName, account_no, type -> the payee is kept for the user. */
    private Object addFavouritePayee(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) {
            return unknownUser();
        }
        if (request.param("account_no").isEmpty() || parseInt(request.param("itemId")) <= 0) {
            return map("result", 0, "message", "The product and account number are needed");
        }
        payees.add(map("id", (int) ++lastId, "uid", uid, "itemId", parseInt(request.param("itemId")),
                "name", request.param("itemName"), "accountNo", request.param("account_no"), "type", request.param("type")));
        return map("result", 1);
    }

    /** userId, id -> the user's payee is forgotten; another user's payee can't be removed. */
    private Object removeFavouritePayee(BackendServer.Request request) {
        for (Map<String, Object> payee : payees) {
            if (String.valueOf(payee.get("id")).equals(request.param("id")) && payee.get("uid").equals(request.param("userId"))) {
                payees.remove(payee);
                return map("result", 1);
            }
        }
        return map("result", 0, "message", "No such favourite payee");
    }

    /** Keeps a payee for the user, as the add screen does. */
    public void addPayee(String uid, String itemId, String name, String accountNo, String type) {
        synchronized (server) {
            payees.add(map("id", (int) ++lastId, "uid", uid, "itemId", parseInt(itemId), "name", name,
                    "accountNo", accountNo, "type", type));
        }
    }

    // ---- OmniCoin history, on its own host (the app's omnicoin_url) ----

    /** phone_number -> the user's coin log (the wallet's), newest first, and the coins it adds up to. */
    private Object coinsLog(BackendServer.Request request) {
        BackendServer.User user = server.findUser(request.param("phone_number"));
        if (user == null) {
            return unknownUser();
        }
        List<Map<String, Object>> history = server.wallet.coinLog(user.uid);
        java.util.Collections.reverse(history);
        return map("result", 1, "balance", server.wallet.coins(user.uid), "history", history);
    }

    // ---- red packets ----

    /** What one packet may hold (credits) and how many packets one gift may be split into. */
    static final double MIN_PER_PACKET = 0.01, MAX_PER_PACKET = 200;
    static final int MAX_PACKETS = 100;

    /** userId -> the packet limits, the credits left and the currencies a packet can be sent in. */
    private Object packetPaymentDetail(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) {
            return unknownUser();
        }
        return map("result", 1, "paymentDetail", map("max_packet", MAX_PACKETS, "max_crs_per_packet", MAX_PER_PACKET,
                "min_crs_per_packet", MIN_PER_PACKET, "balance_remaining", credits(uid)), "currencies", currencyList(uid));
    }

    /**
     * userId, amount (credits), quantity, type (random or identical), message, currency -> the packet,
     * paid from the sender's credits, when each packet gets at least the least a packet may hold.
     */
    private Object createPacket(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) {
            return unknownUser();
        }
        double amount = parseDouble(request.param("amount"));
        int quantity = parseInt(request.param("quantity"));
        if (quantity < 1 || quantity > MAX_PACKETS || amount < MIN_PER_PACKET * quantity || amount > MAX_PER_PACKET * quantity
                || !request.param("type").matches("random|identical")) {
            return map("result", 0, "message", "The amount or quantity of the red packet is not valid");
        }
        String uuid = sendPacket(uid, request.param("type"), amount, quantity,
                currencies.containsKey(request.param("currency")) ? request.param("currency") : "CNY", request.param("message"));
        if (uuid == null) {
            return map("result", 0, "message", "Insufficient credit balance");
        }
        return map("result", 1, "red_packet", detail(packet(uuid), uid));
    }

    /** userId, uuid -> the user's share of the packet; code 033 when it is gone or the user has opened it. */
    private Object grabPacket(BackendServer.Request request) {
        String uid = request.param("userId");
        Map<String, Object> packet = packet(request.param("uuid"));
        if (server.user(uid) == null || packet == null) {
            return map("result", 0, "message", "No such red packet");
        }
        if (grab(uid, request.param("uuid")) == null) {
            return map("result", 0, "message_code", "033", "message", "This red packet was opened");
        }
        return map("result", 1, "red_packet", detail(packet, uid));
    }

    /** userId, uuid -> the packet, who opened it and what they got, and the user's own share. */
    private Object packetDetail(BackendServer.Request request) {
        Map<String, Object> packet = packet(request.param("uuid"));
        if (server.user(request.param("userId")) == null || packet == null) {
            return map("result", 0, "message", "No such red packet");
        }
        return map("result", 1, "red_packet", detail(packet, request.param("userId")));
    }

    private Map<String, Object> packet(String uuid) {
        for (Map<String, Object> packet : packets) {
            if (packet.get("uuid").equals(uuid)) {
                return packet;
            }
        }
        return null;
    }

    /** A packet sent and paid from the sender's credits; its uuid, or null when they are short. */
    String sendPacket(String senderUid, String type, double amount, int quantity, String currency, String message) {
        if (!spend(senderUid, amount, "Red packet")) {
            return null;
        }
        String uuid = "RP" + (++lastId);
        packets.add(0, map("uuid", uuid, "sender", senderUid, "type", type, "amount", amount, "quantity", quantity,
                "currency", currency, "message", message, "created_on", now(),
                "grabs", new ArrayList<Map<String, Object>>()));
        return uuid;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * The user opens the packet: an identical packet gives each an equal share, a random one a share
     * of what is left (the last one takes the rest). Null when it is gone or was opened by the user.
     */
    @SuppressWarnings("unchecked")
    Double grab(String uid, String uuid) {
        Map<String, Object> packet = packet(uuid);
        List<Map<String, Object>> grabs = (List<Map<String, Object>>) packet.get("grabs");
        int left = (Integer) packet.get("quantity") - grabs.size();
        double rest = (Double) packet.get("amount");
        for (Map<String, Object> grab : grabs) {
            if (grab.get("uid").equals(uid)) {
                return null;
            }
            rest -= (Double) grab.get("amount");
        }
        if (left <= 0) {
            return null;
        }
        double share = left == 1 ? round(rest) : "identical".equals(packet.get("type"))
                ? round((Double) packet.get("amount") / (Integer) packet.get("quantity"))
                : round(Math.min(rest - MIN_PER_PACKET * (left - 1),
                        Math.max(MIN_PER_PACKET, rest / left * 2 * random.nextDouble())));
        grabs.add(map("uid", uid, "amount", share, "created_on", now(), "created_at", System.currentTimeMillis() / 1000));
        addCredits(uid, share, "Red packet");
        return share;
    }

    /** The best share of a finished random packet is its luckiest draw. */
    @SuppressWarnings("unchecked")
    private boolean luckiest(Map<String, Object> packet, Map<String, Object> grab) {
        List<Map<String, Object>> grabs = (List<Map<String, Object>>) packet.get("grabs");
        double best = 0;
        for (Map<String, Object> each : grabs) {
            best = Math.max(best, (Double) each.get("amount"));
        }
        return "random".equals(packet.get("type")) && grabs.size() > 1 && (Double) grab.get("amount") == best;
    }

    /** The packet as the app's RedPacket reads it, with the viewer's own share as my_packet. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> detail(Map<String, Object> packet, String viewerUid) {
        List<Map<String, Object>> grabs = (List<Map<String, Object>>) packet.get("grabs");
        List<Object> histories = new ArrayList<>();
        Map<String, Object> mine = null;
        double opened = 0;
        for (Map<String, Object> grab : grabs) {
            BackendServer.User user = server.user((String) grab.get("uid"));
            Map<String, Object> row = map("user_name", user == null ? "" : user.nickname, "received_credit", grab.get("amount"),
                    "received_on", grab.get("created_on"), "received_on_timstamp", grab.get("created_at"),
                    "omnichat_user_id", parseInt((String) grab.get("uid")), "is_luckies", luckiest(packet, grab) ? 1 : 0,
                    "currency", packet.get("currency"));
            histories.add(row);
            opened += (Double) grab.get("amount");
            if (grab.get("uid").equals(viewerUid)) {
                mine = row;
            }
        }
        BackendServer.User sender = server.user((String) packet.get("sender"));
        return map("uuid", packet.get("uuid"), "currency", packet.get("currency"), "credit", packet.get("amount"),
                "total_packet", packet.get("quantity"), "total_opened_packet", grabs.size(), "total_opened_credit", round(opened),
                "sent_by", sender == null ? "" : sender.nickname, "sender_image", sender == null ? "" : sender.headsmall,
                "status", grabs.size() < (Integer) packet.get("quantity") ? "active" : "finished",
                "message", packet.get("message"), "type", packet.get("type"), "my_packet", mine, "histories", histories);
    }

    private boolean inCurrency(Map<String, Object> packet, BackendServer.Request request) {
        return request.param("currency").isEmpty() || request.param("currency").equals(packet.get("currency"));
    }

    private List<Object> currencyList(String uid) {
        List<Object> list = new ArrayList<>();
        for (String code : currencies.keySet()) {
            list.add(currency(code, credits(uid)));
        }
        return list;
    }

    private static <T> List<T> page(List<T> all, BackendServer.Request request) {
        int length = parseInt(request.param("pageLength")) > 0 ? parseInt(request.param("pageLength")) : 15;
        int from = Math.max(0, parseInt(request.param("page"))) * length;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + length, all.size())));
    }

    /** userId, currency, page (from 0), pageLength -> the packets the user opened, the totals and the luckiest draws. */
    @SuppressWarnings("unchecked")
    private Object receivedHistories(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) {
            return unknownUser();
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        double total = 0;
        int luckiest = 0;
        for (Map<String, Object> packet : packets) {
            if (!inCurrency(packet, request)) {
                continue;
            }
            for (Map<String, Object> grab : (List<Map<String, Object>>) packet.get("grabs")) {
                if (grab.get("uid").equals(uid)) {
                    boolean lucky = luckiest(packet, grab);
                    luckiest += lucky ? 1 : 0;
                    total += (Double) grab.get("amount");
                    BackendServer.User sender = server.user((String) packet.get("sender"));
                    rows.add(map("uuid", packet.get("uuid"), "amount", grab.get("amount"), "is_luckies", lucky ? 1 : 0,
                            "type", packet.get("type"), "sent_by", sender == null ? "" : sender.nickname,
                            "sender_image", sender == null ? "" : sender.headsmall, "created_on", grab.get("created_on"),
                            "currency", packet.get("currency")));
                }
            }
        }
        return map("result", 1, "received_histories", page(rows, request), "total_crs_received", round(total),
                "luckiest_draw", luckiest, "total_received", rows.size(), "currencies", currencyList(uid));
    }

    /** userId, currency, page (from 0), pageLength -> the packets the user sent and how many were opened. */
    @SuppressWarnings("unchecked")
    private Object sentHistories(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) {
            return unknownUser();
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        double total = 0;
        for (Map<String, Object> packet : packets) {
            if (packet.get("sender").equals(uid) && inCurrency(packet, request)) {
                total += (Double) packet.get("amount");
                rows.add(map("uuid", packet.get("uuid"), "type", packet.get("type"), "amount", packet.get("amount"),
                        "quantity", packet.get("quantity"), "total_opened", ((List<Object>) packet.get("grabs")).size(),
                        "created_on", packet.get("created_on")));
            }
        }
        return map("result", 1, "sent_histories", page(rows, request), "total_crs_sent", round(total),
                "total_sent", rows.size(), "currencies", currencyList(uid));
    }

    // ---- train: timetable, orders and tickets (prices in CNY, paid in credits at the CNY rate) ----

    /**
     * The timetable: train number, first departure, then each stop as station code, station name,
     * minutes after the first departure and minutes it stays.
     */
    static final Object[][] TRAINS = {
            {"G1", "07:00", new Object[][]{{"BJP", "北京", 0, 0}, {"NJH", "南京", 250, 3}, {"SHH", "上海", 340, 0}}},
            {"G7", "14:00", new Object[][]{{"BJP", "北京", 0, 0}, {"NJH", "南京", 255, 3}, {"SHH", "上海", 348, 0}}},
            {"G79", "10:00", new Object[][]{{"BJP", "北京", 0, 0}, {"GZQ", "广州", 480, 5}, {"SZQ", "深圳", 520, 0}}},
            {"D3101", "08:30", new Object[][]{{"SHH", "上海", 0, 0}, {"HZH", "杭州", 65, 0}}},
            {"K511", "19:30", new Object[][]{{"SHH", "上海", 0, 0}, {"HZH", "杭州", 110, 10}, {"GZQ", "广州", 960, 15}, {"SZQ", "深圳", 1060, 0}}},
    };
    /** Seat classes of high-speed (G, D) and other trains, with the fare per minute of travel. */
    static final Object[][] FAST_SEATS = {{"商务座", 5.2}, {"一等座", 2.6}, {"二等座", 1.6}};
    static final Object[][] SLOW_SEATS = {{"硬卧", 0.28}, {"硬座", 0.15}};
    static final int SEATS_PER_CLASS = 20;
    static final double TRAIN_SERVICE_CHARGE = 5, REFUND_FEE_PERCENT = 5;
    static final String CANCEL_RULES = "<p>A ticket can be returned until the train leaves.</p>"
            + "<p>" + (int) REFUND_FEE_PERCENT + "% of the fare is kept as the return fee; the service charge is not returned.</p>";

    private static Object[] train(String number) {
        for (Object[] train : TRAINS) {
            if (train[0].equals(number)) {
                return train;
            }
        }
        return null;
    }

    private static int stop(Object[] train, String code) {
        Object[][] stops = (Object[][]) train[2];
        for (int i = 0; i < stops.length; i++) {
            if (stops[i][0].equals(code)) {
                return i;
            }
        }
        return -1;
    }

    /** The stop's clock time ("HH:mm") after the given minutes from the train's first departure. */
    private static String clock(Object[] train, int minutes) {
        String[] first = ((String) train[1]).split(":");
        int at = (Integer.parseInt(first[0]) * 60 + Integer.parseInt(first[1]) + minutes) % (24 * 60);
        return String.format(Locale.US, "%02d:%02d", at / 60, at % 60);
    }

    /** Days past the first departure's day at the given minutes from the first departure. */
    private static int dayOffset(Object[] train, int minutes) {
        String[] first = ((String) train[1]).split(":");
        return (Integer.parseInt(first[0]) * 60 + Integer.parseInt(first[1]) + minutes) / (24 * 60);
    }

    private static String addDays(String date, int days) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            return format.format(new Date(format.parse(date).getTime() + days * 86400000L));
        } catch (java.text.ParseException e) {
            return date;
        }
    }

    private static Object[][] seatClasses(Object[] train) {
        return ((String) train[0]).matches("[GD].*") ? FAST_SEATS : SLOW_SEATS;
    }

    /** The fare of a seat class between two stops: its fare per minute times the minutes, to half a yuan. */
    private static double fare(Object[] train, String seatName, int from, int to) {
        Object[][] stops = (Object[][]) train[2];
        int minutes = (Integer) stops[to][2] - (Integer) stops[from][2];
        for (Object[] seat : seatClasses(train)) {
            if (seat[0].equals(seatName)) {
                return Math.round(minutes * (Double) seat[1] * 2) / 2.0;
            }
        }
        return -1;
    }

    private int ticketsLeft(String trainNumber, String date, String seatName) {
        Integer sold = ticketsSold.get(trainNumber + " " + date + " " + seatName);
        return SEATS_PER_CLASS - (sold == null ? 0 : sold);
    }

    /** A train between two of its stops on a day (boarding at the first on that date), as the app's TrainSchedule reads it. */
    private Map<String, Object> schedule(Object[] train, int from, int to, String date) {
        Object[][] stops = (Object[][]) train[2];
        int depart = (Integer) stops[from][2] + (Integer) stops[from][3];
        int arrive = (Integer) stops[to][2];
        int minutes = arrive - depart;
        List<Object> seats = new ArrayList<>();
        double lowest = Double.MAX_VALUE;
        Object[][] classes = seatClasses(train);
        for (int i = 0; i < classes.length; i++) {
            String name = (String) classes[i][0];
            double fare = fare(train, name, from, to);
            lowest = Math.min(lowest, fare);
            seats.add(map("train_number", train[0], "type", name, "name", name, "pricePriority", i,
                    "availableTickets", String.valueOf(ticketsLeft((String) train[0], date, name)), "ticketPrice", String.valueOf(fare)));
        }
        String arrivalDate = addDays(date, dayOffset(train, arrive) - dayOffset(train, depart));
        return map("train_number", train[0], "session_number", train[0], "type", ((String) train[0]).substring(0, 1),
                "soldOutReason", "", "canAdvanceBook", true, "ticket_price", String.valueOf(lowest), "seats", seats,
                "travelDuration", map("days", minutes / 1440, "hours", minutes % 1440 / 60, "minutes", minutes % 60, "totalInSec", minutes * 60L),
                "departureStation", map("code", stops[from][0], "name", stops[from][1], "departureTime", clock(train, depart), "departureDate", date),
                "arrivalStation", map("code", stops[to][0], "name", stops[to][1], "arrivalTime", clock(train, arrive), "arrivalDate", arrivalDate),
                "firstStationCode", stops[0][0], "lastStationCode", stops[stops.length - 1][0], "firstDepartTime", date);
    }

    /** True when the date (yyyy-MM-dd) is today or later. */
    private static boolean notPast(String date) {
        return date.matches("\\d{4}-\\d{2}-\\d{2}") && date.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())) >= 0;
    }

    /** userId, date, depart, arrival (station codes) -> the trains that stop at both, in that order. */
    private Object trainSchedules(BackendServer.Request request) {
        if (!notPast(request.param("date"))) {
            return map("result", 0, "message", "Tickets can be bought from today on");
        }
        List<Object> trains = new ArrayList<>();
        for (Object[] train : TRAINS) {
            int from = stop(train, request.param("depart"));
            int to = stop(train, request.param("arrival"));
            if (from >= 0 && to > from) {
                trains.add(schedule(train, from, to, request.param("date")));
            }
        }
        return map("result", 1, "trains", trains);
    }

    /** train_number, depart, arrival -> every stop of the train, with its times and stay. */
    private Object passStations(BackendServer.Request request) {
        Object[] train = train(request.param("train_number"));
        if (train == null) {
            return map("result", 0, "message", "No such train");
        }
        List<Object> list = new ArrayList<>();
        for (Object[] stop : (Object[][]) train[2]) {
            int arrive = (Integer) stop[2];
            list.add(map("stationCode", stop[0], "stationName", stop[1], "arrivalTime", arrive == 0 ? "--" : clock(train, arrive),
                    "departureTime", stop == ((Object[][]) train[2])[((Object[][]) train[2]).length - 1] ? "--" : clock(train, arrive + (Integer) stop[3]),
                    "stayDuration", String.valueOf(stop[3])));
        }
        return map("result", 1, "passStations", list);
    }

    /** userId, departTime (yyyy-MM-dd HH:mm) -> the service charge per ticket and the payment detail (CNY). */
    private Object trainServiceCharges(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) {
            return unknownUser();
        }
        if (!notPast(request.param("departTime").split(" ")[0])) {
            return map("result", 0, "message", "This train has left");
        }
        String charge = String.valueOf(TRAIN_SERVICE_CHARGE);
        return map("result", 1, "serviceCharges", map("serviceCharge", charge, "serviceCharge_1236", charge,
                "speedGrabTicket", charge, "normalGrabTicket", charge, "passengerOrder", 5),
                "payment_detail", paymentDetail("CNY", credits(uid)));
    }

    /**
     * userId, train_number, from_station, to_station, depart_date, contact_name, contact_mobile,
     * passengers (JSON: name, mobile, docType, docNum, seatType), total_price -> an unpaid order,
     * when the train stops at both stations, enough tickets are left and the total is the fares and
     * service charges of the passengers.
     */
    private Object createTrainOrder(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) {
            return unknownUser();
        }
        Object[] train = train(request.param("train_number"));
        int from = train == null ? -1 : stop(train, request.param("from_station"));
        int to = train == null ? -1 : stop(train, request.param("to_station"));
        if (from < 0 || to <= from || !notPast(request.param("depart_date"))) {
            return map("result", 0, "message", "This train doesn't run between these stations on that day");
        }
        List<Map<String, Object>> people;
        try {
            people = new com.google.gson.Gson().fromJson(request.param("passengers"),
                    new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() { }.getType());
        } catch (com.google.gson.JsonSyntaxException e) {
            people = null;
        }
        if (people == null) {
            return map("result", 0, "message", "The passengers can't be read");
        }
        if (people.isEmpty() || request.param("contact_name").isEmpty() || request.param("contact_mobile").isEmpty()) {
            return map("result", 0, "message", "The passengers and the contact person are needed");
        }
        String date = request.param("depart_date");
        String seatName = (String) people.get(0).get("seatType");
        double fare = fare(train, seatName, from, to);
        if (fare < 0) {
            return map("result", 0, "message", "This train has no such seats");
        }
        if (ticketsLeft((String) train[0], date, seatName) < people.size()) {
            return map("result", 0, "message", "Not enough tickets are left");
        }
        double total = round((fare + TRAIN_SERVICE_CHARGE) * people.size());
        if (Math.abs(total - parseDouble(request.param("total_price"))) > 0.01) {
            return map("result", 0, "message", "The price has changed, please check the order again");
        }
        ticketsSold.put(train[0] + " " + date + " " + seatName, SEATS_PER_CLASS - ticketsLeft((String) train[0], date, seatName) + people.size());
        Map<String, Object> trip = schedule(train, from, to, date);
        List<Object> orderPassengers = new ArrayList<>();
        for (Map<String, Object> person : people) {
            orderPassengers.add(map("passengerName", person.get("name"), "document", map("type", person.get("docType"), "value", person.get("docNum")),
                    "ticket", map("type", "Adult"), "seat", map("name", seatName, "info", ""), "isCanceled", 0,
                    "refundPrice", "0", "refundServiceCharge", "0", "ticket_order_no", "", "status", map("code", 0, "name", "Unpaid")));
        }
        Map<String, Object> duration = (Map<String, Object>) trip.get("travelDuration");
        Map<String, Object> order = map("uid", uid, "bill_id", (int) ++lastId, "train_number", train[0], "orderNumber", "T" + lastId,
                "collectTickerNum", "", "sessionNumber", train[0], "canCancel", "0", "cancelRules", CANCEL_RULES,
                "payablePrice", String.valueOf(total), "passengers", orderPassengers,
                "paymentStatus", map("payable", 1, "isPaid", 0),
                "orderStatus", map("code", "0", "status", "Awaiting payment", "created_on", now()),
                "contactPerson", map("name", request.param("contact_name"), "mobile", request.param("contact_mobile")),
                "canceledOrders", new ArrayList<Object>(), "errorMessage12306", "",
                "travelDuration", map("minutes", ((Long) duration.get("totalInSec")).intValue() / 60),
                "departureStation", trip.get("departureStation"), "arrivalStation", trip.get("arrivalStation"),
                "totalRefundFee", "0", "totalRefund", "0",
                "billDetails", map("totalPrice", String.valueOf(total), "adult", map("price", String.valueOf(fare), "quantity", people.size()),
                        "kid", map("price", "0", "quantity", 0), "disability_army", map("price", "0", "quantity", 0),
                        "serviceCharge", String.valueOf(TRAIN_SERVICE_CHARGE), "insurance", "0", "totalOtherFee", "0"));
        trainOrders.add(0, order);
        return map("result", 1, "orderDetails", order);
    }

    private Map<String, Object> trainOrder(BackendServer.Request request) {
        for (Map<String, Object> order : trainOrders) {
            if (order.get("orderNumber").equals(request.param("orderNumber")) && order.get("uid").equals(request.param("userId"))) {
                return order;
            }
        }
        return null;
    }

    /** userId, orderNumber -> the unpaid order is paid from the credits (fare / rate with the fees); its tickets are issued. */
    @SuppressWarnings("unchecked")
    private Object payTrainOrder(BackendServer.Request request) {
        Map<String, Object> order = trainOrder(request);
        if (order == null) {
            return map("result", 0, "message", "No such order");
        }
        if ((Integer) ((Map<String, Object>) order.get("paymentStatus")).get("payable") != 1) {
            return map("result", 0, "message", "This order can't be paid");
        }
        double price = parseDouble((String) order.get("payablePrice"));
        double deducted = round(price / rate("CNY") * 1.02);
        if (!spend((String) order.get("uid"), deducted, "Train " + order.get("train_number"))) {
            return map("result", 0, "message", "Insufficient credit balance");
        }
        order.put("paymentStatus", map("payable", 0, "isPaid", 1));
        order.put("orderStatus", map("code", "1", "status", "Ticketed", "created_on", ((Map<String, Object>) order.get("orderStatus")).get("created_on")));
        order.put("canCancel", "1");
        order.put("collectTickerNum", "E" + lastId);
        int seat = 1;
        for (Map<String, Object> passenger : (List<Map<String, Object>>) order.get("passengers")) {
            passenger.put("ticket_order_no", order.get("orderNumber") + "-" + seat);
            passenger.put("seat", map("name", ((Map<String, Object>) passenger.get("seat")).get("name"), "info", "Car 05 seat " + seat++));
            passenger.put("status", map("code", 1, "name", "Ticketed"));
        }
        return map("result", 1, "paymentInfo", map("payment_amount", (int) price, "deducted_credit", deducted,
                "balance", credits((String) order.get("uid"))));
    }

    /** userId, page (from 0), pageLength -> that page of the user's orders. */
    private Object trainOrders(BackendServer.Request request) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> order : trainOrders) {
            if (order.get("uid").equals(request.param("userId"))) {
                mine.add(order);
            }
        }
        return map("result", 1, "orders", page(mine, request));
    }

    /** userId, orderNumber -> the order. */
    private Object trainOrderDetail(BackendServer.Request request) {
        Map<String, Object> order = trainOrder(request);
        return order == null ? map("result", 0, "message", "No such order") : map("result", 1, "orderDetails", order);
    }

    /**
     * userId, orderNumber, ticket_order_no (comma-separated) -> those tickets are returned: the fare
     * less the return fee goes back to the credits, and the seats can be sold again.
     */
    @SuppressWarnings("unchecked")
    private Object cancelTrainTickets(BackendServer.Request request) {
        Map<String, Object> order = trainOrder(request);
        if (order == null || !"1".equals(order.get("canCancel"))) {
            return map("result", 0, "message", "This order has no tickets to return");
        }
        List<String> numbers = java.util.Arrays.asList(request.param("ticket_order_no").split(","));
        List<Map<String, Object>> returning = new ArrayList<>();
        for (Map<String, Object> passenger : (List<Map<String, Object>>) order.get("passengers")) {
            if (numbers.contains(passenger.get("ticket_order_no")) && (Integer) passenger.get("isCanceled") == 0) {
                returning.add(passenger);
            }
        }
        if (returning.size() != numbers.size()) {
            return map("result", 0, "message", "These tickets can't be returned");
        }
        Map<String, Object> bill = (Map<String, Object>) order.get("billDetails");
        double fare = parseDouble((String) ((Map<String, Object>) bill.get("adult")).get("price"));
        double fee = round(fare * REFUND_FEE_PERCENT / 100);
        double refund = round((fare - fee) * returning.size());
        for (Map<String, Object> passenger : returning) {
            passenger.put("isCanceled", 1);
            passenger.put("refundPrice", String.valueOf(fare - fee));
            passenger.put("status", map("code", 2, "name", "Returned"));
        }
        String seatName = (String) ((Map<String, Object>) returning.get(0).get("seat")).get("name");
        String key = order.get("train_number") + " " + ((Map<String, Object>) order.get("departureStation")).get("departureDate") + " " + seatName;
        ticketsSold.put(key, ticketsSold.get(key) - returning.size());
        addCredits((String) order.get("uid"), round(refund / rate("CNY")), "Train ticket returned");
        Map<String, Object> canceled = map("cancelNum", "R" + (++lastId), "cancelStatus", "refunded", "cancelCnStatus", "Refunded",
                "failedReason", "", "isRefunded", 1, "appliedOn", now(), "refunded", map("amount", String.valueOf(refund), "refunded_on", now()),
                "price", map("price12306Fee", String.valueOf(round(fee * returning.size())), "serviceCharge", "0", "otherFee", "0",
                        "totalRefund", String.valueOf(refund), "priceNeedRefund", String.valueOf(refund)));
        ((List<Object>) order.get("canceledOrders")).add(canceled);
        order.put("totalRefund", String.valueOf(round(parseDouble((String) order.get("totalRefund")) + refund)));
        order.put("totalRefundFee", String.valueOf(round(parseDouble((String) order.get("totalRefundFee")) + fee * returning.size())));
        boolean all = true;
        for (Map<String, Object> passenger : (List<Map<String, Object>>) order.get("passengers")) {
            all &= (Integer) passenger.get("isCanceled") == 1;
        }
        if (all) {
            order.put("canCancel", "0");
            order.put("orderStatus", map("code", "2", "status", "Returned", "created_on", ((Map<String, Object>) order.get("orderStatus")).get("created_on")));
        }
        return map("result", 1, "canceledOrders", canceled);
    }

    // ---- train: regular passengers ----

    /** The user's regular passengers, as the app's Passenger reads them (dob in seconds). */
    public List<Map<String, Object>> passengers(String uid) {
        synchronized (server) {
            List<Map<String, Object>> list = passengers.get(uid);
            if (list == null) {
                list = new ArrayList<>();
                passengers.put(uid, list);
            }
            return list;
        }
    }

    /** userId -> the user's regular passengers. */
    private Object regularPassengers(BackendServer.Request request) {
        if (server.user(request.param("userId")) == null) {
            return unknownUser();
        }
        return map("result", 1, "passenggers", passengers(request.param("userId")));
    }

    /**
     * userId (passengerId when editing), name, phone, document_type, document_no, gender (M or F),
     * dob (yyyy-MM-dd), type, parent_name -> the passenger kept for the user.
     */
    private Object savePassenger(BackendServer.Request request) {
        String uid = request.param("userId");
        if (server.user(uid) == null) {
            return unknownUser();
        }
        Date dob;
        try {
            dob = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(request.param("dob"));
        } catch (java.text.ParseException e) {
            return map("result", 0, "message", "The date of birth is not valid");
        }
        if (request.param("name").isEmpty() || request.param("document_no").isEmpty()
                || !request.param("gender").matches("[MF]")) {
            return map("result", 0, "message", "The name, document number and gender are needed");
        }
        Map<String, Object> passenger = null;
        for (Map<String, Object> each : passengers(uid)) {
            if (String.valueOf(each.get("id")).equals(request.param("passengerId"))) {
                passenger = each;
            }
        }
        if (passenger == null) {
            if (!request.param("passengerId").isEmpty()) {
                return map("result", 0, "message", "No such passenger");
            }
            passenger = map("id", (int) ++lastId);
            passengers(uid).add(passenger);
        }
        for (String key : new String[]{"name", "phone", "document_type", "document_no", "gender", "type", "parent_name"}) {
            passenger.put(key, request.param(key));
        }
        passenger.put("dob", String.valueOf(dob.getTime() / 1000));
        return map("result", 1, "passenger", passenger);
    }

    /** userId, passengerId -> the passenger is no longer one of the user's. */
    private Object removePassenger(BackendServer.Request request) {
        for (Map<String, Object> each : passengers(request.param("userId"))) {
            if (String.valueOf(each.get("id")).equals(request.param("passengerId"))) {
                passengers(request.param("userId")).remove(each);
                return map("result", 1);
            }
        }
        return map("result", 0, "message", "No such passenger");
    }

    // ---- a merchant's payment report (the payment assistant) ----

    /**
     * mid, date_from, date_to (yyyy-MM-dd HH:mm:ss) -> the payments the merchant received from
     * date_from up to date_to, a report a day (newest first) with the day's count and total.
     */
    private Object paymentReport(BackendServer.Request request) {
        LoyaltyAEndpoints.Merchant merchant = server.loyaltyA.merchant(request.param("mid"));
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date from, to;
        try {
            from = time.parse(request.param("date_from"));
            to = time.parse(request.param("date_to"));
        } catch (java.text.ParseException e) {
            return map("result", 0, "message", "The dates are not valid");
        }
        if (merchant == null || to.before(from)) {
            return map("result", 0, "message", merchant == null ? "This merchant does not exist" : "The end is before the start");
        }
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Map<String, List<Map<String, Object>>> days = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
        for (LoyaltyAEndpoints.Payment payment : server.loyaltyA.payments) {
            // the dates are to the second, date_to's second included
            long second = payment.time / 1000 * 1000;
            if (payment.merchant == merchant && second >= from.getTime() && second <= to.getTime()) {
                String day = date.format(new Date(payment.time));
                if (!days.containsKey(day)) {
                    days.put(day, new ArrayList<Map<String, Object>>());
                }
                BackendServer.User user = server.user(payment.uid);
                days.get(day).add(0, map("from", user == null ? "" : user.nickname,
                        "amount", String.format(Locale.US, "%.2f", payment.amount), "updated_at", payment.time));
            }
        }
        List<Object> reports = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> day : days.entrySet()) {
            double total = 0;
            for (Map<String, Object> payment : day.getValue()) {
                total += parseDouble((String) payment.get("amount"));
            }
            reports.add(map("detail", map("date", day.getKey(), "total_transation", day.getValue().size(),
                    "total_amount", String.format(Locale.US, "%.2f", total)), "transactions", day.getValue()));
        }
        return map("result", 1, "data", map("reports", reports, "merchant", server.loyaltyA.json(merchant, null)));
    }

    // ---- a merchant's withdrawals ----

    /** Records a withdrawal of a merchant's sales (less the commission), PENDING until paid. */
    public void addWithdrawal(long mid, String date, double sales, double commission, String status) {
        synchronized (server) {
            List<Map<String, Object>> list = withdrawals.get(mid);
            if (list == null) {
                list = new ArrayList<>();
                withdrawals.put(mid, list);
            }
            list.add(map("id", (int) ++lastId, "date", date, "sales_amount", String.format("%.2f", sales),
                    "commission", String.format("%.2f", commission),
                    "payable_amount", String.format("%.2f", sales - commission), "status", status,
                    "reference_number", "WD" + lastId));
        }
    }

    /** mid, page (from 1), page_length -> the report, the bank details and that page of withdrawals. */
    private Object withdrawalHistories(BackendServer.Request request) {
        long mid = (long) parseDouble(request.param("mid"));
        List<Map<String, Object>> all = withdrawals.get(mid);
        if (all == null) {
            all = new ArrayList<>();
        }
        int page = Math.max(1, parseInt(request.param("page")));
        int length = parseInt(request.param("page_length")) > 0 ? parseInt(request.param("page_length")) : 30;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * length; i < all.size() && rows.size() < length; i++) {
            rows.add(all.get(i));
        }
        double total = 0;
        for (Map<String, Object> row : all) {
            total += parseDouble((String) row.get("payable_amount"));
        }
        Map<String, Object> detail = map("date", "", "total_transation", all.size(),
                "total_amount", String.format("%.2f", total));
        return map("result", 1, "data", map("report", map("detail", detail), "bank_details", bankDetails.get(mid),
                "withdrawal_histories", rows));
    }

    /** mid, account_holder_name, bank_name, account_number, bank_swift_code -> kept for the merchant. */
    private Object updateBankDetails(BackendServer.Request request) {
        long mid = (long) parseDouble(request.param("mid"));
        if (mid <= 0 || request.param("bank_name").isEmpty() || request.param("account_number").isEmpty()) {
            return map("result", 0, "message", "The bank name and account number are needed");
        }
        bankDetails.put(mid, map("account_holder_name", request.param("account_holder_name"),
                "bank_name", request.param("bank_name"), "account_number", request.param("account_number"),
                "bank_swift_code", request.param("bank_swift_code")));
        return map("result", 1);
    }

    public Map<String, Object> bankDetails(long mid) {
        synchronized (server) {
            return bankDetails.get(mid);
        }
    }
}
