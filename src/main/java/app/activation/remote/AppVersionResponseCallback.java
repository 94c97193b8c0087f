/*
 * Unwraps the version reply: reads the encrypted Data field, decrypts it with the key holder's
 * private key and passes the plain text to the caller; blank Data or any parse or decrypt
 * exception becomes a failure.
 */
package app.activation.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.media.xinhua.model.entity.EncryptInfo;

import app.http.RequestCallback;
import app.secure.util.KeyHolder;
import app.secure.util.StringUtils;

import org.json.JSONObject;

class AppVersionResponseCallback implements RequestCallback {

    final AppVersionParamsCallback paramsCallback;
    final KeyHolder holder;

    AppVersionResponseCallback(AppVersionParamsCallback paramsCallback, KeyHolder holder) {
        this.paramsCallback = paramsCallback;
        this.holder = holder;
    }

    @Override
    public void onFailure(String msg) {
        paramsCallback.callback.onFailure(msg);
    }

    @Override
    public void onSuccess(String data) {
        // A null response produces neither onSuccess nor onFailure.
        if (data != null) {
            try {
                JSONObject jObj = new JSONObject(data);
                String param = jObj.getString("Data");
                if (!StringUtils.isBlank(param)) {
                    EncryptInfo info = new Gson().fromJson(param, new TypeToken<EncryptInfo>() {
                    }.getType());
                    // Backslashes are removed, then the first and last characters are dropped, so
                    // "{\"v\":1}" becomes {"v":1}.
                    StringBuffer sb = new StringBuffer(holder.decryptInfo(info, holder.getPrivateKey()).replace("\\", ""));
                    data = sb.substring(1, sb.length() - 1);
                    paramsCallback.callback.onSuccess(data);
                } else {
                    // A blank Data field means the server's ErrorMsg is reported instead.
                    paramsCallback.callback.onFailure(jObj.getString("ErrorMsg"));
                }
            } catch (Exception e) {
                // Missing keys, invalid JSON or an exception from decryptInfo all end here with
                // one fixed parse-error message.
                paramsCallback.callback.onFailure("数据解析出错");
                e.printStackTrace();
            }

        }
    }
}
