/*
 * Starts the app's screens from one place: the person-center activity opened to different sections
 * by an index extra, a web view with a URL and title, and the listen-and-play activity with a
 * BookInfo. When no book is given, one is read from the bundled data.json asset, whose JSON "data"
 * field Gson maps to BookInfo.
 */
package app.secure.util;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.media.xinhua.model.entity.BookInfo;
import com.media.xinhua.ui.activity.ListenAndPlayFragmentActivity;
import com.media.xinhua.ui.activity.PersonCenterFragmentActivity;
import com.media.xinhua.ui.activity.WebViewActivity;

import app.AssetReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一跳转到目标页面帮助类
 */

public class Navigator {

    /**
     * Both person-center entry points open the same activity and differ only in the index extra.
     */
    public static void openActivationRecords(Context context){
        Intent intent = new Intent(context, PersonCenterFragmentActivity.class);
        intent.putExtra("index", 2);
        context.startActivity(intent);
    }

    public static void openHelpCenter(Context context){
        Intent intent = new Intent(context, PersonCenterFragmentActivity.class);
        intent.putExtra("index", 1);
        context.startActivity(intent);
    }

    public static void openWebView(Context context, String url,String title,String show){
            Intent intent = new Intent(context, WebViewActivity.class);
        // show must not be null. The query is appended with '?', so "page.html" becomes
        // "page.html?show=1".
        if(show.equals("1")) {
            url=url+"?show=1";
        }
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            context.startActivity(intent);
    }

    public static void openListenAndPlay(Context context,BookInfo info){
        Intent intent = new Intent(context, ListenAndPlayFragmentActivity.class);
        intent.putExtra("index", 1);
        if (info == null) {
            // The fallback can itself be null, in which case a null extra is passed.
            info = readBookInfo(context, "data.json");
        }
        // The receiver must read the book under BookInfo's canonical class name.
        intent.putExtra(BookInfo.class.getCanonicalName(), info);
        context.startActivity(intent);
    }

    public static BookInfo readBookInfo(Context context, String assetPath){
        String jsonString = AssetReader.readAsset(context, assetPath);
        if (jsonString != null) {
            try {
                JSONObject json = new JSONObject(jsonString);
                // getString returns a nested object as its JSON text, which Gson then parses; a
                // missing "data" key throws JSONException and yields null.
                String data = json.getString("data");
                return new Gson().fromJson(data, BookInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
