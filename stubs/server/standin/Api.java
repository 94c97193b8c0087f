// Stand-in server (replaces the backend's API): the encrypted /dc/active functions and the audio book lookup.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class Api {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String REQUEST_SECRET = "11223344";
    static final String FILES = "https://files.example";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Set<String> INTERNAL = Set.of("Zip", "Pages", "Encrypted", "Cover", "File", "files", "code");

    final Data data;
    private final Map<String, Map<String, String>> devices = new HashMap<>(); // code -> device -> first activation
    private volatile String version;
    private volatile Integer isForce;

    Api(Data data) {
        this.data = data;
    }

    synchronized void reset() {
        devices.clear();
        version = null;
        isForce = null;
    }

    void setAppVersion(String version, int isForce) {
        this.version = version;
        this.isForce = version == null ? null : isForce;
    }

    /** A refusal becomes {"Data": "", "ErrorMsg": message}. */
    static class Refusal extends Exception {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message);
        }
    }

    /** POST /dc/active: appends the function and the decrypted request to log, returns the reply JSON. */
    String dcActive(String body, StringBuilder log) throws Exception {
        JsonObject reply = new JsonObject();
        try {
            JsonObject req = JsonParser.parseString(body).getAsJsonObject();
            String fun = Data.str(req, "FunName");
            log.append(' ').append(fun);
            JsonObject info;
            try {
                byte[] plain = des(Cipher.DECRYPT_MODE, REQUEST_SECRET, Base64.getMimeDecoder().decode(Data.str(req, "Info")));
                info = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                log.append(" ?");
                throw new Refusal("请求数据无法解密");
            }
            log.append(' ').append(GSON.toJson(info));
            PublicKey clientKey;
            try {
                byte[] der = Base64.getMimeDecoder().decode(Data.str(info, "PKey"));
                clientKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            } catch (Exception e) {
                throw new Refusal("请求缺少有效的公钥");
            }
            JsonObject payload;
            switch (fun) {
                case "GetAppVersionInfo":
                    payload = appVersion(info);
                    break;
                case "GetCourseInfoByActivateCode":
                    payload = course(info, false);
                    break;
                case "GetCourseByActivateCode":
                    payload = course(info, true);
                    break;
                case "GetResourceByModularID":
                    JsonObject mod = data.modulars.get(Data.str(info, "ModularID"));
                    if (mod == null) {
                        throw new Refusal("资源不存在");
                    }
                    payload = modular(mod);
                    break;
                case "SaveErrorLog":
                    log.append(" IP=").append(Data.str(info, "IP")).append(" type=").append(Data.str(info, "type"));
                    payload = new JsonObject();
                    payload.addProperty("Result", "ok");
                    break;
                default:
                    throw new Refusal("不支持的请求：" + fun);
            }
            reply.add("Data", seal(payload, clientKey));
            reply.addProperty("ErrorMsg", "");
        } catch (Refusal r) {
            reply.addProperty("Data", "");
            reply.addProperty("ErrorMsg", r.getMessage());
        }
        return GSON.toJson(reply);
    }

    /**
     * {"Key": RSA(fresh DES key), "Info": DES(payload JSON quoted once more as a JSON string)}.
     * The client drops every backslash and the outer quotes, so the JSON must hold no backslash.
     */
    static JsonObject seal(JsonObject payload, PublicKey clientKey) throws Exception {
        String json = GSON.toJson(payload);
        if (json.indexOf('\\') >= 0) {
            throw new IllegalStateException("payload must not contain backslashes: " + json);
        }
        String quoted = "\"" + json.replace("\"", "\\\"") + "\"";
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            key.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, clientKey);
        JsonObject sealed = new JsonObject();
        sealed.addProperty("Key", Base64.getEncoder().encodeToString(rsa.doFinal(key.toString().getBytes(StandardCharsets.US_ASCII))));
        byte[] info = des(Cipher.ENCRYPT_MODE, key.toString(), quoted.getBytes(StandardCharsets.UTF_8));
        sealed.addProperty("Info", Base64.getEncoder().encodeToString(info));
        return sealed;
    }

    private JsonObject appVersion(JsonObject info) {
        JsonObject app = data.json.getAsJsonObject("app");
        JsonObject out = copy(app);
        String path = Data.str(app, "File");
        out.addProperty("Url", FILES + path);
        out.addProperty("MD5", md5Hex(data.files.get(path)));
        out.addProperty("AppID", Data.str(info, "AppID"));
        String v = version;
        Integer force = isForce;
        if (v != null) {
            out.addProperty("Version", v);
            out.addProperty("IsForce", force);
        }
        return out;
    }

    private JsonObject course(JsonObject info, boolean activate) throws Refusal {
        String code = Data.norm(Data.str(info, "Code"));
        JsonObject entry = data.courseCodes.get(code);
        if (entry == null) {
            throw new Refusal("激活码不存在，请检查后重新输入");
        }
        int total = entry.get("TotalDeviceCount").getAsInt();
        String device = Data.str(info, "DeviceCode");
        int count;
        String date;
        synchronized (this) {
            Map<String, String> devs = devices.computeIfAbsent(code, k -> new LinkedHashMap<>());
            if (activate && !devs.containsKey(device)) {
                if (devs.size() >= total) {
                    throw new Refusal("该激活码已在" + total + "台设备上激活，无法在新设备上使用");
                }
                devs.put(device, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
            count = devs.size();
            date = devs.getOrDefault(device, "");
        }
        JsonObject book = data.books.get(Data.str(entry, "BookID"));
        JsonObject out = copy(book);
        out.addProperty("BookCover", FILES.replace("https:", "http:") + Data.str(book, "Cover"));
        JsonArray mods = new JsonArray();
        book.getAsJsonArray("Modulars").forEach(m -> mods.add(modular(m.getAsJsonObject())));
        out.add("Modulars", mods);
        out.addProperty("DeviceCount", count);
        out.addProperty("TotalDeviceCount", total);
        out.addProperty("Months", entry.get("Months").getAsInt());
        out.addProperty("DeviceActivateDate", date);
        return out;
    }

    private JsonObject modular(JsonObject mod) {
        JsonObject out = copy(mod);
        out.addProperty("ResUrl", FILES + Data.str(mod, "Zip"));
        out.addProperty("ResMD5", md5Hex(data.files.get(Data.str(mod, "Zip"))));
        return out;
    }

    /** GET /book/bookInfo.action?code=..&skey=.. */
    String bookInfo(Map<String, String> query) {
        JsonObject out = new JsonObject();
        String code = Data.norm(query.get("code"));
        JsonObject book = data.audioBooks.get(code);
        if (!validSkey(query.get("skey"))) {
            out.addProperty("errorCode", "101");
            out.addProperty("errorMsg", "校验失败");
        } else if (data.unavailable.contains(code)) {
            out.addProperty("errorCode", "103");
            out.addProperty("errorMsg", "该图书暂不可用");
        } else if (book == null) {
            out.addProperty("errorCode", "102");
            out.addProperty("errorMsg", "激活码不存在");
        } else {
            JsonObject b = copy(book);
            JsonArray atts = new JsonArray();
            for (JsonElement e : book.getAsJsonArray("files")) {
                JsonObject f = e.getAsJsonObject();
                String path = Data.str(f, "path");
                JsonObject a = new JsonObject();
                a.addProperty("attID", Data.str(f, "attID"));
                a.addProperty("attMD5", md5Hex(data.files.get(path)));
                a.addProperty("fileName", Data.str(f, "fileName"));
                a.addProperty("filePath", path);
                a.addProperty("fileSize", data.files.get(path).length);
                a.addProperty("fileSourceName", Data.str(f, "fileSourceName"));
                a.addProperty("sourceFilePath", path);
                atts.add(a);
            }
            b.add("bookAttachements", atts);
            out.addProperty("errorCode", "0");
            out.add("data", b);
            out.addProperty("errorMsg", "");
            return GSON.toJson(out);
        }
        out.addProperty("data", "");
        return GSON.toJson(out);
    }

    /** skey = Base64(AES/ECB of the request time "yyyy-MM-dd HH:mm:ss"). */
    static boolean validSkey(String skey) {
        try {
            byte[] raw = Base64.getMimeDecoder().decode(skey.replace(' ', '+'));
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("AES_KEY_16_BYTES".getBytes(StandardCharsets.US_ASCII), "AES"));
            String time = new String(aes.doFinal(raw), StandardCharsets.UTF_8);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setLenient(false);
            return time.length() == 19 && f.parse(time) != null;
        } catch (ParseException | RuntimeException | java.security.GeneralSecurityException e) {
            return false;
        }
    }

    private static JsonObject copy(JsonObject o) {
        JsonObject c = new JsonObject();
        o.entrySet().stream().filter(e -> !INTERNAL.contains(e.getKey())).forEach(e -> c.add(e.getKey(), e.getValue().deepCopy()));
        return c;
    }

    static byte[] des(int mode, String key, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec), new IvParameterSpec("12345678".getBytes(StandardCharsets.US_ASCII)));
        return c.doFinal(in);
    }

    static String md5Hex(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
