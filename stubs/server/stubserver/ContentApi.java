/*
 * Registers the content actions of a stub server: each map key is an action name, and its lambda
 * reads a Req and either returns a Reply or throws Fail with StubServer.NOT_FOUND when a named
 * record is absent. Every handler works on the one shared Store: its photo and case lists, the
 * by-id indexes, the site JSON (hot words, flow and recommended ads), the users' favourites and
 * the push list. Most lists are cut into pages by Store.page, with 24 items per page or 10 for
 * push messages. Reading a push's items or listing a push batch records a per-device view time in
 * st.pushViews, which get_push_message_list then reports as is_view.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Action;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.Store.obj;
import static stubserver.Store.page;
import static stubserver.Store.s;

/** Photos, cases, designers, buildings, products, search, hot words, ads in lists, push lists. */
final class ContentApi {
    private ContentApi() {
    }

    static void register(Map<String, Action> m, final Store st) {
        m.put("get_photo_filter_condition_list", r -> Reply.ok(st.filters.get("photo")));
        m.put("get_subject_filter_condition_list", r -> Reply.ok(st.filters.get("subject")));
        m.put("get_photo_hot_word_list", r -> Reply.ok(st.site.getAsJsonObject("hot_words").get("photo")));
        m.put("get_subject_hot_word_list", r -> Reply.ok(st.site.getAsJsonObject("hot_words").get("subject")));

        // Ads are spliced in only when the request sets none of the photo filter keys, and before
        // paging, so an ad's position indexes the whole list rather than one page.
        m.put("get_photo_list", r -> {
            List<JsonObject> found = filter(st.photos, r, st.photoKeys());
            List<JsonElement> out = photos(st, found);
            if (!Store.filtered(r, st.photoKeys())) {
                // Ads go in the order of the site list, and each position counts the items already
                // spliced in. With 5 photos and ads at positions 2 and 30, the first ad becomes
                // the third item and the second is dropped because 30 > 6.
                for (JsonObject ad : Store.list(st.site.get("photo_flow_ads"))) {
                    insert(out, ad.get("position").getAsInt(), photoAd(ad));
                }
            }
            return Reply.ok(page(out, r, 24));
        });
        m.put("get_photo_similarly_list", r -> {
            JsonObject p = find(st.photoById, r.need("id", "缺少参数：id"), "效果图不存在");
            return Reply.ok(page(photos(st, st.similar("photo", p, st.photos, "photo_id")), r, 24));
        });
        m.put("get_user_photo_list", r -> {
            Store.User u = user(st, r);
            List<JsonElement> out = new ArrayList<>();
            // Each favourite maps a photo id to the time it was saved, and favourite() stamps that
            // time onto the built item.
            for (Map.Entry<String, Long> f : Store.newestFirst(u.favPhotos)) {
                out.add(favourite(st.photo(st.photoById.get(f.getKey())), u, f.getValue()));
            }
            return Reply.ok(page(out, r, 24));
        });
        m.put("get_similarly_product_photo_list", r -> {
            String id = r.need("product_id", "缺少参数：product_id");
            JsonObject product = find(st.productById, id, "商品不存在");
            List<JsonObject> found = new ArrayList<>();
            // Collects the other photos that show a product of the same category. The photo
            // recorded for this product in st.productPhoto is skipped.
            for (JsonObject p : st.photos) {
                if (p.get("photo_id").getAsString().equals(st.productPhoto.get(id))) {
                    continue;
                }
                for (JsonObject pr : Store.list(p.get("products"))) {
                    if (s(pr, "category_id").equals(s(product, "category_id"))) {
                        found.add(p);
                        // The break adds a photo only once, even when several of its products
                        // match the category.
                        break;
                    }
                }
            }
            return Reply.ok(page(photos(st, found), r, 24));
        });
        m.put("get_product_list", r -> {
            JsonObject p = find(st.photoById, r.need("photo_id", "缺少参数：photo_id"), "效果图不存在");
            JsonArray out = new JsonArray();
            for (JsonObject pr : Store.list(p.get("products"))) {
                // Copies only the id, category and hotspot box of each product, all as strings.
                // Any other fields of the stored product are left out.
                out.add(obj("id", s(pr, "id"), "category_id", s(pr, "category_id"), "x", s(pr, "x"), "y", s(pr, "y"),
                        "width", s(pr, "width"), "height", s(pr, "height")));
            }
            return Reply.ok(out);
        });
        m.put("search_photo", r -> {
            String q = r.need("q", "请输入搜索关键词");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : st.photos) {
                JsonObject c = st.caseById.get(s(p, "subject_id"));
                // Matches against the photo's description, its label and the name of the case it
                // belongs to, joined by spaces.
                if (Store.textMatches(s(p, "photo_des") + " " + st.label("photo", p) + " " + s(c, "subject_name"), q)) {
                    found.add(p);
                }
            }
            return Reply.ok(page(photos(st, found), r, 24));
        });

        m.put("get_subject_list", r -> {
            List<JsonObject> found = filter(st.cases, r, st.subjectKeys());
            List<JsonElement> out = cases(st, found);
            if (!Store.filtered(r, st.subjectKeys())) {
                for (JsonObject ad : Store.list(st.site.get("case_flow_ads"))) {
                    JsonObject content = obj("ad_id", s(ad, "ad_id"), "title", s(ad, "title"),
                            "description", s(ad, "description"), "h5_url", s(ad, "h5_url"), "native_page", s(ad, "native_page"));
                    content.add("images", ad.get("images"));
                    // A case ad becomes a list item with ad_type "1" and subject_id "ad" plus its
                    // ad_id, so ad_id 5 gives "ad5". Its fields sit under "content", and its
                    // images are copied as they are stored.
                    JsonObject item = obj("ad_type", "1", "subject_id", "ad" + s(ad, "ad_id"));
                    item.add("content", content);
                    insert(out, ad.get("position").getAsInt(), item);
                }
            }
            return Reply.ok(page(out, r, 24));
        });
        m.put("get_subject_similarly_list", r -> {
            JsonObject c = find(st.caseById, r.need("id", "缺少参数：id"), "案例不存在");
            return Reply.ok(page(cases(st, st.similar("subject", c, st.cases, "subject_id")), r, 24));
        });
        m.put("get_user_subject_list", r -> {
            Store.User u = user(st, r);
            List<JsonElement> out = new ArrayList<>();
            for (Map.Entry<String, Long> f : Store.newestFirst(u.favSubjects)) {
                out.add(favourite(st.caseItem(st.caseById.get(f.getKey())), u, f.getValue()));
            }
            return Reply.ok(page(out, r, 24));
        });
        m.put("search_subject", r -> {
            String q = r.need("q", "请输入搜索关键词");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : st.cases) {
                // The search text joins the case name, description and label with the names of its
                // building and its designer.
                String text = s(c, "subject_name") + " " + s(c, "subject_description") + " " + st.label("subject", c) + " "
                        + s(st.buildingById.get(s(c, "building_id")), "name") + " "
                        + s(st.designerById.get(s(c, "designer_id")), "designer_name");
                if (Store.textMatches(text, q)) {
                    found.add(c);
                }
            }
            return Reply.ok(page(cases(st, found), r, 24));
        });
        m.put("get_subject_info", r ->
                Reply.ok(st.caseDetail(find(st.caseById, r.need("subject_id", "缺少参数：subject_id"), "案例不存在"))));
        m.put("get_building_info", r -> {
            String id = r.need("building_id", "缺少参数：building_id");
            JsonObject b = find(st.buildingById, id, "楼盘不存在");
            int n = 0;
            for (JsonObject c : st.cases) {
                // subject_num counts the cases whose building_id equals the requested id.
                n += s(c, "building_id").equals(id) ? 1 : 0;
            }
            return Reply.ok(obj("name", s(b, "name"), "city", s(b, "city"), "address", s(b, "address"),
                    "subject_num", String.valueOf(n)));
        });
        m.put("get_designer_info", r -> {
            String id = r.need("designer_id", "缺少参数：designer_id");
            JsonObject d = find(st.designerById, id, "设计师不存在");
            JsonObject o = obj("designer_id", id, "designer_name", s(d, "designer_name"), "designer_logo", s(d, "designer_logo"),
                    "designer_logo_l", s(d, "designer_logo_l"), "designer_price", s(d, "designer_price"),
                    "designer_description", s(d, "designer_description"),
                    "seller_company_name", s(d, "seller_company_name"), "label", s(d, "label"));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject c : st.cases) {
                if (s(c, "designer_id").equals(id)) {
                    mine.add(c);
                }
            }
            // Lists every case by this designer in st.cases order, with no paging.
            o.add("subject_list", Store.array(cases(st, mine)));
            return Reply.ok(o);
        });
        m.put("get_subject_user_list", r -> {
            // The lookup both checks that the case exists and supplies the subject_id that the
            // favourites are keyed by.
            String id = find(st.caseById, r.need("subject_id", "缺少参数：subject_id"), "案例不存在").get("subject_id").getAsString();
            return Reply.ok(page(likers(st, id), r, 24));
        });
        m.put("get_recommend_ad_list", r -> {
            List<JsonElement> ads = new ArrayList<>();
            for (JsonObject ad : Store.list(st.site.get("recommend_ads"))) {
                ads.add(photoAd(ad));
            }
            // Only the "list" member of the paged object is returned, so the client gets a bare
            // array of at most 24 ads.
            return Reply.ok(page(ads, r, 24).get("list"));
        });

        // push messages; "is_view" is kept per device
        m.put("get_push_message_list", r -> {
            List<JsonElement> out = new ArrayList<>();
            // getOrDefault stores nothing, so listing the messages never marks one as viewed.
            Map<String, String> seen = st.pushViews.getOrDefault(r.device(), new HashMap<String, String>());
            // Walks the pushes from last to first, so the push appended last is listed first.
            for (int i = st.pushes.size() - 1; i >= 0; i--) {
                JsonObject p = st.pushes.get(i);
                String viewed = seen.get(s(p, "id"));
                // view_date is the first recorded view time, or null for a message this device has
                // not viewed.
                out.add(obj("id", s(p, "id"), "type", s(p, "type"), "batch", s(p, "batch"), "info", s(p, "info"),
                        "ids", s(p, "ids"), "add_date", s(p, "add_date"), "is_view", viewed == null ? "0" : "1",
                        "view_date", viewed, "app_identifier", r.get("app_identifier"), "device_uuid", r.get("device_uuid")));
            }
            return Reply.ok(page(out, r, 10));
        });
        // by a push "batch", or by filters (a recommend_*_list jump passes its query, e.g. style_id)
        m.put("get_user_push_photo_list", r -> {
            // A request with a batch, or with no filter at all, takes the push path. An unfiltered
            // request without a batch therefore reaches r.need("batch", …) in pushByBatch.
            if (r.has("batch") || !Store.filtered(r, st.photoKeys())) {
                // Type "1" selects photo pushes and type "2" selects case pushes, matching the
                // type test in pushItems.
                return Reply.ok(page(pushItems(st, r, pushByBatch(st, r, "1")), r, 24));
            }
            List<JsonObject> found = filter(st.photos, r, st.photoKeys());
            return Reply.ok(page(photos(st, found), r, 24));
        });
        m.put("get_user_push_subject_list", r -> {
            if (r.has("batch") || !Store.filtered(r, st.subjectKeys())) {
                return Reply.ok(page(pushItems(st, r, pushByBatch(st, r, "2")), r, 24));
            }
            List<JsonObject> found = filter(st.cases, r, st.subjectKeys());
            return Reply.ok(page(cases(st, found), r, 24));
        });
        m.put("user_push_msg_item_view", r -> {
            JsonObject msg = null;
            for (JsonObject p : st.pushes) {
                // Matches by id or by batch. The loop does not break, so when several pushes
                // match, the last one in the list is used.
                if (s(p, "id").equals(r.get("id")) || s(p, "batch").equals(r.get("batch"))) {
                    msg = p;
                }
            }
            if (msg == null) {
                throw new Fail(StubServer.NOT_FOUND, "推送内容不存在");
            }
            return Reply.ok(page(pushItems(st, r, msg), r, 24));
        });
        m.put("update_push_message", r -> {
            // The id and ids values are joined and split on commas. With id "3" and ids "5,6" the
            // list is "3", "5", "6".
            List<String> ids = Arrays.asList((r.get("id") + "," + r.get("ids")).split(","));
            for (JsonObject p : st.pushes) {
                // When the request gives no id, ids or batch, every push is marked viewed for this
                // device.
                boolean all = !r.has("id") && !r.has("ids") && !r.has("batch");
                if (all || ids.contains(s(p, "id")) || s(p, "batch").equals(r.get("batch"))) {
                    markViewed(st, r, p);
                }
            }
            return Reply.ok(null, "已更新");
        });
        m.put("notify_push_click", r -> {
            Map<String, String> e = new HashMap<>();
            e.put("type", "push_click");
            e.put("extra", r.get("extra"));
            // The click is stored with the device that sent it, next to the ad events already kept
            // in st.adEvents.
            e.put("device", r.device());
            st.adEvents.add(e);
            return Reply.ok(null);
        });
    }

    /** The items having every filter the request gives. */
    static List<JsonObject> filter(List<JsonObject> items, Req r, Set<String> keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            if (Store.matches(o, r, keys)) {
                out.add(o);
            }
        }
        return out;
    }

    static List<JsonElement> photos(Store st, List<JsonObject> items) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject p : items) {
            out.add(st.photo(p));
        }
        return out;
    }

    static List<JsonElement> cases(Store st, List<JsonObject> items) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : items) {
            out.add(st.caseItem(c));
        }
        return out;
    }

    /** A flow or recommended ad in Photo form. */
    static JsonObject photoAd(JsonObject ad) {
        return obj("is_ad", "1", "ad_id", s(ad, "ad_id"), "photo_id", "ad" + s(ad, "ad_id"), "name", s(ad, "name"),
                "des", s(ad, "des"), "url", s(ad, "url"), "native_page", s(ad, "native_page"), "clickurl", s(ad, "clickurl"));
    }

    /**
     * A position beyond the list's size drops the item. A position equal to the size appends it,
     * and a negative position makes List.add throw IndexOutOfBoundsException.
     */
    private static void insert(List<JsonElement> list, int position, JsonElement item) {
        if (position <= list.size()) {
            list.add(position, item);
        }
    }

    static JsonObject find(Map<String, JsonObject> map, String id, String missing) {
        JsonObject o = map.get(id);
        if (o == null) {
            throw new Fail(StubServer.NOT_FOUND, missing);
        }
        return o;
    }

    private static Store.User user(Store st, Req r) {
        Store.User u = st.users.get(r.need("user_base_id", "缺少参数：user_base_id"));
        if (u == null) {
            throw new Fail(StubServer.NOT_FOUND, "用户不存在");
        }
        return u;
    }

    private static JsonObject favourite(JsonObject item, Store.User u, long time) {
        // favorite_id joins the user id and the save time, so user "7" with time 1700 gives
        // "7_1700".
        item.addProperty("favorite_id", u.id + "_" + time);
        item.addProperty("favorite_time", String.valueOf(time));
        item.addProperty("user_base_id", u.id);
        item.addProperty("user_nickname", u.nickname);
        return item;
    }

    /** Users who favourited the case, newest first. */
    private static List<JsonElement> likers(Store st, String id) {
        List<Object[]> found = new ArrayList<>();
        // Scans every user for a favourite of this case and pairs the user with its save time.
        for (Store.User u : st.users.values()) {
            Long t = u.favSubjects.get(id);
            if (t != null) {
                found.add(new Object[]{u, t});
            }
        }
        // The comparison takes b before a, so the most recent favourite comes first.
        found.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
        List<JsonElement> out = new ArrayList<>();
        for (Object[] f : found) {
            out.add(st.likeUser((Store.User) f[0], (Long) f[1]));
        }
        return out;
    }

    private static JsonObject pushByBatch(Store st, Req r, String type) {
        String batch = r.need("batch", "缺少参数：batch");
        // Returns the first push whose batch and type both match.
        for (JsonObject p : st.pushes) {
            if (s(p, "batch").equals(batch) && s(p, "type").equals(type)) {
                return p;
            }
        }
        throw new Fail(StubServer.NOT_FOUND, "推送内容不存在");
    }

    /** The photos or cases a push message names; reading them marks it viewed. */
    private static List<JsonElement> pushItems(Store st, Req r, JsonObject msg) {
        // The push is marked viewed before its items are looked up, so it counts as viewed even
        // when none of its ids resolve.
        markViewed(st, r, msg);
        List<JsonElement> out = new ArrayList<>();
        boolean photo = s(msg, "type").equals("1");
        // Ids are split on commas and trimmed, and ids with no record are skipped. "12, 15,99"
        // with no record for 99 yields two items.
        for (String id : s(msg, "ids").split(",")) {
            JsonObject item = (photo ? st.photoById : st.caseById).get(id.trim());
            if (item != null) {
                out.add(photo ? st.photo(item) : st.caseItem(item));
            }
        }
        return out;
    }

    private static void markViewed(Store st, Req r, JsonObject msg) {
        // The view time has minute precision and uses the JVM's default time zone.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
        Map<String, String> seen = st.pushViews.computeIfAbsent(r.device(), k -> new HashMap<>());
        // Only the first view is kept, and a later view never overwrites it. computeIfAbsent
        // creates the device's map on its first view.
        if (!seen.containsKey(s(msg, "id"))) {
            seen.put(s(msg, "id"), now);
        }
    }
}
