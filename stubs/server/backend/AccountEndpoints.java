package backend;

import static backend.BackendServer.INDEX;
import static backend.BackendServer.fail;
import static backend.BackendServer.loginKey;
import static backend.BackendServer.map;
import static backend.BackendServer.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Backend stand-in, part "account": verification code, registration (RegisterApi) and its terms
 * page, change and forgotten password, privacy switch, feedback, profile edit, friend remarks, the
 * support user, the user lookup by phone, the import of the phone's contacts and the privacy policy page.
 */
public final class AccountEndpoints {
    private final BackendServer server;
    /** Verification codes not yet used, by phone (or email). */
    private final Map<String, String> codes = new HashMap<>();
    /** The last text "sent" (SMS or mail) to each phone or email: codes and new passwords. */
    public final Map<String, String> sentMessages = new HashMap<>();
    /** Remarks users gave their friends, by "uid>fuid". */
    public final Map<String, String> remarks = new HashMap<>();
    /** Feedback received, as "uid: content". */
    public final List<String> feedback = new ArrayList<>();
    private String supportUid;
    /** The terms and conditions page (HTML) that registration links to. */
    public String termsHtml;
    /** The privacy policy page that the settings open (server_url + settings_privacy_policy_url). */
    private static final String PRIVACY_POLICY = "<html><body><h1>Privacy policy</h1><p>We keep your account, contacts and"
            + " messages only to deliver the service, and share them with no one.</p></body></html>";

    AccountEndpoints(final BackendServer server) {
        this.server = server;
        server.route(INDEX + "/user/apiother/getCode", this::getCode);
        server.route(INDEX + "/user/api/regist", this::register);
        server.route(INDEX + "/user/apiother/regist", this::terms);
        server.route(INDEX + "/user/api/editPassword", this::editPassword);
        server.route(INDEX + "/user/api/forgetpw", this::forgotPassword);
        server.route(INDEX + "/user/api/setVerify", this::setVerify);
        server.route(INDEX + "/user/api/feedback", this::feedback);
        server.route(INDEX + "/user/api/edit", this::edit);
        server.route(INDEX + "/user/api/getSupportUser", this::supportUser);
        server.route(INDEX + "/user/api/remark", this::remark);
        server.route(INDEX + "/user/api/searchByPhone", this::searchByPhone);
        server.route(INDEX + "/user/api/importContact", this::importContact);
        server.route("/privacy-policy.html", request -> PRIVACY_POLICY);
    }

    /** Makes uid the account that the settings' support row opens a chat with. */
    public void setSupportUser(String uid) {
        synchronized (server) {
            supportUid = uid;
        }
    }

    /** phone, type (0: registration) -> a new six-digit code, sent to the phone and answered in data.code. */
    private Object getCode(BackendServer.Request request) {
        String phone = loginKey(request.param("phone"));
        if (phone.isEmpty()) {
            return fail("Please enter your phone number");
        }
        if (request.param("type").equals("0") && server.findUser(phone) != null) {
            return fail("This phone number is already registered");
        }
        String code = server.randomDigits(6);
        codes.put(phone, code);
        sentMessages.put(phone, "Your verification code is " + code);
        return ok(map("code", code), "The verification code has been sent");
    }

    /** phone, password, code, upline (a referral code), skip_verify -> the new user. */
    private Object register(BackendServer.Request request) {
        String phone = loginKey(request.param("phone"));
        if (phone.isEmpty() || request.param("password").isEmpty()) {
            return fail("Please enter your phone number and password");
        }
        if (server.findUser(phone) != null) {
            return fail("This phone number is already registered");
        }
        boolean verify = !request.param("skip_verify").equals("1");
        if (verify && !request.param("code").equals(codes.get(phone))) {
            return fail("Invalid verification code");
        }
        BackendServer.User upline = null;
        if (!request.param("upline").isEmpty()) {
            upline = server.userByCode(request.param("upline"));
            if (upline == null) {
                return fail("Invalid referral code");
            }
        }
        codes.remove(phone);
        BackendServer.User user = server.addUser(phone, request.param("password"), "");
        if (upline != null) {
            user.uplineUid = upline.uid;
        }
        return ok(server.json(user, user.uid), "Registration successful");
    }

    /** appkey -> the terms and conditions page itself (the app shows the body as HTML). */
    private Object terms(BackendServer.Request request) {
        return termsHtml == null ? fail("No terms and conditions") : termsHtml;
    }

    /** uid, oldpassword, newpassword. */
    private Object editPassword(BackendServer.Request request) {
        BackendServer.User user = server.user(request.param("uid"));
        if (user == null) {
            return fail("This user does not exist");
        }
        if (!user.password.equals(request.param("oldpassword"))) {
            return fail("The old password is incorrect");
        }
        if (request.param("newpassword").isEmpty()) {
            return fail("Please enter a new password");
        }
        user.password = request.param("newpassword");
        return ok(null, "");
    }

    /** phone (or email) -> a new password, sent to that phone or email. */
    private Object forgotPassword(BackendServer.Request request) {
        BackendServer.User user = server.findUser(request.param("phone"));
        if (user == null) {
            return fail("This account does not exist");
        }
        user.password = server.randomDigits(8);
        sentMessages.put(user.phone, "Your new password is " + user.password);
        return ok(null, "A new password has been sent to " + user.phone);
    }

    /** uid -> turns "friend requests need my approval" over. */
    private Object setVerify(BackendServer.Request request) {
        BackendServer.User user = server.user(request.param("uid"));
        if (user == null) {
            return fail("This user does not exist");
        }
        user.isValidFriendAppley = !user.isValidFriendAppley;
        return ok(map("isValidFriendAppley", user.isValidFriendAppley), "");
    }

    /** uid, content. */
    private Object feedback(BackendServer.Request request) {
        if (server.user(request.param("uid")) == null) {
            return fail("This user does not exist");
        }
        if (request.param("content").isEmpty()) {
            return fail("Please enter your feedback");
        }
        feedback.add(request.param("uid") + ": " + request.param("content"));
        return ok(null, "Thank you for your feedback");
    }

    /** uid, nickname, gender, sign, province, city (each optional), pic (an image file) -> the user. */
    private Object edit(BackendServer.Request request) {
        BackendServer.User user = server.user(request.param("uid"));
        if (user == null) {
            return fail("This user does not exist");
        }
        if (request.params.containsKey("nickname")) {
            user.nickname = request.param("nickname");
        }
        if (!request.param("gender").isEmpty()) {
            user.gender = Integer.parseInt(request.param("gender"));
        }
        if (request.params.containsKey("sign")) {
            user.sign = request.param("sign");
        }
        if (request.params.containsKey("province")) {
            user.province = request.param("province");
        }
        if (request.params.containsKey("city")) {
            user.city = request.param("city");
        }
        BackendServer.Upload pic = request.files.get("pic");
        if (pic != null) {
            user.headsmall = server.keepUpload(pic);
            user.headlarge = user.headsmall;
        }
        return ok(server.json(user, user.uid), "");
    }

    /** uid -> the support account ({"data": Login}). */
    private Object supportUser(BackendServer.Request request) {
        BackendServer.User support = supportUid == null ? null : server.user(supportUid);
        if (support == null) {
            return fail("No support account");
        }
        return ok(server.json(support, request.param("uid")), "");
    }

    /** uid, fuid, remark -> the remark uid gives the friend fuid (an empty one clears it). */
    private Object remark(BackendServer.Request request) {
        String uid = request.param("uid");
        String fuid = request.param("fuid");
        if (server.user(uid) == null || server.user(fuid) == null) {
            return fail("This user does not exist");
        }
        if (!server.friendsOf(uid).contains(fuid)) {
            return fail("You are not friends");
        }
        if (request.param("remark").isEmpty()) {
            remarks.remove(uid + ">" + fuid);
        } else {
            remarks.put(uid + ">" + fuid, request.param("remark"));
        }
        return ok(null, "");
    }

    /**
     * search (a phone number, any formatting) -> {"data": Login} of the user with that phone; a phone
     * that no user has gets the error state with an empty data, which the app's readers take as "not found".
     */
    private Object searchByPhone(BackendServer.Request request) {
        BackendServer.User user = server.findUser(request.param("search"));
        if (user == null) {
            Map<String, Object> answer = fail("No user has this phone number");
            answer.put("data", map());
            return answer;
        }
        return ok(server.json(user, ""), "");
    }

    /**
     * uid, phone (the phone's contacts, comma-separated as ContactLoader joins them) -> the other users
     * whose phone is one of them, as new-friend entries: phone as sent, uid, name, headsmall, and type
     * and isfriend 1 when they are uid's friends already, else 0 (the list's "Add").
     */
    private Object importContact(BackendServer.Request request) {
        String uid = request.param("uid");
        if (server.user(uid) == null) {
            return fail("This user does not exist");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        Set<String> listed = new HashSet<>();
        for (String phone : request.param("phone").split(",")) {
            BackendServer.User user = server.findUser(phone);
            if (user != null && !user.uid.equals(uid) && listed.add(user.uid)) {
                int friend = server.friendsOf(uid).contains(user.uid) ? 1 : 0;
                found.add(map("phone", phone.trim(), "uid", user.uid, "name", user.nickname,
                        "headsmall", user.headsmall, "type", friend, "isfriend", friend));
            }
        }
        return ok(found, "");
    }
}
