package backend;

import static backend.BackendServer.INDEX;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

/*
 * Backend stand-in, part "start": login, user detail and the push token (UserApi, ServerApi,
 * LoginCallback, UpgradeChecker, MainScreenHelper).
 */
final class StartEndpoints {
    private final BackendServer server;

    StartEndpoints(final BackendServer server) {
        this.server = server;
        server.route(INDEX + "/user/api/login", this::login);
        server.route(INDEX + "/user/api/detail", this::detail);
        server.route(INDEX + "/user/api/registerAndroidPush", this::registerPush);
        server.route(INDEX + "/user/api/removeNoticeHostForIphone", this::removePush);
    }

    /** phone (a phone number or, in email mode, an email), password -> the user. */
    private Object login(BackendServer.Request request) {
        BackendServer.User user = server.findUser(request.param("phone"));
        if (user == null) {
            return fail("This account does not exist");
        }
        if (!user.password.equals(request.param("password"))) {
            return fail("Incorrect password");
        }
        return ok(server.json(user, user.uid), "Login successful");
    }

    /** fuid: the user to show, uid: who asks (for isfriend). */
    private Object detail(BackendServer.Request request) {
        BackendServer.User user = server.user(request.param("fuid"));
        if (user == null) {
            return fail("This user does not exist");
        }
        return ok(server.json(user, request.param("uid")), "");
    }

    /** uid, udid (the push token), service (sent by ServerApi; without it the stored one stays) -> stored on the user. */
    private Object registerPush(BackendServer.Request request) {
        BackendServer.User user = server.user(request.param("uid"));
        if (user == null) {
            return fail("This user does not exist");
        }
        if (request.param("udid").isEmpty()) {
            return fail("No push token");
        }
        user.pushToken = request.param("udid");
        if (!request.param("service").isEmpty()) {
            user.pushService = request.param("service");
        }
        return ok(null, "");
    }

    /** uid -> the user's push token is dropped (ServerApi.removeNoticeHost). */
    private Object removePush(BackendServer.Request request) {
        BackendServer.User user = server.user(request.param("uid"));
        if (user == null) {
            return fail("This user does not exist");
        }
        user.pushToken = "";
        user.pushService = "";
        return ok(null, "");
    }
}
