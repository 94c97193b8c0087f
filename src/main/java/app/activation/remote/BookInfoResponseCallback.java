package app.activation.remote;

import com.media.xinhua.model.entity.BookInfo;

import app.http.RequestCallback;

import org.json.JSONObject;

class BookInfoResponseCallback implements RequestCallback {

    final BookInfoParamsCallback outter;

    BookInfoResponseCallback(BookInfoParamsCallback paramsCallback) {
        outter = paramsCallback;
    }

    @Override
    public void onFailure(String msg) {
        outter.callback.onFailure(msg);
    }

    @Override
    public void onSuccess(String result) {
        BookInfo bookInfo = new BookInfo();
        // A null result produces no callback at all.
        if (result != null) {
            try {
                JSONObject jObj = new JSONObject(result);
                // Code "0" passes the data string through unchanged, "103" reports the code
                // itself, and any other code reports errorMsg.
                if (jObj.getString("errorCode").equals("0")) {
                    String data = jObj.getString("data");
                    outter.callback.onSuccess(data);


                } else if(jObj.getString("errorCode").equals("103")){
                    outter.callback.onFailure(jObj.getString("errorCode"));
                }else{
                    outter.callback.onFailure(jObj.getString("errorMsg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                outter.callback.onFailure("数据解析出错");
            }

        }
    }
}
