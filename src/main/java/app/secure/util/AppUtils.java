/*
 * Static helpers for an Android app: a one-second click throttle, lookups of the installed
 * package's version name and signing certificate, and two parsers that pull values out of text
 * files read through FileUtils. The two parsers never throw. On any exception they print the stack
 * trace and return what they have so far, which is a possibly partial list or an array with null
 * slots. On the signature path, getSignatureMd5 hashes the first signing certificate with md5Hex,
 * and isSignatureValid compares that lowercase hex string with one fixed expected value. The click
 * throttle keeps its last accepted time in one static field shared by every caller.
 */
package app.secure.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    private static final String VERSION_LABEL = "V ";    // 版本号前缀

    /**
     * Time in milliseconds of the last isFastClick call that returned false. It starts at 0, so
     * the first call is always accepted.
     */
    private static long lastClickTime;

    // 防止快速点击
    public synchronized static boolean isFastClick() {
        // The method is synchronized on the class, so the check and the update of lastClickTime
        // cannot interleave between threads.
        long time = System.currentTimeMillis();
        // A rejected call does not move lastClickTime. Taps at 0, 300, 600, 900 and 1200 ms are
        // therefore accepted only at 0 and 1200.
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static List<Integer> parseBreakPages(String path) {
        List<Integer> list = new ArrayList<Integer>();
        try {
            String text = FileUtils.readFileText(path);
            // The text is split at every occurrence of "var", and the first chunk that mentions
            // breakAudioPages is used. For a chunk like " breakAudioPages = [3, 7, 12];" the
            // result is [3, 7, 12], in file order.
            String[] configValue = text.split("var");
            String breakArray = null;
            if (configValue != null && configValue.length > 0) {
                for (int i = 0; i < configValue.length; i++) {
                    if (configValue[i].contains("breakAudioPages")) {
                        breakArray = configValue[i];
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(breakArray)) {
                // If ']' is missing or comes before '[', substring throws. If only '[' is missing,
                // indexOf's -1 plus one starts the slice at the chunk's beginning. An empty item,
                // as in "[]" or "[1,,2]", makes parseInt throw, and the catch keeps only the
                // numbers added before it.
                breakArray = breakArray.substring(breakArray.indexOf("[") + 1, breakArray.indexOf("]"));
                String[] breaks = breakArray.split(",");
                if (breaks != null && breaks.length > 0) {
                    for (String breakPage : breaks) {
                        list.add(Integer.parseInt(breakPage.trim()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取版本号<br/>
     *
     * @param context
     * @return 返回版本号
     */
    public static String getVersionName(Context context) {
        // This default is returned only when the package lookup throws.
        String versionName = "1.0.0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void dismissDialog(AlertDialog dialog) {
        // Does nothing unless the dialog is non-null and currently showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
    }

    /**
     * 获取版本号<br/>
     *
     * @param activity 活动上下文
     * @return 返回V+版本号
     */
    public static String getVersionLabel(Activity activity) {
        // Unlike getVersionName, a failed lookup gives an empty string rather than a default. On
        // success the result is the prefix plus versionName, so "1.0.0" becomes "V 1.0.0".
        String versionLabel = VERSION_LABEL;
        try {
            versionLabel += activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return versionLabel;
    }


    /**
     * 获取小册子信息：ISBN、制作单位和出版社
     */
    public static String[] parseBookInfo(String path) {
        String[] infos = new String[3];
        try {
            String text = FileUtils.readFileText(path);
            // Splitting on double quotes puts each quoted key and value in its own element, with
            // the separator text between them. For {"ISBNNUM": "abc"} the elements are "{",
            // "ISBNNUM", ": ", "abc", "}", so the value sits two places after its key.
            String[] values = text.split("\"");
            // A key that is not found keeps an index past the end.
            int ISBNIndex = values.length;
            int productionCompanyIndex = values.length;
            int PressIndex = values.length;
            if (values != null && values.length > 0) {
                // Keys match case-insensitively. When a key occurs more than once, the last
                // occurrence wins.
                for (int i = 0; i < values.length; i++) {
                    if ("ISBNNUM".equalsIgnoreCase(values[i])) {
                        ISBNIndex = i;
                    }
                    if ("productionCompany".equalsIgnoreCase(values[i])) {
                        productionCompanyIndex = i;
                    }
                    if ("Press".equalsIgnoreCase(values[i])) {
                        PressIndex = i;
                    }
                }
                // A missing key still holds values.length here, so after adding 2 it fails the
                // bounds check below and its slot stays null.
                ISBNIndex = ISBNIndex + 2;
                productionCompanyIndex = productionCompanyIndex + 2;
                PressIndex = PressIndex + 2;

                if (ISBNIndex < values.length) {
                    infos[0] = values[ISBNIndex];
                }
                if (productionCompanyIndex < values.length) {
                    infos[1] = values[productionCompanyIndex];
                }
                if (PressIndex < values.length) {
                    infos[2] = values[PressIndex];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }


    /**
     * 取签名Md5值
     */
    public static String getSignatureMd5(Context context) {
        try {
            // Only the first entry of the signatures array is hashed. Only NameNotFoundException
            // is caught, and it gives the empty string returned below.
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return md5Hex(packageinfo.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the 32-character lowercase hex form of the MD5 digest. Each byte is masked with 0xFF
     * to give 0..255, and single-digit values get a leading zero, so 0x0A becomes "0a" and -1
     * becomes "ff". Reassigning b does not touch the caller's array. If MD5 is unavailable, the
     * empty string is returned.
     */
    public static String md5Hex(byte[] b) {
        StringBuffer buf = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(b);
            b = md.digest();
            for (int offset = 0; offset < b.length; offset++) {
                if (Integer.toHexString(b[offset] & 0xFF).length() == 1) {
                    buf.append("0");
                    buf.append(Integer.toHexString(b[offset] & 0xFF));
                } else {
                    buf.append(Integer.toHexString(b[offset] & 0xFF));
                }

            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

    /**
     * 签名验证：比较当前签名的MD5值与预期值
     */
    public static boolean isSignatureValid(Context context) {
        // The expected value is lowercase hex, matching md5Hex's output. The empty string from a
        // failed lookup therefore yields false.
        if (getSignatureMd5(context).equals("6bafc6d70e94679ffb1908dcf1da694f")) {
            return true;
        } else {
            return false;
        }
    }
}
