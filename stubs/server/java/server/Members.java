// Replacement of the app's web server, for runs and tests: the member endpoints /api/users/*.
package server;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.HashSet;
import java.util.Set;

import static server.Server.*;

/**
 * Accounts, SMS codes and third-party bindings. Answers {"status":200,"data":"<json>"} or
 * {"status":501,"message":"<json with codes and message>"}: the callers parse data and message again.
 */
class Members {
    static final String[] BIND_TYPES = {"qq_id", "SinaWeiboName", "TencentWeiboName"};
    /** "reg:" + phone after checkvcode, "pwd:" + phone after pwdvcode. */
    static final Set<String> verified = new HashSet<>();

    static Object handle(String name, Req r) {
        String phone = r.s("phone");
        JsonObject user = phone == null ? null : users.get(phone);
        switch (name) {
            case "getvcode":
                if (!isPhone(phone)) return fail(5093, "验证码发送失败");
                if (user != null) return fail(5009, "该手机号已注册");
                return send(phone);
            case "forgetpwd":
                if (!isPhone(phone)) return fail(5093, "验证码发送失败");
                if (user == null) return fail(5023, "手机号未注册过");
                if (frozen(user)) return fail(5063, "账户已冻结");
                return send(phone);
            case "tounbind":
                if (user == null) return fail(5023, "手机号未注册过");
                if (frozen(user)) return fail(5044, "账户已冻结");
                return send(phone);
            case "checkvcode":
            case "pwdvcode": {
                boolean reg = name.equals("checkvcode");
                if (reg && user != null) return fail(5011, "该手机号已注册");
                if (!reg && user == null) return fail(5023, "手机号未注册过");
                int bad = check(phone, r.s("vcode"), 5010, 5012);
                if (bad != 0) return fail(bad, "验证码错误");
                verified.add((reg ? "reg:" : "pwd:") + phone);
                return ok(obj("codes", 2000, "message", "验证通过"));
            }
            case "register": {
                String nick = r.s("nick") == null ? "" : r.s("nick");
                if (user != null) return fail(5009, "该手机号已注册");
                if (!verified.contains("reg:" + phone) || r.s("password") == null) return fail(5010, "请先验证手机号");
                if (!nick.isEmpty() && nickOwner(nick) != null) return fail(5008, "昵称已被注册");
                verified.remove("reg:" + phone);
                user = obj("phone", phone, "password", r.s("password"), "nick", nick,
                        "portrait", r.s("portrait") == null ? "" : r.s("portrait"), "point", "0");
                users.put(phone, user);
                return ok(obj("codes", 2000, "user", view(user).toString()));
            }
            case "login":
                if (user == null) return fail(5016, "用户不存在，请先注册");
                if (frozen(user)) return fail(5044, "账户已冻结");
                if (!String.valueOf(r.s("password")).equals(str(user, "password"))) return fail(5028, "用户名或密码错误");
                return ok(obj("codes", 2000, "user", view(user).toString()));
            case "resetpwd": {
                boolean done = user != null && r.s("password") != null && verified.remove("pwd:" + phone);
                if (done) user.addProperty("password", r.s("password"));
                String data = (done ? obj("codes", 2000, "message", "密码已重置") : obj("codes", 5010, "message", "请先验证手机号")).toString();
                return obj("status", done ? 200 : 501, "data", data, "message", data);
            }
            case "profile": {
                if (user == null) return fail(5016, "用户不存在");
                if (r.method.equals("GET")) return ok(obj("codes", 2010, "user", view(user).toString()));
                String nick = r.s("nick");
                if (nick != null && nickOwner(nick) != null && nickOwner(nick) != user) return fail(5047, "昵称已被使用");
                if (nick != null) user.addProperty("nick", nick);
                if (r.s("portrait") != null) user.addProperty("portrait", r.s("portrait"));
                return ok(obj("codes", 2000, "nick", nz(str(user, "nick")), "portrait", nz(img(str(user, "portrait")))));
            }
            case "isbind": {
                String type = bindType(r);
                JsonObject bound = type == null ? null : boundUser(type, r.s(type));
                if (bound == null) return fail("SinaWeiboName".equals(type) ? 5020 : "TencentWeiboName".equals(type) ? 5021 : 5078, "尚未绑定手机号");
                if (frozen(bound)) return fail(5044, "账户已冻结");
                return ok(obj("codes", 2000, "user", view(bound).toString()));
            }
            case "phoneisbind": {
                String type = r.s("type");
                if (user != null && type != null && str(user, type) != null) return fail(5022, "该手机号已绑定");
                send(phone);
                int codes = user == null ? 2000 : "TencentWeiboName".equals(type) ? 2002 : "SinaWeiboName".equals(type) ? 2001 : 2032;
                return ok(obj("codes", codes, "message", "验证码已发送"));
            }
            case "unbind":
            case "bind": {
                String type = bindType(r);
                int bad = check(phone, r.s("vcode"), 5018, 5018);
                if (bad != 0) return fail(bad, "验证码错误");
                if (type == null) return fail(5018, "缺少绑定账号");
                int codes = user != null ? 2003 : 2005;
                if (user == null) {
                    if (name.equals("unbind")) return fail(5023, "手机号未注册过");
                    JsonObject info = r.json != null && r.json.has("info") ? r.json.getAsJsonObject("info") : new JsonObject();
                    String nick = str(info, "nick") == null ? "" : str(info, "nick");
                    if (nickOwner(nick) != null) nick = nick + phone.substring(7);
                    user = obj("phone", phone, "password", "", "nick", nick, "portrait", str(info, "portrait"), "point", "0");
                    users.put(phone, user);
                } else if (name.equals("unbind")) codes = 2004;
                for (JsonObject u : users.values()) if (r.s(type).equals(str(u, type))) u.remove(type);
                user.addProperty(type, r.s(type));
                return ok(obj("codes", codes, "user", view(user).toString()));
            }
            default:
                return null;
        }
    }

    static JsonObject ok(JsonObject data) {
        return obj("status", 200, "data", data.toString());
    }

    static JsonObject fail(int codes, String message) {
        return obj("status", 501, "message", obj("codes", codes, "message", message).toString());
    }

    /** "Sends" a new 6-digit code to the phone: kept and logged. */
    static JsonObject send(String phone) {
        String code = digits(6);
        sms.put(phone, code);
        smsTime.put(phone, Instant.now().toEpochMilli());
        System.out.println("[server] SMS code for " + phone + ": " + code);
        return ok(obj("codes", 2000, "message", "验证码已发送"));
    }

    /** 0 when the code is the one sent in the last 10 minutes, else the caller's error code. */
    static int check(String phone, String vcode, int none, int wrong) {
        String sent = phone == null ? null : sms.get(phone);
        if (sent == null) return none;
        if (Instant.now().toEpochMilli() - smsTime.get(phone) > 10 * 60 * 1000) return 5048;
        return sent.equals(vcode) ? 0 : wrong;
    }

    static boolean frozen(JsonObject u) {
        return u.has("frozen") && u.get("frozen").getAsBoolean();
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    static JsonObject nickOwner(String nick) {
        for (JsonObject u : users.values()) if (nick.equals(str(u, "nick"))) return u;
        return null;
    }

    static String bindType(Req r) {
        for (String t : BIND_TYPES) if (r.s(t) != null) return t;
        return null;
    }

    static JsonObject boundUser(String type, String id) {
        for (JsonObject u : users.values()) if (id != null && id.equals(str(u, type))) return u;
        return null;
    }

    static JsonObject view(JsonObject u) {
        return obj("phone", str(u, "phone"), "nick", nz(str(u, "nick")), "portrait", nz(img(str(u, "portrait"))), "point", nz(str(u, "point")));
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
