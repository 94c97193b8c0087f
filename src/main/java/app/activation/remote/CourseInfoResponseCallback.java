/*
 * Decodes the course-info reply: encrypted Data becomes EncryptInfo, is decrypted with the
 * holder's private key and forwarded as plain text; blank Data reports ErrorMsg and any exception
 * reports a parse error.
 */
package app.activation.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.media.xinhua.model.entity.EncryptInfo;

import app.http.RequestCallback;
import app.secure.util.KeyHolder;
import app.secure.util.StringUtils;

import org.json.JSONObject;

class CourseInfoResponseCallback implements RequestCallback {

    final CourseInfoParamsCallback paramsCallback;
    final KeyHolder holder;

    CourseInfoResponseCallback(CourseInfoParamsCallback paramsCallback, KeyHolder holder) {
        this.paramsCallback = paramsCallback;
        this.holder = holder;
    }

    @Override
    public void onFailure(String msg) {
        paramsCallback.callback.onFailure(msg);
    }

    @Override
    public void onSuccess(String data) {
        // With a null response neither callback is invoked.
        if (data != null) {
            try {
                JSONObject jObj = new JSONObject(data);
                String param = jObj.getString("Data");
                if (!StringUtils.isBlank(param)) {
                    EncryptInfo info = new Gson().fromJson(param, new TypeToken<EncryptInfo>() {
                    }.getType());
                    // Backslashes are stripped and the first and last characters removed, turning
                    // "{\"n\":2}" into {"n":2}.
                    StringBuffer sb = new StringBuffer(holder.decryptInfo(info, holder.getPrivateKey()).replace("\\", ""));
                    data = sb.substring(1, sb.length() - 1);
                    paramsCallback.callback.onSuccess(data);
                } else {
                    // The server's ErrorMsg is the failure reason when Data is blank.
                    paramsCallback.callback.onFailure(jObj.getString("ErrorMsg"));
                }
            } catch (Exception e) {
                // Bad JSON, absent keys or an exception from decryptInfo all give this one fixed
                // message.
                paramsCallback.callback.onFailure("数据解析出错");
                e.printStackTrace();
            }

        }
    }
}
