/*
 * Keeps login state in one private preferences file, writing through putData: the login result and
 * user info as JSON strings, and the channel as plain text. Login status and user id are derived
 * from those stored objects, so saveUserInfo and saveLoginResult must run before isUserLogin or
 * getUserId report a user. deleteAll clears this file together with the photo and subject
 * favourite stores. Separate static checks test email, password and phone strings against regular
 * expressions.
 */
package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.lorlaren.commonlib.biz.dtos.LoginResult;
import com.android.lorlaren.commonlib.biz.dtos.UserInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginUtil {

    /**
     * Keys inside the login preferences file; callers may also pass them to putData and
     * getValueByKey directly.
     */
    public static final String LOGIN_RESULT = "login_result";
    public static final String USER_INFO = "user_info";
    public static final String CHANNEL = "channel";

    private static String LOGIN_SP = "login_sp";
    private static final String TAG = LoginUtil.class.getSimpleName();


    /**
     * Besides the login file, this also calls deleteAll on PhotoLoveSPUtil and SubjectLoveSPUtil,
     * so one call resets all three stores.
     */
    public static void deleteAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_SP, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.commit();

        PhotoLoveSPUtil.deleteAll(context);
        SubjectLoveSPUtil.deleteAll(context);
    }

    public static void putData(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_SP, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Returns an empty string, never null, when the key is absent.
     */
    public static String getValueByKey(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_SP, 0);
        return sharedPreferences.getString(key, "");
    }

    public static void saveLoginResult(Context context, LoginResult loginResult) {
        String jsonString = JsonConverter.toJsonString(loginResult);
        putData(context, LOGIN_RESULT, jsonString);
    }

    public static LoginResult getLoginResult(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_SP, 0);
            String jsonString = sharedPreferences.getString(LOGIN_RESULT, "");
            // An absent entry reads as "", and that or any malformed JSON comes back as null from
            // JsonConverter.
            return JsonConverter.parseObjectFromJsonString(jsonString, LoginResult.class);
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }
        return null;
    }

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        String jsonString = JsonConverter.toJsonString(userInfo);
        putData(context, USER_INFO, jsonString);
    }

    public static UserInfo getUserInfo(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_SP, 0);
            String jsonString = sharedPreferences.getString(USER_INFO, "");
            return JsonConverter.parseObjectFromJsonString(jsonString, UserInfo.class);
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }

        return null;
    }

    /**
     * Login is judged only by whether the stored user info parses to a non-null object; the login
     * result is not consulted.
     */
    public static boolean isUserLogin(Context context) {
        UserInfo userInfo = getUserInfo(context);
        if (userInfo != null) {
            return true;
        }
        return false;
    }

    public static boolean isEmailValid(String email) {
        if (email == null || email.equals("")) {
            return false;
        }
        // The local part is word characters and the listed symbols, optionally in dot-separated
        // runs. After @ come one or more labels, each followed by a dot, then a final label. Each
        // label starts and ends with a word character and may hold hyphens inside.
        String patternStr = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static boolean isPasswordValid(String password) {
        if (password == null || password.equals("")) {
            return false;
        }
        // matches() needs the whole string to fit 4 to 16 ASCII letters, digits or underscores, so
        // "ab_1" passes, while "abc" (too short) and "a-bc" (hyphen) fail.
        String patternStr = "[a-z0-9A-Z_]{4,16}";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    public static boolean isPhoneNumberValid(String phoneNumberStr) {
        if (phoneNumberStr == null || phoneNumberStr.equals("")) {
            return false;
        }
        // Exactly 11 digits with a leading 1, so "12345678901" passes and "2345678901" fails.
        String patternStr = "^1[0-9]{10}$";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(phoneNumberStr);
        return matcher.matches();
    }


    /**
     * Returns "" when no login result is stored or reading fails; otherwise returns whatever
     * getUser_base_id gives for the stored result.
     */
    public static String getUserId(Context context) {
        try {
            LoginResult loginResult = getLoginResult(context);
            if (loginResult != null) {
                return loginResult.getUser_base_id();
            }
        } catch (Exception e) {
            JLog.e("RequestParams getUserId", e.toString());
        }
        return "";

    }

    public static void saveChannel(Context context, String channel) {
        putData(context, CHANNEL, channel);
    }

    public static String getChannel(Context context) {
        String channel = "";
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_SP, 0);
            channel = sharedPreferences.getString(CHANNEL, "");
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }
        return channel;
    }
}
