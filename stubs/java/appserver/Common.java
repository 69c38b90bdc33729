/*
 * Stand-in for the app server's common services (osapp/common/...; a server that can't be
 * reached here), computed from its data file common.json: petrol prices of a city, the dealer of
 * a service card, and the 4S shops within a distance of a point.
 */
package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class Common {
    private final JSONObject data;

    Common() throws IOException {
        data = JSON.parseObject(AppServer.read(Common.class.getResourceAsStream("/appserver/common.json")));
    }

    String handle(String path, String query) throws UnsupportedEncodingException {
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (path.endsWith("/oilInfo")) {
            JSONObject result = new JSONObject(true);
            JSONObject prices = data.getJSONObject("oil").getJSONObject(p.get("city"));
            if (prices != null) {
                JSONObject entry = new JSONObject(true);
                entry.put("city", p.get("city"));
                entry.put("price", prices);
                JSONArray list = new JSONArray();
                list.add(entry);
                result.put("data", list);
            }
            JSONObject reply = new JSONObject(true);
            reply.put("resultcode", 200);
            reply.put("result", result);
            return reply.toJSONString();
        }
        if (path.endsWith("/getMyDealerInfo")) {
            JSONObject dealer = dealer(data.getJSONObject("cards").getString(p.get("cardNo")));
            if (dealer == null) {
                return "{}";
            }
            JSONObject base = new JSONObject(true);
            base.put("dealerId", dealer.get("dealerId"));
            base.put("dealerName", dealer.get("dealerName"));
            base.put("address", dealer.get("address"));
            base.put("salesTel", dealer.get("salesTel"));
            base.put("positonX", dealer.get("lat"));
            base.put("positonY", dealer.get("lng"));
            JSONObject reply = new JSONObject(true);
            reply.put("shopBaseInfo", base);
            reply.put("shopMaintainInfo", dealer.get("maintain"));
            reply.put("shopRepairInfo", dealer.get("repair"));
            reply.put("shopSpecialServiceInfo", dealer.get("specialService"));
            return reply.toJSONString();
        }
        if (path.endsWith("/find4sshop")) {
            double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng"));
            double within = Double.parseDouble(p.get("distance"));
            JSONArray shops = new JSONArray();
            for (Object o : data.getJSONArray("dealers")) {
                JSONObject d = (JSONObject) o;
                if (com.amap.api.location.GeoData.distance(lat, lng, d.getDoubleValue("lat"), d.getDoubleValue("lng")) <= within) {
                    shops.add(d);
                }
            }
            return shops.toJSONString();
        }
        return "{}";
    }

    private JSONObject dealer(String id) {
        for (Object o : data.getJSONArray("dealers")) {
            if (((JSONObject) o).getString("dealerId").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
