/*
 * Builds the encrypted request envelopes that are sent to the server. Each public method starts a
 * new thread and assembles a JSON payload stamped with the request time as "yyyy-MM-dd HH:mm:ss".
 * It then encrypts the payload with the DES secret of a new KeyHolder and wraps it as {FunName,
 * Info, Key}. The envelope and the KeyHolder that made it are passed to the callback together, and
 * all callbacks run on that background thread, not the main thread.
 */
package app.presenter.impl;

import android.content.Context;

import com.google.gson.JsonObject;
import com.media.xinhua.app.IpFetcher;
import com.media.xinhua.model.entity.BookInfo;

import app.secure.util.AesCipher;
import app.secure.util.DesCipher;
import app.secure.util.KeyHolder;
import app.secure.util.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ApiClient {

    /**
     * Receives a finished envelope together with the KeyHolder whose secret encrypted it. An
     * exception thrown from onResponse is caught by the sender, which then also calls onError.
     */
    public interface ResponseCallback {
        void onResponse(JsonObject body, KeyHolder holder);

        void onError(String error);
    }

    /**
     * Receives the plain parameter map built by requestSessionKey.
     */
    public interface KeyCallback {
        void onKeyResponse(Map<String, String> params);

        void onError(String error);
    }

    /**
     * Device request: the payload carries the code, the device id, fixed Channel/DeviceType/isios
     * values and a fresh public key. Any exception leads to onError with a generic message.
     */
    public void sendDeviceRequest(final Context context, final String funName, final String code, final ResponseCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    JsonObject data = new JsonObject();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String rTime = sdf.format(new Date());
                    // One KeyHolder per request. Its secret is encrypted into Key first, and
                    // generateKeyPair is called later, just before PKey is read.
                    KeyHolder holder = new KeyHolder();
                    String key = holder.encryptSecret();
                    data.addProperty("Channel", 0);
                    data.addProperty("Code", code);
                    // The device id is computed once through IpFetcher and then cached in prefs
                    // under "deviceId", so later requests reuse the stored value.
                    String deviceId = PrefsHelper.getString(context, "deviceId");
                    if (deviceId == null) {
                        deviceId = new IpFetcher(context).getDeviceId();
                        PrefsHelper.putString(context, "deviceId", deviceId);
                    }
                    data.addProperty("DeviceCode", deviceId);
                    data.addProperty("DeviceType", 2);
                    data.addProperty("RTime", rTime);
                    data.addProperty("isios", 0);
                    holder.generateKeyPair();
                    data.addProperty("PKey", holder.getPublicKey());
                    // Info is the DES ciphertext of the whole payload JSON, made with the same
                    // holder secret that was encrypted into Key.
                    String info = DesCipher.encryptDes(data.toString(), holder.secret);

                    JsonObject result = new JsonObject();
                    result.addProperty("FunName", funName);
                    result.addProperty("Info", info);
                    result.addProperty("Key", key);

                    // Runs on the worker thread, so a callback that updates the UI must switch to
                    // the main thread itself.
                    callback.onResponse(result, holder);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("请求数据出错");
                }
            }
        }.start();
    }

    /**
     * Builds a map of the code and an "skey", which is the current time string AES-encrypted to
     * Base64. Unlike the other methods it creates no KeyHolder or envelope.
     */
    public void requestSessionKey(final String code, final KeyCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String rTime = sdf.format(new Date());
                    String skey = AesCipher.encryptAesToBase64(rTime, "AES_KEY_16_BYTES");
                    Map<String, String> result = new HashMap<>();
                    result.put("code", code);
                    result.put("skey", skey);
                    callback.onKeyResponse(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("请求数据出错");
                }
            }
        }.start();
    }

    /**
     * App-level request: the payload holds only the AppID, the time and a public key, and no
     * device data.
     */
    public void sendAppRequest(final String funName, final ResponseCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    JsonObject data = new JsonObject();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String rTime = sdf.format(new Date());
                    KeyHolder holder = new KeyHolder();
                    String key = holder.encryptSecret();
                    data.addProperty("AppID", "YOUR_APP_ID");
                    data.addProperty("RTime", rTime);
                    holder.generateKeyPair();
                    data.addProperty("PKey", holder.getPublicKey());
                    String info = DesCipher.encryptDes(data.toString(), holder.secret);

                    JsonObject result = new JsonObject();
                    result.addProperty("FunName", funName);
                    result.addProperty("Info", info);
                    result.addProperty("Key", key);

                    callback.onResponse(result, holder);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("请求数据出错");
                }
            }
        }.start();
    }


    /**
     * Module request for a book. It always uses the first modular, so a book with a null or empty
     * modulars list throws inside the try and ends in onError.
     */
    public void sendModularRequest(final String funName, final BookInfo info, final ResponseCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    JsonObject data = new JsonObject();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String rTime = sdf.format(new Date());
                    KeyHolder holder = new KeyHolder();
                    String key = holder.encryptSecret();
                    data.addProperty("ModularID", info.getModulars().get(0).getModularID());
                    data.addProperty("CourseID", info.getId());
                    data.addProperty("RTime", rTime);
                    holder.generateKeyPair();
                    data.addProperty("PKey", holder.getPublicKey());
                    String modular = DesCipher.encryptDes(data.toString(), holder.secret);

                    JsonObject result = new JsonObject();
                    result.addProperty("FunName", funName);
                    result.addProperty("Info", modular);
                    result.addProperty("Key", key);

                    callback.onResponse(result, holder);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("请求数据出错");
                }
            }
        }.start();
    }

    /**
     * IP request: the caller's ip and type strings are put into the payload as given, along with
     * the time and a public key.
     */
    public void sendIpRequest(final String funName, final String ip, final String type, final ResponseCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    JsonObject data = new JsonObject();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String rTime = sdf.format(new Date());
                    KeyHolder holder = new KeyHolder();
                    String key = holder.encryptSecret();
                    data.addProperty("IP", ip);
                    data.addProperty("type", type);
                    data.addProperty("RTime", rTime);
                    holder.generateKeyPair();
                    data.addProperty("PKey", holder.getPublicKey());
                    String params = DesCipher.encryptDes(data.toString(), holder.secret);

                    JsonObject result = new JsonObject();
                    result.addProperty("FunName", funName);
                    result.addProperty("Info", params);
                    result.addProperty("Key", key);

                    callback.onResponse(result, holder);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("请求数据出错");
                }
            }
        }.start();
    }




}
