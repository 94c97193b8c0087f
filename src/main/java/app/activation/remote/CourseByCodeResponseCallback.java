/*
 * Decodes the course-by-code reply: the encrypted Data field is parsed as EncryptInfo, decrypted
 * with the holder's private key and forwarded as text; blank Data reports ErrorMsg, and any
 * exception reports a parse error.
 */
package app.activation.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.media.xinhua.model.entity.EncryptInfo;

import app.http.RequestCallback;
import app.secure.util.KeyHolder;
import app.secure.util.StringUtils;

import org.json.JSONObject;

class CourseByCodeResponseCallback implements RequestCallback {

    final CourseByCodeParamsCallback paramsCallback;
    final KeyHolder holder;

    CourseByCodeResponseCallback(CourseByCodeParamsCallback paramsCallback, KeyHolder holder) {
        this.paramsCallback = paramsCallback;
        this.holder = holder;
    }

    @Override
    public void onFailure(String msg) {
        paramsCallback.callback.onFailure(msg);
    }

    @Override
    public void onSuccess(String data) {
        // A null response produces no callback.
        if (data != null) {
            try {
                JSONObject jObj = new JSONObject(data);
                String param = jObj.getString("Data");
                if (!StringUtils.isBlank(param)) {
                    EncryptInfo info = new Gson().fromJson(param, new TypeToken<EncryptInfo>() {
                    }.getType());
                    // After stripping backslashes the outer two characters are cut, so
                    // "{\"id\":1}" is forwarded as {"id":1}.
                    StringBuffer sb = new StringBuffer(holder.decryptInfo(info, holder.getPrivateKey()).replace("\\", ""));
                    data = sb.substring(1, sb.length() - 1);
                    paramsCallback.callback.onSuccess(data);
                } else {

                    // Blank Data means the server supplied ErrorMsg as the reason.
                    paramsCallback.callback.onFailure(jObj.getString("ErrorMsg"));
                }
            } catch (Exception e) {
                // Invalid JSON, missing keys or an exception from decryptInfo all produce this
                // same fixed message.
                paramsCallback.callback.onFailure("数据解析出错");
                e.printStackTrace();
            }

        }
    }
}
