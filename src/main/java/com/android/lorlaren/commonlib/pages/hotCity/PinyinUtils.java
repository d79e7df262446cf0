/*
 * Maps a string to its section label in the city list by its first character only. A Latin letter
 * gives that letter in upper case ("b" gives "B"), and "1" gives 热门. Anything else gives 定位,
 * including "0", a Chinese character, null or the empty string.
 */
package com.android.lorlaren.commonlib.pages.hotCity;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 城市列表分组首字母工具
 */
public class PinyinUtils {

    /**
     * 获得分组首字母：字母返回大写，"1" 开头为热门，其余为定位
     */
    public static String getFirstLetter(
            String str) {
        if (TextUtils.isEmpty(str)) {
            return "定位";
        }
        // 取首字符
        String firstLetter = str.substring(0, 1);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(firstLetter).matches()) {
            //是字母则返回其大写
            return firstLetter.toUpperCase();
        }

        if ("0".equals(firstLetter)) {
            return "定位";
        }
        if ("1".equals(firstLetter)) {
            return "热门";
        }
        return "定位";
    }
}
