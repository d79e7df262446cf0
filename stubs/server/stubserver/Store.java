/*
 * Loads the JSON files of a data directory once, in the constructor, and indexes them: lookup maps
 * by id, photos grouped by case, each product tied to its photo, and a table of filter names.
 * Users are seeded with favourites dated back from the start time, and each seeded auth token maps
 * to its user. Static helpers read fields as strings, build objects and arrays, cut pages and test
 * request filters. Instance methods turn data items into reply objects with labels, favourite
 * counts and prices. The mutable collections have no locking of their own; StubServer synchronizes
 * on the Store instance around every use shown.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The stub server's data: the data set read from stubs/server/data and the state the requests
 * change (users, log-ins, favourites, codes, stored forms). Guarded by its own monitor.
 */
final class Store {
    final JsonObject filters, site;
    final List<JsonObject> photos, cases, designers, buildings, regions, pushes;
    final Map<String, JsonObject> photoById = new HashMap<>(), caseById = new HashMap<>(),
            designerById = new HashMap<>(), buildingById = new HashMap<>(), productById = new HashMap<>();
    final Map<String, String> productPhoto = new HashMap<>();
    final Map<String, List<JsonObject>> photosByCase = new HashMap<>();
    /** "photo"/"subject" -> condition_key -> id -> name. */
    final Map<String, Map<String, Map<String, String>>> names = new HashMap<>();
    final long startSecs = System.currentTimeMillis() / 1000;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>(); // auth_token -> user id
    final Map<String, String[]> codes = new HashMap<>(); // phone#type -> {code, expiry ms}
    final Map<String, String> lastCodes = new LinkedHashMap<>();
    final List<Map<String, String>> feedback = new ArrayList<>(), applications = new ArrayList<>(),
            adEvents = new ArrayList<>(), requests = new ArrayList<>();
    final List<String> analytics = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, Map<String, String>> pushViews = new HashMap<>(); // device -> message id -> date
    final Map<String, String[]> flags = new HashMap<>();
    int nextUserId = 10100, uploadCount;

    static final class User {
        String id, nickname, loginname, phone, passwd = "", sex = "0", provinceId = "", cityId = "",
                imgfile = "", qq, weibo, weixin;
        /** id -> time (s), oldest first. */
        final LinkedHashMap<String, Long> favPhotos = new LinkedHashMap<>(), favSubjects = new LinkedHashMap<>();
    }

    static final class Upload {
        final String type;
        final byte[] bytes;

        Upload(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    Store(File dir) throws IOException {
        filters = read(dir, "filters.json").getAsJsonObject();
        site = read(dir, "site.json").getAsJsonObject();
        photos = list(read(dir, "photos.json"));
        cases = list(read(dir, "cases.json"));
        designers = list(read(dir, "designers.json"));
        buildings = list(read(dir, "buildings.json"));
        regions = list(read(dir, "regions.json"));
        pushes = list(read(dir, "push_messages.json"));
        index(cases, "subject_id", caseById);
        index(designers, "designer_id", designerById);
        index(buildings, "building_id", buildingById);
        for (JsonObject p : index(photos, "photo_id", photoById)) {
            photosByCase.computeIfAbsent(s(p, "subject_id"), k -> new ArrayList<>()).add(p);
            for (JsonObject pr : list(p.get("products"))) {
                productById.put(s(pr, "id"), pr);
                productPhoto.put(s(pr, "id"), s(p, "photo_id"));
            }
        }
        for (String group : new String[]{"photo", "subject"}) {
            Map<String, Map<String, String>> byKey = new LinkedHashMap<>();
            for (JsonObject t : list(filters.get(group))) {
                Map<String, String> ids = new LinkedHashMap<>();
                for (JsonObject c : list(t.get("condition_list"))) {
                    ids.put(s(c, "id"), s(c, "name"));
                }
                byKey.put(s(t, "condition_key"), ids);
            }
            names.put(group, byKey);
        }
        for (JsonObject u : list(read(dir, "users.json"))) {
            User user = new User();
            user.id = s(u, "id");
            user.nickname = s(u, "nickname");
            user.loginname = s(u, "loginname");
            user.phone = s(u, "phone");
            user.passwd = s(u, "passwd");
            user.sex = s(u, "sex");
            user.provinceId = s(u, "province_id");
            user.cityId = s(u, "city_id");
            user.weixin = u.has("weixin_openid") ? s(u, "weixin_openid") : null;
            seedFavourites(user.favPhotos, u.getAsJsonArray("fav_photos"));
            seedFavourites(user.favSubjects, u.getAsJsonArray("fav_subjects"));
            users.put(user.id, user);
            sessions.put(s(u, "auth_token"), user.id);
        }
    }

    private void seedFavourites(Map<String, Long> favs, JsonArray ids) {
        for (int i = 0; i < ids.size(); i++) {
            favs.put(ids.get(i).getAsString(), startSecs - (ids.size() - i) * 5 * 3600L);
        }
    }

    private static JsonElement read(File dir, String name) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, name).toPath()), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r);
        }
    }

    static List<JsonObject> list(JsonElement e) {
        List<JsonObject> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsJsonObject());
            }
        }
        return out;
    }

    private static List<JsonObject> index(List<JsonObject> items, String key, Map<String, JsonObject> map) {
        for (JsonObject o : items) {
            map.put(s(o, key), o);
        }
        return items;
    }

    /** A field as a string ("" when absent or null). */
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.addProperty(kv[i], kv[i + 1]);
            }
        }
        return o;
    }

    static JsonArray array(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** BaseListResponseData: one page ("page" 1-based, "page_size") of the list and its total. */
    static JsonObject page(List<? extends JsonElement> all, StubServer.Req r, int defSize) {
        int size = r.num("page_size", defSize, 1, 200), page = r.num("page", 1, 1, 100000);
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        JsonObject o = new JsonObject();
        o.add("list", array(all.subList(from, to)));
        o.addProperty("count", all.size());
        return o;
    }

    /** Whether the item has every filter the request gives (empty value = any). */
    static boolean matches(JsonObject item, StubServer.Req r, Collection<String> keys) {
        for (String k : keys) {
            if (r.has(k) && !r.get(k).equals(s(item, k))) {
                return false;
            }
        }
        return true;
    }

    static boolean filtered(StubServer.Req r, Collection<String> keys) {
        for (String k : keys) {
            if (r.has(k)) {
                return true;
            }
        }
        return false;
    }

    Set<String> photoKeys() {
        Set<String> k = new HashSet<>(names.get("photo").keySet());
        k.add("subject_id");
        return k;
    }

    Set<String> subjectKeys() {
        Set<String> k = new HashSet<>(names.get("subject").keySet());
        k.addAll(Arrays.asList("building_id", "designer_id"));
        return k;
    }

    String name(String group, String key, String id) {
        Map<String, String> ids = names.get(group).get(key);
        String n = ids == null ? null : ids.get(id);
        return n == null ? "" : n;
    }

    /** Label objects (condition_key, id, name) for the item's filter values. */
    JsonArray params(String group, JsonObject item) {
        JsonArray a = new JsonArray();
        for (String key : names.get(group).keySet()) {
            if (!s(item, key).isEmpty()) {
                a.add(obj("condition_key", key, "id", s(item, key), "name", name(group, key, s(item, key))));
            }
        }
        if (group.equals("subject") && buildingById.containsKey(s(item, "building_id"))) {
            a.add(obj("condition_key", "building_id", "id", s(item, "building_id"),
                    "name", s(buildingById.get(s(item, "building_id")), "name")));
        }
        return a;
    }

    /** The "condition_key#id" labels, for similarity. */
    Set<String> labelSet(String group, JsonObject item) {
        Set<String> set = new HashSet<>();
        for (JsonElement e : params(group, item)) {
            set.add(s(e.getAsJsonObject(), "condition_key") + "#" + s(e.getAsJsonObject(), "id"));
        }
        return set;
    }

    /** Items other than the source that share a label with it, most shared first. */
    List<JsonObject> similar(String group, JsonObject source, List<JsonObject> all, String idKey) {
        final Set<String> mine = labelSet(group, source);
        final Map<JsonObject, Integer> score = new HashMap<>();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all) {
            if (o == source) {
                continue;
            }
            Set<String> shared = labelSet(group, o);
            shared.retainAll(mine);
            if (!shared.isEmpty()) {
                score.put(o, shared.size());
                out.add(o);
            }
        }
        out.sort((a, b) -> score.get(a).equals(score.get(b))
                ? Integer.parseInt(s(a, idKey)) - Integer.parseInt(s(b, idKey)) : score.get(b) - score.get(a));
        return out;
    }

    static boolean textMatches(String text, String q) {
        String t = text.toLowerCase();
        for (String word : q.toLowerCase().split("\\s+")) {
            if (!word.isEmpty() && !t.contains(word)) {
                return false;
            }
        }
        return true;
    }

    // ---- JSON for the app's DTOs -----------------------------------------------------------

    /** How many users have favourited the photo (or the case). */
    int favs(String id, boolean photo) {
        int n = 0;
        for (User u : users.values()) {
            n += (photo ? u.favPhotos : u.favSubjects).containsKey(id) ? 1 : 0;
        }
        return n;
    }

    String label(String group, JsonObject item) {
        List<String> parts = new ArrayList<>();
        for (JsonElement e : params(group, item)) {
            if (!"building_id".equals(s(e.getAsJsonObject(), "condition_key"))) {
                parts.add(s(e.getAsJsonObject(), "name"));
            }
        }
        return String.join(" ", parts);
    }

    static String price(JsonObject c) {
        long cost = c.get("cost").getAsLong();
        return String.format(Locale.ROOT, "%.1f", cost / 10000.0).replace(".0", "") + "万";
    }

    /** Photo. */
    JsonObject photo(JsonObject p) {
        JsonObject c = caseById.get(s(p, "subject_id"));
        JsonObject o = obj("photo_id", s(p, "photo_id"), "subject_id", s(p, "subject_id"), "label", label("photo", p),
                "photo_img_m", s(p, "photo_img_m"), "photo_img_l", s(p, "photo_img_l"), "photo_des", s(p, "photo_des"),
                "photo_fav_nums", String.valueOf(p.get("fav_base").getAsInt() + favs(s(p, "photo_id"), true)),
                "width", s(p, "width"), "height", s(p, "height"), "is_recommended", s(p, "is_recommended"),
                "recommend_algorithm", s(p, "recommend_algorithm"), "is_jiatu_processed", s(p, "is_jiatu_processed"),
                "is_ad", "0");
        if (c != null) {
            JsonObject img = c.getAsJsonObject("title_img");
            o.add("subject_info", obj("subject_name", s(c, "subject_name"), "subject_title_img_s", s(img, "s"),
                    "subject_title_img_m", s(img, "m"), "subject_title_img_l", s(img, "l"), "area", s(c, "area") + "㎡",
                    "price", price(c), "house_type_name", name("subject", "house_type_id", s(c, "house_type_id")),
                    "style_name", name("subject", "style_id", s(c, "style_id"))));
        }
        o.add("pic_param_array", params("photo", p));
        return o;
    }

    /** DecorationCase (list item). */
    JsonObject caseItem(JsonObject c) {
        JsonObject img = c.getAsJsonObject("title_img");
        JsonObject d = designerById.get(s(c, "designer_id"));
        JsonObject b = buildingById.get(s(c, "building_id"));
        List<JsonObject> ph = photosByCase.getOrDefault(s(c, "subject_id"), Collections.<JsonObject>emptyList());
        JsonObject o = obj("subject_id", s(c, "subject_id"), "subject_name", s(c, "subject_name"), "label", label("subject", c),
                "subject_title_img_m", s(img, "m"), "subject_title_img_l", s(img, "l"),
                "subject_title_img_width", s(img, "width"), "subject_title_img_height", s(img, "height"),
                "subject_fav_nums", String.valueOf(c.get("fav_base").getAsInt() + favs(s(c, "subject_id"), false)),
                "is_recommended", s(c, "is_recommended"), "recommend_algorithm", s(c, "recommend_algorithm"),
                "designer_id", s(c, "designer_id"), "designer_name", s(d, "designer_name"), "designer_logo", s(d, "designer_logo"),
                "style_id", s(c, "style_id"), "style_name", name("subject", "style_id", s(c, "style_id")),
                "house_type_id", s(c, "house_type_id"), "house_type_name", name("subject", "house_type_id", s(c, "house_type_id")),
                "subject_area", s(c, "area") + "㎡", "subject_building_name", s(b, "name"),
                "subject_nums", String.valueOf(ph.size()), "h5_page_url", "/h5/case/" + s(c, "subject_id") + ".html",
                "subject_add_date", String.valueOf(startSecs - c.get("add_days_ago").getAsLong() * 86400),
                "ad_type", "0");
        o.addProperty("subject_cost", c.get("cost").getAsLong());
        return o;
    }

    /** CaseDetailBean. */
    JsonObject caseDetail(JsonObject c) {
        JsonObject img = c.getAsJsonObject("title_img");
        JsonObject d = designerById.get(s(c, "designer_id"));
        JsonObject item = caseItem(c);
        JsonObject o = obj("subject_id", s(c, "subject_id"), "subject_name", s(c, "subject_name"),
                "subject_description", s(c, "subject_description"), "subject_fav_nums", s(item, "subject_fav_nums"),
                "subject_title_img_s", s(img, "s"), "subject_title_img_m", s(img, "m"), "subject_title_img_l", s(img, "l"),
                "area", s(c, "area") + "㎡", "price", price(c), "house_type_name", s(item, "house_type_name"),
                "style_name", s(item, "style_name"), "label", s(item, "label"), "h5_page_url", s(item, "h5_page_url"),
                "designer_id", s(c, "designer_id"), "designer_name", s(d, "designer_name"),
                "designer_logo", s(d, "designer_logo"), "designer_company_name", s(d, "seller_company_name"));
        o.add("subject_param_array", params("subject", c));
        JsonArray maps = new JsonArray();
        for (JsonObject m : list(c.get("housemaps"))) {
            maps.add(obj("housemap_img_s", s(m, "s"), "housemap_img_m", s(m, "m"), "housemap_img_l", s(m, "l"),
                    "width", s(m, "width"), "height", s(m, "height")));
        }
        o.add("subject_housemap_list", maps);
        JsonArray ph = new JsonArray();
        for (JsonObject p : photosByCase.getOrDefault(s(c, "subject_id"), Collections.<JsonObject>emptyList())) {
            ph.add(photo(p));
        }
        o.add("subject_photo_list", ph);
        return o;
    }

    String avatar(User u, String size) {
        return !u.imgfile.isEmpty() ? u.imgfile : "/img/avatar/" + u.id + (size.equals("l") ? "_l_480x480.png" : "_s_120x120.png");
    }

    /** LikeUserList. */
    JsonObject likeUser(User u, long time) {
        return obj("user_base_id", u.id, "user_nickname", u.nickname, "user_imgfile", avatar(u, "s"),
                "user_imgfile_l", avatar(u, "l"), "favorite_time", String.valueOf(time));
    }

    JsonObject[] region(String provinceId, String cityId) {
        for (JsonObject p : regions) {
            if (s(p, "province_id").equals(provinceId)) {
                for (JsonObject c : list(p.get("city_list"))) {
                    if (s(c, "city_id").equals(cityId)) {
                        return new JsonObject[]{p, c};
                    }
                }
            }
        }
        return null;
    }

    /** UserInfo. */
    JsonObject userInfo(User u) {
        JsonObject[] reg = region(u.provinceId, u.cityId);
        return obj("id", u.id, "nickname", u.nickname, "loginname", u.loginname, "imgfile", avatar(u, "s"),
                "imgfilefull", avatar(u, "l"), "phone", u.phone, "sex", u.sex,
                "province_id", u.provinceId, "province_name", reg == null ? "" : s(reg[0], "province_name"),
                "city_id", u.cityId, "city_name", reg == null ? "" : s(reg[1], "city_name"),
                "user_qq", u.qq != null ? "1" : "0", "user_weibo", u.weibo != null ? "1" : "0",
                "user_weixin", u.weixin != null ? "1" : "0", "has_password", u.passwd.isEmpty() ? "0" : "1");
    }

    /** A user's favourites, newest first, as (id, time). */
    static List<Map.Entry<String, Long>> newestFirst(Map<String, Long> favs) {
        List<Map.Entry<String, Long>> l = new ArrayList<>(favs.entrySet());
        Collections.reverse(l);
        return l;
    }

    String[] tabFlags(String device) {
        String[] f = flags.get(device);
        return f == null ? new String[]{"0", "0"} : f.clone();
    }
}
