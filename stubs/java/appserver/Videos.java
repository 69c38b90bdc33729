/*
 * Stand-in for the app's video server (<server_root>/video/api.ashx) and the VOD upload service
 * (<server_root>/vod/upload), both servers that can't be reached here, kept in memory:
 * getsecuritytoken issues upload credentials that expire after tokenLifetimeMillis; an upload
 * with a live token stores the video and its cover and answers {videoId, imageUrl}, else
 * {code, message}; setvideo records a published video, errcode "1" when its video id was uploaded
 * and its summary has 1 to 200 characters, else "0" with errmsg.
 */
package appserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class Videos {
    public volatile long tokenLifetimeMillis = 3600 * 1000;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Long> tokens = new HashMap<String, Long>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
    private final Map<String, Map<String, String>> records = new LinkedHashMap<String, Map<String, String>>();

    /** The videos uploaded, by video id. */
    public synchronized Map<String, byte[]> uploads() {
        return new LinkedHashMap<String, byte[]>(uploads);
    }

    /** The published records, by video id. */
    public synchronized Map<String, Map<String, String>> records() {
        return new LinkedHashMap<String, Map<String, String>>(records);
    }

    synchronized String api(String query, String form) throws Exception {
        JSONObject reply = new JSONObject(true);
        if ("m=getsecuritytoken".equals(query)) {
            String token = randomHex(32);
            long expiry = System.currentTimeMillis() + tokenLifetimeMillis;
            tokens.put(token, expiry);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            JSONObject data = new JSONObject(true);
            data.put("access_keyid", "STS." + randomHex(8));
            data.put("access_keysecret", randomHex(16));
            data.put("security_token", token);
            data.put("expiration", format.format(new Date(expiry)));
            reply.put("errcode", 1);
            reply.put("returndata", data);
        } else if ("m=setvideo".equals(query)) {
            Map<String, String> p = Orders.parse(form);
            String summary = p.containsKey("summary") ? p.get("summary") : "";
            if (!uploads.containsKey(p.get("video_id"))) {
                reply.put("errcode", "0");
                reply.put("errmsg", "视频不存在");
            } else if (summary.isEmpty() || summary.length() > 200) {
                reply.put("errcode", "0");
                reply.put("errmsg", "描述须为1到200个字");
            } else {
                records.put(p.get("video_id"), p);
                reply.put("errcode", "1");
            }
        } else {
            reply.put("errcode", "0");
            reply.put("errmsg", "接口不存在");
        }
        return reply.toJSONString();
    }

    /** A multipart upload; the body holds one byte per char (ISO-8859-1). */
    synchronized String upload(String contentType, String body, String root) {
        Map<String, String> fields = new HashMap<String, String>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        for (String part : body.split(boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headEnd < 0 || name < 0 || name > headEnd) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            int file = part.indexOf("filename=\"");
            if (file >= 0 && file < headEnd) {
                fields.put(key + ".name", part.substring(file + 10, part.indexOf('"', file + 10)));
            }
            fields.put(key, part.substring(headEnd + 4, part.length() - 2));
        }
        JSONObject reply = new JSONObject(true);
        Long expiry = tokens.get(fields.get("securityToken"));
        if (expiry == null || expiry < System.currentTimeMillis()) {
            reply.put("code", "InvalidSecurityToken.Expired");
            reply.put("message", "上传凭证无效或已过期");
        } else if (fields.get("video") == null || fields.get("video").isEmpty()) {
            reply.put("code", "InvalidFile");
            reply.put("message", "视频文件为空");
        } else {
            String videoId = randomHex(16);
            uploads.put(videoId, fields.get("video").getBytes(StandardCharsets.ISO_8859_1));
            reply.put("videoId", videoId);
            reply.put("imageUrl", root + "/vod/" + videoId + "/" + fields.get("image.name"));
        }
        return reply.toJSONString();
    }

    private String randomHex(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            hex.append(String.format("%02x", random.nextInt(256)));
        }
        return hex.toString();
    }
}
