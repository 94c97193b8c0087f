package app.activation.remote;

import app.http.RequestCallback;

import org.json.JSONObject;

/**
 * Checks errorCode in the book info reply: "0" passes the data string to the caller, "103" passes
 * the code itself as the failure message, and any other code passes errorMsg.
 */
class BookInfoResponseCallback implements RequestCallback {

    final BookInfoParamsCallback paramsCallback;

    BookInfoResponseCallback(BookInfoParamsCallback paramsCallback) {
        this.paramsCallback = paramsCallback;
    }

    @Override
    public void onFailure(String msg) {
        paramsCallback.callback.onFailure(msg);
    }

    @Override
    public void onSuccess(String result) {
        if (result != null) {
            try {
                JSONObject jObj = new JSONObject(result);
                if (jObj.getString("errorCode").equals("0")) {
                    String data = jObj.getString("data");
                    paramsCallback.callback.onSuccess(data);


                } else if(jObj.getString("errorCode").equals("103")){
                    // Sending "103" rather than a message lets callers tell this case apart by
                    // comparing the string.
                    paramsCallback.callback.onFailure(jObj.getString("errorCode"));
                }else{
                    paramsCallback.callback.onFailure(jObj.getString("errorMsg"));
                }
            } catch (Exception e) {
                // Missing fields or invalid JSON land here with the fixed parse-error message; a
                // null result gives no callback at all.
                e.printStackTrace();
                paramsCallback.callback.onFailure("数据解析出错");
            }

        }
    }
}
