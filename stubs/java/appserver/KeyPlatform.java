/*
 * Stand-in for the digital-key platform (the BLE key SDK's /bt/... paths; a server that can't be
 * reached here). Requests are the SDK's JSON envelopes {transationid, timestamp, randomstr, appId,
 * phone, sign, body}; a body is plain JSON or AES (key: characters 8..24 of the MD5 hex of the
 * user's check code written twice, as hex). Replies are {errorCode, extMessage, body}. Users, SMS
 * codes, bindings of a VIN to a key box, shared keys and issued keys live in memory. The sign is
 * the app's own algorithm and is not checked.
 */
package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class KeyPlatform {
    private static final SecureRandom RANDOM = new SecureRandom();
    public static final int KEY_HOURS = 24;

    static final class User {
        String checkCode;
        String token;
        boolean active;
    }

    /** One holder of a key for a car: the owner's binding or a shared key. */
    public static final class Binding {
        public final String vin, btAddress, phone, bindNo, authCode, matchCode, cmd805;
        public final int phoneIndex;
        public String learnStatus = "FAILURE";
        long start, expire = Long.MAX_VALUE;
        String owner;

        Binding(String vin, String btAddress, String phone, String matchCode, int phoneIndex) {
            this.vin = vin;
            this.btAddress = btAddress;
            this.phone = phone;
            this.bindNo = hex(8);
            this.authCode = hex(8);
            this.matchCode = matchCode;
            this.cmd805 = String.format("%02X", phoneIndex) + hex(7);
            this.phoneIndex = phoneIndex;
        }

        JSONObject dto() {
            JSONObject dto = new JSONObject(true);
            dto.put("vin", vin);
            dto.put("btAddress", btAddress);
            dto.put("sn", btAddress);
            dto.put("bindNo", bindNo);
            dto.put("authCode", authCode);
            dto.put("matchCode", matchCode);
            dto.put("learnStatus", learnStatus);
            return dto;
        }
    }

    private final Map<String, String> sms = new LinkedHashMap<String, String>();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final List<Binding> bindings = new ArrayList<Binding>();
    /** Issued keys of each key box: keyCount (8 hex) → TEA key (32 hex). */
    private final Map<String, Map<String, String>> keys = new LinkedHashMap<String, Map<String, String>>();
    private int keyCount;

    /** The SMS code last sent to a phone (what its owner reads off the phone). */
    public synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    /** What the car with this key box knows: the key issued under a keyCount. */
    public synchronized String key(String btAddress, String keyCount) {
        Map<String, String> issued = keys.get(btAddress);
        return issued == null ? null : issued.get(keyCount);
    }

    /** What the car with this key box knows: the phone-info commands of the keys issued for it. */
    public synchronized List<Binding> bindings(String btAddress) {
        List<Binding> list = new ArrayList<Binding>();
        for (Binding b : bindings) {
            if (b.btAddress.equalsIgnoreCase(btAddress)) {
                list.add(b);
            }
        }
        return list;
    }

    synchronized String handle(String path, String request) throws Exception {
        JSONObject envelope = JSON.parseObject(request);
        String phone = envelope.getString("phone");
        User user = users.get(phone);
        String raw = envelope.getString("body");
        JSONObject body;
        if (raw.trim().startsWith("{")) {
            body = JSON.parseObject(raw);
        } else if (user == null) {
            return reply("404", "用户不存在", null, null);
        } else {
            try {
                body = JSON.parseObject(aes(Cipher.DECRYPT_MODE, user.checkCode, raw));
            } catch (Exception e) {
                return reply("401", "校验码错误", null, null);
            }
        }
        String code = user == null ? null : user.checkCode;
        if (path.equals("/bt/message/sendMsg")) {
            String sent = String.format("%06d", RANDOM.nextInt(1000000));
            sms.put(body.getString("phone"), sent);
            return reply("200", "验证码已发送", null, null);
        }
        if (path.equals("/bt/sdk/register")) {
            String sent = sms.get(body.getString("phone"));
            if (sent == null || !sent.equals(body.getString("checkCode"))) {
                return reply("402", "验证码错误", null, null);
            }
            User created = new User();
            created.checkCode = sent;
            created.token = hex(16);
            users.put(body.getString("phone"), created);
            sms.remove(body.getString("phone"));
            return reply("200", "注册成功", object("token", created.token).toJSONString(), null);
        }
        if (path.equals("/bt/sdk/queryBtUser")) {
            return reply("200", "", object("isRegist", users.containsKey(body.getString("phone")) ? "TRUE" : "FALSE").toJSONString(), null);
        }
        if (user == null) {
            return reply("404", "用户不存在", null, null);
        }
        if (path.equals("/bt/user/activeApp")) {
            user.active = true;
            return reply("200", "激活成功", null, null);
        }
        if (path.equals("/bt/user/sdkLogin")) {
            user.token = hex(16);
            return reply("200", "登录成功", object("token", user.token).toJSONString(), code);
        }
        if (!user.token.equals(body.getString("token"))) {
            return reply("403", "token not exists", "{}", code);
        }
        long now = System.currentTimeMillis();
        if (path.equals("/bt/key/queryBindList")) {
            JSONArray bindDtos = new JSONArray(), grantDtos = new JSONArray();
            for (Binding b : bindings) {
                if (b.phone.equals(phone) && b.owner == null) {
                    bindDtos.add(b.dto());
                } else if (b.phone.equals(phone) && b.start <= now && now < b.expire) {
                    grantDtos.add(b.dto());
                }
            }
            JSONObject list = new JSONObject(true);
            list.put("bindDtos", bindDtos);
            list.put("grantDtos", grantDtos);
            return reply("200", "", list.toJSONString(), code);
        }
        if (path.equals("/bt/sdk/SdkBindBtAndVeh")) {
            String vin = body.getString("vin");
            if (owned(vin) != null) {
                return reply("405", "车辆已被绑定", null, code);
            }
            Binding b = new Binding(vin, body.getString("sn").toUpperCase(Locale.ROOT), phone,
                    String.format("%06d", RANDOM.nextInt(1000000)), 1);
            bindings.add(b);
            JSONObject result = b.dto();
            result.put("cmd805", b.cmd805);
            return reply("200", "绑定成功", result.toJSONString(), code);
        }
        if (path.equals("/bt/key/queryBt")) {
            Binding b = owned(body.getString("sn"));
            if (b == null || !b.phone.equals(phone)) {
                return reply("406", "车辆未绑定", null, code);
            }
            return reply("200", "", object("btAddress", b.btAddress).toJSONString(), code);
        }
        if (path.equals("/bt/key/unBindVehicle")) {
            Binding b = owned(body.getString("vin"));
            if (b == null || !b.phone.equals(phone)) {
                return reply("406", "车辆未绑定", null, code);
            }
            for (Binding other : new ArrayList<Binding>(bindings)) {
                if (other.vin.equals(b.vin)) {
                    bindings.remove(other);
                }
            }
            return reply("200", "解绑成功", null, code);
        }
        if (path.equals("/bt/permission/grant")) {
            Binding b = owned(body.getString("vin"));
            if (b == null || !b.phone.equals(phone)) {
                return reply("406", "车辆未绑定", "{}", code);
            }
            Binding shared = new Binding(b.vin, b.btAddress, body.getString("userPhone"), b.matchCode, 2 + grants(b).size());
            shared.owner = phone;
            shared.start = body.getLongValue("startTime");
            shared.expire = body.getLongValue("expireTime");
            bindings.add(shared);
            return reply("200", "授权成功", "{}", code);
        }
        if (path.equals("/bt/permission/revoke")) {
            for (Binding b : new ArrayList<Binding>(bindings)) {
                if (phone.equals(b.owner) && b.phone.equals(body.getString("userPhone"))) {
                    bindings.remove(b);
                    return reply("200", "解除授权成功", "{}", code);
                }
            }
            return reply("407", "授权不存在", "{}", code);
        }
        Binding b = null;
        for (Binding candidate : bindings) {
            if (candidate.bindNo.equals(body.getString("bindNo")) && candidate.authCode.equals(body.getString("authCode"))
                    && candidate.phone.equals(phone)) {
                b = candidate;
            }
        }
        if (b == null) {
            return reply("406", "钥匙不存在", "{}", code);
        }
        if (path.equals("/bt/permission/grantList")) {
            JSONArray authBks = new JSONArray();
            for (Binding g : grants(b)) {
                JSONObject auth = new JSONObject(true);
                auth.put("authId", g.phone);
                auth.put("userPhone", g.phone);
                auth.put("vin", g.vin);
                auth.put("startTime", g.start);
                auth.put("expireTime", g.expire);
                authBks.add(auth);
            }
            return reply("200", "", object("authBks", authBks).toJSONString(), code);
        }
        if (path.equals("/bt/key/genKey")) {
            String count = String.format("%08X", ++keyCount);
            String key = hex(16);
            Map<String, String> issued = keys.get(b.btAddress);
            if (issued == null) {
                keys.put(b.btAddress, issued = new LinkedHashMap<String, String>());
            }
            issued.put(count, key);
            JSONObject result = new JSONObject(true);
            result.put("keyCount", count);
            result.put("useTime", String.valueOf(KEY_HOURS));
            result.put("key", key);
            result.put("phoneIndex", String.format("%02d", b.phoneIndex + 1));
            return reply("200", "", result.toJSONString(), code);
        }
        if (path.equals("/bt/permission/genCmd")) {
            return reply("200", "", object("cmd805", b.cmd805).toJSONString(), code);
        }
        if (path.equals("/bt/permission/learnStatus")) {
            b.learnStatus = body.getString("learnStatus");
            return reply("200", "", null, code);
        }
        return reply("404", "接口不存在 " + path, null, code);
    }

    private Binding owned(String vin) {
        for (Binding b : bindings) {
            if (b.vin.equals(vin) && b.owner == null) {
                return b;
            }
        }
        return null;
    }

    private List<Binding> grants(Binding owner) {
        List<Binding> list = new ArrayList<Binding>();
        for (Binding b : bindings) {
            if (b.vin.equals(owner.vin) && owner.phone.equals(b.owner)) {
                list.add(b);
            }
        }
        return list;
    }

    private static JSONObject object(String name, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(name, value);
        return o;
    }

    /** A reply; a body is sent AES-encrypted when a check code is given, else as plain JSON. */
    private static String reply(String errorCode, String message, String body, String checkCode) throws Exception {
        JSONObject reply = new JSONObject(true);
        reply.put("errorCode", errorCode);
        reply.put("extMessage", message);
        if (body != null) {
            reply.put("body", checkCode == null ? body : aes(Cipher.ENCRYPT_MODE, checkCode, body));
        }
        return reply.toJSONString();
    }

    static String aes(int mode, String checkCode, String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((checkCode + checkCode).getBytes(StandardCharsets.UTF_8));
        StringBuilder md5 = new StringBuilder();
        for (byte b : digest) {
            md5.append(String.format("%02x", b));
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(md5.substring(8, 24).getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            StringBuilder out = new StringBuilder();
            for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02X ", b));
            }
            return out.toString();
        }
        String hex = text.replace(" ", "");
        byte[] in = new byte[hex.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
    }

    static String hex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            s.append(String.format("%02X", RANDOM.nextInt(256)));
        }
        return s.toString();
    }
}
