package backend;

import static backend.BackendServer.map;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/*
 * Backend stand-in, part "loyaltyA": merchants, member cards and points, the merchant dashboard's
 * payment summary, payments by QR, cashiers and agents on the loyalty base (/loyalty, LoyaltyApi
 * and the screens that build their own requests); cash vouchers, China bills, bus and flight
 * tickets on the omnipoint base. Answers are the ApiResult shape: {"result": 1, "data": {...}} on
 * success and {"result": 0, "message": "<reason>"} when a check fails. JSON keys are the app's
 * model field names.
 */
public final class LoyaltyAEndpoints {
    public static final String LOYALTY = "/loyalty";

    private final BackendServer server;
    private final List<Merchant> merchants = new ArrayList<>();
    private final List<Card> cards = new ArrayList<>();
    final List<Payment> payments = new ArrayList<>();
    private final List<Payment> topups = new ArrayList<>();
    /** Payment tokens a merchant's QR shows: token -> {merchant, amount, expiry time in ms}, until a customer pays. */
    private final Map<String, Object[]> tokens = new LinkedHashMap<>();
    private long lastId = 100;

    /** A merchant: its owner (uid), its uuid (what its create-card QR holds), company and the currency it charges in. */
    public static final class Merchant {
        public final long id;
        public final String uid;
        public final String uuid;
        public final String name;
        public String phone = "";
        public String email = "";
        public String address = "";
        public String intro = "";
        public String currency = "MYR";
        public double rate = 1;
        public final List<String> cashierUids = new ArrayList<>();

        Merchant(long id, String uid, String uuid, String name) {
            this.id = id;
            this.uid = uid;
            this.uuid = uuid;
            this.name = name;
        }
    }

    /**
     * A member card: the member's details at one merchant and the points earned there. A printed
     * card starts blank (no merchant, uid ""); a merchant links it, then a member joins.
     */
    public static final class Card {
        public final String token;
        public final long memberId;
        public String uid;
        public Merchant merchant;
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
        server.route(LOYALTY + "/VacMerchantCurrency", this::merchantCurrency);
        server.route(LOYALTY + "/VacPaymentRequest", this::paymentRequest);
        server.route(LOYALTY + "/VacProceedPayment", this::proceedPayment);
        server.route(LOYALTY + "/VacMakePayment", this::makePayment);
        server.route(LOYALTY + "/VacListTransactionByMerchant", this::transactionsByMerchant);
        server.route(LOYALTY + "/VacTopupCredit", this::topupCredit);
        server.route(LOYALTY + "/VacTopupTransactionHistory", this::topupHistory);
        server.route(LOYALTY + "/VacGetMerchantInfo", this::merchantInfo);
        server.route(LOYALTY + "/VacRemoveCashierAccount", this::removeCashier);
        server.route(LOYALTY + "/VacSetCashierAccount", this::setCashier);
        server.route(LOYALTY + "/VacMerchantPaymentQR", this::merchantPaymentQr);
        server.route(LOYALTY + "/VacLinkMerchantToCard", this::linkMerchantToCard);
        server.route(LOYALTY + "/agent/listComission", this::listCommission);
        server.route(LOYALTY + "/agent/withdraw", this::agentWithdraw);
        server.route(BackendServer.OMNIPOINT + "/VacGetCashVoucherHistory", this::cashVoucherHistory);
        server.route(BackendServer.OMNIPOINT + "/jiaofei/listCategory", this::billCategories);
        server.route(BackendServer.OMNIPOINT + "/jiaofei/listDepartment", this::billDepartments);
        server.route(BackendServer.OMNIPOINT + "/jiaofei/getLifeAccountInfo", this::billAccountInfo);
        server.route(BackendServer.OMNIPOINT + "/jiaofei/charge", this::billCharge);
        server.route(BackendServer.OMNIPOINT + "/wisepay/listBusPlaces", this::busPlaces);
        server.route(BackendServer.OMNIPOINT + "/wisepay/listBusDest", this::busDestinations);
        server.route(BackendServer.OMNIPOINT + "/wisepay/listBusTrips", this::busTrips);
        server.route(BackendServer.OMNIPOINT + "/wisepay/listBusSeats", this::busSeats);
        server.route(BackendServer.OMNIPOINT + "/wisepay/orderBusTicket", this::orderBusTicket);
        server.route(BackendServer.OMNIPOINT + "/wisepay/listBusTicketHistory", this::busTicketHistory);
        server.route(BackendServer.OMNIPOINT + "/wisepay/getBusTicketDetails", this::busTicketDetails);
        server.route(BackendServer.OMNIPOINT + "/elife/flight/listCities", this::flightCities);
        server.route(BackendServer.OMNIPOINT + "/elife/flight/listFlightSchedule", this::flightSchedule);
        server.route(BackendServer.OMNIPOINT + "/elife/flight/getServiceCharges", this::flightServiceCharges);
        server.route(BackendServer.OMNIPOINT + "/elife/flight/createOrder", this::createFlightOrder);
        server.route(BackendServer.OMNIPOINT + "/elife/flight/payOrder", this::payFlightOrder);
        server.route(BackendServer.OMNIPOINT + "/elife/flight/listMyOrders", this::flightOrders);
        server.route(BackendServer.OMNIPOINT + "/elife/flight/getOrderDetail", this::flightOrderDetail);
        server.route(BackendServer.OMNIPOINT + "/elife/flight/cancelOrder", this::cancelFlightOrder);
    }

    /** An agent (the user uid): its commission balance and history (newest first), in one currency, and its bank. */
    public static final class Agent {
        public final String id;
        public final String uid;
        public final String currency;
        public double balance;
        public double walletBalance;
        public String bankName = "";
        public String accountNumber = "";
        public String accountHolderName = "";
        final List<Map<String, Object>> history = new ArrayList<>();

        Agent(String id, String uid, String currency) {
            this.id = id;
            this.uid = uid;
            this.currency = currency;
        }
    }

    private final Map<String, Agent> agents = new LinkedHashMap<>();

    public Agent addAgent(String id, String uid, String currency) {
        synchronized (server) {
            Agent agent = new Agent(id, uid, currency);
            agents.put(id, agent);
            return agent;
        }
    }

    /** What uid may reach in the app (its login's merchant, merchants, cashier_merchants and agent). */
    Map<String, Object> access(String uid) {
        List<Map<String, Object>> owned = new ArrayList<>();
        List<Map<String, Object>> served = new ArrayList<>();
        for (Merchant merchant : merchants) {
            if (merchant.uid.equals(uid)) {
                owned.add(json(merchant, null));
            } else if (merchant.cashierUids.contains(uid)) {
                served.add(json(merchant, null));
            }
        }
        Map<String, Object> access = map("merchants", owned, "cashier_merchants", served);
        if (!owned.isEmpty()) {
            access.put("merchant", owned.get(0));
        }
        for (Agent agent : agents.values()) {
            if (agent.uid.equals(uid)) {
                access.put("agent", map("id", parse(agent.id, 0)));
            }
        }
        return access;
    }

    /** Pays the agent a commission for the given reason. */
    public void addCommission(Agent agent, String title, double amount) {
        synchronized (server) {
            agent.balance += amount;
            agent.history.add(0, map("title", title, "type", 1, "amount", amount, "timestamp", System.currentTimeMillis()));
        }
    }

    /** agent_id, page (from 1), pageLength, currency -> data: the balance, what may be withdrawn, the history page. */
    private Object listCommission(BackendServer.Request request) {
        Agent agent = agents.get(request.param("agent_id"));
        if (agent == null) {
            return refuse("This agent does not exist");
        }
        int page = Math.max(1, parse(request.param("page"), 1));
        int length = Math.max(1, parse(request.param("pageLength"), 25));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * length; i < Math.min(agent.history.size(), page * length); i++) {
            list.add(agent.history.get(i));
        }
        Map<String, Object> currency = map("code", agent.currency, "title", agent.currency, "credit_balance", money(agent.balance));
        List<Map<String, Object>> currencies = new ArrayList<>();
        currencies.add(currency);
        return success(map("credit_balance", agent.balance, "currency", currency, "currencies", currencies,
                "withdrawal_info", map("currency", agent.currency, "bank_amount", agent.balance, "wallet_amount", agent.balance),
                "bank_details", map("account_holder_name", agent.accountHolderName, "bank_name", agent.bankName,
                        "account_number", agent.accountNumber, "bank_swift_code", ""),
                "transactions", list));
    }

    /** agent_id, currency, withdraw_method (wallet or bank) -> the whole balance withdrawn; refused when there is none. */
    private Object agentWithdraw(BackendServer.Request request) {
        Agent agent = agents.get(request.param("agent_id"));
        String method = request.param("withdraw_method");
        if (agent == null) {
            return refuse("This agent does not exist");
        }
        if (agent.balance <= 0) {
            return refuse("There is nothing to withdraw");
        }
        if (method.equals("bank") && agent.accountNumber.isEmpty()) {
            return refuse("Please add your bank details first");
        }
        double amount = agent.balance;
        agent.balance = 0;
        boolean wallet = !method.equals("bank");
        if (wallet) {
            agent.walletBalance += amount;
        }
        agent.history.add(0, map("title", wallet ? "OmniWallet" : agent.bankName, "type", 2, "amount", amount,
                "withdraw_status", wallet ? "success" : "pending", "timestamp", System.currentTimeMillis()));
        return success(map("wallet", map("omniwallet_balance", agent.walletBalance, "withdraw_amount", amount)));
    }

    /** uid -> the user's cash vouchers, newest first: type 1 received, type 2 spent. */
    private final Map<String, List<Map<String, Object>>> vouchers = new LinkedHashMap<>();

    /** Gives (amount > 0) or spends (amount < 0) a cash voucher of the merchant. */
    public void addCashVoucher(String uid, String title, String companyName, double amount) {
        synchronized (server) {
            List<Map<String, Object>> list = vouchers.get(uid);
            if (list == null) {
                list = new ArrayList<>();
                vouchers.put(uid, list);
            }
            list.add(0, map("id", String.valueOf(++lastId), "title", title, "amount", Math.abs(amount),
                    "timestamp", System.currentTimeMillis(), "company_name", companyName, "type", amount > 0 ? 1 : 2));
        }
    }

    /** userId, offset, currency -> {"result": 1, "history": the next 10 vouchers, "balance": what is left}. */
    private Object cashVoucherHistory(BackendServer.Request request) {
        if (server.user(request.param("userId")) == null) {
            return refuse("This user does not exist");
        }
        List<Map<String, Object>> list = vouchers.get(request.param("userId"));
        list = list == null ? new ArrayList<Map<String, Object>>() : list;
        int offset = Math.max(0, parse(request.param("offset"), 0));
        double balance = 0;
        for (Map<String, Object> voucher : list) {
            balance += ((Integer) voucher.get("type") == 1 ? 1 : -1) * (Double) voucher.get("amount");
        }
        String currency = request.param("currency").isEmpty() ? "CNY" : request.param("currency");
        return map("result", 1, "history", new ArrayList<>(list.subList(Math.min(offset, list.size()), Math.min(offset + 10, list.size()))),
                "balance", balance, "rate", 1, "converted_balance", currency + " " + money(balance),
                "currency", map("code", currency, "title", currency, "credit_balance", money(balance)));
    }

    /** JiaoFei bills: categories, the departments (utilities) of each, and the bills due per account. */
    private final List<Map<String, Object>> billCategories = new ArrayList<>();
    private final List<Map<String, Object>> billDepartments = new ArrayList<>();
    /** itemId + "/" + account -> the amount due (CNY); paid bills are removed. */
    private final Map<String, Double> billsDue = new LinkedHashMap<>();
    /** Handling and management fees, in percent of the bill, paid in credits on top of it. */
    static final double BILL_FEE_PERCENT = 1;

    public void addBillDepartment(String categoryId, String categoryName, String itemId, String itemName, String city) {
        synchronized (server) {
            boolean known = false;
            for (Map<String, Object> category : billCategories) {
                known |= category.get("id").equals(categoryId);
            }
            if (!known) {
                // saiheyi_id: the id the app lists the category's departments by.
                billCategories.add(map("id", categoryId, "saiheyi_id", categoryId, "name_en", categoryName, "name_cn", categoryName,
                        "name_my", categoryName));
            }
            billDepartments.add(map("category_id", categoryId, "itemId", itemId, "itemName", itemName, "inPrice", "0",
                    "city", map("name", city)));
        }
    }

    public void addBillDue(String itemId, String account, double amount) {
        synchronized (server) {
            billsDue.put(itemId + "/" + account, amount);
        }
    }

    public boolean billPaid(String itemId, String account) {
        synchronized (server) {
            return !billsDue.containsKey(itemId + "/" + account);
        }
    }

    private Object billCategories(BackendServer.Request request) {
        return map("result", 1, "categories", billCategories, "bill_platform", "jiaofei");
    }

    /** category_id, keyword (in the name), page (from 1), pageLength -> that page of departments. */
    private Object billDepartments(BackendServer.Request request) {
        int page = Math.max(1, parse(request.param("page"), 1));
        int length = Math.max(1, parse(request.param("pageLength"), 15));
        List<Map<String, Object>> list = new ArrayList<>();
        int index = 0;
        for (Map<String, Object> department : billDepartments) {
            if (!department.get("category_id").equals(request.param("category_id"))
                    || !((String) department.get("itemName")).contains(request.param("keyword"))) {
                continue;
            }
            if (index >= (page - 1) * length && index < page * length) {
                list.add(department);
            }
            index++;
        }
        return map("result", 1, "departments", list);
    }

    private static Map<String, Object> billPaymentDetail() {
        return map("currency", map("code", "CNY", "title", "CNY"), "rate", 1, "handling_fee_percent", BILL_FEE_PERCENT,
                "management_fee_percent", 0);
    }

    /** itemId, account -> the account's bill due and how it is paid; refused when nothing is due. */
    private Object billAccountInfo(BackendServer.Request request) {
        Double due = billsDue.get(request.param("itemId") + "/" + request.param("account"));
        if (due == null) {
            return refuse("No bill is due on this account");
        }
        return map("result", 1, "account_info", map("Code", request.param("account"), "Username", "Account " + request.param("account"),
                "Bills", money(due), "Yearmonth", new SimpleDateFormat("yyyyMM", Locale.ROOT).format(new Date()), "OrderID", ""),
                "payment_detail", billPaymentDetail());
    }

    /** userId, itemId, itemNum (the amount), account -> the bill paid in credits with the fees; refused when short. */
    private Object billCharge(BackendServer.Request request) {
        String key = request.param("itemId") + "/" + request.param("account");
        Double due = billsDue.get(key);
        double amount = parseMoney(request.param("itemNum"));
        if (due == null) {
            return refuse("No bill is due on this account");
        }
        if (amount < due) {
            return refuse("The amount is less than the bill");
        }
        double credits = Math.round(amount * (100 + BILL_FEE_PERCENT)) / 100.0;
        if (!server.loyaltyB.spend(request.param("userId"), credits, "JiaoFei " + request.param("account"))) {
            return refuse("Insufficient OmniCredit");
        }
        billsDue.remove(key);
        return map("result", 1, "payment_info", map("order_id", "J" + server.randomDigits(10)), "deducted_credit", credits,
                "payment_amount", amount, "balance", server.loyaltyB.credits(request.param("userId")));
    }

    /** Opens a merchant owned by uid. */
    public Merchant addMerchant(String uid, String name) {
        synchronized (server) {
            Merchant merchant = new Merchant(++lastId, uid, "M" + server.randomDigits(12), name);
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

    /** A printed card that no merchant has linked yet. */
    public Card addBlankCard() {
        synchronized (server) {
            Card card = new Card("C" + server.randomDigits(12), ++lastId, "", null);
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
        Map<String, Object> json = map("id", merchant.id, "uuid", merchant.uuid, "company", company,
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

    /** The card with its merchant and member, each null while the card has none. */
    Map<String, Object> json(Card card) {
        return map("card_token", card.token, "member", card.uid.isEmpty() ? null : member(card),
                "merchant", card.merchant == null ? null : json(card.merchant, card.uid), "point_earned", card.points);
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

    /**
     * card_token (a card's token, or a merchant's uuid from its create-card QR), uid (who scans) ->
     * data.card: the card as it is (the app decides what the scanner may do with it), or for a
     * merchant's uuid a card of that merchant with no member yet.
     */
    private Object memberCardDetail(BackendServer.Request request) {
        Card card = cardByToken(request.param("card_token"));
        if (card != null) {
            return success(map("card", json(card)));
        }
        for (Merchant merchant : merchants) {
            if (merchant.uuid.equals(request.param("card_token"))) {
                return success(map("card", map("card_token", "", "merchant", json(merchant, request.param("uid")), "point_earned", 0)));
            }
        }
        return refuse("This card does not exist");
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

    /** mid -> currency and rate (units of the currency per credit) at top level, with the merchant. */
    private Object merchantCurrency(BackendServer.Request request) {
        Merchant merchant = merchant(request.param("mid"));
        if (merchant == null) {
            return refuse("This merchant does not exist");
        }
        return map("result", 1, "currency", merchant.currency, "rate", merchant.rate, "merchant", json(merchant, null));
    }

    /** Milliseconds a payment token stays valid. */
    static final long TOKEN_LIFE = 5 * 60 * 1000;

    /** mid, amount -> a payment token for that amount (expired: when it stops being valid, in ms since the epoch). */
    private Object paymentRequest(BackendServer.Request request) {
        Merchant merchant = merchant(request.param("mid"));
        double amount = parseMoney(request.param("amount"));
        if (merchant == null) {
            return refuse("This merchant does not exist");
        }
        if (amount <= 0) {
            return refuse("Invalid amount");
        }
        String token = "T" + merchant.id + server.randomDigits(12);
        long expired = System.currentTimeMillis() + TOKEN_LIFE;
        tokens.put(token, new Object[]{merchant, amount, expired});
        return map("result", 1, "token", token, "expired", expired);
    }

    /** mid, token, userId -> the token's amount paid from the user's credits; refused when they are short. */
    private Object proceedPayment(BackendServer.Request request) {
        Object[] pending = tokens.get(request.param("token"));
        if (pending == null || !String.valueOf(((Merchant) pending[0]).id).equals(request.param("mid"))) {
            return refuse("This payment request does not exist");
        }
        if (System.currentTimeMillis() > (Long) pending[2]) {
            return refuse("This payment request has expired");
        }
        Object answer = pay((Merchant) pending[0], request.param("userId"), (Double) pending[1]);
        if (((Map<?, ?>) answer).get("result").equals(1)) {
            tokens.remove(request.param("token"));
        }
        return answer;
    }

    /** mid, amount, userId -> the amount paid to the merchant from the user's credits; the receipt. */
    private Object makePayment(BackendServer.Request request) {
        Merchant merchant = merchant(request.param("mid"));
        double amount = parseMoney(request.param("amount"));
        if (merchant == null) {
            return refuse("This merchant does not exist");
        }
        if (amount <= 0) {
            return refuse("Invalid amount");
        }
        return pay(merchant, request.param("userId"), amount);
    }

    private Object pay(Merchant merchant, String uid, double amount) {
        BackendServer.User user = server.user(uid);
        double credit = Math.round(amount / merchant.rate * 100) / 100.0;
        if (user == null) {
            return refuse("This user does not exist");
        }
        if (!server.loyaltyB.spend(uid, credit, merchant.name)) {
            return refuse("Insufficient OmniCredit");
        }
        payments.add(new Payment(merchant, uid, amount));
        return map("result", 1, "reference", "P" + server.randomDigits(10), "from", user.nickname, "to", merchant.name,
                "currency", merchant.currency, "amount", amount, "credit", credit,
                "balance", server.loyaltyB.credits(uid));
    }

    /** mid, page (from 1), page_length -> data.transactions (newest first) and the merchant's totals. */
    private Object transactionsByMerchant(BackendServer.Request request) {
        // The payment assistant asks for its cashier merchants as mids[0], mids[1] ...
        Merchant merchant = merchant(request.param("mid").isEmpty() ? request.param("mids[0]") : request.param("mid"));
        if (merchant == null) {
            return refuse("This merchant does not exist");
        }
        return history(merchant, payments, request);
    }

    /** uid (the merchant's owner or cashier), page, page_length -> the top-ups its merchant made, newest first. */
    private Object topupHistory(BackendServer.Request request) {
        Merchant merchant = merchantOf(request.param("uid"));
        if (merchant == null) {
            return refuse("This merchant does not exist");
        }
        return history(merchant, topups, request);
    }

    private Object history(Merchant merchant, List<Payment> from, BackendServer.Request request) {
        int page = Math.max(1, parse(request.param("page"), 1));
        int length = Math.max(1, parse(request.param("page_length"), 20));
        List<Map<String, Object>> list = new ArrayList<>();
        double paid = 0;
        double toppedUp = 0;
        int index = 0;
        for (int i = from.size() - 1; i >= 0; i--) {
            Payment payment = from.get(i);
            if (payment.merchant != merchant) {
                continue;
            }
            if (index >= (page - 1) * length && index < page * length) {
                BackendServer.User user = server.user(payment.uid);
                list.add(map("from", user == null ? "" : user.nickname, "amount", money(payment.amount),
                        "updatedAt", payment.time / 1000, "updated_at", payment.time, "merchant", json(merchant, null)));
            }
            index++;
        }
        for (Payment payment : payments) {
            paid += payment.merchant == merchant ? payment.amount : 0;
        }
        for (Payment payment : topups) {
            toppedUp += payment.merchant == merchant ? payment.amount : 0;
        }
        return success(map("transactions", list, "credit_balance", money(paid), "topup_balance", money(toppedUp)));
    }

    /** mid, phone (the user's), amount (in the merchant's currency) -> credits given to the user. */
    private Object topupCredit(BackendServer.Request request) {
        Merchant merchant = merchant(request.param("mid"));
        BackendServer.User user = server.findUser(request.param("phone"));
        double amount = parseMoney(request.param("amount"));
        if (merchant == null || user == null) {
            return refuse(merchant == null ? "This merchant does not exist" : "This user does not exist");
        }
        if (amount <= 0) {
            return refuse("Invalid amount");
        }
        server.loyaltyB.addCredits(user.uid, Math.round(amount / merchant.rate * 100) / 100.0, merchant.name);
        topups.add(new Payment(merchant, user.uid, amount));
        return map("result", 1, "reference", "R" + server.randomDigits(10));
    }

    /** The merchant uid owns, or else the one it is a cashier of. */
    Merchant merchantOf(String uid) {
        for (Merchant merchant : merchants) {
            if (merchant.uid.equals(uid)) {
                return merchant;
            }
        }
        for (Merchant merchant : merchants) {
            if (merchant.cashierUids.contains(uid)) {
                return merchant;
            }
        }
        return null;
    }

    /** uid -> data.merchant: the merchant uid owns or serves, with its cashiers. */
    private Object merchantInfo(BackendServer.Request request) {
        Merchant merchant = merchantOf(request.param("uid"));
        if (merchant == null) {
            return refuse("This merchant does not exist");
        }
        return success(map("merchant", json(merchant, null)));
    }

    /** The key and secret the server shares with the app for QR codes (the app's string resources aes_key and qr_secret). */
    static final String QR_KEY = "omnichat-qr-aes-key";
    static final String QR_SECRET = "omnichat-qr-secret";

    /**
     * mid -> a PNG of the merchant's payment QR, which customers scan to pay it an amount: the app's
     * QR payload {type 8, value {"mid"}, the secret's MD5} as JSON, AES/CBC-encrypted with a random IV
     * under the key's SHA-256, IV first, in Base64. It is drawn at the size the app shows it in
     * (size_default), as a smaller picture's blended modules leave some codes unreadable.
     */
    private Object merchantPaymentQr(BackendServer.Request request) {
        Merchant merchant = merchant(request.param("mid"));
        if (merchant == null) {
            return refuse("This merchant does not exist");
        }
        try {
            String payload = new Gson().toJson(map("type", 8, "value", new Gson().toJson(map("mid", String.valueOf(merchant.id))),
                    "hashedSecret", hex(MessageDigest.getInstance("MD5").digest(QR_SECRET.getBytes(StandardCharsets.UTF_8)))));
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                    .digest(QR_KEY.getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(payload.getBytes(StandardCharsets.UTF_8));
            byte[] message = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, message, 0, iv.length);
            System.arraycopy(encrypted, 0, message, iv.length, encrypted.length);
            BitMatrix matrix = new QRCodeWriter().encode(Base64.getEncoder().encodeToString(message), BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (GeneralSecurityException | WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** merchant_id, uid (who scanned the merchant's cashier QR) -> uid becomes a cashier of the merchant. */
    private Object setCashier(BackendServer.Request request) {
        Merchant merchant = merchant(request.param("merchant_id"));
        String uid = request.param("uid");
        if (merchant == null || server.user(uid) == null) {
            return refuse(merchant == null ? "This merchant does not exist" : "This user does not exist");
        }
        if (merchant.uid.equals(uid) || merchant.cashierUids.contains(uid)) {
            return refuse("You are already a cashier of this merchant");
        }
        merchant.cashierUids.add(uid);
        return success(map("merchant", json(merchant, null)));
    }

    /** merchant_id, uid -> that cashier removed from the merchant. */
    private Object removeCashier(BackendServer.Request request) {
        Merchant merchant = merchant(request.param("merchant_id"));
        if (merchant == null || !merchant.cashierUids.remove(request.param("uid"))) {
            return refuse("This cashier does not exist");
        }
        return success(map("merchant", json(merchant, null)));
    }

    /** card_token (a blank printed card), merchant_id -> the card becomes that merchant's, for a member to join. */
    private Object linkMerchantToCard(BackendServer.Request request) {
        Card card = cardByToken(request.param("card_token"));
        Merchant merchant = merchant(request.param("merchant_id"));
        if (card == null || merchant == null) {
            return refuse(card == null ? "This card does not exist" : "This merchant does not exist");
        }
        if (card.merchant != null) {
            return refuse("This card is already linked to a merchant");
        }
        card.merchant = merchant;
        return success(map("card", json(card)));
    }

    // ---- bus tickets (MYR, paid from the credits) ----

    /** Percent off the fare, admin fee (MYR) and GST percent a ticket order adds. */
    public double busDiscountPercent;
    public double busAdminFee = 1;
    public double busGstPercent = 6;
    private final Map<String, String> busPlaces = new LinkedHashMap<>();
    private final List<BusTrip> busTrips = new ArrayList<>();
    private final List<Map<String, Object>> busTickets = new ArrayList<>();

    /** A trip of a bus company between two places, leaving at "yyyy-MM-dd HH:mm", with its seats (row, column). */
    public static final class BusTrip {
        public final String routeId;
        public final String companyName;
        public final String fromId;
        public final String toId;
        public final String departure;
        public final double adultFare;
        public final double childFare;
        /** Seat number -> {row, column}; taken seats are in occupied. A trip with no seat plan has free seating. */
        final Map<String, int[]> seats = new LinkedHashMap<>();
        public final List<String> occupied = new ArrayList<>();
        /** Free seating: the seats of the bus and how many are sold. */
        int capacity;
        public int sold;

        BusTrip(String routeId, String companyName, String fromId, String toId, String departure, double adultFare, double childFare) {
            this.routeId = routeId;
            this.companyName = companyName;
            this.fromId = fromId;
            this.toId = toId;
            this.departure = departure;
            this.adultFare = adultFare;
            this.childFare = childFare;
        }
    }

    /**
     * A trip from one place to another (each given as id and name) with rows x columns seats named
     * like "1A"; with no columns, rows is the number of seats, not numbered (free seating).
     */
    public BusTrip addBusTrip(String fromId, String fromName, String toId, String toName, String departure,
                              String companyName, double adultFare, double childFare, int rows, int columns) {
        synchronized (server) {
            busPlaces.put(fromId, fromName);
            busPlaces.put(toId, toName);
            BusTrip trip = new BusTrip("R" + (++lastId), companyName, fromId, toId, departure, adultFare, childFare);
            trip.capacity = columns == 0 ? rows : rows * columns;
            for (int row = 1; row <= rows; row++) {
                for (int column = 1; column <= columns; column++) {
                    trip.seats.put(row + String.valueOf((char) ('A' + column - 1)), new int[]{row, column});
                }
            }
            busTrips.add(trip);
            return trip;
        }
    }

    private List<Map<String, Object>> placesJson(boolean origins, String originId) {
        List<String> ids = new ArrayList<>();
        for (BusTrip trip : busTrips) {
            String id = origins ? trip.fromId : trip.toId;
            if ((origins || trip.fromId.equals(originId)) && !ids.contains(id)) {
                ids.add(id);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            list.add(map("placeId", id, "placeName", busPlaces.get(id)));
        }
        list.sort((a, b) -> ((String) a.get("placeName")).compareToIgnoreCase((String) b.get("placeName")));
        return list;
    }

    /** -> busPlaces: every place a trip leaves from, by name. */
    private Object busPlaces(BackendServer.Request request) {
        return map("result", 1, "busPlaces", placesJson(true, null));
    }

    /** originID -> busDestination: the places trips from it go to (status false when none). */
    private Object busDestinations(BackendServer.Request request) {
        List<Map<String, Object>> list = placesJson(false, request.param("originID"));
        return map("result", 1, "busDestination", map("status", !list.isEmpty(), "busPlace", list));
    }

    private Map<String, Object> json(BusTrip trip) {
        return map("RouteId", trip.routeId, "TripNo", "1", "CompanyId", trip.companyName.replaceAll("\\W", ""),
                "CompanyName", trip.companyName, "DepartureDate", trip.departure, "MealProvided", "",
                "Availability", String.valueOf(trip.capacity - trip.sold), "TicketCurrency", "MYR",
                "AdultFare", money(trip.adultFare), "ChildFare", money(trip.childFare),
                "FromPlaceId", trip.fromId, "FromSubPlaceName", busPlaces.get(trip.fromId) + " terminal", "FromSubPlaceAddr", "-",
                "ToPlaceId", trip.toId, "ToSubPlaceName", busPlaces.get(trip.toId) + " terminal", "ToSubPlaceAddr", "-");
    }

    /** originID, destinationID, departDate (yyyy-MM-dd) -> that day's trips and the fees an order adds. */
    private Object busTrips(BackendServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (BusTrip trip : busTrips) {
            if (trip.fromId.equals(request.param("originID")) && trip.toId.equals(request.param("destinationID"))
                    && trip.departure.startsWith(request.param("departDate"))) {
                list.add(json(trip));
            }
        }
        return map("result", 1, "TicketAdminFee", busAdminFee, "TicketDiscount", busDiscountPercent, "TicketGST", busGstPercent,
                "busTrips", map("status", !list.isEmpty(), "busTrip", list));
    }

    private BusTrip busTrip(String routeId) {
        for (BusTrip trip : busTrips) {
            if (trip.routeId.equals(routeId)) {
                return trip;
            }
        }
        return null;
    }

    /** routeId (and the trip's company, number and date) -> the seat plan, each seat free or taken. */
    private Object busSeats(BackendServer.Request request) {
        BusTrip trip = busTrip(request.param("routeId"));
        if (trip == null) {
            return refuse("This trip does not exist");
        }
        List<Map<String, Object>> plan = new ArrayList<>();
        for (Map.Entry<String, int[]> seat : trip.seats.entrySet()) {
            plan.add(map("SeatNumber", seat.getKey(), "Row", seat.getValue()[0], "Column", seat.getValue()[1], "Deck", 1,
                    "Availability", !trip.occupied.contains(seat.getKey()), "TimeStamp", ""));
        }
        return map("result", 1, "busSeats", map("data", map("SeatLayout", map("SeatPlan", plan), "TicketCurrency", "MYR",
                "AdultFare", money(trip.adultFare), "ChildFare", money(trip.childFare), "DepartureDate", trip.departure,
                "Status", "OK", "Message", "", "SeatAvailable", trip.capacity - trip.sold)));
    }

    /**
     * userId, routeId, seatNumbers (comma separated; none on a trip of free seating), adultPax, childPax
     * and the passenger's details ->
     * the fare with the discount, admin fee and GST paid from the credits, the seats taken and the
     * ticket kept; busOrder carries its id and PDF.
     */
    private Object orderBusTicket(BackendServer.Request request) {
        BusTrip trip = busTrip(request.param("routeId"));
        BackendServer.User user = server.user(request.param("userId"));
        int adults = parse(request.param("adultPax"), 0);
        int children = parse(request.param("childPax"), 0);
        List<String> seats = new ArrayList<>();
        for (String seat : request.param("seatNumbers").split(",")) {
            if (!seat.trim().isEmpty()) {
                seats.add(seat.trim());
            }
        }
        if (trip == null || user == null) {
            return refuse(trip == null ? "This trip does not exist" : "This user does not exist");
        }
        if (adults + children == 0 || adults < 0 || children < 0 || seats.size() != (trip.seats.isEmpty() ? 0 : adults + children)) {
            return refuse("Please choose a seat for each passenger");
        }
        if (trip.sold + adults + children > trip.capacity) {
            return refuse("Not enough seats are left");
        }
        for (String seat : seats) {
            if (!trip.seats.containsKey(seat) || trip.occupied.contains(seat)) {
                return refuse("Seat " + seat + " is not available");
            }
        }
        double journey = adults * trip.adultFare + children * trip.childFare;
        double beforeGst = journey - journey * busDiscountPercent / 100 + busAdminFee;
        double total = Math.round(beforeGst * (100 + busGstPercent)) / 100.0;
        if (!server.loyaltyB.spend(user.uid, total, "Bus " + trip.companyName)) {
            return refuse("Insufficient OmniCredit");
        }
        trip.occupied.addAll(seats);
        trip.sold += adults + children;
        String id = String.valueOf(++lastId);
        String pdf = server.keepUpload(new BackendServer.Upload("ticket" + id + ".pdf", ticketPdf(
                "Bus ticket " + id, trip.companyName + ", " + trip.departure,
                busPlaces.get(trip.fromId) + " - " + busPlaces.get(trip.toId) + ", " + (adults + children) + " pax " + String.join(",", seats),
                request.param("passengerName"))));
        long departs = midnight(trip.departure + ":00") / 1000;
        busTickets.add(0, map("id", parse(id, 0), "userId", user.uid, "busCompanyName", trip.companyName, "busCompanyLogo", "",
                "fromPlaceName", busPlaces.get(trip.fromId), "toPlaceName", busPlaces.get(trip.toId), "totalFare", total,
                "status", "Success", "departDate", trip.departure, "departDateTimestamp", departs,
                "fromSubPlaceName", busPlaces.get(trip.fromId) + " terminal", "fromSubPlaceAddr", "-",
                "toSubPlaceName", busPlaces.get(trip.toId) + " terminal", "toSubPlaceAddr", "-", "ticketCurrency", "MYR",
                "seat", seats.isEmpty() ? String.valueOf(adults + children) : String.join(",", seats), "mealType", "-", "adultFare", trip.adultFare, "childFare", trip.childFare,
                "journeyFare", journey, "payment_id", "B" + id, "passengerName", request.param("passengerName"),
                "passengerContact", request.param("passengerContact"), "passengerIc", request.param("passengerIc"),
                "passengerEmail", request.param("passengerEmail"), "passengerNationality", request.param("passengerNationality"),
                "adultPax", adults, "childPax", children, "ticketPdf", pdf, "ticketAdminFee", busAdminFee,
                "ticketDiscount", journey * busDiscountPercent / 100, "ticketGST", total - beforeGst));
        return map("result", 1, "deducted_credit", total, "payment_amount", total, "balance", server.loyaltyB.credits(user.uid),
                "paymentTo", trip.companyName, "busOrder", map("status", true, "msg", "", "sId", id, "pdfLink", pdf));
    }

    /** userId, page (from 1), pageLength -> the user's tickets, newest first. */
    private Object busTicketHistory(BackendServer.Request request) {
        int page = Math.max(1, parse(request.param("page"), 1));
        int length = Math.max(1, parse(request.param("pageLength"), 15));
        List<Map<String, Object>> list = new ArrayList<>();
        int index = 0;
        for (Map<String, Object> ticket : busTickets) {
            if (ticket.get("userId").equals(request.param("userId"))) {
                if (index >= (page - 1) * length && index < page * length) {
                    list.add(ticket);
                }
                index++;
            }
        }
        return map("result", 1, "tickets", list);
    }

    /** userId, id -> that ticket of the user, with its passenger, fares and PDF. */
    private Object busTicketDetails(BackendServer.Request request) {
        for (Map<String, Object> ticket : busTickets) {
            if (ticket.get("userId").equals(request.param("userId")) && String.valueOf(ticket.get("id")).equals(request.param("id"))) {
                return map("result", 1, "ticketDetails", ticket);
            }
        }
        return refuse("This ticket does not exist");
    }

    // ---- flight tickets (CNY, paid from the credits) ----

    /** Service charge per passenger (CNY) and the handling fee percent paying adds. */
    public double flightServiceCharge = 20;
    public double flightHandlingFeePercent = 1;
    /** Airport code -> {name, English name, province}. */
    private final Map<String, String[]> airports = new LinkedHashMap<>();
    private final List<Flight> flights = new ArrayList<>();
    private final List<Map<String, Object>> flightOrders = new ArrayList<>();

    /** A flight on a day (yyyy-MM-dd) between two airports, with its economy (Y) and business (C) fares. */
    public static final class Flight {
        public final String flightNo;
        public final String companyName;
        public final String fromCode;
        public final String toCode;
        public final String date;
        public final String departTime;
        public final String arriveTime;
        public final double economyFare;
        public double fuelTax = 50;
        public double airportTax = 50;

        Flight(String flightNo, String companyName, String fromCode, String toCode, String date, String departTime,
               String arriveTime, double economyFare) {
            this.flightNo = flightNo;
            this.companyName = companyName;
            this.fromCode = fromCode;
            this.toCode = toCode;
            this.date = date;
            this.departTime = departTime;
            this.arriveTime = arriveTime;
            this.economyFare = economyFare;
        }

        double fare(String seatCode) {
            return seatCode.equals("C") ? economyFare * 3 : economyFare;
        }
    }

    /** An airport as the app's city list has it: code, name, English name, province. */
    public void addAirport(String code, String name, String englishName, String province) {
        synchronized (server) {
            airports.put(code, new String[]{name, englishName, province});
        }
    }

    /** A flight between two known airports leaving at departTime (HH:mm) on date. */
    public Flight addFlight(String flightNo, String companyName, String fromCode, String toCode, String date,
                            String departTime, String arriveTime, double economyFare) {
        synchronized (server) {
            Flight flight = new Flight(flightNo, companyName, fromCode, toCode, date, departTime, arriveTime, economyFare);
            flights.add(flight);
            return flight;
        }
    }

    /** -> cities: every airport, as FlightCity rows. */
    private Object flightCities(BackendServer.Request request) {
        List<Map<String, Object>> cities = new ArrayList<>();
        for (Map.Entry<String, String[]> airport : airports.entrySet()) {
            String[] names = airport.getValue();
            cities.add(map("id", cities.size() + 1, "flightCode", airport.getKey(), "flightName", names[0], "flightEName", names[1],
                    "shotEName", airport.getKey(), "provinceName", names[2], "cityId", String.valueOf(cities.size() + 1),
                    "cityName", names[2]));
        }
        return map("result", 1, "cities", cities);
    }

    private Map<String, Object> json(Flight flight) {
        List<Map<String, Object>> seats = new ArrayList<>();
        for (String[] seat : new String[][]{{"Y", "Economy"}, {"C", "Business"}}) {
            seats.add(map("airlineCode", flight.flightNo.substring(0, 2), "seatCode", seat[0], "seatMsg", seat[1], "seatStatus", "A",
                    "serviceLevel", seat[1], "price", map("parPrice", flight.fare(seat[0]), "settlePrice", flight.fare(seat[0]), "discount", 0),
                    "changeStipulate", "", "policyId", 1));
        }
        return map("planeType", "A320",
                "departureStation", map("code", flight.fromCode, "name", airports.get(flight.fromCode)[0], "departureTime", flight.departTime,
                        "departureDate", flight.date),
                "arrivalStation", map("code", flight.toCode, "name", airports.get(flight.toCode)[0], "arrivalTime", flight.arriveTime,
                        "arrivalDate", flight.date),
                "flight", map("flight_no", flight.flightNo, "company_code", flight.flightNo.substring(0, 2), "company_name", flight.companyName),
                "ticket_price", flight.economyFare, "adultFuelTax", flight.fuelTax, "adultAirportTax", flight.airportTax, "seats", seats);
    }

    /** date, depart, arrival (airport codes) -> that day's flights with their seat classes. */
    private Object flightSchedule(BackendServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Flight flight : flights) {
            if (flight.date.equals(request.param("date")) && flight.fromCode.equals(request.param("depart"))
                    && flight.toCode.equals(request.param("arrival"))) {
                list.add(json(flight));
            }
        }
        return map("result", 1, "flights", list);
    }

    private Map<String, Object> flightPaymentDetail(String uid) {
        return map("currency", map("code", "CNY", "title", "CNY"), "rate", 1, "handling_fee_percent", flightHandlingFeePercent,
                "management_fee_percent", 0, "balance_remaining", server.loyaltyB.credits(uid));
    }

    /** departTime (yyyy-MM-dd HH:mm) -> the service charge per passenger and how payment goes. */
    private Object flightServiceCharges(BackendServer.Request request) {
        if (request.param("departTime").isEmpty()) {
            return refuse("Missing departure time");
        }
        return map("result", 1, "serviceCharges", map("serviceCharge", money(flightServiceCharge)),
                "payment_detail", flightPaymentDetail(request.param("userId")));
    }

    /**
     * userId, seatCode, depart, arrival, date, contactName, contactMobile, flightNo, passengers (JSON
     * [{name, mobile, docType, docNum}]) -> the order, awaiting payment: per passenger the fare, the
     * fuel and airport taxes and the service charge.
     */
    private Object createFlightOrder(BackendServer.Request request) {
        Flight found = null;
        for (Flight flight : flights) {
            if (flight.flightNo.equals(request.param("flightNo")) && flight.date.equals(request.param("date"))
                    && flight.fromCode.equals(request.param("depart")) && flight.toCode.equals(request.param("arrival"))) {
                found = flight;
            }
        }
        List<Map<String, Object>> passengers = new ArrayList<>();
        try {
            for (Object each : new Gson().fromJson(request.param("passengers"), List.class)) {
                Map<?, ?> passenger = (Map<?, ?>) each;
                passengers.add(map("passengerName", passenger.get("name"), "phone", passenger.get("mobile"),
                        "document", map("type", passenger.get("docType"), "value", passenger.get("docNum")),
                        "ticket", map("type", "Adult"), "seat", map("name", request.param("seatCode"), "info", ""),
                        "status", map("code", 0, "name", "Booked"), "isCanceled", 0, "ticket_order_no", "",
                        "refundPrice", "0", "refundServiceCharge", "0"));
            }
        } catch (RuntimeException e) {
            return refuse("Invalid passengers");
        }
        if (found == null || server.user(request.param("userId")) == null) {
            return refuse(found == null ? "This flight does not exist" : "This user does not exist");
        }
        if (passengers.isEmpty() || request.param("contactName").isEmpty()) {
            return refuse("Please add the passengers and a contact person");
        }
        double fare = found.fare(request.param("seatCode"));
        Map<String, Object> schedule = json(found);
        double others = found.fuelTax + found.airportTax;
        double total = (fare + others + flightServiceCharge) * passengers.size();
        Map<String, Object> order = map("orderNumber", "F" + (++lastId), "userId", request.param("userId"),
                "sessionNumber", found.flightNo, "canCancel", "0", "payablePrice", money(total), "passengers", passengers,
                "paymentStatus", map("payable", 1, "isPaid", 0),
                "orderStatus", map("code", "1", "status", "Awaiting payment", "created_on",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date())),
                "contactPerson", map("name", request.param("contactName"), "mobile", request.param("contactMobile")),
                "canceledOrders", new ArrayList<>(), "flight", schedule.get("flight"),
                "departureStation", schedule.get("departureStation"), "arrivalStation", schedule.get("arrivalStation"),
                "totalRefundFee", "0", "totalRefund", "0",
                "billDetails", map("totalPrice", money(total), "adult", map("price", money(fare), "quantity", passengers.size()),
                        "serviceCharge", money(flightServiceCharge), "insurance", "0", "totalOtherFee", money(others)));
        flightOrders.add(0, order);
        return map("result", 1, "orderDetails", order);
    }

    private Map<String, Object> flightOrder(BackendServer.Request request) {
        for (Map<String, Object> order : flightOrders) {
            if (order.get("orderNumber").equals(request.param("orderNumber")) && order.get("userId").equals(request.param("userId"))) {
                return order;
            }
        }
        return null;
    }

    /** userId, orderNumber -> the order paid in credits with the handling fee; refused when short or paid. */
    @SuppressWarnings("unchecked")
    private Object payFlightOrder(BackendServer.Request request) {
        Map<String, Object> order = flightOrder(request);
        if (order == null) {
            return refuse("This order does not exist");
        }
        Map<String, Object> payment = (Map<String, Object>) order.get("paymentStatus");
        if (payment.get("isPaid").equals(1)) {
            return refuse("This order is already paid");
        }
        double price = parseMoney((String) order.get("payablePrice"));
        double credits = Math.round(price * (100 + flightHandlingFeePercent)) / 100.0;
        if (!server.loyaltyB.spend(request.param("userId"), credits, "Flight " + order.get("sessionNumber"))) {
            return refuse("Insufficient OmniCredit");
        }
        payment.put("payable", 0);
        payment.put("isPaid", 1);
        order.put("canCancel", "1");
        List<Map<String, Object>> passengers = (List<Map<String, Object>>) order.get("passengers");
        for (int i = 0; i < passengers.size(); i++) {
            passengers.get(i).put("ticket_order_no", order.get("orderNumber") + "-" + (i + 1));
            passengers.get(i).put("status", map("code", 1, "name", "Ticketed"));
        }
        ((Map<String, Object>) order.get("orderStatus")).put("status", "Paid");
        ((Map<String, Object>) order.get("orderStatus")).put("code", "2");
        return map("result", 1, "paymentInfo", map("payment_amount", (int) Math.round(price), "deducted_credit", credits,
                "balance", server.loyaltyB.credits(request.param("userId"))));
    }

    /**
     * userId, orderNumber, ticket_order_no -> that passenger's ticket returned: the fare and taxes
     * back to the credits, the service charge kept.
     */
    @SuppressWarnings("unchecked")
    private Object cancelFlightOrder(BackendServer.Request request) {
        Map<String, Object> order = flightOrder(request);
        Map<String, Object> ticket = null;
        for (Map<String, Object> passenger : order == null ? new ArrayList<Map<String, Object>>()
                : (List<Map<String, Object>>) order.get("passengers")) {
            if (passenger.get("ticket_order_no").equals(request.param("ticket_order_no")) && passenger.get("isCanceled").equals(0)) {
                ticket = passenger;
            }
        }
        if (ticket == null) {
            return refuse("This ticket cannot be returned");
        }
        Map<String, Object> bill = (Map<String, Object>) order.get("billDetails");
        double refund = parseMoney((String) ((Map<String, Object>) bill.get("adult")).get("price")) + parseMoney((String) bill.get("totalOtherFee"));
        server.loyaltyB.addCredits(request.param("userId"), refund, "Flight refund " + order.get("sessionNumber"));
        ticket.put("isCanceled", 1);
        ticket.put("refundPrice", money(refund));
        ticket.put("status", map("code", 2, "name", "Returned"));
        order.put("totalRefund", money(parseMoney((String) order.get("totalRefund")) + refund));
        return map("result", 1, "message", "");
    }

    /** userId, page (from 1), pageLength -> the user's flight orders, newest first. */
    private Object flightOrders(BackendServer.Request request) {
        int page = Math.max(1, parse(request.param("page"), 1));
        int length = Math.max(1, parse(request.param("pageLength"), 10));
        List<Map<String, Object>> list = new ArrayList<>();
        int index = 0;
        for (Map<String, Object> order : flightOrders) {
            if (order.get("userId").equals(request.param("userId"))) {
                if (index >= (page - 1) * length && index < page * length) {
                    list.add(order);
                }
                index++;
            }
        }
        return map("result", 1, "orders", list);
    }

    /** userId, orderNumber -> orderDetails. */
    private Object flightOrderDetail(BackendServer.Request request) {
        Map<String, Object> order = flightOrder(request);
        return order == null ? refuse("This order does not exist") : map("result", 1, "orderDetails", order);
    }

    /** A one-page PDF showing the lines in Helvetica. */
    static byte[] ticketPdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 24 160 Td");
        for (String line : lines) {
            text.append(" (").append(line.replaceAll("[()\\\\]", "")).append(") Tj 0 -24 Td");
        }
        text.append(" ET");
        String[] objects = {
            "<</Type/Catalog/Pages 2 0 R>>",
            "<</Type/Pages/Kids[3 0 R]/Count 1>>",
            "<</Type/Page/Parent 2 0 R/MediaBox[0 0 420 200]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
            "<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream",
            "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static double parseMoney(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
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
