/*
 * Wraps fastjson serialization and parsing so that a null input and any library exception both
 * come back as null instead of throwing. The SharedPreferences helpers in this package rely on
 * that to store beans and lists as JSON strings.
 */
package com.android.lorlaren.commonlib.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonConverter {
    private static final String TAG = JsonConverter.class.getSimpleName();

    public static String toJsonString(Object object) {
        String result = null;
        // A null object skips serialization and yields null.
        if (null != object) {
            try {
                result = JSON.toJSONString(object);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    public static <T> T parseObjectFromJsonString(String string, Class<T> clazz) {
        T result = null;
        if (null != string) {
            try {
                result = JSON.parseObject(string, clazz);
            } catch (Exception e) {
                // A failed parse is logged and reported as null, so callers cannot tell malformed
                // JSON apart from a null input.
                JLog.e(TAG, e.toString());
                result = null;
            }
        }
        return result;
    }

    public static <T> List<T> parseListFromJsonString(String string, Class<T> clazz) {
        List<T> result = null;
        if (null != string) {
            try {
                result = JSON.parseArray(string, clazz);
            } catch (Exception e) {
                JLog.d(TAG, e.toString());
                result = null;
            }
        }
        return result;
    }
}
