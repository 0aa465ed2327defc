package backend;

import static backend.BackendServer.INDEX;
import static backend.BackendServer.OMNIPOINT;
import static backend.BackendServer.map;
import static backend.BackendServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * Backend stand-in, part "wallet": the ads tab's advertisement list (OmniWalletApi and
 * AdvertisementFragment on the omnipoint base; SessionApi.listAds on index.php).
 */
public final class WalletEndpoints {
    private final BackendServer server;
    private final List<Map<String, Object>> advertisements = new ArrayList<>();

    WalletEndpoints(final BackendServer server) {
        this.server = server;
        server.route(OMNIPOINT + "/VacGetAdvertList", this::advertList);
        server.route(INDEX + "/user/api/listAds", this::listAds);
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
}
