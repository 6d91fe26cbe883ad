// Replacement of the app's web server, for runs and tests: the open endpoints /apis/*.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static server.Server.*;

/** Version and notices, tags, shops, goods (cards), rewards, uploads, comments, favourites, feedback. */
class Content {
    /** "Near" means within this many metres of the sent coordinates. */
    static final double NEAR = 5000;

    static Object handle(String path, Req r) {
        String page = String.valueOf(r.s("page"));
        switch (path) {
            case "version": {
                List<JsonObject> out = new ArrayList<>();
                if (seed.getAsJsonObject("version").has(String.valueOf(r.s("alias"))))
                    for (JsonElement e : seed.getAsJsonObject("version").getAsJsonArray(r.s("alias"))) {
                        JsonObject v = e.getAsJsonObject().deepCopy();
                        if (v.has("image")) v.addProperty("image", img(str(v, "image")));
                        out.add(v);
                    }
                return obj("version", arr(out));
            }
            case "wetime/tags": {
                List<JsonObject> tags = page.equals("index") ? near(list("tags"), r, NEAR)
                        : filter(list("tags"), t -> has(str(t, "tagname"), r.s("tagname")));
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject t : tags) out.add(obj("tagid", str(t, "tagid"), "tagname", str(t, "tagname")));
                return obj("tags", arr(out));
            }
            case "wetime/shops": {
                if (page.equals("cards")) return goods(filter(list("goods"), g -> str(g, "shopid").equals(r.s("shopid"))));
                if (page.equals("getcard")) return goods(filter(list("goods"), g -> String.valueOf(r.s("cateid")).equals(str(shop(str(g, "shopid")), "category"))));
                List<JsonObject> shops = page.equals("shops") ? filter(list("shops"), s -> str(s, "category").equals(r.s("cateid")))
                        : "shop".equals(r.s("type")) ? filter(list("shops"), s -> str(s, "shopid").equals(r.s("shopid")))
                        : filter(list("shops"), s -> has(str(s, "shopname"), r.s("shopname")));
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject s : shops)
                    out.add(obj("shopid", str(s, "shopid"), "shopname", str(s, "shopname"), "image", img(str(s, "pic")),
                            "address", str(s, "address"), "phone", str(s, "phone"), "latitude", s.get("latitude"), "longitude", s.get("longitude")));
                return obj("shop", arr(out));
            }
            case "wetime/goods": {
                List<JsonObject> goods = list("goods");
                if (page.equals("tag")) {
                    goods = filter(goods, g -> g.getAsJsonArray("tags").toString().contains("\"" + r.s("tagid") + "\""));
                    if (num(r.s("latitude")) > 0) goods = near(goods, r, Double.MAX_VALUE);
                } else if (page.equals("shopping")) goods = near(goods, r, NEAR);
                else if (page.equals("all")) goods.sort(Comparator.comparingInt(g -> -count(favorites, str(g, "cardId"))));
                else if (page.equals("favor")) {
                    List<JsonObject> picked = new ArrayList<>();
                    for (String id : String.valueOf(r.s("favorid")).split(","))
                        picked.addAll(filter(goods, g -> str(g, "cardId").equals(id)));
                    goods = picked;
                } else return null;
                return goods(goods);
            }
            case "wetime/rewards":
                return rewards(page, r);
            case "wetime/wifiad":
                return obj("cardid", r.s("cardid"), "mac", r.s("mac"), "wifiad", seed.get("wifiad"));
            case "image/upload": {
                byte[] image = r.files.get("image");
                return image == null || image.length == 0 ? obj("code", "0", "message", "没有图片") : obj("code", "1", "message", storeImage(image));
            }
            case "comment": {
                if (r.method.equals("GET")) {
                    List<JsonObject> all = filter(comments, c -> str(c, "target_type").equals(r.s("target_type")) && str(c, "target_id").equals(r.s("target_id")));
                    Collections.reverse(all);
                    int start = (int) num(r.s("start")), count = r.s("count") == null ? all.size() : (int) num(r.s("count"));
                    List<JsonObject> out = new ArrayList<>();
                    for (JsonObject c : all.subList(Math.min(start, all.size()), Math.min(all.size(), start + count)))
                        out.add(obj("id", str(c, "id"), "nickname", str(c, "nickname"), "content", str(c, "content"),
                                "created", str(c, "created"), "portrait", img(str(c, "portrait"))));
                    return obj("commentCount", String.valueOf(all.size()), "comment", arr(out));
                }
                if (empty(r.s("content")) || empty(r.s("user_id")) || empty(r.s("target_type")) || empty(r.s("target_id"))) return obj("error", "评论内容不完整");
                JsonObject u = users.get(r.s("user_id"));
                return obj("id", str(add(comments, obj("target_type", r.s("target_type"), "target_id", r.s("target_id"),
                        "user_id", r.s("user_id"), "account_id", r.s("account_id"), "content", r.s("content"),
                        "nickname", empty(r.s("nickname")) && u != null ? str(u, "nick") : r.s("nickname"),
                        "portrait", u == null ? "" : str(u, "portrait"),
                        "created", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))), "id"));
            }
            case "favorite": {
                List<JsonObject> mine = filter(favorites, f -> str(f, "user_id").equals(r.s("user_id")) && str(f, "target_type").equals(r.s("target_type"))
                        && (r.method.equals("GET") || str(f, "target_id").equals(r.s("target_id"))));
                if (r.method.equals("GET")) {
                    List<JsonObject> out = new ArrayList<>();
                    for (JsonObject f : mine) out.add(obj("target_id", str(f, "target_id")));
                    return obj("favorite", arr(out));
                }
                if (empty(r.s("user_id")) || empty(r.s("target_type")) || empty(r.s("target_id"))) return obj("error", "请先登录");
                if ("1".equals(r.s("action_type")))
                    return obj("id", str(mine.isEmpty() ? add(favorites, obj("user_id", r.s("user_id"), "target_type", r.s("target_type"),
                            "target_id", r.s("target_id"))) : mine.get(0), "id"));
                if (mine.isEmpty()) return obj("error", "没有这条收藏");
                favorites.removeAll(mine);
                return obj("id", str(mine.get(0), "id"));
            }
            case "suggestion": {
                if (empty(r.s("content"))) return obj("error", "反馈内容为空");
                JsonObject f = new JsonObject();
                r.params.forEach((k, v) -> f.addProperty(k.trim(), v));
                return obj("id", str(add(feedback, f), "id"));
            }
            default:
                return null;
        }
    }

    /** newrewards (running events), allrewards (a phone's pocket in three states), reward (one), nearshops. */
    static Object rewards(String page, Req r) {
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
        List<JsonObject> mine = filter(list("pocket"), p -> str(p, "phone").equals(r.s("phone")));
        switch (page) {
            case "newrewards": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject rw : list("rewards"))
                    if (str(rw, "starttime").compareTo(today) <= 0 && str(rw, "endtime").compareTo(today) >= 0) out.add(reward(rw, null));
                return out.isEmpty() ? obj("code", 101, "msg", "暂时没有新礼包，敬请期待") : obj("code", 100, "rewards", arr(out));
            }
            case "allrewards": {
                List<JsonObject> left = new ArrayList<>(), mid = new ArrayList<>(), right = new ArrayList<>();
                for (JsonObject p : mine) {
                    JsonObject rw = byId("rewards", "rewardid", str(p, "rewardid"));
                    (p.get("redeemed").getAsBoolean() ? mid : str(rw, "endtime").compareTo(today) < 0 ? right : left).add(reward(rw, p));
                }
                return obj("left", arr(left), "mid", arr(mid), "right", arr(right));
            }
            case "reward": {
                JsonObject rw = byId("rewards", "rewardid", r.s("rewardid"));
                List<JsonObject> out = new ArrayList<>();
                if (rw != null) out.add(reward(rw, filter(mine, p -> str(p, "rewardid").equals(r.s("rewardid"))).stream().findFirst().orElse(null)));
                return obj("rewards", arr(out));
            }
            case "nearshops": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject s : near(list("shops"), r, NEAR)) {
                    boolean running = !filter(list("rewards"), rw -> str(rw, "shopid").equals(str(s, "shopid"))
                            && str(rw, "starttime").compareTo(today) <= 0 && str(rw, "endtime").compareTo(today) >= 0).isEmpty();
                    out.add(obj("shopid", str(s, "shopid"), "shopname", str(s, "shopname"), "address", str(s, "address"), "rewards", running ? "1" : "0"));
                }
                return obj("shops", arr(out));
            }
            default:
                return null;
        }
    }

    /** A reward as the gift and pocket screens read it, with the pocket entry's redeem code. */
    static JsonObject reward(JsonObject rw, JsonObject pocket) {
        JsonObject s = shop(str(rw, "shopid"));
        return obj("rewardid", str(rw, "rewardid"), "eventname", str(rw, "eventname"), "pic", img(str(rw, "pic")),
                "detail", str(rw, "detail"), "content", str(rw, "content"), "instruction", str(rw, "instruction"),
                "starttime", str(rw, "starttime"), "endtime", str(rw, "endtime"),
                "eventshopname", str(s, "shopname"), "eventshopaddress", str(s, "address"), "eventshopphone", str(s, "phone"),
                "eventlatitude", str(s, "latitude"), "eventlongitude", str(s, "longitude"),
                "redeemcode", pocket == null ? "" : str(pocket, "redeemcode"));
    }

    /** {"goods":[cards],"totalrecords":"n"}; a card joins the goods entry with its shop and live counts. */
    static JsonObject goods(List<JsonObject> goods) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : goods) {
            JsonObject s = shop(str(g, "shopid"));
            String id = str(g, "cardId");
            out.add(obj("cardId", id, "cardName", str(g, "cardName"), "shopName", str(s, "shopname"),
                    "recommend", str(g, "recommend"), "address", str(s, "address"), "tel", str(s, "phone"),
                    "photo", img(str(g, "photo")), "price", str(g, "price"), "latitude", s.get("latitude"), "longitude", s.get("longitude"),
                    "isPromotion", g.get("isPromotion"), "promotionContent", str(g, "promotionContent"),
                    "commentsTotal", String.valueOf(count(comments, id)), "favornum", String.valueOf(count(favorites, id))));
        }
        return obj("goods", arr(out), "totalrecords", String.valueOf(out.size()));
    }

    /** Items within max metres of the request's latitude/longitude, nearest first. */
    static List<JsonObject> near(List<JsonObject> items, Req r, double max) {
        double lat = num(r.s("latitude")), lng = num(r.s("longitude"));
        List<JsonObject> out = new ArrayList<>();
        List<Double> dist = new ArrayList<>();
        for (JsonObject o : items) {
            JsonObject at = o.has("latitude") ? o : shop(str(o, "shopid"));
            double d = distance(lat, lng, at.get("latitude").getAsDouble(), at.get("longitude").getAsDouble());
            if (d <= max) { out.add(o); dist.add(d); }
        }
        List<JsonObject> sorted = new ArrayList<>(out);
        sorted.sort(Comparator.comparingDouble(o -> dist.get(out.indexOf(o))));
        return sorted;
    }

    /** Comments or favourites on a card (target type 7). */
    static int count(List<JsonObject> list, String cardId) {
        return filter(list, o -> "7".equals(str(o, "target_type")) && cardId.equals(str(o, "target_id"))).size();
    }

    static List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (p.test(o)) out.add(o);
        return out;
    }

    static JsonObject byId(String key, String field, String id) {
        return filter(list(key), o -> str(o, field).equals(id)).stream().findFirst().orElse(null);
    }

    static JsonObject shop(String id) {
        return byId("shops", "shopid", id);
    }

    static boolean has(String text, String part) {
        return !empty(part) && text.toLowerCase().contains(part.trim().toLowerCase());
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }

    static double num(String s) {
        try { return Double.parseDouble(s); } catch (Exception e) { return 0; }
    }
}
