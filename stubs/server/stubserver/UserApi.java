/*
 * Registers account handlers under action names in the given map; each handler reads parameters
 * from a Req and either returns a Reply or throws Fail with an error code and message. Users,
 * sessions and verification codes live in the shared Store. get_tel_code stores a six-digit code
 * under the phone plus the code type, set to expire ten minutes later. The register, code log-in,
 * password-reset and phone-change handlers check that code through useCode and remove it once it
 * matches. Each log-in stores a new random token in the session map, and auth maps that token back
 * to a user for handlers that need one. Third-party handlers log a user in, or with user_base_id
 * they bind the third-party id to the logged-in user.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import stubserver.StubServer.Action;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.Store.obj;
import static stubserver.StubServer.BAD_CODE;
import static stubserver.StubServer.BAD_LOGIN;
import static stubserver.StubServer.BAD_PARAM;
import static stubserver.StubServer.CONFLICT;
import static stubserver.StubServer.NOT_FOUND;
import static stubserver.StubServer.RELOGIN;

/** Accounts: codes, register, log-in (password, code, third party), profile, avatar, favourites. */
final class UserApi {
    static final long CODE_LIFE_MS = 10 * 60 * 1000L;
    private static final Random RANDOM = new Random();

    private UserApi() {
    }

    static void register(Map<String, Action> m, final Store st, final StubServer server) {
        // type: 1 register, 2 find password, 3 log in by code, 5 change phone (logged in)
        m.put("get_tel_code", r -> {
            String phone = phone(r, "phone");
            String type = r.need("type", "缺少参数：type");
            Store.User owner = byPhone(st, phone);
            if (type.equals("1") && owner != null) {
                throw new Fail(CONFLICT, "该手机号已注册，请直接登录");
            } else if (type.equals("2") && owner == null) {
                throw new Fail(CONFLICT, "该手机号尚未注册");
            } else if (type.equals("5")) {
                Store.User me = auth(st, r);
                if (owner != null) {
                    throw new Fail(CONFLICT, owner == me ? "新手机号不能与当前手机号相同" : "该手机号已绑定其他账号");
                }
            } else if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
                throw new Fail(BAD_PARAM, "验证码类型错误");
            }
            String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
            st.codes.put(phone + "#" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE_MS)});
            st.lastCodes.put(phone, code);
            if (server.printCodes) {
                System.out.println("verification code for " + phone + " (type " + type + "): " + code);
            }
            return Reply.ok(null, "验证码已发送");
        });
        m.put("user_register", r -> {
            String phone = phone(r, "phone");
            String pwd = password(r, "passwd");
            String code = r.need("telcode", "请输入验证码");
            String nickname = r.need("nickname", "请输入昵称");
            if (byPhone(st, phone) != null) {
                throw new Fail(CONFLICT, "该手机号已注册，请直接登录");
            }
            useCode(st, phone, "1", code);
            Store.User u = newUser(st, nickname);
            u.phone = phone;
            u.loginname = phone;
            u.passwd = pwd;
            return Reply.ok(login(st, u), "注册成功");
        });
        m.put("user_login", r -> {
            String name = r.need("loginname", "请输入账号");
            String pwd = r.need("passwd", "请输入密码");
            for (Store.User u : st.users.values()) {
                if ((name.equals(u.loginname) || name.equals(u.phone)) && !u.passwd.isEmpty() && u.passwd.equals(pwd)) {
                    return Reply.ok(login(st, u), "登录成功");
                }
            }
            throw new Fail(BAD_LOGIN, "用户名或密码错误");
        });
        m.put("user_login_phone", r -> {
            String phone = phone(r, "phone");
            useCode(st, phone, "3", r.need("telcode", "请输入验证码"));
            Store.User u = byPhone(st, phone);
            if (u == null) { // first log-in by code opens the account
                u = newUser(st, "用户" + phone.substring(7));
                u.phone = phone;
                u.loginname = phone;
            }
            return Reply.ok(login(st, u), "登录成功");
        });
        m.put("user_login_weixin", r -> thirdParty(st, r, "weixin", r.need("weixin_code", "微信授权失败，请重试"), "微信用户"));
        m.put("user_login_qq", r -> {
            r.need("access_token", "QQ授权失败，请重试");
            return thirdParty(st, r, "qq", r.need("qq_key", "QQ授权失败，请重试"), r.has("nickname") ? r.get("nickname") : "QQ用户");
        });
        m.put("user_login_weibo", r -> {
            r.need("access_token", "微博授权失败，请重试");
            return thirdParty(st, r, "weibo", r.need("uid", "微博授权失败，请重试"), "微博用户");
        });
        m.put("user_chk_relogin", r -> {
            String uid = st.sessions.get(r.get("auth_token"));
            JsonObject o = new JsonObject();
            o.addProperty("is_relogin", uid != null && uid.equals(r.get("user_base_id")) ? 0 : 1);
            return Reply.ok(o);
        });
        m.put("user_login_out", r -> {
            st.sessions.remove(r.get("auth_token"));
            return Reply.ok(null, "已退出登录");
        });
        m.put("user_get_info", r -> Reply.ok(st.userInfo(auth(st, r))));

        m.put("user_update_pwd_by_find", r -> {
            String phone = phone(r, "phone");
            String code = r.need("telcode", "请输入验证码");
            String pwd = password(r, "pwd");
            Store.User u = byPhone(st, phone);
            if (u == null) {
                throw new Fail(CONFLICT, "该手机号尚未注册");
            }
            useCode(st, phone, "2", code);
            u.passwd = pwd;
            return Reply.ok(null, "密码重置成功，请重新登录");
        });
        m.put("user_update_pwd", r -> {
            Store.User u = auth(st, r);
            if (!u.passwd.isEmpty()) {
                String old = r.need("pwdold", "请输入原密码");
                if (!old.equals(u.passwd)) {
                    throw new Fail(BAD_LOGIN, "原密码错误");
                }
            }
            u.passwd = password(r, "pwd");
            return Reply.ok(null, "密码设置成功");
        });
        m.put("user_update_phone", r -> {
            Store.User u = auth(st, r);
            String phone = phone(r, "phone");
            String code = r.need("telcode", "请输入验证码");
            Store.User owner = byPhone(st, phone);
            if (owner != null) {
                throw new Fail(CONFLICT, owner == u ? "新手机号不能与当前手机号相同" : "该手机号已绑定其他账号");
            }
            useCode(st, phone, "5", code);
            if (u.loginname == null || u.loginname.isEmpty() || u.loginname.equals(u.phone)) {
                u.loginname = phone;
            }
            u.phone = phone;
            return Reply.ok(null, "手机号修改成功");
        });
        m.put("user_update_sex", r -> {
            Store.User u = auth(st, r);
            String sex = r.need("sex", "请选择性别");
            if (!sex.matches("[012]")) {
                throw new Fail(BAD_PARAM, "性别参数错误");
            }
            u.sex = sex;
            return Reply.ok(null, "修改成功");
        });
        m.put("user_update_nickname", r -> {
            Store.User u = auth(st, r);
            String nickname = r.need("nickname", "请输入昵称");
            if (nickname.length() > 20) {
                throw new Fail(BAD_PARAM, "昵称不能超过20个字");
            }
            u.nickname = nickname;
            return Reply.ok(null, "修改成功");
        });
        m.put("user_update_loginname", r -> {
            Store.User u = auth(st, r);
            String name = r.need("loginname", "请输入用户名");
            for (Store.User o : st.users.values()) {
                if (o != u && (name.equals(o.loginname) || name.equals(o.phone))) {
                    throw new Fail(CONFLICT, "该用户名已被占用");
                }
            }
            u.loginname = name;
            return Reply.ok(null, "修改成功");
        });
        m.put("user_update_area", r -> {
            Store.User u = auth(st, r);
            String p = r.need("province_id", "请选择省份"), c = r.need("city_id", "请选择城市");
            if (st.region(p, c) == null) {
                throw new Fail(BAD_PARAM, "所选地区不存在");
            }
            u.provinceId = p;
            u.cityId = c;
            return Reply.ok(null, "修改成功");
        });
        m.put("user_update_img", r -> {
            Store.User u = auth(st, r);
            if (r.file == null || r.file.length == 0) {
                throw new Fail(BAD_PARAM, "请选择头像图片");
            }
            String name = r.fileName == null ? "" : r.fileName;
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
            if (!ext.matches("\\.[a-z0-9]{1,5}")) {
                ext = ".jpg";
            }
            String type = r.fileType == null || r.fileType.startsWith("multipart/")
                    ? (ext.equals(".png") ? "image/png" : "image/jpeg") : r.fileType;
            String path = "/upload/avatar/" + u.id + "_" + (++st.uploadCount) + ext;
            st.uploads.put(path, new Store.Upload(type, r.file));
            u.imgfile = path;
            return Reply.ok(obj("imgfile", path), "头像上传成功");
        });
        m.put("user_unbind", r -> {
            Store.User u = auth(st, r);
            String type = r.need("type", "缺少参数：type");
            if (!type.matches("[456]")) {
                throw new Fail(BAD_PARAM, "解绑类型错误");
            }
            String bound = type.equals("4") ? u.qq : type.equals("5") ? u.weixin : u.weibo;
            if (bound == null) {
                throw new Fail(BAD_PARAM, "尚未绑定该账号");
            }
            int ways = (u.qq != null ? 1 : 0) + (u.weixin != null ? 1 : 0) + (u.weibo != null ? 1 : 0);
            if (u.phone.isEmpty() && ways == 1) {
                throw new Fail(BAD_PARAM, "解绑后将无法登录，请先绑定手机号");
            }
            if (type.equals("4")) {
                u.qq = null;
            } else if (type.equals("5")) {
                u.weixin = null;
            } else {
                u.weibo = null;
            }
            return Reply.ok(null, "解绑成功");
        });

        // favourites
        m.put("user_get_photo_list", r -> {
            Store.User u = auth(st, r);
            JsonArray a = new JsonArray();
            for (Map.Entry<String, Long> f : Store.newestFirst(u.favPhotos)) {
                JsonObject p = st.photo(st.photoById.get(f.getKey()));
                p.addProperty("favorite_time", String.valueOf(f.getValue()));
                a.add(p);
            }
            return Reply.ok(a);
        });
        m.put("user_get_subject_list", r -> {
            Store.User u = auth(st, r);
            JsonArray a = new JsonArray();
            for (Map.Entry<String, Long> f : Store.newestFirst(u.favSubjects)) {
                JsonObject c = st.caseItem(st.caseById.get(f.getKey()));
                c.addProperty("favorite_time", String.valueOf(f.getValue()));
                a.add(c);
            }
            return Reply.ok(a);
        });
        m.put("user_photo_add", r -> favourite(st, r, true, true));
        m.put("user_photo_del", r -> favourite(st, r, true, false));
        m.put("user_subject_add", r -> favourite(st, r, false, true));
        m.put("user_subject_del", r -> favourite(st, r, false, false));
    }

    /** The logged-in user: auth_token must be a live log-in (of user_base_id when given), else "1002". */
    static Store.User auth(Store st, Req r) {
        String uid = st.sessions.get(r.get("auth_token"));
        if (uid == null || (r.has("user_base_id") && !r.get("user_base_id").equals(uid))) {
            throw new Fail(RELOGIN, r.has("auth_token") ? "登录已失效，请重新登录" : "请先登录");
        }
        return st.users.get(uid);
    }

    private static Reply favourite(Store st, Req r, boolean photo, boolean add) {
        Store.User u = auth(st, r);
        String key = photo ? "photo_id" : "subject_id";
        String id = r.need(key, "缺少参数：" + key);
        if (!(photo ? st.photoById : st.caseById).containsKey(id)) {
            throw new Fail(NOT_FOUND, photo ? "效果图不存在" : "案例不存在");
        }
        Map<String, Long> favs = photo ? u.favPhotos : u.favSubjects;
        if (add) {
            favs.remove(id);
            favs.put(id, System.currentTimeMillis() / 1000);
        } else {
            favs.remove(id);
        }
        return Reply.ok(null, add ? "收藏成功" : "已取消收藏");
    }

    static String phone(Req r, String key) {
        String phone = r.need(key, "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(BAD_PARAM, "请输入正确的手机号");
        }
        return phone;
    }

    private static String password(Req r, String key) {
        String pwd = r.need(key, "请输入密码");
        if (pwd.length() < 6 || pwd.length() > 20) {
            throw new Fail(BAD_PARAM, "密码长度为6-20位");
        }
        return pwd;
    }

    private static void useCode(Store st, String phone, String type, String code) {
        String[] issued = st.codes.get(phone + "#" + type);
        if (issued == null || !issued[0].equals(code)) {
            throw new Fail(BAD_CODE, "验证码错误");
        }
        if (Long.parseLong(issued[1]) < System.currentTimeMillis()) {
            st.codes.remove(phone + "#" + type);
            throw new Fail(BAD_CODE, "验证码已过期，请重新获取");
        }
        st.codes.remove(phone + "#" + type);
    }

    static Store.User byPhone(Store st, String phone) {
        for (Store.User u : st.users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private static Store.User newUser(Store st, String nickname) {
        Store.User u = new Store.User();
        u.id = String.valueOf(st.nextUserId++);
        u.nickname = nickname;
        u.loginname = "";
        u.phone = "";
        st.users.put(u.id, u);
        return u;
    }

    /** LoginResult with a new auth_token. */
    private static JsonObject login(Store st, Store.User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        st.sessions.put(token, u.id);
        return obj("user_base_id", u.id, "auth_token", token);
    }

    /** Log-in with a third-party id, or, with user_base_id, binding it to the logged-in user. */
    private static Reply thirdParty(Store st, Req r, String kind, String openId, String nickname) {
        Store.User owner = null;
        for (Store.User u : st.users.values()) {
            if (openId.equals(kind.equals("qq") ? u.qq : kind.equals("weibo") ? u.weibo : u.weixin)) {
                owner = u;
            }
        }
        String what = kind.equals("qq") ? "QQ" : kind.equals("weibo") ? "微博" : "微信";
        if (r.has("user_base_id")) {
            Store.User me = auth(st, r);
            if (owner != null && owner != me) {
                throw new Fail(CONFLICT, "该" + what + "已绑定其他账号");
            }
            bind(me, kind, openId);
            return Reply.ok(obj("user_base_id", me.id, "auth_token", r.get("auth_token")), "绑定成功");
        }
        if (owner == null) {
            owner = newUser(st, nickname);
            if (kind.equals("qq") && r.has("imgfile")) {
                owner.imgfile = r.get("imgfile");
            }
            bind(owner, kind, openId);
        }
        return Reply.ok(login(st, owner), "登录成功");
    }

    private static void bind(Store.User u, String kind, String openId) {
        if (kind.equals("qq")) {
            u.qq = openId;
        } else if (kind.equals("weibo")) {
            u.weibo = openId;
        } else {
            u.weixin = openId;
        }
    }
}
