package backend;

import static backend.BackendServer.INDEX;
import static backend.BackendServer.fail;
import static backend.BackendServer.map;
import static backend.BackendServer.ok;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Backend stand-in, part "media": favourites (FavouriteApi, MomentApi.addFavorite), the sticker
 * store and favourite stickers (StickerPackageLoader, StickerApi, AddStickerPresenter) and the chat
 * backup upload (BackupApi; the backup's time and file then come with the user's detail).
 */
public final class MediaEndpoints {
    static final int STICKER_PACKAGE_PAGE = 10;

    private final BackendServer server;
    /** Favourites of every user, oldest first. */
    private final List<Map<String, Object>> favourites = new ArrayList<>();
    private final List<Map<String, Object>> stickerPackages = new ArrayList<>();
    /** uid -> that user's favourite stickers ({id, url}). */
    private final Map<String, List<Map<String, Object>>> favStickers = new LinkedHashMap<>();
    private int lastId;

    MediaEndpoints(final BackendServer server) {
        this.server = server;
        server.route(INDEX + "/user/api/favorite", this::addFavourite);
        server.route(INDEX + "/user/api/favoriteList", this::favouriteList);
        server.route(INDEX + "/user/api/deleteFavorite", this::deleteFavourite);
        server.route(INDEX + "/sticker/api/listStickerPackage", this::listStickerPackages);
        server.route(INDEX + "/sticker/api/listFav", this::listFavStickers);
        server.route(INDEX + "/sticker/api/uploadFavSticker", this::uploadFavSticker);
        server.route(INDEX + "/sticker/api/removeFav", this::removeFavStickers);
        server.route(INDEX + "/message/api/backupMessage", this::backup);
    }

    /** Publishes a sticker package in the store; returns its id. */
    public int addStickerPackage(String title, String description, String thumbnail, List<String> stickers) {
        synchronized (server) {
            int id = ++lastId;
            stickerPackages.add(map("id", id, "title", title, "description", description,
                    "thumbnail", thumbnail, "stickers", new ArrayList<>(stickers)));
            return id;
        }
    }

    /** uid's favourites, oldest first. */
    public List<Map<String, Object>> favouritesOf(String uid) {
        synchronized (server) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> favourite : favourites) {
                if (uid.equals(favourite.get("uid"))) list.add(favourite);
            }
            return list;
        }
    }

    /** uid's favourite stickers ({id, url}). */
    public List<Map<String, Object>> favStickersOf(String uid) {
        synchronized (server) {
            List<Map<String, Object>> list = favStickers.get(uid);
            if (list == null) {
                list = new ArrayList<>();
                favStickers.put(uid, list);
            }
            return list;
        }
    }

    /**
     * uid, content (a Moving* JSON; its typefile says the kind, text when it has none), fuid (whose
     * it was, else uid itself), otherid -> the favourite kept for uid.
     */
    private Object addFavourite(BackendServer.Request request) {
        BackendServer.User user = server.user(request.param("uid"));
        if (user == null) return fail("This user does not exist");
        if (request.param("content").isEmpty()) return fail("Nothing to keep");
        for (Map<String, Object> kept : favouritesOf(user.uid)) {
            if (request.param("content").equals(kept.get("content"))) return fail("已收藏");
        }
        addFavourite(user.uid, request.param("fuid"), request.param("content"));
        return ok(null, "Added to favourites");
    }

    /** Keeps content among uid's favourites, as fuid's (else uid's own); returns the favourite. */
    public Map<String, Object> addFavourite(String uid, String fuid, String content) {
        synchronized (server) {
            int typefile = 1;
            try {
                JsonObject json = new JsonParser().parse(content).getAsJsonObject();
                if (json.has("typefile")) typefile = json.get("typefile").getAsInt();
            } catch (RuntimeException notJson) {
                // plain text
            }
            BackendServer.User from = server.user(fuid);
            if (from == null) from = server.user(uid);
            Map<String, Object> favourite = map("id", ++lastId, "fid", from.uid, "nicknaem", from.nickname,
                    "headsmall", from.headsmall, "content", content, "typefile", typefile,
                    "createtime", System.currentTimeMillis() / 1000);
            favourite.put("uid", uid);
            favourites.add(favourite);
            return favourite;
        }
    }

    /** uid, page (from 1), count -> {"data": [favourite, ...], "pageInfo": {currentPage, totalPage}}, newest first. */
    private Object favouriteList(BackendServer.Request request) {
        String uid = request.param("uid");
        if (server.user(uid) == null) return fail("This user does not exist");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> favourite : favouritesOf(uid)) {
            Map<String, Object> item = new LinkedHashMap<>(favourite);
            item.remove("uid");
            list.add(0, item);
        }
        int count = request.param("count").isEmpty() ? 20 : Integer.parseInt(request.param("count"));
        int page = request.param("page").isEmpty() ? 1 : Integer.parseInt(request.param("page"));
        Map<String, Object> answer = ok(SocialEndpoints.page(list, page, count), "");
        answer.put("pageInfo", map("currentPage", page, "totalPage", (list.size() + count - 1) / count));
        return answer;
    }

    /** uid, favoriteid -> removes the favourite when it is uid's. */
    private Object deleteFavourite(BackendServer.Request request) {
        for (Iterator<Map<String, Object>> it = favourites.iterator(); it.hasNext(); ) {
            Map<String, Object> favourite = it.next();
            if (String.valueOf(favourite.get("id")).equals(request.param("favoriteid"))
                    && request.param("uid").equals(favourite.get("uid"))) {
                it.remove();
                return ok(null, "Removed");
            }
        }
        return fail("No such favourite");
    }

    /** page (from 1) -> {"data": {"sticker_packages": [{id, title, description, thumbnail, stickers}]}}. */
    private Object listStickerPackages(BackendServer.Request request) {
        int page = request.param("page").isEmpty() ? 1 : Integer.parseInt(request.param("page"));
        return ok(map("sticker_packages", SocialEndpoints.page(stickerPackages, page, STICKER_PACKAGE_PAGE)), "");
    }

    /** uid -> {"data": {"fav_stickers": [{id, url}, ...]}}. */
    private Object listFavStickers(BackendServer.Request request) {
        if (server.user(request.param("uid")) == null) return fail("This user does not exist");
        return ok(map("fav_stickers", favStickersOf(request.param("uid"))), "");
    }

    /** uid, image (a file, or the URL of a sticker already sent) -> keeps the image as one of uid's favourite stickers. */
    private Object uploadFavSticker(BackendServer.Request request) {
        if (server.user(request.param("uid")) == null) return fail("This user does not exist");
        BackendServer.Upload image = request.files.get("image");
        if (image == null && request.param("image").isEmpty()) return fail("No image");
        Map<String, Object> sticker = map("id", ++lastId, "url", image == null ? request.param("image") : server.keepUpload(image));
        favStickersOf(request.param("uid")).add(sticker);
        return ok(sticker, "");
    }

    /** uid, fav_ids[0], fav_ids[1], ... -> removes those of uid's favourite stickers; {"data": {"fav_stickers": those left}}. */
    private Object removeFavStickers(BackendServer.Request request) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; !request.param("fav_ids[" + i + "]").isEmpty(); i++) {
            ids.add(request.param("fav_ids[" + i + "]"));
        }
        if (ids.isEmpty()) return fail("Nothing to remove");
        for (Iterator<Map<String, Object>> it = favStickersOf(request.param("uid")).iterator(); it.hasNext(); ) {
            if (ids.contains(String.valueOf(it.next().get("id")))) it.remove();
        }
        return ok(map("fav_stickers", favStickersOf(request.param("uid"))), "");
    }

    /** uid, file (the backup JSON) -> {"backup_on": seconds}; the user's detail then names the file. */
    private Object backup(BackendServer.Request request) {
        BackendServer.User user = server.user(request.param("uid"));
        if (user == null) return fail("This user does not exist");
        BackendServer.Upload file = request.files.get("file");
        if (file == null) return fail("No backup file");
        user.backup = server.keepUpload(file);
        user.backupOn = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> answer = ok(null, "");
        answer.put("backup_on", user.backupOn);
        return answer;
    }
}
