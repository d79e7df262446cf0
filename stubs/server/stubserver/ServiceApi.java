package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Action;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.Store.obj;
import static stubserver.Store.s;
import static stubserver.StubServer.BAD_PARAM;
import static stubserver.StubServer.NOT_FOUND;

/** Start and window ads, app and service pages, regions, lists, calculator, forms, tab flags. */
final class ServiceApi {
    /** The request fields every call carries (HttpHeaderInterceptor), left out of stored forms. */
    static final Set<String> COMMON = new HashSet<>(Arrays.asList("imei", "android_id", "wlan_address",
            "app_identifier", "app_version", "app_server_version", "device_model", "system_name", "system_version",
            "os_name", "os_version", "net_type", "app_name", "wj_uid", "android_mac_id", "device_uuid", "auth_token", "sign"));

    private ServiceApi() {
    }

    static void register(Map<String, Action> m, final Store st) {
        m.put("get_starting_ad_list", r -> {
            JsonObject ad = st.site.getAsJsonObject("start_ad");
            return Reply.ok(obj("h5_url", s(ad, "h5_url"), "time_length", s(ad, "time_length"),
                    "begin", days(ad, "begin_days"), "end", days(ad, "end_days")));
        });
        m.put("get_wx_chb", r -> {
            JsonObject ad = st.site.getAsJsonObject("window_ad");
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "title", "des", "notice", "skip_type", "h5_url", "app_url", "applet_id",
                    "applet_url", "is_show_side_btn", "img", "side_img"}) {
                o.addProperty(k, s(ad, k));
            }
            o.addProperty("begin_time", days(ad, "begin_days"));
            o.addProperty("end_time", days(ad, "end_days"));
            return Reply.ok(o);
        });
        m.put("get_app_info", r -> {
            JsonObject o = st.site.getAsJsonObject("app_info").deepCopy();
            o.addProperty("app_identifier", r.get("app_identifier"));
            o.addProperty("pv_url", "/analytics");
            o.addProperty("ja_url", "/analytics");
            return Reply.ok(o);
        });
        m.put("user_reg_h5_url", r -> Reply.ok(st.site.getAsJsonObject("url_info").get("1")));
        m.put("get_app_url_info", r -> {
            JsonElement info = st.site.getAsJsonObject("url_info").get(r.need("type", "缺少参数：type"));
            if (info == null) {
                throw new Fail(BAD_PARAM, "参数错误：type");
            }
            return Reply.ok(info);
        });
        m.put("get_service_urls", r ->
                Reply.ok("service".equals(r.get("page")) ? st.site.get("services") : new JsonArray()));
        m.put("get_service_num", r ->
                Reply.ok(obj("serviceNum", String.valueOf(st.site.get("service_num_base").getAsInt() + st.applications.size()))));
        m.put("get_province_city_list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : st.regions) {
                JsonArray cities = new JsonArray();
                for (JsonObject c : Store.list(p.get("city_list"))) {
                    cities.add(obj("city_id", s(c, "city_id"), "city_name", s(c, "city_name"), "province_id", s(p, "province_id")));
                }
                JsonObject o = obj("province_id", s(p, "province_id"), "province_name", s(p, "province_name"));
                o.add("city_list", cities);
                out.add(o);
            }
            return Reply.ok(out);
        });
        m.put("get_location_city_info", r -> {
            String baidu = r.need("baidu_city_id", "缺少参数：baidu_city_id");
            for (JsonObject p : st.regions) {
                for (JsonObject c : Store.list(p.get("city_list"))) {
                    if (s(c, "baidu_city_id").equals(baidu)) {
                        return Reply.ok(obj("city_id", s(c, "city_id"), "city_name", s(c, "city_name"),
                                "province_id", s(p, "province_id")));
                    }
                }
            }
            throw new Fail(NOT_FOUND, "当前城市暂未开通服务");
        });
        m.put("hot_city_list", r -> {
            JsonArray all = new JsonArray(), hot = new JsonArray();
            int order = 0;
            for (JsonObject p : st.regions) {
                for (JsonObject c : Store.list(p.get("city_list"))) {
                    String py = s(c, "pinyin");
                    JsonObject o = obj("capital", py.substring(0, 1).toUpperCase(Locale.ROOT), "cityname", s(c, "city_name"),
                            "city_id", s(c, "city_id"), "desp", "", "order_sort", String.valueOf(++order),
                            "pinyin", py, "province_id", s(p, "province_id"));
                    all.add(o);
                    if (c.get("hot").getAsBoolean()) {
                        hot.add(o);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("city_list", all);
            data.add("city_hot_list", hot);
            JsonObject o = new JsonObject();
            o.add("data", data);
            return Reply.ok(o);
        });
        m.put("get_budget_list", r -> Reply.ok(st.site.get("budgets")));
        m.put("get_area_list", r -> Reply.ok(st.site.get("house_areas")));

        m.put("get_calculator", r -> {
            double area;
            try {
                area = Double.parseDouble(r.need("area", "请输入房屋面积"));
            } catch (NumberFormatException e) {
                throw new Fail(BAD_PARAM, "请输入正确的房屋面积");
            }
            if (area <= 0 || area > 10000) {
                throw new Fail(BAD_PARAM, "请输入正确的房屋面积");
            }
            JsonObject cal = st.site.getAsJsonObject("calculator");
            long total = Math.round(area * cal.get("per_square").getAsDouble());
            JsonObject o = new JsonObject();
            long rest = total;
            for (String k : new String[]{"bedroom", "parlour", "kitchen", "toilet"}) {
                long v = Math.round(total * cal.get(k).getAsDouble());
                rest -= v;
                o.addProperty(k, String.valueOf(v));
            }
            o.addProperty("other", String.valueOf(rest));
            o.addProperty("total", String.valueOf(total));
            return Reply.ok(o);
        });
        Action apply = r -> {
            UserApi.phone(r, "phone");
            if (!r.has("area")) {
                r.need("name", "请输入您的称呼");
            }
            st.applications.add(form(r));
            return Reply.ok(null, "申请成功，稍后会有专业顾问与您联系");
        };
        m.put("apply_common", apply);
        m.put("apply_free_design", apply);
        m.put("feedback", r -> {
            String message = r.need("message", "请输入反馈内容");
            if (message.length() > 500) {
                throw new Fail(BAD_PARAM, "反馈内容不能超过500字");
            }
            st.feedback.add(form(r));
            return Reply.ok(null, "感谢您的反馈");
        });
        m.put("record_flow_ad", r -> {
            String id = r.need("ad_id", "缺少参数：ad_id");
            if (!r.get("event").matches("[123]")) {
                throw new Fail(BAD_PARAM, "参数错误：event");
            }
            boolean known = false;
            for (String list : new String[]{"photo_flow_ads", "case_flow_ads", "recommend_ads"}) {
                for (JsonObject ad : Store.list(st.site.get(list))) {
                    known |= s(ad, "ad_id").equals(id);
                }
            }
            if (!known) {
                throw new Fail(NOT_FOUND, "广告不存在");
            }
            st.adEvents.add(form(r));
            return Reply.ok(null);
        });
        m.put("notify_state", r -> {
            String key = r.get("opt_key");
            int i = key.equals("tab_photo_up") ? 0 : key.equals("tab_subject_up") ? 1 : -1;
            if (i < 0 || !r.get("opt_val").matches("[01]")) {
                throw new Fail(BAD_PARAM, "参数错误：opt_key/opt_val");
            }
            String[] f = st.tabFlags(r.device());
            f[i] = r.get("opt_val");
            st.flags.put(r.device(), f);
            return Reply.ok(null);
        });
        m.put("push", r -> {
            r.need("device_token", "缺少参数：device_token");
            return Reply.ok(null, "上传成功");
        });

        // first-run guide (AppGuideStepsPageActivity)
        m.put("guidepage", r -> {
            JsonObject o = new JsonObject();
            JsonArray classes = new JsonArray();
            for (JsonObject c : Store.list(st.site.getAsJsonObject("guide").get("house_classes"))) {
                classes.add(obj("id", s(c, "id"), "name", s(c, "name"), "icon", "/img/icon/class_" + s(c, "id") + "_80x80.png"));
            }
            o.add("house_classes", classes);
            for (JsonObject t : Store.list(st.filters.get("subject"))) {
                if (s(t, "condition_key").equals("house_type_id")) {
                    o.add("house_types", t.get("condition_list"));
                } else if (s(t, "condition_key").equals("style_id")) {
                    o.add("styles", t.get("condition_list"));
                }
            }
            return Reply.ok(o);
        });
        m.put("guidepageLog", r -> {
            Map<String, String> f = form(r);
            st.applications.add(f);
            JsonArray budget = new JsonArray();
            for (JsonObject c : Store.list(st.site.getAsJsonObject("guide").get("house_classes"))) {
                JsonObject type = obj("new_per_square", s(c, "new_per_square"), "old_per_square", s(c, "old_per_square"),
                        "material_percent", s(c, "material_percent"), "manual_percent", s(c, "manual_percent"));
                JsonObject b = obj("class_id", s(c, "id"), "class_name", s(c, "name"));
                b.add("class_type", type);
                budget.add(b);
            }
            JsonObject o = new JsonObject();
            o.add("budget", budget);
            return Reply.ok(o);
        });
    }

    private static String days(JsonObject ad, String key) {
        return String.valueOf(System.currentTimeMillis() / 1000 + ad.get(key).getAsLong() * 86400);
    }

    /** The request's own fields (common ones left out) and the time, as stored. */
    static Map<String, String> form(Req r) {
        Map<String, String> f = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!COMMON.contains(e.getKey())) {
                f.put(e.getKey(), e.getValue());
            }
        }
        f.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return f;
    }
}
