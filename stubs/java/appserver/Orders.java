/*
 * Stand-in for the app server's destination reminders (/api/destination/...; a server that can't
 * be reached here): subscriptions to a saved destination, kept in memory. Requests are form posts;
 * replies are {code, data}: code 0 with the order id, or code 1 with the reason.
 */
package appserver;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class Orders {
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
    private final AtomicInteger ids = new AtomicInteger(100);

    /** The orders now kept, by id. */
    public synchronized Map<String, Map<String, String>> all() {
        return new LinkedHashMap<String, Map<String, String>>(orders);
    }

    synchronized String handle(String path, String form) throws UnsupportedEncodingException {
        Map<String, String> p = parse(form);
        String id = p.containsKey("id") ? p.get("id") : "";
        if (p.get("token") == null || p.get("token").isEmpty()) {
            return reply(1, "token not exists");
        }
        if (path.endsWith("/order")) {
            if (p.get("day") == null || p.get("day").isEmpty() || p.get("time") == null || p.get("time").isEmpty()) {
                return reply(1, "请设定时间");
            }
            if (!id.isEmpty() && !orders.containsKey(id)) {
                return reply(1, "订单不存在");
            }
            if (id.isEmpty()) {
                id = String.valueOf(ids.incrementAndGet());
            }
            orders.put(id, p);
            return reply(0, id);
        }
        if (path.endsWith("/cancelOrderedRoute")) {
            return orders.remove(id) == null ? reply(1, "订单不存在") : reply(0, id);
        }
        return reply(1, "接口不存在");
    }

    static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        Map<String, String> p = new LinkedHashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static String reply(int code, String data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("data", data);
        return reply.toJSONString();
    }
}
