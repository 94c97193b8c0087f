/*
 * Small stateless text helpers. combineFirstParts builds on splitIntoTwoParts, and the other
 * methods stand alone. The split, blank and volume helpers accept null input, but isGreaterNumber
 * throws on it.
 */
package app.secure.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    // 此方法作用：字符串按空格拆分
    public static String[] splitIntoTwoParts(String toDealStr) {
        String[] toReturn = new String[2];

        if ((toDealStr == null) || "".equals(toDealStr)) {
            toReturn[0] = "";
            toReturn[1] = "";
            return toReturn;
        }

        // With two or more words, the first two form part 0 and the rest form part 1, so "a  b c
        // d" gives ["a b", "c d"]. A single word keeps the whole input as part 0. Leading spaces
        // produce an empty first element, which counts as one of the two words.
        String[] splitedStrs = toDealStr.split(" +");
        toReturn[0] = "";
        toReturn[1] = "";
        for (int i = 0; i < splitedStrs.length; i++) {
            if (splitedStrs.length <= 1) {
                toReturn[0] = toDealStr;
                break;
            }
            if (i <= 1) {
                toReturn[0] += (splitedStrs[i] + " ");
            } else {
                toReturn[1] += (splitedStrs[i] + " ");
            }
        }
        toReturn[0] = toReturn[0].trim();
        toReturn[1] = toReturn[1].trim();

        return toReturn;
    }

    /**
     * 拆分获得第一部分进行合并
     *
     * @param str1 字符串str1
     * @param str2 字符串str2
     * @return 合并后的字符串，若str2为空，则返回str1
     */
    public static String combineFirstParts(String str1, String str2) {
        // When str2 is blank, str1 is returned whole, not cut to its first part. Otherwise ("a b
        // c", "x y z") gives "a b/x y".
        String[] strs1 = splitIntoTwoParts(str1);
        if ((str2 == null) || "".equals(str2)) {
            return str1;
        }
        String[] strs2 = splitIntoTwoParts(str2);
        return strs1[0] + "/" + strs2[0];
    }

    /**
     * 判断字符串是否为空或者无意义
     *
     * @param toCheckStr 待判断字符串
     * @return 若待判断字符串为null、""或者"null" , return true else return
     * false
     */
    public static boolean isBlank(String toCheckStr) {
        // The literal text "null" counts as blank, along with null and the empty string.
        if ((toCheckStr == null) || toCheckStr.equals("") || toCheckStr.equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * 根据节点顺序编号返回各卷的卷次
     *
     * @param orderNo 文件顺序
     */
    public static String getVolumeName(String orderNo) {
        if ("1".equals(orderNo)) {
            return "上册";
        } else if ("2".equals(orderNo)) {
            return "下册";
        }
        return "";
    }

    /**
     * 去掉所有非数字字符后比较两个数字字符串的大小：数字字符串1 > 数字字符串2 => true ; 数字字符串1 <= 数字字符串2 => false
     *
     * @param numberStr1 数字字符串1
     * @param numberStr2 数字字符串2
     * @return 数字字符串1是否大于数字字符串2
     */
    public static boolean isGreaterNumber(String numberStr1, String numberStr2) {
        Pattern p = Pattern.compile("[^0-9]");    // 定义非数字的正则表达式
        Matcher m1 = p.matcher(numberStr1);
        Matcher m2 = p.matcher(numberStr2);
        if ((m1 == null) || (m2 == null)) {
            return false;
        }
        // Non-digits, including minus signs, are removed first, so "v1.2.10" compares as 1210. A
        // string with no digits, or with more digits than fit in an int, makes parseInt throw
        // NumberFormatException.
        int num1 = Integer.parseInt(m1.replaceAll("").trim());
        int num2 = Integer.parseInt(m2.replaceAll("").trim());
        return (num1 > num2);
    }
}
